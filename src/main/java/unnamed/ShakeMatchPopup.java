/*
 * Runs one shake-to-match round in a full-screen popup and talks to the match service through
 * GlobalManager. startMatch inflates the popup, registers shakeListener with the message
 * dispatcher, sends a start request under a newly incremented shakeCount, arms a 15 s timeout and
 * shows the connecting layout. handleResult processes replies: a status 4 match while searching is
 * recorded and posted to uiHandler, and a status 5 reason is posted as a message code.
 * cancelMatch, abort and stopShaking end a round, while dismissPopup and release take down the
 * window and listeners. The show methods switch which views of the one inflated layout are
 * visible.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import java.util.ArrayList;
import java.util.Timer;

public class ShakeMatchPopup{
	private PopupWindow popupWindow;
	/**
	 * Holds one LabelCount per match received, with the matched lid as label and the match id as
	 * count. It is cleared by each startMatch and sent as the accept or reject list when the round
	 * ends.
	 */
	private final ArrayList matchRecords = new ArrayList();
	private final ArrayList cachedList = new ArrayList();
	final Activity context;
	View contentView;
	private final View anchorView;
	/**
	 * Set by startMatch and cleared by the first status 4 result, by stopShaking or by abort.
	 * While it is set, startMatch does nothing and status 4 results are recorded.
	 */
	boolean isSearching = false;
	/**
	 * Cleared at each startMatch and passed as the message object when dispatchMessage gets reason
	 * 1.
	 */
	MatchRequestMessage pendingMatch;
	private Timer timeoutTimer;
	ResultListener2 listener;
	BitmapLoader photoLoader = null;
	boolean isCancelled = false;
	/**
	 * Static, so every instance shares one count. Each constructor and each startMatch adds one,
	 * and the value becomes the request id: one popup built from 0 sends its first start request
	 * with id 2.
	 */
	public static int shakeCount = 0;

	/**
	 * Both listeners and the handler hold this instance. statusListener is added to photoLoader in
	 * the constructor and removed only by release.
	 */
	ImageLoadCallback statusListener = new PhotoImageLoadListener(this);
	View.OnClickListener buttonClickListener = new CallButtonClickListener(this);
	
	Handler uiHandler = new CallMessageHandler(this);
	/**
	 * Added to the dispatcher by registerListener and removed by unregisterListener, which
	 * dismissPopup, stopShaking and release call.
	 */
	ResultListener shakeListener = new ResultCallback3(this);
	public ShakeMatchPopup(Activity context, View paramView) {
		this.context = context;
		anchorView = paramView;
		shakeCount++;
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			photoLoader = localGlobalManager.getBitmapLoader();
		}			
		// photoLoader stays null when GlobalManager has no instance, and every later photo step
		// then skips.
		if (photoLoader != null) {
			photoLoader.addListener(statusListener);
		}
	}
	
	private void scheduleTimeout(int paramInt) {
		// Builds a new Timer on each call and runs a ServiceTimerTask once after paramInt
		// milliseconds; cancelTimer stops the latest such timer.
		timeoutTimer = new Timer();
		ServiceTimerTask localServiceTimerTask = new ServiceTimerTask(this);
		timeoutTimer.schedule(localServiceTimerTask, paramInt);
	}
	
	/**
	 * Pairs used: (-1,1) starts a round with location, name and phone; (-2,3) ends it with the
	 * match records rejected (cancel, true) or accepted (confirm, false); (-1,2) aborts. Nothing is
	 * sent without GlobalManager or a sender.
	 */
	private void sendShakeRequest(int paramInt1, int paramInt2,
			int paramInt3, boolean paramBoolean) {
		MatchRequestMessage localMatchRequestMessage = new MatchRequestMessage();
		localMatchRequestMessage.setRequestId(paramInt3);
		localMatchRequestMessage.setNeedStore(false);
		localMatchRequestMessage.setNeedEcho(false);
		localMatchRequestMessage.setMtype(paramInt1);
		// assignId gives the message its own id, which send uses below, separate from the request
		// id taken from paramInt3.
		localMatchRequestMessage.assignId();
		localMatchRequestMessage.setStatus(paramInt2);
		localMatchRequestMessage.setTo("@shakeservice");
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			if ((paramInt2 == 1) && (paramInt1 == -1)) {
				LocationInfo localLocationInfo = localGlobalManager.getLastLocation();
				// Location fields are filled only when a last location exists; without one, the
				// request goes out without them.
				if (localLocationInfo != null) {
				    localMatchRequestMessage.setLatitude(localLocationInfo.getLatitude());
					localMatchRequestMessage.setLongitude(localLocationInfo.getLongitude());
					localMatchRequestMessage.setAccuracy(localLocationInfo.getAccuracy());
				}
				UserManager localUserManager = localGlobalManager.getUserManager();
				if (localUserManager != null) {
					UserProfile localUserProfile = MyInfoHelper.getCurrentProfile();
					if (localUserProfile != null) {
						String str1 = localUserProfile.getName();
						if (GlobalManager.getInstance() != null) {
							AccountInfo localAccountInfo = AccountHelper.getAccountInfo();		
							// A non-empty account nickname replaces the profile name, so profile
							// name "A" with nickname "B" sends "B".
							if (localAccountInfo != null && !TextUtils.isEmpty(localAccountInfo.getNickname())) {
						        str1 = localAccountInfo.getNickname();
							}
						}		
						localMatchRequestMessage.setUserName(str1);
						localMatchRequestMessage.setUserPhone(localUserProfile.getPreferredPhone());
					}
				}
				
			} else if ((paramInt2 == 3) && (paramInt1 == -2)) {
				if (paramBoolean) {
					localMatchRequestMessage.setRejectList(matchRecords);
				} else {
					localMatchRequestMessage.setAcceptList(matchRecords);
				}
			}
			GroupManager localMessageSender = localGlobalManager.getMessageSender();
			// Without a sender, the message is built but never sent.
			if (localMessageSender != null)
			    localMessageSender.send(localMatchRequestMessage, localMatchRequestMessage.getId(), null, 0);
		}
	}
	
	private void inflatePopup(Context paramContext) {
		contentView = ((LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.popup_window_layout1, null);
		contentView.findViewById(R.id.Button_ShutUp).setOnClickListener(buttonClickListener);
		contentView.findViewById(R.id.Button_Confirm).setOnClickListener(buttonClickListener);
		contentView.findViewById(R.id.Button_Cancel).setOnClickListener(buttonClickListener);
		// Each call makes a fresh full-screen window that outside touches do not dismiss and that
		// is not clipped to the screen. startMatch dismisses the previous window first.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setClippingEnabled(false);
	}

	/**
	 * These static helpers let other classes in the package reach the private timeout, matched and
	 * cancel steps.
	 */
	static void scheduleTimeoutFor(ShakeMatchPopup popup, int paramInt) {
		popup.scheduleTimeout(paramInt);
	}

	static void showMatchedFor(ShakeMatchPopup popup, MatchRequestMessage paramMatchRequestMessage) {
		popup.showMatched(paramMatchRequestMessage);
	}

	static void cancelMatchFor(ShakeMatchPopup popup, boolean paramBoolean) {
		popup.cancelMatch(paramBoolean);
	}

	/**
	 * false also sets isCancelled; the flag picks whether records go as rejected or accepted. It
	 * reuses the current id without incrementing, then shows the searching layout.
	 */
	private void cancelMatch(boolean paramBoolean) {
		if (!paramBoolean) {
		   isCancelled = true;
		}
		sendShakeRequest(-2, 3, shakeCount, paramBoolean);
		showSearching();
	}
	
	private void dispatchMessage(int paramInt) {
		Message localMessage = new Message();
		        // Reason 1 carries pendingMatch as its object; any other reason is sent as an
		        // empty message whose what is the reason.
		        if (1 != paramInt) {
					uiHandler.sendEmptyMessage(paramInt);
				} else {
					localMessage.obj = this.pendingMatch;
					localMessage.what = paramInt;
					uiHandler.sendMessage(localMessage);
				}
	}
	
	private void showMatched(MatchRequestMessage paramMatchRequestMessage) {
		if (popupWindow != null) {
			// Nothing happens when the window is gone or no message is given.
			if (paramMatchRequestMessage == null) {
				return;
			}
		    
			contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.VISIBLE);
			ImageView localImageView = (ImageView)contentView.findViewById(R.id.ImageView_Photo);
			localImageView.setVisibility(View.VISIBLE);
			
			if (photoLoader != null) {
				Bitmap localBitmap = photoLoader.loadImage(paramMatchRequestMessage.getMatchedLid(), 1, null, null);
				localImageView.setImageBitmap(localBitmap);
			}
			TextView localTextView3 = (TextView)contentView.findViewById(R.id.TextView_Name);
			String str2 = paramMatchRequestMessage.getMatchedName();
			// The display name falls back from name to phone to lid to the stranger string. An
			// empty name with phone 123 shows pop_matched_and + 123 + pop_matched_connect.
			if (TextUtils.isEmpty(str2)) {
				str2 = paramMatchRequestMessage.getMatchedPhone();
			}
			if (TextUtils.isEmpty(str2)) {
				str2 = paramMatchRequestMessage.getMatchedLid();
			}
			if (TextUtils.isEmpty(str2)) {
				str2 = context.getResources().getString(R.string.stranger);
			}
			String str3 = context.getResources().getString(R.string.pop_matched_and);
			String str4 = context.getResources().getString(R.string.pop_matched_connect);
			String str5 = str3 + str2 + str4;
			localTextView3.setVisibility(View.VISIBLE);
			localTextView3.setText(str5);
			((TextView)contentView.findViewById(R.id.TextView_Title)).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.TextView_Content).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
			showPopup();
			return;		
		}
	}

	final void handleResult(MatchRequestMessage paramMatchRequestMessage) {
		switch (paramMatchRequestMessage.getStatus()) {
		case 4:
			// Only the first status 4 reply of a round is handled, because isSearching is cleared
			// right after it. Statuses other than 4 and 5 are ignored.
			if (isSearching) {
				onMatchReceived(paramMatchRequestMessage);
				isSearching = false;
			} 
			break;
			
		case 5:
			dispatchMessage(paramMatchRequestMessage.getReason());
			break;
		}
	}
	private void showConnecting() {
		// Reads contentView without a check, so it must follow inflatePopup.
		contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ImageView_Photo).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.TextView_Name).setVisibility(View.INVISIBLE);
		TextView TextView_Title = (TextView)contentView.findViewById(R.id.TextView_Title);
		TextView_Title.setVisibility(View.VISIBLE);
		String str1 = context.getString(R.string.connecting_friend);
		TextView_Title.setText(str1);
		contentView.findViewById(R.id.TextView_Content).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
		showPopup();
	}
	
	private void showRetry() {
		// Unlike the other layouts, retry is shown only over a popup that is already visible.
		if (popupWindow == null) {
			return;
		}
		if (!popupWindow.isShowing()) { 
			return;	
		}
		contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ImageView_Photo).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.TextView_Name).setVisibility(View.INVISIBLE);

		TextView TextView_Title = (TextView)contentView.findViewById(R.id.TextView_Title);
		TextView_Title.setVisibility(View.VISIBLE);
		String str1 = context.getString(R.string.try_again);
		TextView_Title.setText(str1);
		TextView TextView_Content = (TextView)contentView.findViewById(R.id.TextView_Content);
		TextView_Content.setVisibility(View.VISIBLE);
		String str2 = context.getString(R.string.shake_fail);
		TextView_Content.setText(str2);
		contentView.findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
		showPopup();
		AppUtils.refreshActivityState(context);
	}
	
	private void showSearching() {
		contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ImageView_Photo).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.TextView_Name).setVisibility(View.VISIBLE);
		
		TextView TextView_Title = (TextView)contentView.findViewById(R.id.TextView_Title);
		TextView_Title.setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.TextView_Content).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
		
		showPopup();		
	}
	
	private void showOtherCancelled() {
		contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ImageView_Photo).setVisibility(View.INVISIBLE);
		TextView TextView_Name = (TextView)contentView.findViewById(R.id.TextView_Name);
		TextView_Name.setVisibility(View.VISIBLE);
		String str1 = context.getString(R.string.other_person_cancel);
		TextView_Name.setText(str1);
		((TextView)contentView.findViewById(R.id.TextView_Title)).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.TextView_Content).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
		showPopup();
		AppUtils.refreshActivityState(context);
	}

	private void showConnectFailed() {
		contentView.findViewById(R.id.RelativeLayout_ShutUp).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.RelativeLayout_Confirm).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ImageView_Photo).setVisibility(View.INVISIBLE);
		TextView TextView_Name = (TextView)contentView.findViewById(R.id.TextView_Name);
		TextView_Name.setVisibility(View.VISIBLE);
		String str1 = context.getString(R.string.connect_failure);
		TextView_Name.setText(str1);
		((TextView)contentView.findViewById(R.id.TextView_Title)).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.TextView_Content).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
		showPopup();
		AppUtils.refreshActivityState(context);
	}	
	private void showPopup() {
		// Shows the window centred on anchorView only if it exists and is not already showing, so
		// the show methods can be called repeatedly.
		if ((popupWindow != null) && (!popupWindow.isShowing())) {
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		}
	}
	
	final void cancelTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		// The reference is dropped even when it is already null, so a second call does nothing.
		timeoutTimer = null;
	}
	
	public void startMatch() {
		// A second shake during a round is ignored.
		if (isSearching) {		
			return;
		}
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			// No location fix yet: warn that WIFI/GPS may be off
			LocationInfo localLocation = localGlobalManager.getLastLocation();
			// A last location of exactly 0,0 counts as no fix: a warning dialog appears,
			// startShakeDetection is called, and no request is sent. A null location is not
			// treated this way, and the round starts.
			if ((localLocation != null)
					&& (localLocation.getLatitude() == 0.0D)
					&& (localLocation.getLongitude() == 0.0D)) {
				new AlertDialog.Builder(context)
				              .setTitle(R.string.shake_warning)
				             .setNegativeButton(R.string.restart_network, new DialogConfirmListener2(this))
				             .setPositiveButton(R.string.try_again_warning, new EmptyDialogClickListener(this)).show();
				localGlobalManager.startShakeDetection();
				return;
			}
		}
		pendingMatch = null;

		// Order matters here. The old popup is dismissed, which also unregisters the listener. The
		// listener is then registered again before the start request goes out, so it is in place
		// when the reply arrives.
		dismissPopup();
		inflatePopup(context);
	    isSearching = true;	
	    matchRecords.clear();
	    registerListener();
	    // Pre-increment gives the new round a fresh id, which cancelMatch and abort reuse for the
	    // end and abort requests.
	    sendShakeRequest(-1, 1, ++shakeCount, false);
	    scheduleTimeout(15000);// 15sec.
	    showConnecting();
	}
	
	public void onMatchReceived(MatchRequestMessage record) {
		// A match stops the timeout, is added to matchRecords for the end request, and is posted
		// to uiHandler with what 6.
		cancelTimer();
		LabelCount localLabelCount = new LabelCount();
		localLabelCount.label = record.getMatchedLid();
		localLabelCount.count = record.getMatchId();
		matchRecords.add(localLabelCount);
		Message localMessage = new Message();
		localMessage.obj = record;
		localMessage.what = 6;
		uiHandler.sendMessage(localMessage);
	}

	public void setListener(ResultListener2 listener) {
		this.listener = listener;
	}

	public void stopShaking() {
		// Leaves the popup open with the retry layout, unlike abort, which closes it.
		showRetry();
		isSearching = false;
		unregisterListener();
	}
	

	public void onOtherCancelled() {
		showOtherCancelled();
	}

	public void onConnectFailed(){
		showConnectFailed();
	}
	public void dismissPopup() {
		// The listener is unregistered only when a window existed.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			unregisterListener();
		}
	}

	public boolean isShowing() {
		// True while a window object exists, that is, from startMatch until dismissPopup, abort or
		// release.
		return popupWindow != null;
	}

	public void abort() {
		if (popupWindow != null) {
			// Only a round that is still searching gets the abort request (-1, 2) under the
			// current id; the rest of the teardown runs whenever a window exists.
			if (isSearching) {
				sendShakeRequest(-1, 2, shakeCount, false);
			}
			isSearching = false;
			dismissPopup();
			AppUtils.refreshActivityState(context);
			cancelTimer();
		}           
	}

	public void registerListener() {
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			MessageDispatcher localMessageDispatcher = localGlobalManager.getMessageDispatcher();
			if ((localMessageDispatcher != null)  && (shakeListener != null)) {
				localMessageDispatcher.addListener(shakeListener);
			}
		} 
	}

	public void unregisterListener() {
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			MessageDispatcher localMessageDispatcher = localGlobalManager.getMessageDispatcher();
			if (localMessageDispatcher != null) {
				localMessageDispatcher.removeListener(shakeListener);
			}
		}
	}

	/**
	 * Removes the photo listener and the dispatcher listener, and dismisses the popup.
	 */
	public void release() {
		if (photoLoader != null) {
			photoLoader.removeListener(statusListener);
		}	
        // Unlike dismissPopup, this unregisters the listener even when no window exists.
        if (popupWindow != null) {
        	popupWindow.dismiss();
        }
        popupWindow = null;
        unregisterListener();
	}

	public void clearListener() {
		listener = null;
	}
	
}
