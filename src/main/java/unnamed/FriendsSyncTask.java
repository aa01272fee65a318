/*
 * Background HTTP task that fetches the friend list from the server and merges it into local
 * storage. onPrepare marks the sync as running and builds the token, type and timestamp
 * parameters, then sets the request path; the timestamp is zero for a full fetch when no friends
 * are stored or fetchAll is set. onSuccess parses the reply, saves, deletes and counts new
 * friends, broadcasts updates, posts a notification, stores the server timestamp and then sets the
 * sync state to 2. Repeated IO errors rotate to another server. friendCount grows during parsing
 * and is read through getFriendCount.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendsSyncTask extends HttpRequestTask {

	private final Context appContext;
	private final String token;
	private final String type;
	private final boolean syncing;
	/**
	 * Number of new friends found while parsing; only the constructor sets it to zero.
	 */
	private int friendCount;
	/**
	 * Gates both the request setup in onPrepare and doWork; only the constructor assigns it, and
	 * it assigns true.
	 */
	private boolean enabled;
	
	/**
	 * When set, the request timestamp is forced to 0.
	 */
	private boolean fetchAll;

	public FriendsSyncTask(Context context, String token, String type, boolean syncing) {
		super(null, null, context);
		this.syncing = false;
		friendCount = 0;
		this.enabled = true;
		this.fetchAll = false;
		this.appContext = context;
		this.token = token;
		this.type = type;
	}
	
	/**
	 * Returns early if the task was cancelled. Each friend is handled by its duration field: 3
	 * queues the name for deletion, and 0 or 1 saves the friend locally. A saved friend whose
	 * incoming index was 1 counts as new.
	 */
	private void parseFriendsResponse(String jsonString) {
		try {
			if (cancelled) {
				return;
			}

			FriendListParser parser = new FriendListParser();
			parser.parse(jsonString);

			// names of new friends for the notification, at most two
			ArrayList<String> oList = new ArrayList<String>();

			if (parser.isSuccess()) {
				List<ShareItem> nLst = parser.getFriends();
				if (nLst != null) {
					int nSize = nLst.size();
					int index = 0;
					
					ArrayList<String> deleteNames = null;

					Iterator<ShareItem> iterator = nLst.iterator();
					while (iterator.hasNext()) {
						ShareItem contact = iterator.next();

						// no name yet: take it from the local contacts
						String displayName;
						// Friends with neither path nor thumbnail take their name from the local
						// contacts by URL and get its pinyin stored as mime type. Otherwise the
						// thumbnail is preferred over the path as display name.
						if (AppUtils.isBlank(contact.getPath())
								&& AppUtils.isBlank(contact.getThumbnail())) {
							displayName = ContactCardManager.getInstance()
									.getDisplayName(appContext, contact.getUrl());
							if (displayName != null) {
								displayName = displayName.trim();
							}
							contact.setPath(displayName);
							contact.setMimeType(PinyinHelper.toPinyin(displayName));
						} else {
							displayName = contact.getThumbnail();
							if (AppUtils.isBlank(displayName)) {
								displayName = contact.getPath();
							}
						}

						int nFromLocalIndex;

						// The incoming index is read before every item is set to 1, so the
						// new-friend check still sees the server's value.
						nFromLocalIndex = contact.getIndex();

						contact.setIndex(1);

						if (3 == contact
								.getDuration()) {
							if (deleteNames == null) {
								deleteNames = new ArrayList<String>();
							}
							deleteNames.add(contact.getName());

						} else if (1 == contact
								.getDuration()
								|| 0 == contact.getDuration()) {

							ContactDbHelper.saveContact(appContext,
									contact, false);

							// 在消息中提醒有新的好友
							if (1 == nFromLocalIndex) {
								friendCount++;

								// Only two names are kept, but friendCount counts every new
								// friend, and the difference adds the "more" hint later.
								if (oList.size() < 2) {
									oList.add(AppUtils.isBlank(displayName) ? contact
											.getName() : displayName);
								}
							}
						}

						index++;
						// Large lists send early partial refreshes: more than 40 items refresh
						// after the 15th, and more than 120 also after the 80th. For 130 items
						// that gives refreshes at 15 and 80, then the final one after the loop.
						if (null != GlobalManager.getInstance()) {
							if (nSize > 40) {
								if (index == 15) {
									sendUpdateBroadcast(false);
								}
							}
							if (nSize > 120) {
								if (index == 80) {
									sendUpdateBroadcast(false);
								}
							}
						}
					}
					// Deletes run once after the loop, followed by the final refresh and the
					// notification.
					deleteFriendRecords(deleteNames);
					
					sendUpdateBroadcast(true);

					showFriendsNotification(oList);
				}
			}

			// 保存上次从server端获取好友列表的时间戳
			if (parser.getTimestamp() > 0) {
				PreferenceUtil.putLong(appContext,
						"SettingInformation", "timestamp_get_friends", parser.getTimestamp());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 在消息中提醒有新的好友
	private void showFriendsNotification(ArrayList<String> friends) {
		// Joins up to two names with the localized comma. For example, 5 new friends with names A
		// and B give "A, B" plus the more hint, and a title built with 5.
		if (appContext != null && friends != null && friends.size() != 0) {
			String nameStr = "";
			String separator = appContext.getString(R.string.setting_comma);
			for (int num = 0; num < friends.size(); num++) {
				nameStr = nameStr + AppUtils.nullToEmpty((String) friends.get(num));
				if(num < friends.size() - 1) {
					nameStr += separator;
				}
			}
			
			// only the first two are named
			if (friendCount > friends.size()) {
				nameStr += appContext.getString(R.string.friends_notification_hint_more);
			}

			String titleStr = appContext.getString(R.string.friends_notification_title, friendCount);
			String contentStr = appContext.getString(R.string.friends_notification_hint, nameStr);

			NotificationManager notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.push_icon,
					contentStr, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Uri uri = AppUtils.extractAssetToFile(appContext,
					"sound.mp3");
			// The bundled sound is used only if it was extracted to a file that exists; otherwise
			// the system default sound plays.
			if (uri == null) {
				notification.defaults = Notification.DEFAULT_SOUND;
			} else {
				if (new File(uri.getPath()).exists()) {
					notification.sound = uri;
				} else {
					// 使用系统默认的铃声
					notification.defaults = Notification.DEFAULT_SOUND;
				}
			}
			Intent intent = new Intent(appContext,
					MainTabActivity.class);
			intent.putExtra("goto_which_page", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Cancelling the fixed id before notifying replaces any earlier friends notification.
			notificationManager.cancel(99999999);

			PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(appContext, titleStr,
					contentStr, pendingIntent);
			notificationManager.notify(99999999, notification);
		}
	}
	
	/**
	 * For each name, the friend row id is looked up with account type 1. If a row is found, three
	 * deletes are queued: the friend row, messages whose sender id is that row id, and threads
	 * whose friend id is that row id. All deletes run as one batch, and a failing batch is only
	 * logged.
	 */
	private void deleteFriendRecords(ArrayList<String> deleteNames) {
		if (deleteNames != null && deleteNames.size() != 0) {
			ContentResolver resolver = appContext.getContentResolver();
			String selection = "account_name = ? and account_type = 1";
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Iterator<String> iterator = deleteNames.iterator();
			while (iterator.hasNext()) {
				String[] selectionArgs = new String[] { String.valueOf(iterator.next()) };
				Cursor cursor = resolver.query(FriendsContract.contentUri,
						new String[] { "_id" }, selection, selectionArgs, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							long friendsId = cursor.getLong(0);
							operations.add(ContentProviderOperation
									.newDelete(FriendsContract.contentUri)
									.withSelection(selection, selectionArgs).build());
							operations.add(ContentProviderOperation.newDelete(
											MessageColumns.CONTENT_URI)
									.withSelection(
											"sender_id = '"
													+ friendsId + "'", null)
									.build());
							operations.add(ContentProviderOperation
									.newDelete(ThreadColumns.threadUri)
									.withSelection(
											"friend_id = '" + friendsId + "'",
											null).build());
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
			try {
				resolver.applyBatch("com.valronia.huanhuan",
						operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing when the global manager is not initialised, and prefers the task's context over
	 * the global one. Each call broadcasts the update action and starts a friend list refresh.
	 */
	private void sendUpdateBroadcast(boolean delay) {
		GlobalManager global = GlobalManager.getInstance();
		if (global != null) {
			Context context = appContext;
			if (context == null) {
				context = global.getContext();
			}

			if (context != null) {
				Intent intent = new Intent();
				intent.setAction("Broadcast_Update_Friends");
				context.sendBroadcast(intent);
				// 刷新好友内容
				FriendListManager friends = global.getFriendListManager();
				if (friends != null) {
					friends.startRefreshTask(context, true);
				}
			}
		}
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		// failureCount is kept by the parent class. From the second IO failure on, and only while
		// a network is available, the server is rotated.
		if (failureCount >= 2 && appContext != null && e instanceof IOException) {
			if (AppUtils.isNetworkAvailable(appContext)) {
				// repeated IO failures: switch to another server
				SchedulerManager.getInstance().rotateServer(appContext, 0);
			}
		}
	}

	public void setFetchAll(boolean fetchAll) {
		this.fetchAll = fetchAll;
	}
	
	@Override
	protected void doWork() {
		// When disabled, the request never runs.
		if (enabled) {
			super.doWork();
		}
	}
	
	@Override
	protected void onSuccess() {
		// A null result skips parsing, the state update and the parent's onSuccess.
		final String result = getResult();
		if (result != null) {
			parseFriendsResponse(result);

			if (appContext != null) {
				PreferenceUtil.setUpdatingFriendState(appContext, 2);
			}
			
			super.onSuccess();
		}
	}
	
	public int getFriendCount() {
		return friendCount;
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
		
		// Without a context, the task cancels itself before building the request.
		if (appContext == null) {
			cancelled = true;
			return;
		}
		
		if (enabled) {
			// 修改同步状态为正在获取好友信息
			PreferenceUtil.setUpdatingFriendState(appContext, 1);

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("type", type);
			
			// The saved timestamp is reset to 0 when no friend rows other than account type 6 are
			// stored; if the query throws, the saved value is kept.
			long timestamp = PreferenceUtil
					.getLong(appContext,
							"SettingInformation",
							"timestamp_get_friends", 0);
			try {
				ContentResolver contentResolver = appContext
						.getContentResolver();
				// no friends stored locally: fetch the full list
				Cursor cursor = contentResolver.query(
						FriendsContract.contentUri,
						new String[] { "_id" },
						"account_type <> 6", null, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count == 0) {
						timestamp = 0;
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Example: a saved timestamp of 1500 with stored friends sends "1500", while fetchAll
			// sends "0" whatever was saved.
			params.put(
					"timestamp",
					fetchAll ? "" + 0
							: ("" + timestamp));
			
			url = "/valronia/manager/account/getfriends.htm";
			this.params = params;
		}
	}
}
