/*
 * Drives a conversation details screen: it takes the contact from the first pending message held
 * by GlobalManager, queries that contact's rows from the joined attachment URI into the list, and
 * plays audio attachments through one shared MediaPlayer. Playback state lives in playingId,
 * playState, playPosition and elapsed; startPlayback sets these fields and stopPlayback clears
 * them, while resetPlayingViews restores the buttons of the row keyed by playingId. Progress,
 * thumbnails and hints reach rows by scanning the ListView's attached children for the row whose
 * update time matches, so rows scrolled off screen are not updated. The constructor must run
 * initFromApp before setupListView, because the query needs both contact and queryHandler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.widget.CircleProgressBar;
import com.valronia.huanhuan.android.activity.widget.DetailRelativeLayout;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class AudioPlayer {

	/**
	 * Image task queue from GlobalManager; dataObserver is registered on it in initFromApp.
	 */
	ImageTaskQueue dataSource;
	
	/**
	 * Upload queue that sendItemAt hands cursor rows to; it also reports to dataObserver.
	 */
	UploadQueue sender;

	ListView listView = null;
	Activity activity = null;
	/**
	 * Contact taken from the first pending message; while it is null the list query, sending and
	 * receipts are all skipped.
	 */
	TransferRecord contact = null;
	BitmapLoader imageCache = null;
	GroupManager historyUpdater = null;
	/**
	 * When false, scrollToBottom leaves the list position alone.
	 */
	boolean autoScroll = true;
	boolean paused = false;

	private DetailQueryHandler queryHandler = null;

	boolean pendingPlay = false;

	/**
	 * Update-time key of the row whose audio is loaded, or 0 when none is; findItemLayout matches
	 * rows against it.
	 */
	long playingId = 0;
	int playPosition = 0;
	int elapsed = 0;
	// 1 = idle, 2 = playing, 3 = paused
	int playState = 1;
	/**
	 * Media kind passed to the last startPlayback call.
	 */
	int playType = 3;

	MediaPlayer mediaPlayer;
	View headerView = null;

	/**
	 * Fallback thumbnail width in pixels, replaced by the intrinsic width of the thumbnail-width
	 * drawable when that drawable loads.
	 */
	private int thumbnailWidth = 220;
	private int musicIconWidth = 0;
	private int musicIconHeight = 0;
	
	
	/**
	 * Receives the numbered messages this class posts and removes: 101, 102 and 105.
	 */
	protected Handler handler = new PlayerHandler(this);
	
	DetailMessageAdapter adapter = null;

	boolean inputVisible = false;

	SimpleDateFormat dateFormat = null;

	int pendingCount = 0;

	/**
	 * A single listener instance shared by the image queue and the upload queue.
	 */
	private final TaskEventListener dataObserver = new TaskEventListener(this);

	boolean inEditMode = false;
	/**
	 * Selections made in edit mode; exitEditMode clears them.
	 */
	final HashMap checkedItems = new HashMap();

	View.OnClickListener contentClickListener = new DetailButtonClickListener(this);


	CompoundButton.OnCheckedChangeListener checkChangeListener = new SelectionCheckListener(
			this);

	AdapterView.OnItemClickListener itemClickListener = new DetailItemClickListener(this);

	AdapterView.OnItemLongClickListener itemLongClickListener = new DetailItemLongClickListener(
			this);

	MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(
			this);



	MediaPlayer.OnErrorListener errorListener = new AudioErrorListener(this);

	MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(
			this);

	private Animation.AnimationListener hintAnimationListener = new HintAnimationListener(this);

	View.OnClickListener bottomBarClickListener = new BottomBarClickListener(this);

	/**
	 * Order matters: initFromApp sets contact, queryHandler must exist, and only then can
	 * setupListView start the query. Both drawable casts require the resources to be bitmap
	 * drawables.
	 */
	public AudioPlayer(Activity activityParameter) {
		
		activity = activityParameter;
		GlobalManager appManager = GlobalManager.getInstance();

		if (appManager != null) {
		}
		Resources resources = activityParameter.getResources();
		
		BitmapDrawable drawable = ((BitmapDrawable) resources
				.getDrawable(R.drawable.details_image_thumbnail_width));
		if (drawable != null) {
			thumbnailWidth = drawable.getIntrinsicWidth();
		}
		
		initFromApp();
		queryHandler = new DetailQueryHandler(this,
				activityParameter.getContentResolver(), activity);
		dateFormat = new SimpleDateFormat();
		
		activityParameter.findViewById(R.id.Button_Bottombar_Delete)
				.setOnClickListener(bottomBarClickListener);
		
		activityParameter.findViewById(R.id.Button_Bottombar_Check_All)
				.setOnClickListener(bottomBarClickListener);
		
		activityParameter.findViewById(R.id.Button_Bottombar_Check_Inverse)
				.setOnClickListener(bottomBarClickListener);
		
		setupListView();
		
		initMediaPlayer();
		BitmapDrawable bmpDraw = (BitmapDrawable) resources
				.getDrawable(R.drawable.music_default);
		// Cached intrinsic size of the default music icon.
		musicIconWidth = bmpDraw.getIntrinsicWidth();
		musicIconHeight = bmpDraw.getIntrinsicHeight();
		
	}

	/**
	 * Loads or resumes the audio at path for the row keyed by updateTime and returns its duration,
	 * or 0 when path is null or the player fails.
	 */
	int startPlayback(long updateTime, String path, int type) {
		int result = 0;

		if (path != null) {

			// Switching to a different row: the old row's buttons are restored and the state
			// forced to idle, so the new file is loaded instead of the old one resumed.
			if (playingId > 0 && playingId != updateTime) {
				resetPlayingViews();
				playState = 1;
			}

			playType = type;

			if (mediaPlayer != null) {
				try {
					// Idle means a fresh load: stop and reset clear any previous source before
					// setDataSource, and prepare is synchronous, so start can follow at once.
					if (playState == 1) {
						mediaPlayer.stop();
						mediaPlayer.reset();

						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaPlayer.seekTo(0);
					} else if (playState == 3) {
						// Paused resumes from where it stopped; when already playing, the player
						// is left untouched.
						mediaPlayer.start();
					}
				} catch (Exception e) {
					// On failure 0 is returned, and playingId and playState keep their earlier
					// values.
					return result;
				}
			}

			playPosition = 0;
			playingId = updateTime;
			playState = 2;
			// Removing before sending keeps this path from queuing a second message 102.
			handler.removeMessages(102);
			handler.sendEmptyMessage(102);
			if (mediaPlayer != null) {
				// Requires the activity to be a DetailsActivity; proximity sensing stays on while
				// audio plays and stopPlayback turns it off.
				if (activity != null) {
					((DetailsActivity) activity).setProximitySensing(true);
				}
				// Duration in milliseconds; without a player the result stays 0.
				result = mediaPlayer.getDuration();
			}
		}

		return result;
	}

	/**
	 * Picks the voice progress bar on whichever side is shown: the right-side bar when the receive
	 * layout is visible, otherwise the left-side bar of a visible send layout, otherwise null.
	 */
	private View findVoiceProgress(View parentView) {
		View result = null;

		if (parentView == null) {
			return result;
		}

		View receiveRoot = parentView
				.findViewById(R.id.RelativeLayout_Detail_Item_Receive);
		if (receiveRoot != null && receiveRoot.getVisibility() == View.VISIBLE) {
			result = receiveRoot
					.findViewById(R.id.CircleProgressBar_Detail_Progress_Voice_Play_Right);
		} else {
			View sendRoot = parentView
					.findViewById(R.id.RelativeLayout_Detail_Item_Send);

			if (sendRoot != null && sendRoot.getVisibility() == View.VISIBLE) {
				result = sendRoot
						.findViewById(R.id.CircleProgressBar_Detail_Progress_Voice_Play_Left);
			}
		}

		return result;
	}

	/**
	 * Linear scan of the list's attached children, so only rows currently laid out can be found;
	 * children that are not DetailRelativeLayout, such as a header, are skipped, and no match
	 * gives null.
	 */
	private DetailRelativeLayout findItemLayout(long updatePrimaryKey) {
		ListView listViewObject = listView;

		if (listViewObject == null) {
			return null;
		}

		DetailRelativeLayout recordRootView = null;
		int count = listViewObject.getChildCount();

		for (int i = 0; i < count; i++) {
			recordRootView = (listViewObject.getChildAt(i) instanceof DetailRelativeLayout) 
					? (DetailRelativeLayout) listViewObject.getChildAt(i) : null;

			if (recordRootView != null
					&& recordRootView.getUpdateTime() == updatePrimaryKey) {

				return recordRootView;
			}

		}
		return null;
	}

	// mediaKind: 1 = download, 2 = upload, 3 = voice playback, 4 = music playback
	void updateProgress(long queryId, int progressValue, int mediaKind) {
		// Example: (id, 42, 1) finds the row with update time id and sets its download bar to 42,
		// or its text to "42%" if that view is a TextView; unknown kinds and missing rows change
		// nothing.
		if (listView == null) {
			return;
		}

		DetailRelativeLayout detailLayout = findItemLayout(queryId);

		if (detailLayout == null) {
			return;
		}

		View progressView = null;

		if (mediaKind == 1) {
			progressView = detailLayout
					.findViewById(R.id.CircleProgressBar_Detail_Progress_Download);
		} else if (mediaKind == 2) {
			progressView = detailLayout
					.findViewById(R.id.CircleProgressBar_Detail_Progress_Upload);
		} else if (mediaKind == 3) {
			progressView = findVoiceProgress(detailLayout);
		} else if (mediaKind == 4) {
			progressView = findMusicProgress(detailLayout);
		}

		if (progressView == null) {
			return;
		}
		if (progressView instanceof TextView) {
			((TextView) progressView).setText(progressValue + "%");
		} else if (progressView instanceof CircleProgressBar) {
			((CircleProgressBar) progressView).setProgress(progressValue);
		}

		return;
	}

	/**
	 * Hands the row at position index to sender's loadMessageFromCursor together with contact's
	 * path, kind, mime and name; without a network only a short toast is shown.
	 */
	void sendItemAt(CursorAdapter adapter, int index) {

		if (adapter == null || activity == null || sender == null || contact == null) {		
			return;
		}
		if (!AppUtils.isNetworkAvailable(activity)) {	
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.connect_status_no_network), 0).show();

		} else {
			String normalizedAddress = contact.path;

			if (normalizedAddress == null) {
				return;
			}
			Cursor cursor = adapter.getCursor();

			// moveToPosition fails for an index outside the cursor, and then nothing is sent.
			if (cursor == null || !cursor.moveToPosition(index)) {
				return;
			}
			sender.loadMessageFromCursor(cursor, false, normalizedAddress, contact.kind,
					contact.mime, contact.name);
		}
		return;

	}

	// Intentionally does nothing.
	void unusedHandler(String digest, int kind, String path) {
	}

	/**
	 * Same side selection as findVoiceProgress, applied to the music progress bars.
	 */
	private View findMusicProgress(View parentView) {
		View result = null;

		if (parentView == null) {
			return result;
		}

		View receiveRoot = parentView
				.findViewById(R.id.RelativeLayout_Detail_Item_Receive);

		if (receiveRoot != null && receiveRoot.getVisibility() == View.VISIBLE) {
			result = receiveRoot
					.findViewById(R.id.CircleProgressBar_Detail_Progress_Music_Play_Right);
		} else {
			View sendRoot = parentView
					.findViewById(R.id.RelativeLayout_Detail_Item_Send);

			if (sendRoot != null && sendRoot.getVisibility() == View.VISIBLE) {
				result = sendRoot
						.findViewById(R.id.CircleProgressBar_Detail_Progress_Music_Play_Left);
			}
		}

		return result;
	}

	/**
	 * Hooks the list's click listeners and, if there is no adapter yet and a contact is known,
	 * starts an asynchronous query with token 1 for rows whose sender_id equals the contact id;
	 * queryHandler receives the result.
	 */
	private void setupListView() {
		AudioPlayer self = this;
		self.listView = (ListView) self.activity
				.findViewById(R.id.ListView_Details_Recored);	
		self.listView
				.setOnItemLongClickListener(self.itemLongClickListener);	
		self.listView.setOnItemClickListener(self.itemClickListener);		
		if (adapter == null) {	
			if (contact != null) {	
				self.queryHandler.startQuery(1, 0,
						MessageJoinContract.JOIN_ATTACHMENT_URI, null,
						"sender_id = " + contact.id, null, null);
			}
		}

	}

	final CursorAdapter getAdapter() {
		return adapter;
	}

	/**
	 * One player per instance, reused for every playback until release frees it.
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
		}
	}

	/**
	 * Returns the row keyed by playingId to its not-playing look: play buttons visible, stop
	 * buttons invisible and progress 0, first for music and then for voice. It reads playingId, so
	 * startPlayback calls it before that id is replaced.
	 */
	final void resetPlayingViews() {
		if (listView == null) {
			return;
		}
		if (activity != null) {
			((DetailsActivity) activity).setProximitySensing(false);
		}
		DetailRelativeLayout container = findItemLayout(playingId);

		if (container == null) {
			return;
		}
		View progressView = findMusicProgress(container);

		if (progressView != null
				&& progressView instanceof CircleProgressBar) {
			
			// The play and stop buttons are siblings of the progress bar, so they are looked up in
			// its parent.
			View parent = (View) progressView.getParent();

			ImageButton play_Left = (ImageButton) parent
					.findViewById(R.id.ImageButton_Detail_Music_Play_Left);
			ImageButton stop_Left = (ImageButton) parent
					.findViewById(R.id.ImageButton_Detail_Music_Stop_Left);
			ImageButton play_Right = (ImageButton) parent
					.findViewById(R.id.ImageButton_Detail_Music_Play_Right);
			ImageButton stop_Right = (ImageButton) parent
					.findViewById(R.id.ImageButton_Detail_Music_Stop_Right);
			CircleProgressBar progressBar = (CircleProgressBar) progressView;

			if (play_Left != null) {
				play_Left.setVisibility(View.VISIBLE);
			}

			if (stop_Left != null) {
				stop_Left.setVisibility(View.INVISIBLE);
			}

			if (play_Right != null) {
				play_Right.setVisibility(View.VISIBLE);
			}

			if (stop_Right != null) {
				stop_Right.setVisibility(View.INVISIBLE);
			}

			progressBar.setProgress(0);
		}

		progressView = findVoiceProgress(container);
		if (progressView == null || !(progressView instanceof CircleProgressBar)) {
			return;
		}

		View parent = (View) progressView.getParent();
		
		ImageButton play_Left = (ImageButton) parent
				.findViewById(R.id.ImageButton_Detail_Voice_Play_Left);
		ImageButton stop_Left = (ImageButton) parent
				.findViewById(R.id.ImageButton_Detail_Voice_Stop_Left);
		
		ImageButton play_Right = (ImageButton) parent
				.findViewById(R.id.ImageButton_Detail_Voice_Play_Right);
		ImageButton stop_Right = (ImageButton) parent
				.findViewById(R.id.ImageButton_Detail_Voice_Stop_Right);
		
		CircleProgressBar progressBar = (CircleProgressBar) progressView;
		if (play_Left != null) {
			play_Left.setVisibility(View.VISIBLE);
		}
		if (stop_Left != null) {
			stop_Left.setVisibility(View.INVISIBLE);
		}
		if (play_Right != null) {
			play_Right.setVisibility(View.VISIBLE);
		}
		
		if (stop_Right != null) {
			stop_Right.setVisibility(View.INVISIBLE);
		}
		
		progressBar.setProgress(0);
		
		return;
	}
	/**
	 * Pulls the shared objects from GlobalManager and registers dataObserver on both queues so
	 * that their events reach this player; with no GlobalManager these fields stay null.
	 */
	public void initFromApp() {
		GlobalManager appManager = GlobalManager.getInstance();
		if (appManager != null) {
			Vector pendingMessages = appManager.getPendingMessages();
			// Only the first pending message supplies the contact; an empty vector leaves contact
			// unchanged.
			if (pendingMessages != null && pendingMessages.size() > 0) {
				contact = ((TransferRecord) pendingMessages.get(0));
			}
			imageCache = appManager.getBitmapLoader();
			historyUpdater = appManager.getMessageSender();
			dataSource = appManager.getImageTaskQueue();
			sender = appManager.getUploadQueue();

			if (dataSource != null) {
				dataSource.setListener(dataObserver);
			}
			if (sender != null) {
				sender.setListener(dataObserver);
			}
			// Needs contact, so it runs after contact is assigned.
			updateHistory();
		}
	}

	/**
	 * Posts message 101 after offset milliseconds; earlier 101 messages are not removed, so
	 * repeated calls queue several.
	 */
	public void scheduleUpdate(int offset) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(101, offset);
		}
	}

	// updateType: 5 = chat image thumbnail, 4 = music album art
	public void refreshThumbnail(int updateType, String path) {
		// Finds the image view by tag, "thumbnail#" + path for chat thumbnails and the bare path
		// for album art, and sets the bitmap only on a cache hit; setImageKey records the type and
		// path the view now shows.
		if (listView == null) {
			return;
		}
		if (updateType == 5) {
			HuanHuanBaseImageView image = (HuanHuanBaseImageView) listView
					.findViewWithTag("thumbnail#" + path);
			if (image != null) {

				Bitmap bmp = imageCache.getChatCached(path);
				if (bmp != null) {
					image.setImageBitmap(bmp);
					image.setImageKey(5, path);
				}
			}
		} else if (updateType == 4) {
			HuanHuanBaseImageView image = (HuanHuanBaseImageView) listView
					.findViewWithTag(path);
			if (image != null) {

				Bitmap bmp = imageCache.getMusicAlbumCached(path);
				if (bmp != null) {
					image.setImageBitmap(bmp);
					image.setImageKey(4, path);
				}
			}
		}
	}

	public void setInputVisible(boolean visible) {
		inputVisible = visible;
	}

	/**
	 * Sends a delayed receipt for the contact's id and path, once both the sender and the contact
	 * are known.
	 */
	public void updateHistory() {
		if (historyUpdater != null && contact != null) {
			historyUpdater.sendDelayedReceipt(contact.id, contact.path);
		}
	}

	/**
	 * Shows the hint bar with the given string resource and starts its show animation, then posts
	 * message 105 three seconds later; any earlier 105 is removed first, so repeated calls restart
	 * the three-second wait.
	 */
	public void showContactHint(int hintId) {
		if (activity == null) {
			return;
		}
		View hintView = activity
				.findViewById(R.id.RelativeLayout_Contact_Hint);
		if (hintView == null) {
			return;
		}
		hintView.setVisibility(View.VISIBLE);
		TextView hintText = (TextView) activity
				.findViewById(R.id.TextView_Contact_Hint);

		hintText.setText(hintId);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.details_contact_hint_show);
		hintText.startAnimation(animation);
		handler.removeMessages(105);
		handler.sendEmptyMessageDelayed(105, 3000);
		return;
	}

	// Sets AdapterView's private mBlockLayoutRequests flag through reflection.
	public void setBlockLayoutRequests(boolean blockValue) {
		// Reflection failures are printed and swallowed, so the flag may stay unchanged without
		// notice.
		try {
			Class<?> adapterClass = null;
			try {
				adapterClass = Class.forName("android.widget.AdapterView");
			} 			
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (adapterClass == null) {
				return;
			}
			Field field = adapterClass
					.getDeclaredField("mBlockLayoutRequests");

			field.setAccessible(true);

			try {
				field.setBoolean(listView, blockValue);

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Detaches the list, cancels the pending hint message and frees the player. activity is
	 * cleared before stopPlayback, so the proximity-sensing call there is skipped; afterwards
	 * mediaPlayer is null and startPlayback returns 0.
	 */
	public void release() {
		if (listView != null) {
			listView.removeHeaderView(headerView);
			listView.setAdapter(null);
		}
		handler.removeMessages(105);
		activity = null;
		stopPlayback();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	public void setAutoScroll(boolean enable) {
		this.autoScroll = enable;
	}

	public TransferRecord getContact() {
		return contact;
	}

	public boolean isInputVisible() {
		return inputVisible;
	}

	/**
	 * Marks the contact's messages read through MessageDao and broadcasts
	 * Broadcast_HistoryRecord_Changed only when at least one row changed, so an update that
	 * changes nothing sends no broadcast.
	 */
	public void broadcastHistoryChanged() {
		if (contact == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		long identifier = contact.id;

		int updatedRows = MessageDao.markSenderRead(
				activity.getApplicationContext(), identifier, 1);

		if (updatedRows > 0) {
			Intent intent = new Intent("Broadcast_HistoryRecord_Changed");
			intent.putExtra("from", "");
			intent.putExtra("traget", "");
			activity.sendBroadcast(intent);
		}
		return;
	}

	/**
	 * Returns true when edit mode was active and has now been left: the header views return, the
	 * Edit and Person Info buttons become clickable again, the bottom bars swap and the adapter
	 * rebinds its rows. Outside edit mode it calls broadcastHistoryChanged and returns false.
	 */
	public boolean exitEditMode() {

		boolean result = false;

		if (inEditMode) {

			inEditMode = false;
			checkedItems.clear();
			CursorAdapter cursorAdapter = getAdapter();
			
			activity.findViewById(R.id.ImageView_Avatar).setVisibility(View.VISIBLE);
			
			activity.findViewById(R.id.RelativeLayout_Name_And_Phone)
					.setVisibility(View.VISIBLE);
			
			activity.findViewById(R.id.TextView_Edit_Title)
					.setVisibility(View.INVISIBLE);
			
			Button editButton = (Button) activity
					.findViewById(R.id.Button_Edit);
			
			editButton.setTextColor(Color.BLACK);
			editButton.setClickable(true);
			
			Button infoButton = (Button) activity
					.findViewById(R.id.Button_Person_Info);
			
			infoButton.setTextColor(Color.BLACK);
			infoButton.setClickable(true);
			
			activity.findViewById(R.id.RelativeLayout_Bottombar_EditMode)
					.setVisibility(View.VISIBLE);
			
			activity.findViewById(R.id.RelativeLayout_Detail_Bottom_Edit)
					.setVisibility(View.GONE);
			
			if (cursorAdapter != null) {
				cursorAdapter.notifyDataSetChanged();
			}
			result = true;
		} else {

			broadcastHistoryChanged();
		}

		return result;
	}

	public void markPaused() {
		paused = true;
		return;
	}

	/**
	 * Jumps to the last row only while autoScroll is on.
	 */
	public void scrollToBottom() {
		if (listView != null && autoScroll && listView != null) {
			listView.setSelection(listView.getCount() - 1);
		}
	}

	/**
	 * Stops and resets the player, ignoring any error so the fields below always return to the
	 * idle state; it also clears message 102 and turns proximity sensing off. The return value is
	 * always 0.
	 */
	public int stopPlayback() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} catch (Exception e) {
			}
		}
		playPosition = 0;
		playingId = 0;
		elapsed = 0;
		playState = 1;
		handler.removeMessages(102);
		if (activity != null) {
			((DetailsActivity) activity).setProximitySensing(false);
		}
		return 0;
	}

	/**
	 * Acts only while audio is playing or paused; in the idle state nothing is reset.
	 */
	public void resetPlayback() {
		if (playState != 1) {
			stopPlayback();
			resetPlayingViews();
		}
	}

	/**
	 * Plays the hide animation after a five-second start offset, and hintAnimationListener
	 * receives its end; unlike hideHint, a pending message 105 stays in place.
	 */
	public void fadeOutHint() {
		if (activity == null) {
			return;
		}
		View hintView = activity
				.findViewById(R.id.RelativeLayout_Contact_Hint);
		if (hintView == null) {
			return;
		}
		hintView.setVisibility(View.VISIBLE);

		View textView = activity.findViewById(R.id.TextView_Contact_Hint);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.details_contact_hint_hide);
		animation.setStartOffset(5 * 1000);
		animation.setAnimationListener(hintAnimationListener);
		textView.startAnimation(animation);
		return;
	}

	/**
	 * Plays the hide animation at once and cancels the message 105 that showContactHint posted.
	 */
	public void hideHint() {
		if (activity == null) {
			return;
		}
		View hintView = activity
				.findViewById(R.id.RelativeLayout_Contact_Hint);
		if (hintView == null) {
			return;
		}
		hintView.setVisibility(View.VISIBLE);

		View textView = activity.findViewById(R.id.TextView_Contact_Hint);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.details_contact_hint_hide);

		animation.setAnimationListener(hintAnimationListener);
		textView.startAnimation(animation);
		handler.removeMessages(105);
		return;
	}
}
