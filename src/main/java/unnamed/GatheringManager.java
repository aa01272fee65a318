/*
 * Holds the client-side state for gatherings and starts the requests that fill it: paged lists
 * (around, system advice, two friend lists, history, future), per-gathering member and review
 * pages in caches, and a draft to publish. Each request method takes the token from UserPrefs,
 * builds a parameter map and starts a MessageRequestTask that reports to the shared handler with
 * an integer code, whose values match the responseType cases in mergeGatherings. Paged lists share
 * one pattern: the offset counts received items, a total of -1 means unknown, and a refresh flag
 * sends offset 0. release cancels stored tasks, clears everything and drops the caches and
 * context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class GatheringManager {
    /**
     * Holds GatheringListener objects. Add and remove synchronize on the list itself and compare
     * by identity, so the same object is kept at most once.
     */
    private ArrayList gatheringListeners = new ArrayList();
    /**
     * Holds StringFilter objects consulted by isConferenceAllowed. Registration is
     * identity-deduplicated, like gatheringListeners.
     */
    private ArrayList conferenceListeners = new ArrayList();

    /**
     * Paging state for the around list. While aroundRefresh is set, requestAroundGatherings sends
     * offset 0 and loadAroundGatherings ignores new calls. aroundTotal stays -1 until known, which
     * keeps isAroundComplete false.
     */
    boolean aroundRefresh;
    int aroundTotal;
    /**
     * A non-null adviceTask blocks requestSystemAdvice; cancelAdvice nulls it.
     */
    MessageRequestTask adviceTask;
    /**
     * Advanced by one per item in an around response (responseType 1), duplicates included, and
     * sent as the next offset.
     */
    private int aroundOffset;
    Vector aroundList;
    Map aroundMap;
    boolean adviceRefresh;
    private int adviceOffset;
    Vector adviceList;
    Map adviceMap;
    int adviceTotal;
    /**
     * friendRefresh and friendOffset drive requestFriendList (code 6). clearMembers also resets
     * them, and isMembersComplete compares friendOffset with memberTotal.
     */
    boolean friendRefresh;
    /**
     * Advanced by mergeGatherings for responseType 7 and used as the offset of requestFriendList1.
     */
    private int friendOffset1;



    /**
     * gatheringCache maps gathering ids to ConversationState and is searched by
     * markGatheringJoined and getCachedGathering. memberListCache maps ids to ListViewState, and
     * reviewListCache maps them to ListState. release sets all three to null, and the accessors
     * then return null.
     */
    HashMap gatheringCache;
    HashMap memberListCache;
    HashMap reviewListCache;

    /**
     * Draft sent by publishGathering. It is set through setGatheringDraft or created by
     * getGatheringDraft.
     */
    private ConferenceContent gatheringDraft;
    /**
     * getFriendsFor returns friendList1 only while this equals the requested id. clearFriendList1
     * resets it to null.
     */
    String friendList1Key;
    String friendKey1;
    MessageRequestTask friendTask1;
    private int friendOffset;
    Map friendMap1;
    Vector friendList1;
    int friendTotal1;
    boolean friendRefresh1;
    MessageRequestTask friendTask2;
    String friendKey;



    /**
     * getMembersFor returns memberList only while this equals the requested id.
     */
    String memberKey;
    Map memberMap;
    Vector memberList;
    int memberTotal;

    /**
     * History and future follow the same paging pattern. The task field blocks a second request,
     * the refresh flag forces offset 0 and blocks new requests until it is reset, and a total of
     * -1 means unknown.
     */
    MessageRequestTask historyTask;
    private int historyOffset;
    Map historyMap;
    Vector historyList;
    int historyTotal;
    boolean historyRefresh;
    MessageRequestTask futureTask;
    private int futureOffset;

    Map futureMap;
    Vector futureList;
    int futureTotal;
    boolean futureRefresh;


    MessageRequestTask reviewTask;
    private String reviewGatheringId;
    MessageRequestTask aroundTask;
    MessageRequestTask publishTask;
    /**
     * Searched last by findGathering.
     */
    private Map pendingMap;
    private Vector pendingList;
    /**
     * Filter values remembered by loadAroundGatherings when a refresh has to wait for the location
     * to update.
     */
    String retryArea;
    String retryStartTime;
    String retryEndTime;
    String retryType;
    MessageRequestTask detailTask;
    MessageRequestTask joinTask;
    /**
     * MoveListener that initConnection installs on the LocationTracker and release detaches again.
     */
    private LocationListener2 connectionListener;
    /**
     * ResultHandler is passed to every MessageRequestTask together with its request code. It also
     * receives the delayed message 16 posted for the around request.
     */
    Handler handler;
    Context context;
    LocationTracker connection;
    /**
     * Totals start at -1 (unknown) and refresh flags at false, so each list begins empty and
     * incomplete. The handler and listener are built with this manager before any request can
     * start. The location tracker is fetched lazily by loadAroundGatherings.
     */
    public GatheringManager(Context context) {
        this.aroundMap = new HashMap();
        this.aroundList = new Vector();
        this.aroundTotal = -1;
        this.adviceMap = new HashMap();
        this.adviceList = new Vector();
        this.adviceTotal = -1;
        this.detailTask = null;
        this.joinTask = null;

        this.friendTask2 = null;
        this.friendKey = null;

        this.friendRefresh = false;

        this.gatheringCache = new LargeEntryCache(this, 100);
        this.memberListCache = new SmallEntryCache(this, 10);
        this.reviewListCache = new SmallEntryCache(this, 10);


        this.memberKey = null;
        this.memberMap = new HashMap();
        this.memberList = new Vector();
        this.memberTotal = -1;
        this.historyMap = new HashMap();
        this.historyList = new Vector();
        this.historyTotal = -1;

        this.historyRefresh = false;

        this.futureMap = new HashMap();
        this.futureList = new Vector();
        this.futureTotal = -1;
        this.futureRefresh = false;

        this.friendKey1 = null;
        this.friendMap1 = new HashMap();
        this.friendList1 = new Vector();
        this.friendTotal1 = -1;

        this.reviewTask = null;
        this.aroundRefresh = false;

        this.pendingMap = new HashMap();
        this.pendingList = new Vector();
        this.connectionListener = new MoveListener(this);
        this.handler = new ResultHandler(this);
        this.context = context;
    }








    /**
     * Called from loadAroundGatherings when connection is null. It installs connectionListener so
     * the tracker's callbacks reach this manager.
     */
    private void initConnection() {
        this.connection = GlobalManager.getInstance().getLocationTracker();
        this.connection.setListener(this.connectionListener);
    }

    /**
     * Resets the around list to its initial state: empty, offset 0, no refresh pending and total
     * unknown. It does not cancel aroundTask.
     */
    final void clearAround() {
        this.aroundList.clear();
        this.aroundMap.clear();
        this.aroundOffset = 0;
        this.aroundRefresh = false;
        this.aroundTotal = -1;
    }

    final void clearAdvice() {
        this.adviceList.clear();
        this.adviceMap.clear();
        this.adviceOffset = 0;
        this.adviceRefresh = false;
        this.adviceTotal = -1;
    }

    /**
     * Empties the item vector of each cached member state but keeps the entries and their index,
     * enabled and selectedIndex values; null entries are skipped. clearMembersFor resets those
     * fields for one gathering.
     */
    private void clearMemberLists() {
        if(this.memberListCache != null) {
            Collection cacheValues = this.memberListCache.values();
            if(cacheValues != null) {
                Iterator iterator = cacheValues.iterator();

                // The inner do-while skips null values. The loop ends only by returning once the
                // iterator is exhausted.
                while(true) {
                    ListViewState listState;
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        listState = (ListViewState) iterator.next();
                    } while(listState == null);

                    if(listState.items != null) {
                        listState.items.clear();
                    }
                }
            }
        }
    }

    private void clearReviewLists() {
        if(this.reviewListCache != null) {
            Collection cacheValues = this.reviewListCache.values();
            if(cacheValues != null) {
                Iterator iterator = cacheValues.iterator();

                while(true) {
                    ListState listState;
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        listState = (ListState) iterator.next();
                    } while(listState == null);

                    if(listState.items != null) {
                        listState.items.clear();
                    }
                }
            }
        }
    }

    /**
     * Besides the list and map, clears both keys, so getFriendsFor returns null until
     * friendList1Key is set again.
     */
    final void clearFriendList1() {
        this.friendList1Key = null;
        this.friendKey1 = null;
        this.friendList1.clear();
        this.friendMap1.clear();
        this.friendOffset1 = 0;
        this.friendRefresh1 = false;
        this.friendTotal1 = -1;
    }

    /**
     * Also resets friendKey, friendOffset and friendRefresh, the state of requestFriendList.
     * Calling getMembersFor with another id therefore also restarts that request at offset 0.
     */
    final void clearMembers() {
        this.memberKey = null;
        this.friendKey = null;
        this.memberList.clear();
        this.memberMap.clear();
        this.friendOffset = 0;
        this.friendRefresh = false;
        this.memberTotal = -1;
    }

    final void clearHistory() {
        this.historyList.clear();
        this.historyMap.clear();
        this.historyOffset = 0;
        this.historyRefresh = false;
        this.historyTotal = -1;
    }

    final void clearFuture() {
        this.futureList.clear();
        this.futureMap.clear();
        this.futureOffset = 0;
        this.futureRefresh = false;
        this.futureTotal = -1;
    }

    /**
     * Linear search comparing each element's endTime with the given id. It returns the first
     * match, or null for no match or an empty vector. Elements must be non-null ConversationState
     * objects.
     */
    private ConversationState findGatheringIn(String gatheringId, Vector gatherings) {
        int count = gatherings.size();

        for(int i = 0; i < count; ++i) {
            ConversationState conversation = (ConversationState) gatherings.get(i);
            if(conversation.endTime.equals(gatheringId)) {
                return conversation;
            }
        }

        return null;
    }

    /**
     * Does nothing if either argument is null. index grows by one per appended item, so after
     * pages of 20 and 15 it is 35, the offset that requestMembers sends next.
     */
    private void appendMembers(ListViewState state, Vector friends) {
        if(state != null && friends != null) {
            if(state.items == null) {
                state.items = new Vector();
            }

            int size = friends.size();

            for(int i = 0; i < size; ++i) {
                ++state.index;
                FriendInfo2 friendInfo2 = (FriendInfo2) friends.get(i);
                state.items.add(friendInfo2);
            }
        }

    }

    /**
     * Sends the around request only when GlobalManager has a location other than exactly 0.0, 0.0,
     * no around task is running and a token exists. Without such a location it posts message 16
     * again after 500 ms instead of sending.
     */
    private void requestAroundGatherings(String area, String startTime, String endTime, String type) {
        GlobalManager globalManager = GlobalManager.getInstance();
        if(globalManager != null) {
            LocationInfo location = globalManager.getLastLocation();
            // A location at latitude 0.0 and longitude 0.0 counts as no fix; one non-zero
            // coordinate is enough.
            if(location != null && (location.getLatitude() != 0.0D || location.getLongitude() != 0.0D)) {
                if(this.aroundTask == null) {
                    String token = UserPrefs.getToken(this.context);
                    if(token != null) {
                        String locationJson = ConferenceContent.locationToJson(location);
                        Map params = new HashMap();
                        params.put("token", token);
                        params.put("area", area);
                        params.put("start_time", startTime);
                        params.put("end_time", endTime);
                        params.put("type", type);
                        params.put("location", locationJson);
                        // A pending refresh restarts at offset 0. Otherwise the offset is the
                        // number of items received so far, for example "40" after two full pages.
                        if(this.aroundRefresh) {
                            params.put("offset", "0");
                        } else {
                            params.put("offset", "" + this.aroundOffset);
                        }

                        // Every paged request asks for 20 items, so a full page advances the
                        // offset by 20.
                        params.put("page_size", "20");
                        this.aroundTask = new MessageRequestTask("/valronia/gathering/list_around.htm", params, this.context, this.handler, 1, null);
                        this.aroundTask.start();
                    }
                }
            } else {
                // no location fix yet, retry shortly
                this.handler.sendEmptyMessageDelayed(16, 500L);
            }
        }

    }

    /**
     * Forwards the result to every non-null listener in registration order. With no listeners
     * nothing happens.
     */
    private void notifyGatheringListeners(String gatheringId, boolean isPublish, int errorCode, int responseCount, int maxId) {
        if(this.gatheringListeners != null) {
            int size = this.gatheringListeners.size();

            for(int i = 0; i < size; ++i) {
                GatheringListener listener = (GatheringListener) this.gatheringListeners.get(i);
                if(listener != null) {
                    listener.onGatheringResult(gatheringId, isPublish, errorCode, responseCount, maxId);
                }
            }
        }

    }

    /**
     * responseType picks which list's offset to advance: 1 around, 2 advice, 6 and 7 friend lists,
     * 8 history, 9 future; other values advance none. The offset grows for every received item,
     * but an item is appended only when its endTime is not yet a key of gatheringMap. Example: at
     * offset 20, a page of 20 items with 3 already present moves the offset to 40 and adds 17
     * items.
     */
    private void mergeGatherings(Map gatheringMap, Vector aroundList, Vector responseList, int responseType) {
        int size = responseList.size();

        for(int i = 0; i < size; ++i) {
            if(responseType == 1) {
                ++this.aroundOffset;
            }

            if(responseType == 2) {
                ++this.adviceOffset;
            }

            if(responseType == 6) {
                ++this.friendOffset;
            }

            if(responseType == 7) {
                ++this.friendOffset1;
            }

            if(responseType == 8) {
                ++this.historyOffset;
            }

            if(responseType == 9) {
                ++this.futureOffset;
            }

            ConversationState conversation = (ConversationState) responseList.get(i);
            // The map stores null values; only its keys matter for the duplicate check.
            if(!gatheringMap.containsKey(conversation.endTime)) {
                gatheringMap.put(conversation.endTime, (Object) null);
                aroundList.add(conversation);
            }
        }

    }

    /**
     * Does nothing if reviews is null; a null state is replaced by a new ListState before
     * appending. position grows by one per review and feeds the offset that requestReviews
     * computes.
     */
    private void appendReviews(ListState state, Vector reviews) {
        if(reviews != null) {
            if(state == null) {
                state = new ListState(this);
            }

            if(state.items == null) {
                state.items = new Vector();
            }

            int size = reviews.size();

            for(int i = 0; i < size; ++i) {
                ++state.position;
                ConferenceDetail conferenceDetail = (ConferenceDetail) reviews.get(i);
                state.items.add(conferenceDetail);
            }
        }

    }

    /**
     * Marks only the first cached gathering whose endTime equals the id, setting its sortType to
     * 1. Null entries and a null endTime are skipped, and a missing cache or no match changes
     * nothing.
     */
    final void markGatheringJoined(String gatheringId) {
        if(this.gatheringCache != null) {
            Collection cacheValues = this.gatheringCache.values();
            if(cacheValues != null) {
                Iterator iterator = cacheValues.iterator();

                ConversationState conversation;
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    conversation = (ConversationState) iterator.next();
                } while(conversation == null || conversation.endTime == null || !conversation.endTime.equals(gatheringId));

                conversation.sortType = 1;
            }
        }

    }

    /**
     * Returns true as soon as one registered filter accepts the string. A null string or an empty
     * filter list gives false.
     */
    final boolean isConferenceAllowed(String s) {
        if(s != null) {
            int count = this.conferenceListeners.size();

            for(int i = 0; i < count; ++i) {
                StringFilter filter = (StringFilter) this.conferenceListeners.get(i);
                if(filter != null && filter.accept(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike clearMemberLists, this also resets one gathering's paging: index 0, enabled false and
     * selectedIndex -1, which isMembersCompleteFor treats as complete. Nothing changes when the
     * state or its items are null.
     */
    final void clearMembersFor(String gatheringId) {
        ListViewState state = this.getMemberState(gatheringId);
        if(state != null) {
            Vector members = state.items;
            if(members != null) {
                members.clear();
                state.index = 0;
                state.enabled = false;
                state.selectedIndex = -1;
            }
        }

    }

    /**
     * Same reset for reviews: position 0, active false and mode -1, which isReviewsCompleteFor
     * reads as complete.
     */
    final void clearReviewsFor(String gatheringId) {
        ListState state = this.getReviewState(gatheringId);
        if(state != null) {
            Vector reviews = state.items;
            if(reviews != null) {
                reviews.clear();
                state.position = 0;
                state.active = false;
                state.mode = -1;
            }
        }

    }

    /**
     * Needs a draft from setGatheringDraft or getGatheringDraft and no publish task running.
     * Without a token nothing is sent.
     */
    public void publishGathering() {
        if(this.publishTask == null && this.gatheringDraft != null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                Map params = new HashMap();
                params.put("token", token);
                params.put("status", "create");
                params.put("gathering", this.gatheringDraft.gatheringToJson());
                this.publishTask = new MessageRequestTask("/valronia/gathering/publish.htm", params, this.context, this.handler, 13, null);
                this.publishTask.start();
            }
        }

    }

    /**
     * An id other than memberKey clears the whole member list through clearMembers and returns
     * null. A null id or a null memberKey returns null without clearing.
     */
    public Vector getMembersFor(String gatheringId) {
        Vector members = null;
        if(gatheringId != null && this.memberKey != null) {
            if(gatheringId.equals(this.memberKey)) {
                members = this.memberList;
            } else {
                this.clearMembers();
            }
        }

        return members;
    }

    /**
     * Keeps no task field: it returns the started task, or null without a token, and the caller
     * holds the reference. The offset is the cached state's index, or 0 when no state is cached. A
     * refresh sends 0 and sets enabled to true on the state.
     */
    public MessageRequestTask requestMembers(boolean refresh, String gatheringId, boolean saveEncounter, boolean persistHistory) {
        MessageRequestTask task = null;
        int offset = 0;
        ListViewState state = this.getMemberState(gatheringId);
        if(state != null) {
            offset = state.index;
            if(refresh) {
                state.enabled = refresh;
            }
        }

        String token = UserPrefs.getToken(this.context);
        if(token == null) {
            return null;
        } else {
            Map params = new HashMap();
            params.put("token", token);
            params.put("gathering_id", gatheringId);
            if(refresh) {
                params.put("offset", "0");
            } else {
                params.put("offset", "" + offset);
            }

            params.put("page_size", "20");
            task = new MessageRequestTask("/valronia/gathering/list_member.htm", params, this.context, this.handler, 5, gatheringId);
            task.start();
            return task;
        }
    }
    /**
     * inviteAnswer and inviteId record the last answer sent (1 accept, 2 decline) and the
     * invitation it was for.
     */
    int inviteAnswer = 1;
    MessageRequestTask answerInviteTask;
    int inviteId;
    /**
     * Only one answer can be in flight; a call made before answerInviteTask is cleared is ignored.
     */
    public void answerInvite(int inviteId, boolean accept) {
        if(this.answerInviteTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                Map params = new HashMap();
                params.put("token", token);
                params.put("invite_id", "" + inviteId);
                this.inviteId = inviteId;
                if(accept) {
                    params.put("answer", "1");
                    this.inviteAnswer = 1;
                } else {
                    params.put("answer", "2");
                    this.inviteAnswer = 2;
                }

                this.answerInviteTask = new MessageRequestTask("/valronia/gathering/dowith_invite.htm", params, this.context, this.handler, 11, null);
                this.answerInviteTask.start();
            }
        }

    }







    /**
     * Registration is identity-based under the list's lock. Registering the same filter twice logs
     * and returns without adding it again.
     */
    public void registerConferenceListener(StringFilter filter) {
        if(filter != null && this.conferenceListeners != null) {
            synchronized(this.conferenceListeners) {
                int count = this.conferenceListeners.size();

                for(int i = 0; i < count; ++i) {
                    if((StringFilter) this.conferenceListeners.get(i) == filter) {
                        Log.e("registerCheckConferenceListener", "1");
                        return;
                    }
                }

                this.conferenceListeners.add(filter);
            }
        }

    }

    MessageRequestTask inviteFriendsTask ;
    /**
     * A blank contactId invites the friends currently selected in FriendListManager and clears
     * that selection once it is serialized. Otherwise it invites one new contact built from
     * contactId. The call is ignored while an invite is running or without a token, and it returns
     * early if GlobalManager or its FriendListManager is missing.
     */
    public void inviteFriends(String gatheringId, String contactId) {
        String friendListJson;
        if(this.inviteFriendsTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                if(AppUtils.isBlank(contactId)) {
                    GlobalManager globalManager = GlobalManager.getInstance();
                    if(globalManager == null) {
                        return;
                    }

                    FriendListManager manager = globalManager.getFriendListManager();
                    if(manager == null) {
                        return;
                    }

                    friendListJson = ConferenceContent.friendsToJsonString(manager.getSelectedFriends());
                    manager.clearSelectedFriends();
                } else {
                    Vector friendInfos = new Vector();
                    FriendInfo friendInfo = new FriendInfo();
                    // The single invitee gets the account name "new" plus contactId (for example
                    // "newabc" for "abc"), contactId as full and display name, and relation 3.
                    friendInfo.setAccountName("new" + contactId);
                    friendInfo.setFullName(contactId);
                    friendInfo.setDisplayName(contactId);
                    friendInfo.setRelation(3);
                    friendInfos.add(friendInfo);
                    friendListJson = ConferenceContent.friendsToJsonString(friendInfos);
                }

                Map params = new HashMap();
                params.put("token", token);
                params.put("gathering_id", gatheringId);
                params.put("friend_list", friendListJson);
                this.inviteFriendsTask = new MessageRequestTask("/valronia/gathering/invite.htm", params, this.context, this.handler, 12, gatheringId);
                this.inviteFriendsTask.start();
            }
        }

    }

    /**
     * Creates the location connection on first use, and ignores the call while an around refresh
     * is pending. With refresh it stores the filters in the retry fields and starts locating;
     * without refresh it requests the next page at once.
     */
    public void loadAroundGatherings(String area, String startTime, String endTime, String type, boolean refresh) {
        if(this.connection == null) {
            this.initConnection();
        }

        if(!this.aroundRefresh) {
            if(refresh) {
                this.aroundRefresh = true;
                this.retryArea = area;
                this.retryStartTime = startTime;
                this.retryEndTime = endTime;
                this.retryType = type;
                this.connection.requestLocationUpdates();
                this.connection.startLocating();
                // the request is sent once the location has had time to update
                this.handler.sendEmptyMessageDelayed(16, 2000L);
            } else {
                this.requestAroundGatherings(area, startTime, endTime, type);
            }
        }
    }

    /**
     * Only one review post runs at a time. reviewGatheringId records which gathering the running
     * post belongs to.
     */
    public void postReview(String gatheringId, String content, String userId, ImageMessage imageMessage) {
        if(this.reviewTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {

                this.reviewGatheringId = gatheringId;
                Map params = new HashMap();
                params.put("token", token);
                params.put("review", ReviewList.buildReviewRequest(userId, gatheringId, content, imageMessage));
                this.reviewTask = new MessageRequestTask("/valronia/gathering/post_review.htm", params, this.context, this.handler, 15, gatheringId);
                this.reviewTask.start();
            }
        }

    }

    /**
     * Identity-deduplicated registration under the list's lock; adding the same listener twice has
     * no effect.
     */
    public void addGatheringListener(GatheringListener listener) {
        if(listener != null && this.gatheringListeners != null) {
            synchronized(this.gatheringListeners) {
                int count = this.gatheringListeners.size();

                for(int i = 0; i < count; ++i) {
                    if((GatheringListener) this.gatheringListeners.get(i) == listener) {
                        return;
                    }
                }

                this.gatheringListeners.add(listener);
            }
        }

    }

    public void setGatheringDraft(ConferenceContent gatheringDraft) {
        this.gatheringDraft = gatheringDraft;
    }

    /**
     * Returns without a request while a refresh is pending, so only the first refresh call sends
     * offset 0. Otherwise it sends adviceOffset, the number of advice items received so far.
     */
    public void requestSystemAdvice(boolean refresh) {
        if(this.adviceTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                if(this.adviceRefresh) {
                    return;
                }

                if(refresh) {
                    this.adviceRefresh = refresh;
                }

                Map params = new HashMap();
                params.put("token", token);
                if(this.adviceRefresh) {
                    params.put("offset", "0");
                } else {
                    params.put("offset", "" + this.adviceOffset);
                }

                params.put("page_size", "20");
                this.adviceTask = new MessageRequestTask("/valronia/gathering/system_advice.htm", params, this.context, this.handler, 2, null);
                this.adviceTask.start();
            }
        }

    }

    /**
     * Pages the friend list with query_type 2, result code 6 and friendOffset, and friendKey keeps
     * the last friendId sent. The call is ignored while a request runs or a refresh is pending.
     */
    public void requestFriendList(boolean refresh, String friendId) {


        if(this.friendTask2 == null && !this.friendRefresh) {
            if(refresh) {
                this.friendRefresh = refresh;
            }

            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                this.friendKey = friendId;
                Map params = new HashMap();
                params.put("token", token);
                params.put("friendId", friendId);
                if(this.friendRefresh) {
                    params.put("offset", "0");
                } else {
                    params.put("offset", "" + this.friendOffset);
                }

                params.put("page_size", "20");
                params.put("query_type", "" + 2);
                this.friendTask2 = new MessageRequestTask("/valronia/gathering/friend_list.htm", params, this.context, this.handler, 6, null);
                this.friendTask2.start();
            }
        }
    }

    /**
     * historyTotal stays -1 until a total is stored, so this tells whether the history size is
     * known.
     */
    public boolean hasHistoryTotal() {
        return this.historyTotal != -1;
    }

    /**
     * Same rule as getMembersFor, applied to friendList1: a different id clears it through
     * clearFriendList1 and returns null.
     */
    public Vector getFriendsFor(String gatheringId) {
        Vector requests = null;
        if(gatheringId != null && this.friendList1Key != null) {
            if(gatheringId.equals(this.friendList1Key)) {
                requests = this.friendList1;
            } else {
                this.clearFriendList1();
            }
        }

        return requests;
    }

    /**
     * Removes the first identical filter and logs; a filter that was never registered is ignored.
     */
    public void unregisterConferenceListener(StringFilter filter) {
        if(filter != null && this.conferenceListeners != null) {
            synchronized(this.conferenceListeners) {
                int count = this.conferenceListeners.size();

                for(int i = 0; i < count; ++i) {
                    if((StringFilter) this.conferenceListeners.get(i) == filter) {
                        this.conferenceListeners.remove(i);
                        Log.e("unregisterCheckConferenceListener", "1");
                        return;
                    }
                }
            }
        }

    }

    public void removeGatheringListener(GatheringListener listener) {
        if(listener != null && this.gatheringListeners != null) {
            synchronized(this.gatheringListeners) {
                int count = this.gatheringListeners.size();

                for(int i = 0; i < count; ++i) {
                    if((GatheringListener) this.gatheringListeners.get(i) == listener) {
                        this.gatheringListeners.remove(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Sends historyOffset, or 0 on refresh. While historyRefresh is set, every later call is
     * ignored until it is reset, as clearHistory does.
     */
    public void requestHistory(boolean refresh) {
        if(this.historyTask == null && !this.historyRefresh) {
            if(refresh) {
                this.historyRefresh = refresh;
            }

            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                Map params = new HashMap();
                params.put("token", token);
                if(this.historyRefresh) {
                    params.put("offset", "0");
                } else {
                    params.put("offset", "" + this.historyOffset);
                }

                params.put("page_size", "20");
                this.historyTask = new MessageRequestTask("/valronia/gathering/my_history.htm", params, this.context, this.handler, 8, null);
                this.historyTask.start();
            }
        }

    }

    /**
     * Counterpart of requestFriendList for the second friend list: query_type 1, result code 7 and
     * offset friendOffset1. friendKey1 keeps the friendId.
     */
    public void requestFriendList1(boolean refresh, String friendId) {

        if(this.friendTask1 == null && !this.friendRefresh1) {
            if(refresh) {
                this.friendRefresh1 = refresh;
            }

            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                this.friendKey1 = friendId;
                Map params = new HashMap();
                params.put("token", token);
                params.put("friendId", friendId);
                if(this.friendRefresh1) {
                    params.put("offset", "0");
                } else {
                    params.put("offset", "" + this.friendOffset1);
                }

                params.put("page_size", "20");
                params.put("query_type", "" + 1);
                this.friendTask1 = new MessageRequestTask("/valronia/gathering/friend_list.htm", params, this.context, this.handler, 7, null);
                this.friendTask1.start();
            }
        }
    }

    public boolean hasFutureTotal() {
        return this.futureTotal != -1;
    }

    public Vector getAroundList() {
        return this.aroundList;
    }

    /**
     * A refresh sends offset -1 with page_size -20. Later pages send mode minus position as the
     * offset: mode 50 and position 20 give "30", and with no cached state (mode -1, position 0)
     * the offset is "-1". The task is returned to the caller, not kept in a field.
     */
    public MessageRequestTask requestReviews(boolean refresh, String gatheringId) {
        MessageRequestTask task = null;
        String token = UserPrefs.getToken(this.context);
        if(token == null) {
            return null;
        } else {
            int position = 0;
            int mode = -1;
            ListState state = this.getReviewState(gatheringId);
            if(state != null) {
                position = state.position;
                mode = state.mode;
                if(refresh) {
                    state.active = refresh;
                }
            }

            HashMap params = new HashMap();
            params.put("token", token);
            params.put("gathering_id", gatheringId);
            if(refresh) {
                params.put("offset", "-1");
                params.put("page_size", "-20");
            } else {
                params.put("offset", "" + (mode - position));
                params.put("page_size", "-20");
            }

            task = new MessageRequestTask("/valronia/gathering/get_reviews.htm", params, this.context, this.handler, 14, gatheringId);
            task.start();
            return task;
        }
    }

    /**
     * Same pattern as requestHistory for the future list, with futureOffset and result code 9.
     */
    public void requestFutureList(boolean refresh) {
            if(this.futureTask == null && !this.futureRefresh) {
                if(refresh) {
                    this.futureRefresh = refresh;
                }

                String token = UserPrefs.getToken(this.context);
                if(token != null) {
                    Map params = new HashMap();
                    params.put("token", token);
                    if(this.futureRefresh) {
                        params.put("offset", "0");
                    } else {
                        params.put("offset", "" + this.futureOffset);
                    }

                    params.put("page_size", "20");
                    this.futureTask = new MessageRequestTask("/valronia/gathering/my_future_list.htm", params, this.context, this.handler, 9, null);
                    this.futureTask.start();
                }
            }
        }

    /**
     * False while memberTotal is unknown. Otherwise it calls getMembersFor, which clears the
     * member list when the id differs.
     */
    public boolean hasMembersFor(String gatheringId) {
        return this.memberTotal == -1?false:this.getMembersFor(gatheringId) != null;
    }

    public Vector getAdviceList() {
        return this.adviceList;
    }

    /**
     * createNew discards any existing draft; otherwise a draft is created only when none exists.
     */
    public ConferenceContent getGatheringDraft(boolean createNew) {
        if(createNew || this.gatheringDraft == null) {
            this.gatheringDraft = new ConferenceContent();
        }

        return this.gatheringDraft;
    }

    public boolean hasFriendsFor(String gatheringId) {
        return this.friendTotal1 == -1?false:this.getFriendsFor(gatheringId) != null;
    }

    public ListViewState getMemberState(String gatheringId) {
        return this.memberListCache != null?(ListViewState)this.memberListCache.get(gatheringId):null;
    }

    public Vector getHistoryList() {
        return this.historyList;
    }

    public Vector getFutureList() {
        return this.futureList;
    }

    /**
     * Returns the cached ListState for the id, or null when none is cached or release has nulled
     * the caches.
     */
    public ListState getReviewState(String gatheringId) {
        return this.memberListCache != null?(ListState)this.reviewListCache.get(gatheringId):null;
    }

    /**
     * Adds the future and history totals, counting only positive ones, so an unknown total (-1)
     * adds nothing. Example: futureTotal 3 and historyTotal -1 give 3.
     */
    public int getTotalCount() {
        int total = 0;
        if(this.futureTotal > 0) {
            total += this.futureTotal;
        }

        if(this.historyTotal > 0) {
            total += this.historyTotal;
        }

        return total;
    }

    public Vector getMemberItems(String gatheringId) {
        ListViewState state = this.getMemberState(gatheringId);
        return state != null?state.items:null;
    }

    /**
     * Detaches the tracker listener, cancels every task held in a field and removes pending
     * message 16 before it clears the lists and drops the caches and context. Tasks returned by
     * requestMembers and requestReviews are not held here.
     */
    public void release() {
        if(this.connection != null) {
            this.connection.setListener(null);
        }

        this.cancelAround();
        this.cancelAdvice();
        this.cancelDetail();
        this.cancelJoin();

        this.cancelFriendTask2();

        this.cancelFriendTask1();

        this.cancelHistory();
        this.cancelFuture();

        this.cancelAnswerInvite();
        this.cancelInviteFriends();
        this.cancelPublish();
        this.cancelReview();

        this.handler.removeMessages(16);
        this.clearAround();
        this.clearAdvice();
        this.clearMemberLists();


        this.clearFriendList1();

        this.clearMembers();
        this.clearHistory();
        this.clearFuture();

        this.clearReviewLists();
        if(this.gatheringCache != null) {
            this.gatheringCache.clear();
            this.gatheringCache = null;
        }

        if(this.memberListCache != null) {
            this.memberListCache.clear();
            this.memberListCache = null;
        }

        if(this.reviewListCache != null) {
            this.reviewListCache.clear();
            this.reviewListCache = null;
        }


        this.context = null;
    }

    public Vector getReviewItems(String gatheringId) {
        ListState state = this.getReviewState(gatheringId);
        return state != null?state.items:null;
    }

    /**
     * False while the total is unknown (-1); otherwise true once the offset reaches it. For
     * example, offset 40 against total 45 is false, and 45 is true.
     */
    public boolean isAroundComplete() {
        return this.aroundTotal < 0?false:this.aroundOffset >= this.aroundTotal;
    }

    public ConversationState getCachedGathering(String gatheringId) {
        return this.gatheringCache != null?(ConversationState)this.gatheringCache.get(gatheringId):null;
    }

    /**
     * Searches the history, future, around, advice, member, second friend and pending lists in
     * that order and returns the first match or null. Only matches from history or future get
     * visible set to true.
     */
    public ConversationState findGathering(String gatheringId) {
        ConversationState conversation = this.findGatheringIn(gatheringId, this.historyList);
        if(conversation != null) {
            conversation.visible = true;
        } else {
            conversation = this.findGatheringIn(gatheringId, this.futureList);
            if(conversation != null) {
                conversation.visible = true;
            } else {
                conversation = this.findGatheringIn(gatheringId, this.aroundList);
                if(conversation == null) {
                    conversation = this.findGatheringIn(gatheringId, this.adviceList);
                    if(conversation == null) {
                        conversation = this.findGatheringIn(gatheringId, this.memberList);
                        if(conversation == null) {
                            conversation = this.findGatheringIn(gatheringId, this.friendList1);
                            if(conversation == null) {
                                conversation = this.findGatheringIn(gatheringId, this.pendingList);
                                if(conversation == null) {
                                    conversation = null;
                                }
                            }
                        }
                    }
                }
            }
        }

        return conversation;
    }

    public boolean isAdviceComplete() {
        return this.adviceTotal < 0?false:this.adviceOffset >= this.adviceTotal;
    }

    /**
     * Compares friendOffset, the offset of requestFriendList, with memberTotal.
     */
    public boolean isMembersComplete() {
        return this.memberTotal < 0?false:this.friendOffset >= this.memberTotal;
    }

    /**
     * A missing state or a negative selectedIndex counts as complete. Otherwise the list is
     * complete once index reaches selectedIndex; index 20 with selectedIndex 30 gives false.
     */
    public boolean isMembersCompleteFor(String gatheringId) {
        ListViewState state = this.getMemberState(gatheringId);
        return state == null?true:(state.selectedIndex < 0?true:state.index >= state.selectedIndex);
    }

    public boolean isFriendList1Complete() {
        return this.friendTotal1 < 0?false:this.friendOffset1 >= this.friendTotal1;
    }

    /**
     * Same rule for reviews using position and mode; a missing state or mode -1 counts as
     * complete.
     */
    public boolean isReviewsCompleteFor(String gatheringId) {
        ListState listState = this.getReviewState(gatheringId);
        return listState == null?true:(listState.mode < 0?true:listState.position >= listState.mode);
    }

    /**
     * One detail request at a time. The gathering id goes to the task as its last argument.
     */
    public void requestGatheringDetail(String gatheringId) {
        if(this.detailTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                Map params = new HashMap();
                params.put("token", token);
                params.put("gathering_id", gatheringId);
                this.detailTask = new MessageRequestTask("/valronia/gathering/gathering_detail.htm", params, this.context, this.handler, 3, gatheringId);
                this.detailTask.start();
            }
        }

    }

    public boolean isHistoryComplete() {
        return this.historyTotal < 0?false:this.historyOffset >= this.historyTotal;
    }

    /**
     * One join at a time, like requestGatheringDetail, with result code 4.
     */
    public void joinGathering(String gatheringId) {
        if(this.joinTask == null) {
            String token = UserPrefs.getToken(this.context);
            if(token != null) {
                Map params = new HashMap();
                params.put("token", token);
                params.put("gathering_id", gatheringId);
                this.joinTask = new MessageRequestTask("/valronia/gathering/join.htm", params, this.context, this.handler, 4, gatheringId);
                this.joinTask.start();
            }
        }

    }

    public boolean isFutureComplete() {
        return this.futureTotal < 0?false:this.futureOffset >= this.futureTotal;
    }

    /**
     * Besides cancelling the task, clears aroundRefresh and drops any pending message 16, so
     * loadAroundGatherings accepts calls again.
     */
    public void cancelAround() {
        this.aroundRefresh = false;
        this.handler.removeMessages(16);
        if(this.aroundTask != null) {
            this.aroundTask.cancel();
            this.aroundTask = null;
        }

    }

    /**
     * Nulling the field clears the guard in requestSystemAdvice. Each cancel method below does the
     * same for the guard of its request method.
     */
    public void cancelAdvice() {
        if(this.adviceTask != null) {
            this.adviceTask.cancel();
            this.adviceTask = null;
        }

    }

    public void cancelDetail() {
        if(this.detailTask != null) {
            this.detailTask.cancel();
            this.detailTask = null;
        }

    }

    public void cancelJoin() {
        if(this.joinTask != null) {
            this.joinTask.cancel();
            this.joinTask = null;
        }

    }

    public void cancelFriendTask2() {
        if(this.friendTask2 != null) {
            this.friendTask2.cancel();
            this.friendTask2 = null;
        }
    }

    public void cancelFriendTask1() {
        if(this.friendTask1 != null) {
            this.friendTask1.cancel();
            this.friendTask1 = null;
        }
    }

    public void cancelHistory() {
        if(this.historyTask != null) {
            this.historyTask.cancel();
            this.historyTask = null;
        }

    }

    public void cancelFuture() {
        if(this.futureTask != null) {
            this.futureTask.cancel();
            this.futureTask = null;
        }

    }

    public void cancelAnswerInvite() {
        if(this.answerInviteTask != null) {
            this.answerInviteTask.cancel();
            this.answerInviteTask = null;
        }

    }

    public void cancelInviteFriends() {
        if(this.inviteFriendsTask != null) {
            this.inviteFriendsTask.cancel();
            this.inviteFriendsTask = null;
        }

    }

    public void cancelPublish() {
        if(this.publishTask != null) {
            this.publishTask.cancel();
            this.publishTask = null;
        }

    }

    public void cancelReview() {
        if(this.reviewTask != null) {
            this.reviewTask.cancel();
            this.reviewTask = null;
        }

    }

    /**
     * These static accessors let ResultHandler, which applies the request results, reach the
     * private helpers.
     */
    static void mergeGatheringsFor(GatheringManager manager, Map gatheringMap, Vector list, Vector responseList, int responseType) {
        manager.mergeGatherings(gatheringMap, list, responseList, responseType);
    }

    static void appendMembersFor(GatheringManager manager, ListViewState state, Vector friends) {
        manager.appendMembers(state, friends);
    }

    static void appendReviewsFor(GatheringManager manager, ListState state, Vector reviews) {
        manager.appendReviews(state, reviews);
    }

    /**
     * The names differ from the helper's: success, code, resultCode and extra arrive as isPublish,
     * errorCode, responseCount and maxId.
     */
    static void notifyListenersFor(GatheringManager manager, String gatheringId, boolean success, int code, int resultCode, int extra) {
        manager.notifyGatheringListeners(gatheringId, success, code, resultCode, extra);
    }

    static void requestAroundFor(GatheringManager manager, String area, String startTime, String endTime, String type) {
        manager.requestAroundGatherings(area, startTime, endTime, type);
    }

}
