/*
 * Manages friend recommendations and invitations against a server. It loads a paged recommendation
 * list into items and starts background tasks to send an invitation, to confirm or cancel an
 * invitation, and to confirm or cancel a recommendation. Each task field acts as a busy flag: its
 * start method returns false while the field is non-null, and also when there is no context or no
 * stored token. The dispatch methods take an event code or a Message and fan it out to every
 * registered InviteCallback. total, offset and refreshing decide whether another page is
 * requested, and release cancels the tasks and drops the context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 好友推荐与邀请的接口模块.
 * 
 */
public class RecommendManager {

	/**
	 * Registered callbacks in insertion order; addListener keeps each instance at most once,
	 * compared by identity.
	 */
	private ArrayList listeners = new ArrayList();

	PreloadTask recommendTask = null;

	TargetLidTask inviteTask = null;

	InviteSendTask recommendConfirmTask = null;

	InviteTask inviteConfirmTask = null;

	Context context = null;

	Map pendingParams = new HashMap();

	Vector items = new Vector();

	// Total available records on server
	int total = -1;

	/**
	 * Used as the next page's offset, and compared with total by isAllLoaded.
	 */
	int offset = 0;

	/**
	 * When true, the next load asks for offset 0 and skips the all-loaded check; cancelAll sets it
	 * and reset clears it.
	 */
	boolean refreshing = false;

	Handler handler = new FriendListHandler(this);

	// constructor
	public RecommendManager(Context context) {

		this.context = context;
	}

	/**
	 * Codes 0 and 1 pass the whole items vector to the list callbacks, and 2 and 3 pass title to
	 * the message callbacks; any other code notifies no one.
	 */
	void dispatchStringEvent(int callBackCode, String title) {

		if (listeners != null) {

			final int MAX = listeners.size();
			for (int i = 0; i < MAX; i++) {
				InviteCallback lstn = (InviteCallback) listeners.get(i);

				if (lstn != null) {

					switch (callBackCode) {

					case 0:

						lstn.onSuccessList(items);
						break;

					case 1:

						lstn.onFailureList(items);
						break;

					case 2:

						lstn.onSuccessMessage(title);
						break;

					case 3:

						lstn.onFailureMessage(title);
						break;

					default:

						break;
					}

				}

			}

		}

	}

	void dispatchMessage(Message msg) {

		if (listeners != null) {

			if (msg != null) {

				final int MAX = listeners.size();
				for (int i = 0; i < MAX; i++) {
					InviteCallback lstn = (InviteCallback) listeners.get(i);

					if (lstn != null) {

						String title = (String) msg.obj;

						// arg1 of 1 picks the true flag; what 16 picks the success callback and
						// any other what picks the failure one. obj must be a String or null, or
						// the cast throws ClassCastException.
						if (msg.arg1 == 1) {

							if (msg.what == 16) {
								lstn.onSuccessDetail(true, title);
							} else {
								lstn.onFailureDetail(true, title);
							}

						} else {

							if (msg.what == 16) {
								lstn.onSuccessDetail(false, title);
							} else {
								lstn.onFailureDetail(false, title);
							}

						}

					}

				}

			}

		}

	}

	void dispatchCountEvent(Message msg) {

		if (listeners != null) {

			if (msg != null) {

				final int MAX = listeners.size();
				for (int i = 0; i < MAX; i++) {
					InviteCallback lstn = (InviteCallback) listeners.get(i);

					if (lstn != null) {

						// Same split as dispatchMessage, except that success is what 10 and the
						// value passed is the count in arg2.
						int totalCount = msg.arg2;

						if (msg.arg1 == 1) {

							if (msg.what == 10) {
								lstn.onSuccessCode(true, totalCount);
							} else {
								lstn.onFailureCode(true, totalCount);
							}

						} else {

							if (msg.what == 10) {
								lstn.onSuccessCode(false, totalCount);
							} else {
								lstn.onFailureCode(false, totalCount);
							}

						}

					}

				}

			}

		}

	}

	/**
	 * Returns paging to its starting state; total -1 keeps isAllLoaded false until a total is
	 * known. Running tasks are not touched.
	 */
	final void reset() {

		refreshing = false;
		total = -1;
		offset = 0;

		if (items != null) {
			items.clear();
		}

		if (pendingParams != null) {
			pendingParams.clear();
		}
	}

	public void cancelAll() {

		// Setting refreshing makes the next loadRecommendations start again from offset 0.
		refreshing = true;

		cancelLoad();

		handler.removeMessages(1);

		handler.removeMessages(2);
	}

	/**
	 * Add listener. Note that this method ensures only one instance of given listener is added to the listener queue.
	 * 
	 * @param lstn
	 */
	public void addListener(InviteCallback lstn) {

		if (lstn != null && listeners != null) {

			synchronized (listeners) {

				final int size = listeners.size();
				for (int i = 0; i < size; i++) {
					InviteCallback existing = (InviteCallback) listeners.get(i);
					if (existing == lstn) {
						return;
					}
				}

				listeners.add(lstn);
			}
		}
	}

	/**
	 * Send invitation.
	 * 
	 * @return true if a session is started
	 */
	public boolean sendInvite(String lid, String des, String con, String jsonIDs) {

		boolean bSendInvite = false;
		// A second call while inviteTask is still set returns false without sending.
		if (context != null && inviteTask == null) {

			String tkn = UserPrefs.getToken(context);
			if (tkn == null) {
				bSendInvite = false;
			} else {

				Log.e("startSendInvite", "lid = " + lid + ", description=" + con);
				Map params = new HashMap();
				params.put("token", tkn);
				params.put("target_lid", lid);
				params.put("type", des);
				params.put("description", con);

				// gathering_id is added only when jsonIDs is not blank.
				if (!AppUtils.isBlank(jsonIDs)) {

					params.put("gathering_id", jsonIDs);
				}

				inviteTask = new TargetLidTask(this, "/valronia/sns/friendships/invitations/invite.htm", params, context);
				inviteTask.start();
				bSendInvite = true;
			}

		}
		return bSendInvite;
	}

