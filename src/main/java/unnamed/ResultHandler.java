package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Receives every GatheringManager request result on the main thread: what is the request code
 * (1-15, as in MessageRequestTask), arg1 the gathering id (-1 when the request had none), arg2
 * the local result code where the task sets one, and obj the parsed result or null on failure.
 * It clears the finished task, stores the result in the manager and tells the gathering
 * listeners as onGatheringResult(gatheringId, success, code, resultCode, extra). Message 16 retries the
 * around request once a location fix may exist.
 */
public class ResultHandler extends Handler {
	final GatheringManager owner;

	public ResultHandler(GatheringManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		GatheringManager m = owner;
		String key = msg.arg1 == -1 ? null : "" + msg.arg1;
		boolean success = msg.obj != null;
		int resultCode = msg.arg2;
		int extra = 0;
		switch (msg.what) {
		case 1:
			m.aroundTask = null;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				// A refresh asked for the first page, so the list it replaces is dropped first.
				if (m.aroundRefresh) {
					m.clearAround();
				}
				m.aroundTotal = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.aroundMap, m.aroundList, result.getGatherings(), 1);
			} else {
				m.aroundRefresh = false;
			}
			break;
		case 2:
			m.adviceTask = null;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				if (m.adviceRefresh) {
					m.clearAdvice();
				}
				m.adviceTotal = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.adviceMap, m.adviceList, result.getGatherings(), 2);
			} else {
				m.adviceRefresh = false;
			}
			break;
		case 3:
			m.detailTask = null;
			if (success && m.gatheringCache != null) {
				m.gatheringCache.put(key, ((ConferenceContent) msg.obj).getCurrentGathering());
			}
			break;
		case 4:
			m.joinTask = null;
			// The join reply carries only its result code; 0 is success.
			success = resultCode == 0;
			if (success) {
				m.markGatheringJoined(key);
				// An invitation to a gathering one has joined is no longer pending.
				ConferenceInviteDao.updateGatheringStatus(m.context, 1, key);
			}
			break;
		case 5:
			success = msg.obj instanceof FriendListParser2;
			if (success) {
				FriendListParser2 parser = (FriendListParser2) msg.obj;
				ListViewState state = m.getMemberState(key);
				if (state == null) {
					state = new ListViewState(m);
					if (m.memberListCache != null) {
						m.memberListCache.put(key, state);
					}
				}
				// enabled marks a first-page request: its reply replaces the members held.
				if (state.enabled) {
					if (state.items != null) {
						state.items.clear();
					}
					state.index = 0;
					state.enabled = false;
				}
				GatheringManager.appendMembersFor(m, state, parser.getList());
				state.selectedIndex = parser.getTotal();
				state.mode = parser.getRole();
				state.offset = System.currentTimeMillis();
			}
			break;
		case 6: {
			m.friendTask2 = null;
			String friendId = m.friendKey;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				// clearMembers also resets friendKey, so the requested id was kept above.
				if (m.friendRefresh || friendId == null || !friendId.equals(m.memberKey)) {
					m.clearMembers();
				}
				m.friendKey = friendId;
				m.memberKey = friendId;
				m.memberTotal = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.memberMap, m.memberList, result.getGatherings(), 6);
			} else {
				m.friendRefresh = false;
			}
			key = friendId;
			break;
		}
		case 7: {
			m.friendTask1 = null;
			String friendId = m.friendKey1;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				if (m.friendRefresh1 || friendId == null || !friendId.equals(m.friendList1Key)) {
					m.clearFriendList1();
				}
				m.friendKey1 = friendId;
				m.friendList1Key = friendId;
				m.friendTotal1 = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.friendMap1, m.friendList1, result.getGatherings(), 7);
			} else {
				m.friendRefresh1 = false;
			}
			key = friendId;
			break;
		}
		case 8:
			m.historyTask = null;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				if (m.historyRefresh) {
					m.clearHistory();
				}
				m.historyTotal = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.historyMap, m.historyList, result.getGatherings(), 8);
			} else {
				m.historyRefresh = false;
			}
			break;
		case 9:
			m.futureTask = null;
			if (success) {
				ConferenceContent result = (ConferenceContent) msg.obj;
				if (m.futureRefresh) {
					m.clearFuture();
				}
				m.futureTotal = result.getTotalCount();
				GatheringManager.mergeGatheringsFor(m, m.futureMap, m.futureList, result.getGatherings(), 9);
			} else {
				m.futureRefresh = false;
			}
			break;
		case 11:
			m.answerInviteTask = null;
			// The answer given (1 accept, 2 decline) goes along as the last value.
			extra = m.inviteAnswer;
			// The answered invitation leaves the pending ones (status 0) under its answer.
			if (success) {
				ConferenceInviteDao.updateInviteStatus(m.context, m.inviteAnswer, "" + m.inviteId);
			}
			break;
		case 12:
			m.inviteFriendsTask = null;
			break;
		case 13:
			m.publishTask = null;
			break;
		case 14:
			success = msg.obj instanceof ReviewList;
			if (success) {
				ReviewList reviews = (ReviewList) msg.obj;
				ListState state = m.getReviewState(key);
				if (state == null) {
					state = new ListState(m);
					if (m.reviewListCache != null) {
						m.reviewListCache.put(key, state);
					}
				}
				// active marks a first-page request: its reply replaces the reviews held.
				if (state.active) {
					if (state.items != null) {
						state.items.clear();
					}
					state.position = 0;
					state.active = false;
				}
				GatheringManager.appendReviewsFor(m, state, reviews.getReviews());
				state.mode = reviews.getTotalCount();
				state.lastTime = System.currentTimeMillis();
			}
			break;
		case 15:
			m.reviewTask = null;
			break;
		case 16:
			GatheringManager.requestAroundFor(m, m.retryArea, m.retryStartTime, m.retryEndTime, m.retryType);
			return;
		default:
			return;
		}
		GatheringManager.notifyListenersFor(m, key, success, msg.what, resultCode, extra);
	}
}
