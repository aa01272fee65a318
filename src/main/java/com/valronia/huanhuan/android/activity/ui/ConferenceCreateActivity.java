/*
 * Lets the user finish a conference draft held by the shared GatheringManager: it shows the draft
 * title, a public or private choice and the invited contacts, then publishes the draft.
 * submitConference checks the network, then either queues the poster file named in the launching
 * intent for upload behind a waiting dialog, or publishes at once when that file does not exist.
 * Upload and publish results come back through listener objects constructed with this activity.
 * Contacts picked on other screens arrive in onActivityResult, are added to the draft, and the
 * contact rows are rebuilt. onDestroy closes the dialog and detaches the listeners it registered
 * with shared managers.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ConferenceCreateBusyCancelListener;
import unnamed.ConferenceCreateCancelListener;
import unnamed.ConferenceCreateClickListener;
import unnamed.ConferenceCreateDismissListener;
import unnamed.ConferenceCreateHandler;
import unnamed.ConferenceCreateResultListener;
import unnamed.ConferenceCreateTaskListener;
import unnamed.ContactItem;
import unnamed.ConversationState;
import unnamed.FileUtils;
import unnamed.FriendInfo;
import unnamed.FriendListManager;
import unnamed.ConferenceContent;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadListener;
import unnamed.InviteChoiceListener2;
import unnamed.MediaMessage;
import unnamed.PhoneInviteClickListener2;
import unnamed.RequestListener;
import unnamed.GatheringListener;
import unnamed.UploadQueue;
import unnamed.UploadTask;
import unnamed.UserPrefs;

public class ConferenceCreateActivity extends BaseActivity {

	/**
	 * Path of the poster image taken from the "placard_path" intent extra; submitConference
	 * uploads it only if a file exists there.
	 */
	private String placardPath;

	private BitmapLoader dataStore;

	/**
	 * Cleared each time an upload is queued; other classes set and read it through setUploadDone
	 * and isUploadDone.
	 */
	private boolean uploadDone = false;

	private UploadTask uploadTask = null;

	/**
	 * Created only when a poster upload starts, so it is still null on the direct-publish path.
	 */
	private Dialog progressDialog;

	private GatheringListener listListener = new ConferenceCreateResultListener(this);

	private GatheringManager listManager;

	private ConferenceContent userInfoManager;

	/**
	 * Set as the upload queue's listener in submitConference and cleared from the queue in
	 * onDestroy.
	 */
	RequestListener uploadListener = new ConferenceCreateTaskListener(this);

	public Handler handler = new ConferenceCreateHandler(this);

	/**
	 * Guards showContactChooser against opening a second chooser; it is reset only through
	 * setContactChooserShown.
	 */
	private boolean contactChooserShown;

	DialogInterface.OnCancelListener cancelListener = new ConferenceCreateCancelListener(this);

	/**
	 * When no poster upload ran, progressDialog is null and the publishing text is dropped by
	 * showWaitingText; the request itself still goes to listManager.
	 */
	private void publishConference() {
		// 显示为发起中……
		showWaitingText(getString(R.string.conference_create_publishing));
		listManager.publishGathering();
	}

	private void submitConference() {
		// With no network nothing is uploaded or published, and only a short toast is shown.
		boolean available = AppUtils.isNetworkAvailable(this);
		if (!available) {
			AppUtils.showToastByResId(this, R.string.connect_status_no_network, Toast.LENGTH_SHORT);
		} else {
			// A missing poster file skips the upload entirely. If the global manager or its upload
			// queue is absent, the method returns without an upload, a publish or a message.
			if (FileUtils.fileExists(placardPath)) {
				UploadQueue bridge = null;
				GlobalManager global = GlobalManager.getInstance();
				if (null != global) {
					bridge = global.getUploadQueue();
				}
				if (null != bridge) {
					long size = FileUtils.getFileSize(placardPath);
					String accountToken = UserPrefs.getToken(this);
					// The primary media describes the full poster file with the file's size and
					// name.
					MediaMessage primaryMedia = new MediaMessage();
					primaryMedia.setLocalPath(placardPath);
					primaryMedia.setSize(size);
					primaryMedia.setMtypeFromServer(2);
					primaryMedia.setName(FileUtils.getFileName(placardPath));
					// The second entry points at the same file and size but is marked as a
					// thumbnail, named with a "Thumbnail_" prefix and given the image/jpeg MIME
					// type, so one task carries both versions.
					MediaMessage secondaryMedia = new MediaMessage();
					secondaryMedia.setLocalPath(placardPath);
					secondaryMedia.setSize(size);
					secondaryMedia.setThumbnail(true);
					secondaryMedia.setMtypeFromServer(2);
					secondaryMedia.setName("Thumbnail_" + FileUtils.getFileName(placardPath));
					secondaryMedia.setMimeType("image/jpeg");

					uploadTask = new UploadTask(primaryMedia, accountToken);
					uploadTask.setSecondaryMedia(secondaryMedia);
					// The listener is registered on the shared queue before the task is enqueued,
					// and it replaces whatever listener the queue held before.
					bridge.setListener(uploadListener);
					uploadTask.setData("CONFERENCE_POSTER");
					uploadTask.setUrl("/valronia/manager/file/upload.htm");
					uploadTask.setImageMode(1);
					bridge.enqueueUpload(uploadTask);
					// Resetting the flag here marks the new task as unfinished even if an earlier
					// upload had completed.
					uploadDone = false;
					progressDialog = AppUtils.showWaitingDialog(this, null, R.string.conference_uploading_poster, cancelListener);
					// The uploading message is formatted with 0 as its argument before any
					// progress has arrived.
					showWaitingText(getString(R.string.conference_uploading_poster, Integer.valueOf(0)));
				}
			} else {
				// 海报图片不存在，直接发布
				publishConference();
			}
		}
	}

	private void showWaitingText(String text) {
		// Does nothing when no dialog exists or its layout lacks the waiting text view.
		if (null != progressDialog) {
			TextView textView = (TextView) progressDialog.findViewById(R.id.TextView_ProgressDialog_Waiting);
			if (null != textView) {
				textView.setText(text);
			}
		}
	}

	private void updatePrivacyOptions() {
		View checkPublic = findViewById(R.id.ImageView_Conference_Public);
		View checkPrivate = findViewById(R.id.ImageView_Conference_Private);
		ConversationState current = userInfoManager.getCurrentGathering();
		// A maxRetries of 0 checks the public option and 2 checks the private one; any other value
		// leaves both backgrounds as they were.
		if (current.maxRetries == 0) {
			checkPublic.setBackgroundResource(R.drawable.check_on);
			checkPrivate.setBackgroundResource(R.drawable.check_off);
		}
		if (current.maxRetries == 2) {
			checkPublic.setBackgroundResource(R.drawable.check_off);
			checkPrivate.setBackgroundResource(R.drawable.check_on);
		}
	}

	private void showContactChooser() {

		// Once set, the flag blocks further choosers until other code clears it through
		// setContactChooserShown.
		if (!contactChooserShown) {
			contactChooserShown = true;
			// 选择对话框
			String[] items = new String[] { getString(R.string.valronia_friends_title), getString(R.string.address_book),
					getString(R.string.new_phone) };
			// The three entries, in order, are app friends, the address book and a new phone
			// number; the item listener receives the tapped position.
			InviteChoiceListener2 itemsListener = new InviteChoiceListener2(this);

			DialogInterface.OnCancelListener cancelListener = new ConferenceCreateBusyCancelListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, itemsListener);
			builder.setOnCancelListener(cancelListener);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void refreshFriends() {

		LinearLayout liner = (LinearLayout) findViewById(R.id.LinearLayout_Friends);
		// Rows are rebuilt from scratch on every call, so the displayed list always matches the
		// draft's current pendingList.
		liner.removeAllViews();

		View basic = findViewById(R.id.RelativeLayout_Tell_Friends);

		// 读取缓存的好友列表
		Vector friends = userInfoManager.getCurrentGathering().pendingList;

		// A null or empty list leaves only the header, drawn with the single-card background;
		// otherwise the header becomes the top of a stacked card.
		if (null == friends || 0 == friends.size()) {
			basic.setBackgroundResource(R.drawable.mycard_bg_single);
		} else {
			basic.setBackgroundResource(R.drawable.mycard_bg_top);
			Vector contents = new Vector();
			int count = friends.size();
			// Copies the list in reverse so the most recently added contact appears first; with
			// three entries the rows show elements 2, 1 and 0.
			for (int m = 0; m < count; m++) {
				contents.add(friends.get(count - m - 1));
			}
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int size = contents.size();
			for (int i = 0; i < size; ++i) {
				ContactItem friend = null;

				View v = inflater.inflate(R.layout.conference_friend_item, null);

				friend = (ContactItem) contents.get(i);
				HuanHuanBaseImageView image = (HuanHuanBaseImageView) v.findViewById(R.id.ImageView_Photo);
				if (null != dataStore) {
					// The loader may return null, in which case the view shows no bitmap and no
					// image key is set for it.
					Bitmap bmp = dataStore.loadImageAsync(friend.lid, 1, null, null, 1);
					image.setImageBitmap(bmp);
					if (null != bmp) {
						image.setImageKey(1, friend.lid);
					}
				} else {
					image.setImageBitmap(null);
				}
				// id记录
				image.setTag(friend.lid);

				ImageButton delete = (ImageButton) v.findViewById(R.id.ImageButton_Delete);
				delete.setOnClickListener(clickListener);
				// Maps the reversed row back to its pendingList position; with three contacts, row
				// 0 gets tag 2, the index of the element it shows.
				delete.setTag(Integer.valueOf(size - 1 - i));

				TextView nameText = (TextView) v.findViewById(R.id.TextView_Friends_Item_Name);
				nameText.setText(friend.displayName);
				// Only the last row takes the bottom-card background, closing the stack started by
				// the header.
				if (i == contents.size() - 1) {
					v.setBackgroundResource(R.drawable.mycard_bg_bottom);
				}

				liner.addView(v);
			}
		}
	}

	private void showSendToStranger() {
		LayoutInflater layoutInflater = (LayoutInflater) ConferenceCreateActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != layoutInflater) {
			View dialogView = layoutInflater.inflate(R.layout.friends_dialog_sendto_stranger, null);
			if (null != dialogView) {
				EditText phoneNumText = (EditText) dialogView.findViewById(R.id.send_number);
				// The phone field is handed to the confirm listener, which receives the EditText
				// view rather than text read at this moment.
				DialogInterface.OnClickListener listener = new PhoneInviteClickListener2(this, phoneNumText);
				DialogInterface.OnClickListener cancelListener = new ConferenceCreateDismissListener(this);
				new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.confirm, listener)
						.setNegativeButton(R.string.cancel, cancelListener).create().show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled pick, leaves the draft and the rows
		// untouched.
		if (RESULT_OK == resultCode) {
			GlobalManager store = GlobalManager.getInstance();
			if (null != store) {
				FriendListManager broadCast = store.getFriendListManager();
				if (null != broadCast) {
					// 获取返回的被选中的好友
					Vector selectedFriends = broadCast.getSelectedFriends();

					if (null == selectedFriends || 0 == selectedFriends.size()) {
						// 设置空非null值，内部处理移除对应列表
						selectedFriends = new Vector();
					}

					// Request code 1 prunes phone-number invitees and 0 prunes app-friend invitees
					// against the new selection; other codes prune neither list.
					if (1 == requestCode) {
						// 排除指定手机号
						userInfoManager.removeMissingMobileCodes(selectedFriends);
					} else if (0 == requestCode) {
						// 排除指定二维码号
						userInfoManager.removeMissingLids(selectedFriends);
					}

					// 扫描被点击的所有人，分别处理
					for (int i = 0; i < selectedFriends.size(); i++) {
						// Each selected entry's account name, shown name and full name are read
						// once, then used according to its relation.
						FriendInfo item = (FriendInfo) selectedFriends.get(i);
						String lid = item.getAccountName();
						String name = item.getShownName(true);
						String number = item.getFullName();

						int type = item.getRelation();

						// 手机号邀请
						if (3 == type) {
							// Relation 3 adds a phone invite that keeps the number and account
							// name, relation 1 adds a friend invite by account name only, and any
							// other relation is skipped.
							userInfoManager.addFriend(null, name, number, lid, 3);
						}
						// 好友邀请
						if (1 == type) {
							userInfoManager.addFriend(lid, name, null, null, 1);
						}
					}
					// 主线程刷新
					refreshFriends();
					// 清理缓存数据
					broadCast.clearSelectedFriends();
				}
			}
		}
	}

	private void initViews() {
		// Requires userInfoManager, which onCreate sets only when a GatheringManager exists.
		ConversationState item = userInfoManager.getCurrentGathering();
		TextView title = (TextView) findViewById(R.id.TextView_Title);
		// The title text is taken from the draft's hostAvatar field.
		title.setText(item.hostAvatar);
		updatePrivacyOptions();

		findViewById(R.id.Button_Publish).setOnClickListener(clickListener);
		findViewById(R.id.LinearLayout_Conference_Public).setOnClickListener(clickListener);
		findViewById(R.id.LinearLayout_Conference_Private).setOnClickListener(clickListener);
		findViewById(R.id.Button_Tell_Friend).setOnClickListener(clickListener);
		refreshFriends();
	}

	/**
	 * This field, like dataStoreListener further down, is initialized at construction, before
	 * onCreate and initViews attach it to views.
	 */
	private View.OnClickListener clickListener = new ConferenceCreateClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_create);

		Intent intent = getIntent();
		// The extra may be absent, leaving placardPath null.
		placardPath = intent.getStringExtra("placard_path");

		GlobalManager manager = GlobalManager.getInstance();
		if (null != manager) {
			listManager = manager.getGatheringManager();
			if (null != listManager) {
				listManager.addGatheringListener(listListener);
				// The draft is fetched with false as the argument, and the rest of the screen
				// reads and edits this one object.
				userInfoManager = listManager.getGatheringDraft(false);
			}
			dataStore = manager.getBitmapLoader();
			if (null != dataStore) {
				// dataStoreListener is declared lower in the class, but field initializers run at
				// construction, so it is already set when it is registered here.
				dataStore.addListener(dataStoreListener);
			}
		}

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (null != listManager) {
			// Unregistering stops the shared managers from calling back into this destroyed
			// activity through listeners that hold it.
			listManager.removeGatheringListener(listListener);
		}
		if (null != dataStore) {
			dataStore.removeListener(dataStoreListener);
			dataStore = null;
		}
		// 清除上传监听
		GlobalManager manager = GlobalManager.getInstance();
		if (null != manager) {
			UploadQueue service = manager.getUploadQueue();
			if (null != service) {
				// The upload queue is shared, so its listener is reset to null rather than left
				// pointing at this activity.
				service.setListener((RequestListener) null);
			}
		}
	}

	// 数据库管理监听器
	private final ImageLoadCallback dataStoreListener = new ImageLoadListener(this);

	/**
	 * The static methods from here on expose private fields and methods to other classes; the
	 * setters store the given value and return it unchanged.
	 */
	public static boolean setContactChooserShown(ConferenceCreateActivity activity, boolean shown) {
		activity.contactChooserShown = shown;
		return shown;
	}

	public static void showWaitingText(ConferenceCreateActivity activity, String text) {
		activity.showWaitingText(text);
	}

	public static void submitConference(ConferenceCreateActivity activity) {
		activity.submitConference();
	}

	/**
	 * Only the flag changes; the dialog and the queued task are left alone.
	 */
	public static boolean setUploadDone(ConferenceCreateActivity activity, boolean done) {
		activity.uploadDone = done;
		return done;
	}

	public static void showSendToStranger(ConferenceCreateActivity activity) {
		activity.showSendToStranger();
	}

	public static boolean isUploadDone(ConferenceCreateActivity activity) {
		return activity.uploadDone;
	}

	public static void updatePrivacyOptions(ConferenceCreateActivity activity) {
		activity.updatePrivacyOptions();
	}

	public static UploadTask getUploadTask(ConferenceCreateActivity activity) {
		return activity.uploadTask;
	}

	/**
	 * Replaces the stored task reference without touching the upload queue.
	 */
	public static UploadTask setUploadTask(ConferenceCreateActivity activity, UploadTask task) {
		activity.uploadTask = task;
		return task;
	}

	public static void refreshFriends(ConferenceCreateActivity activity) {
		activity.refreshFriends();
	}

	/**
	 * Returns the draft object itself, so changes made through it are seen by refreshFriends and
	 * updatePrivacyOptions.
	 */
	public static ConferenceContent getUserInfoManager(ConferenceCreateActivity activity) {
		return activity.userInfoManager;
	}

	public static Dialog getProgressDialog(ConferenceCreateActivity activity) {
		return activity.progressDialog;
	}

	public static GatheringManager getListManager(ConferenceCreateActivity activity) {
		return activity.listManager;
	}

	public static BitmapLoader getDataStore(ConferenceCreateActivity activity) {
		return activity.dataStore;
	}

	public static void publishConference(ConferenceCreateActivity activity) {
		activity.publishConference();
	}

	public static void showContactChooser(ConferenceCreateActivity activity) {
		activity.showContactChooser();
	}

}
