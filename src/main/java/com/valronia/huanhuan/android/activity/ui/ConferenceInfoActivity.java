/*
 * Shows one gathering, chosen by the "conference_id" intent extra, as three tabs: a member card
 * wall list, an info panel and a comment list. onCreate reads the extras, registers listeners with
 * the gathering manager, bitmap loader and recommend manager, renders whatever summary or detail
 * is already cached, and requests the detail from the manager only when none is cached. Results
 * come back through listener and handler objects that reach this activity's private state through
 * the static accessors at the end of the class, then re-render views or page the lists. Request
 * fields and boolean flags keep operations from being started twice. onDestroy undoes each
 * registration and cancels pending work.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.PullRefreshListView;

import java.io.File;
import java.util.Vector;

import unnamed.AppUtils;
import unnamed.ConferenceAdapter;
import unnamed.ConferenceCancelListener;
import unnamed.ConferenceCommentAdapter;
import unnamed.ConferenceDetail;
import unnamed.ConferenceInfoCancelListener;
import unnamed.ConferenceInfoClickListener;
import unnamed.ConferenceInfoDialogClickListener;
import unnamed.ConferenceInfoHandler;
import unnamed.ConferenceInfoItemClickListener;
import unnamed.ConferenceInfoItemSelectListener;
import unnamed.ConferenceInfoMatcher;
import unnamed.ConferenceInfoRequestListener;
import unnamed.ConferenceEventHandler;
import unnamed.ConferenceImageListener;
import unnamed.ConferenceRefreshListener;
import unnamed.ConferenceResetListener;
import unnamed.ConferenceTask;
import unnamed.ConversationState;
import unnamed.DismissDialogListener;
import unnamed.FileUtils;
import unnamed.FriendInfo;
import unnamed.FriendListHelper;
import unnamed.FriendListManager;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.ImageMessage;
import unnamed.ImageTaskQueue;
import unnamed.InviteCallback;
import unnamed.InviteChoiceListener;
import unnamed.InviteDialogController;
import unnamed.InviteResultListener;
import unnamed.ListItemData;
import unnamed.ListState;
import unnamed.ListViewLoadListener;
import unnamed.ListViewState;
import unnamed.MediaMessage;
import unnamed.MessageRequestTask;
import unnamed.MimeUtils;
import unnamed.MyInfoHelper;
import unnamed.PhoneInviteClickListener;
import unnamed.BitmapLoader;
import unnamed.PreferenceUtil;
import unnamed.RecommendManager;
import unnamed.RequestListener;
import unnamed.IdName;
import unnamed.CardRenderer;
import unnamed.StoragePaths;
import unnamed.StringFilter;
import unnamed.GatheringListener;
import unnamed.UploadQueue;
import unnamed.UploadTask;
import unnamed.UserPrefs;
import unnamed.ViewListener;

public class ConferenceInfoActivity extends BaseActivity {

	/**
	 * Tab indexes are passed to showTab and also stored as view tags on the two list footers (1
	 * for members, 3 for comments), so the shared click listener can tell which footer was
	 * pressed.
	 */
	private final static int TAB_CARDWALL = 1;
	private final static int TAB_INFO = 2;
	private final static int TAB_COMMENT = 3;

	private GatheringManager conferenceManager;
	private RecommendManager connectionManager;
	private BitmapLoader imageCache;

	private View memberHeaderView;
	private View memberFooterView;
	private View commentFooterView;

	private ConferenceAdapter memberAdapter;
	private ConferenceCommentAdapter commentAdapter;
	private PullRefreshListView memberListView;
	private PullRefreshListView commentListView;

	/**
	 * Decoded poster owned by this activity; onDestroy recycles it unless it is already recycled.
	 */
	private Bitmap posterBitmap = null;
	/**
	 * Replaced in onCreate by the manager's vectors for this conference; the empty default remains
	 * when no GlobalManager instance exists.
	 */
	private Vector memberList = new Vector();
	private Vector commentList = new Vector();

	private TextView progressText;
	private View progressDialogView;
	private Dialog progressDialog;
	private LayoutInflater layoutInflater;

	/**
	 * Created in onCreate and released and nulled in onDestroy; onBackPressed checks it for null
	 * because of that.
	 */
	private InviteDialogController popupMenu = null;
	/**
	 * Set by loadPosterImage to "poster_" plus the detail's endTime; a non-null value is what
	 * makes cancelPosterDownload cancel queued downloads.
	 */
	private String posterFileName = null;
	/**
	 * The pending comment-image upload; uploadCancelled is reset to false each time uploadImage
	 * enqueues a new task, and both are read and written by listener code through the static
	 * accessors.
	 */
	private UploadTask uploadTask = null;
	private boolean uploadCancelled = false;

	/**
	 * Non-null while a page request is in flight; loadMembers and loadComments ignore calls until
	 * the field is cleared by the cancel methods or by setMemberRequest/setCommentRequest with
	 * null.
	 */
	private MessageRequestTask memberRequest = null;
	private MessageRequestTask commentRequest = null;

	/**
	 * Two views of the same gathering: conferenceInfo comes from findGathering, conferenceDetail
	 * from the manager's cache or a later detail response; rendering prefers conferenceDetail and
	 * falls back to conferenceInfo.
	 */
	private ConversationState conferenceInfo;
	private ConversationState conferenceDetail;

	private String ownAccount;
	private String conferenceId;
	private boolean fromFriend;
	private boolean fromInvite;

	/**
	 * friendRequested guards joinConference, infoRequested guards requestConferenceInfo, and
	 * dialogShowing blocks both choice dialogs; all three are only cleared through the static
	 * setters. destroyed makes loadImage return null once onDestroy has run.
	 */
	private boolean friendRequested;
	private boolean infoRequested;
	private boolean dialogShowing;
	private boolean destroyed = false;

	/**
	 * Only RESULT_OK results are handled. Code 0 sends an invite with a null account when the
	 * friend list manager holds a non-empty selection. Code 8 ignores the intent because
	 * handlePickedMedia then reads the path from preferences; any other code needs intent data,
	 * and only code 1, the gallery pick started by handlePhotoOption, is acted on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				GlobalManager manager = GlobalManager.getInstance();
				if (manager != null) {
					FriendListManager broadcaster = manager.getFriendListManager();
					if (broadcaster != null) {
						Vector selections = broadcaster.getSelectedFriends();
						if (selections != null && selections.size() != 0) {
							requestFriend(null);
						}
					}
				}
			} else if (requestCode == 8) {
				handlePickedMedia(null, requestCode);
			} else {
				if (data == null) {
					return;
				}
				Uri extraData = data.getData();
				if (requestCode == 1) {
					handlePickedMedia(extraData, requestCode);
				}
			}
		}
	}

	/**
	 * Used as the cancel listener of the upload waiting dialog in uploadImage;
	 * showSendToStrangerDialog declares a local of the same name that shadows this field.
	 */
	DialogInterface.OnCancelListener cancelListener = new ConferenceRefreshListener(this);

	/**
	 * Back closes, in this order, the invite dialog, then the card renderer's full-screen view,
	 * and only when neither is showing does it leave the activity.
	 */
	@Override
	public void onBackPressed() {
		if (popupMenu != null && popupMenu.isInviteShowing()) {
			popupMenu.hideInviteDialog();
		} else {
			CardRenderer vWebView = MyInfoHelper.getCardRenderer();
			if (vWebView != null && vWebView.isFullScreenShown()) {
				vWebView.hideFullScreen();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Once the manager reports that every review is loaded, the footer is removed; otherwise it is
	 * re-added if resetCommentList removed it, and shown with its spinner hidden so it acts as a
	 * "load more" row.
	 */
	private void updateCommentFooter() {
		if (conferenceManager != null && commentListView != null) {
			if (conferenceManager.isReviewsCompleteFor(conferenceId)) {
				commentListView.removeFooterView(commentFooterView);
			} else if (commentFooterView != null) {
				if (commentListView.getFooterViewsCount() == 0) {
					commentListView.addFooterView(commentFooterView);
				}
				commentFooterView.setVisibility(View.VISIBLE);
				setCommentLoadingVisible(false);
			}
		}
	}

	/**
	 * Returns the bitmap only on a cache hit keyed by targetFile. On a miss with no file at path,
	 * a download of url is queued (when url is given) and null is returned. On a miss with the
	 * file present, the loader is asked to load it, but this call still returns the null cached
	 * value, so the caller gets no bitmap from this call.
	 */
	public Bitmap loadImage(String path, String targetFile, String url, String name) {
		if (imageCache == null) {
			return null;
		}
		if (destroyed) {
			return null;
		}
		Bitmap cachedBitmap = imageCache.getBbsCached(targetFile);
		if (cachedBitmap == null) {
			if (!FileUtils.fileExists(path)) {
				if (url != null) {
					sendShareMessage(url, path, name);
				}
				return null;
			}
			imageCache.loadBbsImage(targetFile, path);
		}
		return cachedBitmap;
	}

	/**
	 * Order matters: readIntentExtras must run first because everything after uses conferenceId,
	 * and bindClickListeners sets layoutInflater before refreshDetailViews calls initListViews,
	 * which inflates with it. The detail request comes last so cached data is shown first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		setContentView(R.layout.activity_conference_info);
		GlobalManager globalManager = GlobalManager.getInstance();
		ownAccount = MyInfoHelper.getCurrentName();
		if (globalManager != null) {
			conferenceManager = globalManager.getGatheringManager();
			// Each listener added here is removed again in onDestroy; adding one here means
			// removing it there too.
			conferenceManager.addGatheringListener(managerListener);
			conferenceManager.registerConferenceListener(managerEventListener);
			imageCache = globalManager.getBitmapLoader();
			imageCache.addListener(imageLoadCallback);
			// Cached member and review vectors for this conference; footers are only updated below
			// when these are non-empty.
			memberList = conferenceManager.getMemberItems(conferenceId);
			commentList = conferenceManager.getReviewItems(conferenceId);
		}
		connectionManager = FriendListHelper.getRecommendManager();
		if (connectionManager != null) {
			connectionManager.addListener(networkListener2);
		}
		popupMenu = new InviteDialogController(this);
		popupMenu.setIndirectInvitePadding(5, R.string.conference_exchange_card);
		// conferenceInfo may be null here when the manager has no summary for this id;
		// refreshDetailViews then relies on conferenceDetail alone.
		conferenceInfo = conferenceManager.findGathering(conferenceId);
		conferenceDetail = conferenceManager.getCachedGathering(conferenceId);
		bindClickListeners();
		refreshDetailViews();
		// Footer state depends on memberListView, which exists only if refreshDetailViews found a
		// summary or detail.
		if (memberList != null && memberList.size() > 0) {
			updateMemberFooter();
		}
		if (commentList != null && commentList.size() > 0) {
			updateCommentFooter();
		}
		refreshLastUpdateLabels();
		updateJoinButtons();
		requestConferenceInfo();
	}

	/**
	 * Cancels the manager's detail and join work, unregisters every listener added in onCreate,
	 * recycles the poster, cancels queued image downloads and page requests, removes pending
	 * handler messages 1, 2 and 6, detaches the upload listener from the app-wide upload queue and
	 * dismisses any progress dialog.
	 */
	@Override
	protected void onDestroy() {
		if (conferenceManager != null) {
			conferenceManager.cancelDetail();
			conferenceManager.cancelJoin();
			conferenceManager.removeGatheringListener(managerListener);
			conferenceManager.unregisterConferenceListener(managerEventListener);
		}
		if (imageCache != null) {
			imageCache.removeListener(imageLoadCallback);
			imageCache = null;
		}
		if (connectionManager != null) {
			connectionManager.removeListener(networkListener2);
		}
		if (popupMenu != null) {
			popupMenu.release();
			popupMenu = null;
		}
		if (posterBitmap != null) {
			if (!posterBitmap.isRecycled()) {
				posterBitmap.recycle();
				posterBitmap = null;
			}
		}
		// Must run before posterFileName is nulled on the next line, because cancelPosterDownload
		// does nothing when the name is null.
		cancelPosterDownload();
		cancelCommentRequest();
		cancelMemberRequest();
		posterFileName = null;
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(6);
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UploadQueue uploadQueue = globalManager.getUploadQueue();
			if (uploadQueue != null) {
				// The upload queue comes from GlobalManager and outlives this activity, so its
				// listener is cleared here to stop callbacks into uploadListener.
				uploadQueue.setListener((RequestListener) null);
			}
		}
		dismissProgressDialog();
		// Set just before super.onDestroy so that image callbacks arriving later see it through
		// loadImage or isDestroyed.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Cancels the queued poster task by its file name and calls cancelByPrefix with "comment";
	 * only runs after loadPosterImage has set posterFileName.
	 */
	private void cancelPosterDownload() {
		if (posterFileName != null) {
			GlobalManager globalManager = GlobalManager.getInstance();
			if (globalManager != null) {
				ImageTaskQueue imageQueue = globalManager.getImageTaskQueue();
				if (imageQueue != null) {
					imageQueue.cancelTask(posterFileName);
					imageQueue.cancelByPrefix("comment");
				}
			}
		}
	}

	RequestListener uploadListener = new ConferenceInfoRequestListener(this);

	/**
	 * Shows progress dialog 12, then asks the manager to invite; account is null when called from
	 * onActivityResult.
	 */
	private void requestFriend(String account) {
		showProgressDialog(12);
		conferenceManager.inviteFriends(conferenceId, account);
	}

	/**
	 * Linear scan of commentList for the first ConferenceDetail whose sortOrder equals type,
	 * returning its extra; returns null when none matches. Every element is cast to
	 * ConferenceDetail.
	 */
	private ImageMessage findCommentByTypeValue(int type) {
		ImageMessage result = null;
		int size = commentList.size();
		for (int i = 0; i < size; i++) {
			ConferenceDetail detail = (ConferenceDetail) commentList.get(i);
			if (detail.sortOrder == type) {
				result = detail.extra;
				break;
			}
		}
		return result;
	}

	private AdapterView.OnItemClickListener commentItemClickListener = new ConferenceInfoItemClickListener(this);

	/**
	 * Does nothing when accountId is the current user's id. For a locally known friend, alias,
	 * full name and timestamp replace the defaults "", name and 0; "comment_name" is added only
	 * for a non-blank alias. The role comes from the member list state's mode, or from
	 * conferenceInfo.sortType when no state exists.
	 */
	private void openFriendInfo(String accountId, String name, int needPosition, String name1) {
		if (accountId.equals(UserPrefs.getUserId(this))) {
			return;
		}
		ListViewState membersState = conferenceManager.getMemberState(conferenceId);
		FriendInfo ffInfo = GlobalManager.getInstance().getFriendListManager().findFriendById(accountId);

		String userAlias = "";
		String userPhone = name;
		long friendId = 0;

		if (ffInfo != null) {
			userAlias = ffInfo.getAlias();
			userPhone = ffInfo.getFullName();
			friendId = ffInfo.getTimestamp();
		}

		Intent intent = new Intent(this, FriendsInfoActivity.class);
		intent.putExtra("account_name", accountId);
		intent.putExtra("display_name", name1);
		if (!AppUtils.isBlank(userAlias)) {
			intent.putExtra("comment_name", userAlias);
		}
		intent.putExtra("phone_number", userPhone);
		intent.putExtra("friend_id", friendId);
		if (membersState != null) {
			intent.putExtra("conference_roler", membersState.mode);
		} else {
			intent.putExtra("conference_roler", conferenceInfo.sortType);
		}
		// friend_grade 1 when needPosition is 1, AppUtils.isTooShort accepts the account, or the
		// account is already a friend. Example: a stranger with needPosition 0 gets friend_grade 2
		// plus category 1, type 11 and this conference's id.
		if (needPosition == 1 || AppUtils.isTooShort(accountId) || ffInfo != null) {
			intent.putExtra("friend_grade", 1);
		} else {
			intent.putExtra("friend_grade", 2);
			intent.putExtra("category", 1);
			intent.putExtra("type", 11);
			intent.putExtra("conference_id", conferenceId);
		}
		intent.putExtra("is_from_friend_list_display", true);
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener memberItemClickListener = new ConferenceInfoItemSelectListener(this);

	/**
	 * Shows progress dialog 15, then posts the review with an empty second argument; the manager's
	 * listener reports the result.
	 */
	private void sendComment(String title, ImageMessage raw) {
		showProgressDialog(15);
		conferenceManager.postReview(conferenceId, "", title, raw);
	}

	/**
	 * The first parameter is the download url: loadImage and loadPosterImage pass a url there.
	 * Both temp directories are created before the ConferenceTask is queued with name2 as its
	 * data. When there is no GlobalManager or image queue, nothing is queued and no error is
	 * reported.
	 */
	private void sendShareMessage(String name, String path, String name2) {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			ImageTaskQueue imageQueue = globalManager.getImageTaskQueue();
			if (imageQueue != null) {
				FileUtils.ensureDirectory(StoragePaths.tempDir);
				FileUtils.ensureDirectory(StoragePaths.tempThumbnailDir);
				ConferenceTask imageTask = new ConferenceTask(this, name, path);
				imageTask.setData(name2);
				imageQueue.enqueue(imageTask);
			}
		}
	}

	/**
	 * Calls made while a comment request is in flight are ignored. Paging (pullRefresh false)
	 * after every review is loaded only shows a toast; a pull refresh always sends a request.
	 * showLoading starts the list's refresh animation. Example: loadComments(false, false) with
	 * all reviews loaded shows the toast and sends nothing.
	 */
	private void loadComments(boolean pullRefresh, boolean showLoading) {
		if (commentRequest == null) {
			if (!pullRefresh && conferenceManager.isReviewsCompleteFor(conferenceId)) {
				AppUtils.showToastByResId(this, R.string.conference_no_more_comment, 1000);
			} else {
				if (showLoading) {
					commentListView.startRefresh();
				}
				commentRequest = conferenceManager.requestReviews(pullRefresh, conferenceId);
			}
		}
	}

	/**
	 * Same guard and paging rule as loadComments; connected and immediately are passed to the
	 * manager unchanged.
	 */
	private void loadMembers(boolean pullRefresh, boolean showLoading, boolean connected, boolean immediately) {
		if (memberRequest == null) {
			if (!pullRefresh && conferenceManager.isMembersCompleteFor(conferenceId)) {
				AppUtils.showToastByResId(this, R.string.conference_no_more_member, 1000);
			} else {
				if (showLoading) {
					memberListView.startRefresh();
				}
				memberRequest = conferenceManager.requestMembers(pullRefresh, conferenceId, connected, immediately);
			}
		}
	}

	/**
	 * Without network only a toast is shown. Otherwise the full image (ImageMessage) and a
	 * thumbnail (MediaMessage) are built from the same local path and size; the thumbnail's name
	 * is the file name prefixed with "Thumbnail_" and its type is image/jpeg.
	 */
	private void uploadImage(String media) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToastByResId(this, R.string.connect_status_no_network, Toast.LENGTH_SHORT);
		} else {
			UploadQueue uploadQueue = null;
			GlobalManager globalManager = GlobalManager.getInstance();
			if (globalManager != null) {
				uploadQueue = globalManager.getUploadQueue();
			}
			if (uploadQueue != null) {
				long size = FileUtils.getFileSize(media);
				String token = UserPrefs.getToken(this);
				ImageMessage raw = new ImageMessage();
				raw.setLocalPath(media);
				raw.setSize(size);
				raw.setMtypeFromServer(2);
				raw.setName(FileUtils.getFileName(media));
				MediaMessage extra = new MediaMessage();
				extra.setLocalPath(media);
				extra.setSize(size);
				extra.setThumbnail(true);
				extra.setMtypeFromServer(2);
				extra.setName("Thumbnail_" + FileUtils.getFileName(media));
				extra.setMimeType("image/jpeg");
				// The listener is set before enqueueing so that upload callbacks reach
				// uploadListener; onDestroy clears it again.
				uploadQueue.setListener(uploadListener);
				uploadTask = new UploadTask(raw, token);
				uploadTask.setSecondaryMedia(extra);
				uploadTask.setData("CONFERENCE_COMMENT");
				uploadTask.setUrl("/valronia/manager/file/upload.htm");
				uploadTask.setCacheDirectory(StoragePaths.tempDir);
				uploadQueue.enqueueUpload(uploadTask);
				uploadCancelled = false;
				// The waiting dialog is stored in progressDialog so setProgressMessage and
				// dismissProgressDialog act on it; its text starts formatted with 0.
				progressDialog = AppUtils.showWaitingDialog(this, null, R.string.conference_comment_uploading_image, cancelListener);
				setProgressMessage(getString(R.string.conference_comment_uploading_image, 0));
			}
		}
	}

	private GatheringListener managerListener = new ConferenceEventHandler(this);

	StringFilter managerEventListener = new ConferenceInfoMatcher(this);

	/**
	 * Updates whichever dialog is currently in progressDialog; does nothing when there is none or
	 * it has no waiting text view.
	 */
	private void setProgressMessage(String message) {
		if (progressDialog != null) {
			TextView progressTxt = (TextView) progressDialog.findViewById(R.id.TextView_ProgressDialog_Waiting);
			if (progressTxt != null) {
				progressTxt.setText(message);
			}
		}
	}

	/**
	 * which is the item index from showPhotoPickerDialog: 0 starts the camera, 1 starts a gallery
	 * pick with request code 1, and 2, the cancel item, falls to default.
	 */
	private void handlePhotoOption(int which) {
		switch (which) {
		case 0:
			AppUtils.startCamera(this);
			break;
		case 1:
			AppUtils.startGalleryPick(this, 1);
			break;
		default:
			break;
		}
	}

	private void handlePickedMedia(Uri uri, int reqCode) {
		if (uri != null && uri.toString().startsWith("content://media/external/video/media")) {
			AppUtils.showToastByResId(this, R.string.can_not_add_video, 1000);
			return;
		}

		String filePath = null;
		String mime = null;

		if (reqCode == 8) {
			filePath = PreferenceUtil.getPhotoName(this, "");
			mime = "image/jpeg";

		} else if (uri.toString().startsWith("file://")) {
			filePath = uri.getPath();
		} else {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					filePath = cursor.getString(0);
					// The data column path is passed through FileUtils.stripMntPrefix before it is
					// typed and checked for existence.
					filePath = FileUtils.stripMntPrefix(filePath);
					mime = cursor.getString(1);
				}
				cursor.close();
			}
		}
		// Without a MIME type the type is looked up from the path; either way only image types
		// continue, and a null path stops here.
		if (mime == null) {
			if (filePath == null) {
				return;
			}
			IdName mimeType = MimeUtils.findIdName(filePath);
			if (mimeType == null) {
				return;
			}
			if (!MimeUtils.isImageId(mimeType.getId())) {
				return;
			}
		} else {
			if (filePath == null || !MimeUtils.isImageId(MimeUtils.idForMime(mime))) {
				return;
			}
		}

		// An existing image file is uploaded; a missing one only shows a toast.
		File file = new File(filePath);
		if (!file.exists()) {
			Toast.makeText(this, getString(R.string.none_file), 1000).show();
		} else {
			if (!TextUtils.isEmpty(filePath)) {
				uploadImage(filePath);
			}
		}
	}

	/**
	 * Shows a dialog with a number field; PhoneInviteClickListener gets the EditText so it can
	 * read the number when confirm is pressed.
	 */
	private void showSendToStrangerDialog() {
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (flater != null) {
			View view = flater.inflate(R.layout.friends_dialog_sendto_stranger, null);
			if (view != null) {
				EditText sendText = (EditText) view.findViewById(R.id.send_number);
				PhoneInviteClickListener sureListener = new PhoneInviteClickListener(this, sendText);
				DialogInterface.OnClickListener cancelListener = new DismissDialogListener(this);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setView(view).setPositiveButton(R.string.confirm, sureListener).setNegativeButton(R.string.cancel, cancelListener).create().show();
			}
		}
	}

	/**
	 * dialogShowing is shared with showPhotoPickerDialog; it must be reset through
	 * setDialogShowing, or neither dialog can open again.
	 */
	private void showInviteOptionsDialog() {
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		String[] selections = { getString(R.string.valronia_friends_title), getString(R.string.address_book), getString(R.string.new_phone) };

		DialogInterface.OnClickListener mOnClick = new InviteChoiceListener(this);

		DialogInterface.OnCancelListener mCancel = new ConferenceResetListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(selections, mOnClick);
		builder.setOnCancelListener(mCancel);
		builder.create().show();
	}

	/**
	 * Mirrors updateCommentFooter for the member list: removed when every member is loaded,
	 * otherwise re-added if missing and shown with its spinner hidden.
	 */
	private void updateMemberFooter() {
		if (conferenceManager != null && memberListView != null) {
			if (conferenceManager.isMembersCompleteFor(conferenceId)) {
				memberListView.removeFooterView(memberFooterView);
			} else if (memberFooterView != null) {
				if (memberListView.getFooterViewsCount() == 0) {
					memberListView.addFooterView(memberFooterView);
				}
				memberFooterView.setVisibility(View.VISIBLE);
				setMemberLoadingVisible(false);
			}
		}
	}

	InviteCallback networkListener2 = new InviteResultListener(this);

	/**
	 * Removes the footer so it is not shown during the reload, then does a pull refresh with the
	 * loading animation and connected and immediately both false.
	 */
	private void resetMemberList() {
		if (conferenceManager != null && memberListView != null) {
			if (memberListView != null) {
				memberListView.removeFooterView(memberFooterView);
			}
			loadMembers(true, true, false, false);
		}
	}

	/**
	 * Same as resetMemberList for comments: footer removed, then a pull refresh with the loading
	 * animation.
	 */
	private void resetCommentList() {
		if (conferenceManager != null && commentListView != null) {
			commentListView.removeFooterView(commentFooterView);
			loadComments(true, true);
		}
	}

	/**
	 * Needs memberListView, which only exists after initListViews found a summary or detail.
	 * Members are reloaded only when the adapter is missing or empty.
	 */
	private void showDefaultTab() {
		if (memberListView != null) {
			showTab(TAB_CARDWALL);
			if (memberAdapter == null || memberAdapter.getCount() <= 0) {
				resetMemberList();
			}
		}
	}

	/**
	 * Item order matches handlePhotoOption's indexes: 0 take photo, 1 select picture, 2 cancel.
	 */
	private void showPhotoPickerDialog() {
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		String[] selections = { getString(R.string.take_photos), getString(R.string.select_pic), getString(R.string.cancel) };

		DialogInterface.OnClickListener mOnClick = new ConferenceInfoDialogClickListener(this);

		DialogInterface.OnCancelListener mCancel = new ConferenceInfoCancelListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(selections, mOnClick);
		builder.setOnCancelListener(mCancel);
		builder.create().show();
	}

	/**
	 * Clearing the field after cancel lets the next loadComments start a new request.
	 */
	public void cancelCommentRequest() {
		if (commentRequest != null) {
			commentRequest.cancel();
			commentRequest = null;
		}
	}

	public void cancelMemberRequest() {
		if (memberRequest != null) {
			memberRequest.cancel();
			memberRequest = null;
		}
	}

	/**
	 * Requires memberFooterView, so it may only be called after initListViews. INVISIBLE keeps the
	 * spinner's space in the footer.
	 */
	private void setMemberLoadingVisible(boolean visiable) {
		memberFooterView.findViewById(R.id.ProgressBar_Loading_Bottom).setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Builds a fresh dialog and view on every call and stores both in the fields; the cancel
	 * listener gets dialogId so it knows which operation was cancelled.
	 */
	private void createProgressDialog(int dialogId) {
		progressDialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_waiting_dialog, null);
		progressDialog = new AlertDialog.Builder(this).setView(progressDialogView).create();
		DialogInterface.OnCancelListener dialogCancelListener = new ConferenceCancelListener(this, dialogId);
		progressDialog.setOnCancelListener(dialogCancelListener);
	}

	/**
	 * The field keeps the dismissed dialog, so a later setProgressMessage still finds it.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void setCommentLoadingVisible(boolean visiable) {
		commentFooterView.findViewById(R.id.ProgressBar_Loading_Bottom).setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Switches between the three tabs. Leaving for the card wall or the info tab
	 * hides the keyboard; the comment tab keeps it. Panels use INVISIBLE rather than GONE. An
	 * unknown index changes nothing.
	 */
	private void showTab(int expectIndex) {
		View cardWall = findViewById(R.id.Button_Business_Card_Wall);
		View info = findViewById(R.id.Button_Conference_Info);
		View comment = findViewById(R.id.Button_Conference_Comment);

		View infoPanel = findViewById(R.id.ScrollView_Conference_Info);
		View cardPanel = findViewById(R.id.ListView_Conference_Business_Card_Wall);
		View commentPanel = findViewById(R.id.RelativeLayout_Conference_Comment);

		switch (expectIndex) {
		// The keyboard is hidden through the window token of EditText_Message for the card wall
		// and info tabs.
		case TAB_CARDWALL:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) findViewById(R.id.EditText_Message))
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			cardWall.setBackgroundResource(R.drawable.label_chosen);
			info.setBackgroundResource(R.drawable.label_unchosen);
			comment.setBackgroundResource(R.drawable.label_unchosen);
			infoPanel.setVisibility(View.INVISIBLE);
			cardPanel.setVisibility(View.VISIBLE);
			commentPanel.setVisibility(View.INVISIBLE);
			break;
		case TAB_INFO:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) findViewById(R.id.EditText_Message))
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			cardWall.setBackgroundResource(R.drawable.label_unchosen);
			info.setBackgroundResource(R.drawable.label_chosen);
			comment.setBackgroundResource(R.drawable.label_unchosen);
			infoPanel.setVisibility(View.VISIBLE);
			cardPanel.setVisibility(View.INVISIBLE);
			commentPanel.setVisibility(View.INVISIBLE);
			break;
		case TAB_COMMENT:
			cardWall.setBackgroundResource(R.drawable.label_unchosen);
			info.setBackgroundResource(R.drawable.label_unchosen);
			comment.setBackgroundResource(R.drawable.label_chosen);
			infoPanel.setVisibility(View.INVISIBLE);
			cardPanel.setVisibility(View.INVISIBLE);
			commentPanel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Ids map to messages: 3 detail download, 4 join, 12 friend invite, 15 sending comment; any
	 * other id shows empty text.
	 */
	private void showProgressDialog(int taskId) {
		createProgressDialog(taskId);
		String message;
		switch (taskId) {
		case 3:
			message = getString(R.string.conference_download_info_prompt);
			break;
		case 4:
			message = getString(R.string.conference_join_prompt);
			break;
		case 12:
			message = getString(R.string.conference_request_friend_prompt);
			break;
		case 15:
			message = getString(R.string.conference_sending_comment_prompt);
			break;
		default:
			message = "";
			break;
		}
		progressText = (TextView) progressDialogView.findViewById(R.id.TextView_ProgressDialog_Waiting);
		progressText.setText(message);
		progressDialog.show();
	}

	private View.OnClickListener clickListener = new ConferenceInfoClickListener(this);

	/**
	 * Runs only while no detail is cached and no request has been sent; setInfoRequested(false)
	 * allows a retry.
	 */
	private void requestConferenceInfo() {
		if (conferenceDetail == null && !infoRequested) {
			infoRequested = true;
			showProgressDialog(3);
			conferenceManager.requestGatheringDetail(conferenceId);
		}
	}

	/**
	 * friendRequested is the guard for joining; it must be reset through setFriendRequested before
	 * another join attempt.
	 */
	private void joinConference() {
		if (!friendRequested) {
			friendRequested = true;
			showProgressDialog(4);
			conferenceManager.joinGathering(conferenceId);
		}
	}

	/**
	 * Prefers conferenceDetail. initListViews runs first so the lists exist before any paging, and
	 * updateJoinButtons uses the same preference.
	 */
	private void refreshDetailViews() {
		ConversationState mInfo;
		if (conferenceDetail != null) {
			mInfo = conferenceDetail;
		} else {
			mInfo = conferenceInfo;
		}
		if (mInfo != null) {

			initListViews();

			updateJoinButtons();

			View mapButton = findViewById(R.id.Button_Map);
			// The map button is hidden when there is no seat state or both coordinates are exactly
			// 0.
			if (mInfo.seatState == null || (mInfo.seatState.longitude == 0 && mInfo.seatState.latitude == 0)) {
				mapButton.setVisibility(View.INVISIBLE);
			} else {
				mapButton.setVisibility(View.VISIBLE);
			}
			TextView textView = (TextView) findViewById(R.id.TextView_Conference_Title);
			textView.setText(mInfo.hostAvatar);

			TextView typeValue = (TextView) findViewById(R.id.TextView_Conference_Info_Type_Value);
			String type = mInfo.shareTitle;
			if (!AppUtils.isBlank(type)) {
				typeValue.setText(type);
			} else {
				typeValue.setText(R.string.conference_info_type_item_empty);
			}

			FriendInfo ffInfo = GlobalManager.getInstance().getFriendListManager().findFriendById(mInfo.subtitle);
			String publisher = mInfo.hostName;
			if (ffInfo != null) {
				publisher = ffInfo.getShownName(true);
			}
			((TextView) findViewById(R.id.TextView_Conference_Info_Publisher_Value)).setText(publisher);

			TextView timeValue = (TextView) findViewById(R.id.TextView_Conference_Info_Time_Value);
			String time = null;
			// coverUrl and note hold seconds and are multiplied by 1000 for milliseconds. The end
			// time is appended after " - " only when note is non-blank and not "0"; note "0" shows
			// the begin time alone.
			String beginTime = AppUtils.formatTime(Long.parseLong(mInfo.coverUrl) * 1000, "MM/dd HH:mm");
			String endTime = null;
			if (!AppUtils.isBlank(mInfo.note) && !"0".equals(mInfo.note)) {
				endTime = " - ";
				endTime = endTime + AppUtils.formatTime(Long.parseLong(mInfo.note) * 1000, "MM/dd HH:mm");
				time = beginTime + endTime;
			} else {
				time = beginTime;
			}
			timeValue.setText(time);

			TextView addressView = (TextView) findViewById(R.id.TextView_Conference_Info_Address_Value);
			// Without shareText the "unlimited" text is set only when there are no coordinates;
			// with coordinates the view keeps its existing text.
			if (!AppUtils.isBlank(mInfo.shareText)) {
				addressView.setText(mInfo.shareText);
			} else {
				if (mInfo.seatState == null || (mInfo.seatState.longitude == 0 && mInfo.seatState.latitude == 0)) {
					addressView.setText(R.string.conference_edit_address_unlimited);
				}
			}

			TextView desciptionView = (TextView) findViewById(R.id.TextView_Conference_Desciption);
			View secondSplit = findViewById(R.id.View_Second_Split);
			String descText = mInfo.password;
			// A blank description hides the split line but leaves the description view's text
			// unchanged.
			if (!AppUtils.isBlank(descText)) {
				desciptionView.setText(descText);
				secondSplit.setVisibility(View.VISIBLE);
			} else {
				secondSplit.setVisibility(View.GONE);
			}

			View mobilePhone = findViewById(R.id.LinearLayout_Conference_Phone);
			TextView mobilePhoneValue = (TextView) findViewById(R.id.TextView_Conference_Phone);
			if (!AppUtils.isBlank(mInfo.mediaState.phone)) {
				mobilePhone.setVisibility(View.VISIBLE);
				mobilePhoneValue.setText(mInfo.mediaState.phone);
			} else {
				mobilePhone.setVisibility(View.GONE);
			}

			View email = findViewById(R.id.LinearLayout_Conference_Email);
			TextView emailValue = (TextView) findViewById(R.id.TextView_Conference_Email);
			if (!AppUtils.isBlank(mInfo.mediaState.email)) {
				email.setVisibility(View.VISIBLE);
				emailValue.setText(mInfo.mediaState.email);
			} else {
				email.setVisibility(View.GONE);
			}

			View website = findViewById(R.id.LinearLayout_Conference_Website);
			TextView websiteValue = (TextView) findViewById(R.id.TextView_Conference_Website);
			websiteValue.setOnClickListener(clickListener);
			websiteValue.setTextColor(Color.BLUE);
			if (!AppUtils.isBlank(mInfo.roomId)) {
				website.setVisibility(View.VISIBLE);
				// The website text is wrapped in <u> so Html.fromHtml underlines it; the weibo
				// link below takes the url of the first element of members.
				websiteValue.setText(Html.fromHtml("<u>" + mInfo.roomId + "</u>"));
			} else {
				website.setVisibility(View.GONE);
			}

			View weibo = findViewById(R.id.LinearLayout_Conference_Weibo);
			TextView weiboValue = (TextView) findViewById(R.id.TextView_Conference_Weibo);
			weiboValue.setOnClickListener(clickListener);
			weiboValue.setTextColor(Color.BLUE);
			if (mInfo.members.size() > 0) {
				ListItemData first = (ListItemData) mInfo.members.get(0);
				String firstStr = first.url;
				if (!AppUtils.isBlank(firstStr)) {
					weibo.setVisibility(View.VISIBLE);
					weiboValue.setText(Html.fromHtml("<u>" + first.url + "</u>"));
				} else {
					weibo.setVisibility(View.GONE);
				}
			} else {
				weibo.setVisibility(View.GONE);
			}

			// Called on every render, so a detail that arrives later triggers the poster load or
			// download.
			loadPosterImage();
		}
	}

	/**
	 * Only runs when the detail has at least one tag; the first tag is the download url.
	 */
	@SuppressWarnings("deprecation")
	private void loadPosterImage() {
		if (conferenceDetail != null && conferenceDetail.tags != null && conferenceDetail.tags.length > 0) {
			boolean needDownload = true;
			posterFileName = "poster_" + conferenceDetail.endTime;
			String posterFullPath = StoragePaths.tempDir + "/" + posterFileName;
			// Two-pass decode: bounds only first, then a sample size from
			// AppUtils.calculateInSampleSize against the screen size, so large posters are decoded
			// smaller.
			if (FileUtils.fileExists(posterFullPath)) {
				try {
					int requestWidth = getWindowManager().getDefaultDisplay().getWidth();
					int requestHeight = getWindowManager().getDefaultDisplay().getHeight();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(posterFullPath, opts);
					int scale = AppUtils.calculateInSampleSize(opts, requestWidth, requestHeight, true);
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = scale;
					Bitmap bitmap = BitmapFactory.decodeFile(posterFullPath, opts);
					// A file that decodes to null leaves needDownload true, so the poster is
					// downloaded again over the same path.
					if (bitmap != null) {
						needDownload = false;
						ImageView imageView = (ImageView) findViewById(R.id.ImageView_Conference_Poster);
						ImageView enlargeImageView = (ImageView) findViewById(R.id.ImageView_Enlarge);
						if (imageView != null) {
							posterBitmap = bitmap;
							if (posterBitmap == null) {
								enlargeImageView.setVisibility(View.INVISIBLE);
							} else {
								enlargeImageView.setVisibility(View.VISIBLE);
							}
							imageView.setImageBitmap(bitmap);
							imageView.setVisibility(View.VISIBLE);
							imageView.setOnClickListener(clickListener);
						}
						ImageView imgTemplate = (ImageView) findViewById(R.id.ImageView_Conference_Placard_Template);
						// The placard template is set to black once a poster is shown.
						imgTemplate.setImageDrawable(getResources().getDrawable(R.color.black));
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					AppUtils.showToastByResId(this, R.string.msg_app_low_memory_onpic, Toast.LENGTH_SHORT);
					needDownload = false;
				}
			}
			// The download is saved to posterFullPath, the path checked above, and the progress
			// bar is shown.
			if (needDownload) {
				sendShareMessage(conferenceDetail.tags[0], posterFullPath, posterFileName);
				findViewById(R.id.ProgressBar_Downloading).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * if it need join first , then ImageButton of panel send and button of send message
	 * should not functional
	 */
	private void updateJoinButtons() {
		ConversationState mInfo;
		if (conferenceDetail != null) {
			mInfo = conferenceDetail;
		} else {
			mInfo = conferenceInfo;
		}
		View joinButton = findViewById(R.id.Button_Conference_Join);
		View imageButton = findViewById(R.id.ImageButton_Show_Panel);
		View messageSnedButton = findViewById(R.id.Button_Message_Send);
		// No summary or detail is treated like sortType 2: the join button shows and both send
		// controls are disabled.
		if (mInfo != null && mInfo.sortType != 2) {
			joinButton.setVisibility(View.GONE);
			imageButton.setEnabled(true);
			messageSnedButton.setEnabled(true);
		} else {
			joinButton.setVisibility(View.VISIBLE);
			imageButton.setEnabled(false);
			messageSnedButton.setEnabled(false);
		}
	}

	/**
	 * Runs once: later calls return early because memberListView is set. layoutInflater must
	 * already come from bindClickListeners.
	 */
	private void initListViews() {
		if (memberListView == null) {
			ConversationState mInfo;
			if (conferenceDetail != null) {
				mInfo = conferenceDetail;
			} else {
				mInfo = conferenceInfo;
			}
			if (mInfo != null) {
				memberHeaderView = layoutInflater.inflate(R.layout.listview_item_normal, null);
				TextView startText = (TextView) memberHeaderView.findViewById(R.id.TextView_ListView_Item_Normal);
				startText.setText(R.string.conference_tell_more_friend);
				startText.setOnClickListener(clickListener);

				memberFooterView = layoutInflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
				View memberFooterViewMore = memberFooterView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
				memberFooterViewMore.setTag(TAB_CARDWALL);
				memberFooterViewMore.setOnClickListener(clickListener);
				memberFooterView.setVisibility(View.GONE);
				memberListView = (PullRefreshListView) findViewById(R.id.ListView_Conference_Business_Card_Wall);
				String account = UserPrefs.getUserId(this);
				// The "tell more friends" header is added only when the current user id equals
				// subtitle or maxRetries is 0.
				if ((account != null && account.equals(mInfo.subtitle)) || mInfo.maxRetries == 0) {
					memberListView.addHeaderView(memberHeaderView);
				}
				// Both footers start GONE and carry their tab index as tag; both lists share
				// clickListener and pullRefreshListener, which tell them apart by these tags and
				// views.
				memberListView.addFooterView(memberFooterView);
				memberAdapter = new ConferenceAdapter(this);
				memberListView.setAdapter(memberAdapter);
				memberListView.setOnItemClickListener(memberItemClickListener);
				memberListView.setOnRefreshListener(pullRefreshListener);

				commentFooterView = layoutInflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
				View commentFooterViewMore = commentFooterView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
				commentFooterViewMore.setOnClickListener(clickListener);
				commentFooterViewMore.setTag(TAB_COMMENT);
				commentFooterView.setVisibility(View.GONE);
				commentListView = (PullRefreshListView) findViewById(R.id.ListView_Conference_Comment);
				commentListView.addFooterView(commentFooterView);
				commentListView.setOnItemClickListener(commentItemClickListener);

				commentAdapter = new ConferenceCommentAdapter(this);
				commentListView.setAdapter(commentAdapter);

				commentListView.setOnRefreshListener(pullRefreshListener);
			}
		}
	}

	/**
	 * Also stores layoutInflater, which initListViews needs, so it must run before
	 * refreshDetailViews.
	 */
	private void bindClickListeners() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewById(R.id.Button_Conference_Join).setOnClickListener(clickListener);
		findViewById(R.id.Button_Business_Card_Wall).setOnClickListener(clickListener);
		findViewById(R.id.Button_Conference_Info).setOnClickListener(clickListener);
		findViewById(R.id.Button_Conference_Comment).setOnClickListener(clickListener);
		findViewById(R.id.Button_Map).setOnClickListener(clickListener);
		findViewById(R.id.ImageButton_Show_Panel).setOnClickListener(clickListener);
		findViewById(R.id.Button_Message_Send).setOnClickListener(clickListener);
		findViewById(R.id.Button_Invite).setOnClickListener(clickListener);
	}

	private ImageLoadCallback imageLoadCallback = new ConferenceImageListener(this);

	ViewListener pullRefreshListener = new ListViewLoadListener(this);

	/**
	 * Refreshes the "last updated" labels of both lists from the
	 * stored state.
	 */
	private void refreshLastUpdateLabels() {
		if (conferenceManager != null && conferenceId != null) {
			ListViewState memberState = conferenceManager.getMemberState(conferenceId);
			if (memberState != null && memberListView != null) {
				// The member state's time is in offset, the review state's in lastTime; each label
				// is set only when its list view exists.
				memberListView.setLastUpdateText(AppUtils.getLastUpdateText(getApplicationContext(), memberState.offset));
			}
			ListState commentState = conferenceManager.getReviewState(conferenceId);
			if (commentState != null && commentListView != null) {
				commentListView.setLastUpdateText(AppUtils.getLastUpdateText(getApplicationContext(), commentState.lastTime));
			}
		}
	}

	/**
	 * Public so listener code can post to it; onDestroy removes messages 1, 2 and 6 from it.
	 */
	public Handler handler = new ConferenceInfoHandler(this);

	/**
	 * Both flags default to false; conferenceId is null when the extra is missing.
	 */
	private void readIntentExtras() {
		fromFriend = getIntent().getBooleanExtra("is_from_friend", false);
		fromInvite = getIntent().getBooleanExtra("is_from_invite", false);
		conferenceId = getIntent().getStringExtra("conference_id");
	}

	/**
	 * These static accessors let the listener, handler and adapter classes reach this activity's
	 * private fields and methods.
	 */
	public static GatheringManager getConferenceManager(ConferenceInfoActivity activity) {
		return activity.conferenceManager;
	}

	public static RecommendManager getConnectionManager(ConferenceInfoActivity activity) {
		return activity.connectionManager;
	}

	public static BitmapLoader getImageCache(ConferenceInfoActivity activity) {
		return activity.imageCache;
	}

	public static LayoutInflater getInflater(ConferenceInfoActivity activity) {
		return activity.layoutInflater;
	}

	/**
	 * Returns the same field as getInflater.
	 */
	public static LayoutInflater getLayoutInflater(ConferenceInfoActivity activity) {
		return activity.layoutInflater;
	}

	public static View.OnClickListener getClickListener(ConferenceInfoActivity activity) {
		return activity.clickListener;
	}

	public static String getConferenceId(ConferenceInfoActivity activity) {
		return activity.conferenceId;
	}

	public static ConversationState getConferenceDetail(ConferenceInfoActivity activity) {
		return activity.conferenceDetail;
	}

	/**
	 * Replacing the detail changes what later renders show, since refreshDetailViews,
	 * updateJoinButtons and initListViews prefer it over conferenceInfo.
	 */
	public static ConversationState setCachedConference(ConferenceInfoActivity activity, ConversationState detail) {
		activity.conferenceDetail = detail;
		return detail;
	}

	public static ConversationState getConferenceInfo(ConferenceInfoActivity activity) {
		return activity.conferenceInfo;
	}

	public static ConversationState setConferenceInfo(ConferenceInfoActivity activity, ConversationState info) {
		activity.conferenceInfo = info;
		return info;
	}

	public static Vector getMemberList(ConferenceInfoActivity activity) {
		return activity.memberList;
	}

	public static Vector setMemberList(ConferenceInfoActivity activity, Vector list) {
		activity.memberList = list;
		return list;
	}

	public static Vector getCommentList(ConferenceInfoActivity activity) {
		return activity.commentList;
	}

	public static Vector setCommentList(ConferenceInfoActivity activity, Vector list) {
		activity.commentList = list;
		return list;
	}

	public static ConferenceAdapter getMemberAdapter(ConferenceInfoActivity activity) {
		return activity.memberAdapter;
	}

	public static ConferenceCommentAdapter getCommentAdapter(ConferenceInfoActivity activity) {
		return activity.commentAdapter;
	}

	public static PullRefreshListView getMemberListView(ConferenceInfoActivity activity) {
		return activity.memberListView;
	}

	public static PullRefreshListView getCommentListView(ConferenceInfoActivity activity) {
		return activity.commentListView;
	}

	/**
	 * Passing null allows loadMembers to start a new request.
	 */
	public static MessageRequestTask setMemberRequest(ConferenceInfoActivity activity, MessageRequestTask request) {
		activity.memberRequest = request;
		return request;
	}

	/**
	 * Passing null allows loadComments to start a new request.
	 */
	public static MessageRequestTask setCommentRequest(ConferenceInfoActivity activity, MessageRequestTask request) {
		activity.commentRequest = request;
		return request;
	}

	public static InviteDialogController getPopupMenu(ConferenceInfoActivity activity) {
		return activity.popupMenu;
	}

	public static Bitmap getPosterBitmap(ConferenceInfoActivity activity) {
		return activity.posterBitmap;
	}

	public static String getPosterFileName(ConferenceInfoActivity activity) {
		return activity.posterFileName;
	}

	public static Dialog getProgressDialog(ConferenceInfoActivity activity) {
		return activity.progressDialog;
	}

	public static void setProgressText(ConferenceInfoActivity activity, String text) {
		activity.setProgressMessage(text);
	}

	public static void dismissProgressDialogFor(ConferenceInfoActivity activity) {
		activity.dismissProgressDialog();
	}

	public static UploadTask getUploadTask(ConferenceInfoActivity activity) {
		return activity.uploadTask;
	}

	public static UploadTask setUploadTask(ConferenceInfoActivity activity, UploadTask task) {
		activity.uploadTask = task;
		return task;
	}

	public static boolean isUploadCancelled(ConferenceInfoActivity activity) {
		return activity.uploadCancelled;
	}

	/**
	 * Reset to false by uploadImage whenever a new upload is enqueued.
	 */
	public static boolean setUploadCancelled(ConferenceInfoActivity activity, boolean cancelled) {
		activity.uploadCancelled = cancelled;
		return cancelled;
	}

	public static boolean isFromFriend(ConferenceInfoActivity activity) {
		return activity.fromFriend;
	}

	public static boolean isFromInvite(ConferenceInfoActivity activity) {
		return activity.fromInvite;
	}

	public static boolean isDestroyed(ConferenceInfoActivity activity) {
		return activity.destroyed;
	}

	/**
	 * false allows requestConferenceInfo again, but it still only sends while conferenceDetail is
	 * null.
	 */
	public static boolean setInfoRequested(ConferenceInfoActivity activity, boolean requested) {
		activity.infoRequested = requested;
		return requested;
	}

	public static boolean setFriendRequested(ConferenceInfoActivity activity, boolean requested) {
		activity.friendRequested = requested;
		return requested;
	}

	/**
	 * false reopens both choice dialogs; true blocks them.
	 */
	public static boolean setDialogShowing(ConferenceInfoActivity activity, boolean showing) {
		activity.dialogShowing = showing;
		return showing;
	}

	public static void joinConferenceFor(ConferenceInfoActivity activity) {
		activity.joinConference();
	}

	public static void requestConferenceInfoFor(ConferenceInfoActivity activity) {
		activity.requestConferenceInfo();
	}

	public static void refreshConferenceDetail(ConferenceInfoActivity activity) {
		activity.refreshDetailViews();
	}

	public static void updateJoinButtonsFor(ConferenceInfoActivity activity) {
		activity.updateJoinButtons();
	}

	public static void reloadPoster(ConferenceInfoActivity activity) {
		activity.loadPosterImage();
	}

	public static void showDefaultTabFor(ConferenceInfoActivity activity) {
		activity.showDefaultTab();
	}

	public static void switchTab(ConferenceInfoActivity activity, int tab) {
		activity.showTab(tab);
	}

	public static void resetMemberListFor(ConferenceInfoActivity activity) {
		activity.resetMemberList();
	}

	public static void resetCommentListFor(ConferenceInfoActivity activity) {
		activity.resetCommentList();
	}

	public static void triggerLoadMembers(ConferenceInfoActivity activity, boolean pullRefresh, boolean showLoading, boolean connected, boolean immediately) {
		activity.loadMembers(pullRefresh, showLoading, connected, immediately);
	}

	public static void triggerLoadComments(ConferenceInfoActivity activity, boolean pullRefresh, boolean showLoading) {
		activity.loadComments(pullRefresh, showLoading);
	}

	public static void updateMemberFooterFor(ConferenceInfoActivity activity) {
		activity.updateMemberFooter();
	}

	public static void refreshCommentFooter(ConferenceInfoActivity activity) {
		activity.updateCommentFooter();
	}

	/**
	 * Like setMemberLoadingVisible, valid only after initListViews has created the footer.
	 */
	public static void refreshMemberLoading(ConferenceInfoActivity activity, boolean visible) {
		activity.setMemberLoadingVisible(visible);
	}

	public static void refreshCommentLoading(ConferenceInfoActivity activity, boolean visible) {
		activity.setCommentLoadingVisible(visible);
	}

	public static void triggerOpenFriendInfo(ConferenceInfoActivity activity, String accountId, String name, int needPosition, String name1) {
		activity.openFriendInfo(accountId, name, needPosition, name1);
	}

	public static void triggerSendComment(ConferenceInfoActivity activity, String title, ImageMessage raw) {
		activity.sendComment(title, raw);
	}

	public static void triggerShareMessage(ConferenceInfoActivity activity, String url, String path, String name) {
		activity.sendShareMessage(url, path, name);
	}

	public static void triggerRequestFriend(ConferenceInfoActivity activity, String account) {
		activity.requestFriend(account);
	}

	public static void pickPhotoOption(ConferenceInfoActivity activity, int which) {
		activity.handlePhotoOption(which);
	}

	public static void openPopupMenu(ConferenceInfoActivity activity) {
		activity.showPhotoPickerDialog();
	}

	public static void openSendToStranger(ConferenceInfoActivity activity) {
		activity.showSendToStrangerDialog();
	}

	public static void openInviteOptions(ConferenceInfoActivity activity) {
		activity.showInviteOptionsDialog();
	}

	/**
	 * Returns null when no comment has a matching sortOrder.
	 */
	public static ImageMessage findCommentByType(ConferenceInfoActivity activity, int type) {
		return activity.findCommentByTypeValue(type);
	}

}