	/**
	 * Confirm or cancel an invitation.
	 * 
	 * @return true if a session is started
	 */
	public boolean confirmInvite(boolean isSend, int targetLid) {

		boolean bSendInvite = false;
		if (context != null && inviteConfirmTask == null) {

			String tkn = UserPrefs.getToken(context);
			if (tkn == null) {
				bSendInvite = false;
			} else {

				Map params = new HashMap();
				params.put("token", tkn);
				// The id is sent as decimal text, e.g. 42 becomes "42".
				params.put("invite_id", targetLid + "");

				// isSend picks the confirm endpoint when true and the cancel endpoint when false,
				// and the same flag is passed on to the task.
				if (isSend) {
					inviteConfirmTask = new InviteTask(this, "/valronia/sns/friendships/invitations/confirm_invite.htm", params, context,
							isSend);
				} else {
					inviteConfirmTask = new InviteTask(this, "/valronia/sns/friendships/invitations/cancel_invite.htm", params, context,
							isSend);
				}

				inviteConfirmTask.start();
				bSendInvite = true;
			}

		}
		return bSendInvite;
	}

	/**
	 * Confirm or cancel a recommendation.
	 * 
	 * @return true if a session is started
	 */
	public boolean confirmRecommend(boolean isSend, String targetLid) {

		boolean bSendInvite = false;
		if (context != null && recommendConfirmTask == null) {

			String tkn = UserPrefs.getToken(context);
			if (tkn == null) {
				bSendInvite = false;
			} else {

				Map params = new HashMap();
				params.put("token", tkn);
				params.put("lid", targetLid);

				// As with invitations, isSend picks confirm or cancel and is also handed to the
				// task.
				if (isSend) {
					recommendConfirmTask = new InviteSendTask(this, "/valronia/sns/friendships/recommandations/confirm_recommand.htm", params,
							context, isSend);
				} else {
					recommendConfirmTask = new InviteSendTask(this, "/valronia/sns/friendships/recommandations/cancel_recommand.htm", params,
							context, isSend);
				}

				recommendConfirmTask.start();
				bSendInvite = true;
			}

		}
		return bSendInvite;
	}

	/**
	 * Get loaded items in the vector.
	 * 
	 * @return
	 */
	public Vector getItems() {

		return items;
	}

	/**
	 * Remove a listener
	 * 
	 * @param lstn
	 */
	public void removeListener(InviteCallback lstn) {

		if (lstn != null && listeners != null) {

			synchronized (listeners) {
				final int MAX = listeners.size();
				for (int i = 0; i < MAX; i++) {
					InviteCallback tmp = (InviteCallback) listeners.get(i);
					if (tmp == lstn) {
						listeners.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * @return Returns the total.
	 */
	public int getTotal() {

		return total;
	}

	/**
	 * Check whether all records on server have been loaded
	 * 
	 * @return
	 */
	public boolean isAllLoaded() {

		boolean allLoaded = false;
		// A negative total means no total is known yet; otherwise, e.g. total 120 with offset 100
		// gives false, and offset 150 gives true.
		if (total < 0) {
			allLoaded = false;
		} else {
			allLoaded = offset >= total;
		}

		return allLoaded;
	}

	/**
	 * Load recommending list from server
	 * 
	 * @return true if a session is started
	 */
	public boolean loadRecommendations() {

		if (context == null || recommendTask != null || items == null) {
			return false;
		}

		boolean bLoadRecommendations = false;
		String tkn = UserPrefs.getToken(context);
		if (tkn == null) {

			bLoadRecommendations = false;
		} else {
			// Once a total is known and every record is fetched, no request starts unless a
			// refresh is pending; each page asks for 50 records.
			if (total >= 0 && !refreshing && isAllLoaded()) {
				bLoadRecommendations = false;
			} else {

				Map params = new HashMap();

				params.put("token", tkn);
				params.put("page_size", "50");

				if (refreshing) {
					params.put("offset", "0");
				} else {
					params.put("offset", offset + "");
				}

				recommendTask = new PreloadTask(this, "/valronia/sns/friendships/recommandations/list.htm", params, context);
				recommendTask.start();
				bLoadRecommendations = true;
			}
		}

		return bLoadRecommendations;
	}

	/**
	 * Cancel load task.
	 */
	public void cancelLoad() {

		if (recommendTask != null) {
			recommendTask.cancel();
		}

	}

	public void cancelInviteTask() {

		if (inviteTask != null) {
			inviteTask.cancel();
		}
	}

	public void cancelRecommendConfirm() {

		if (recommendConfirmTask != null) {
			recommendConfirmTask.cancel();
		}
	}

	public void cancelInviteConfirm() {

		if (inviteConfirmTask != null) {
			inviteConfirmTask.cancel();
		}
	}

	/**
	 * Release resources. This manager cannot be used once this method has been called.
	 */
	public void release() {

		cancelLoad();

		cancelInviteTask();

		cancelRecommendConfirm();

		cancelInviteConfirm();

		// Drops any still-queued handler messages with these codes before the context is cleared.
		handler.removeMessages(11);

		handler.removeMessages(10);

		handler.removeMessages(17);

		handler.removeMessages(16);

		handler.removeMessages(15);

		handler.removeMessages(14);

		handler.removeMessages(20);

		// cancelAll also leaves refreshing set to true and removes messages 1 and 2.
		cancelAll();

		// With context null, every start method returns false from here on.
		context = null;
	}
}
