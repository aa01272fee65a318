/*
 * Serves as the invite-friends screen. Three rows share clickListener. A contact picked under
 * request code 9 triggers a phone invitation through InvitationTask, followed one second later by
 * message 1 on responseHandler. checkPhoneBind looks at getEndTime() of the user info: when it is
 * blank it shows one of two toasts, otherwise a confirmation dialog. uploadContacts runs the
 * contact search with the account token and user id, and results go to contactUploadListener.
 * onDestroy dismisses any dialogs still showing and resets the uploader.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConferenceFormData;
import unnamed.UserManager;
import unnamed.LocationHelper;
import unnamed.InvitationTask;
import unnamed.GlobalManager;
import unnamed.InviteFriendsSearchCallback;
import unnamed.InviteFriendsCancelListener;
import unnamed.InviteFriendsConfirmListener;
import unnamed.InviteFriendsClickListener;
import unnamed.InviteHandler;
import unnamed.AppUtils;
import unnamed.PlaybackController;
import unnamed.UserPrefs;

/**
 * 邀请好友页面Activity
 */

public class InviteFriendsActivity extends BaseActivity {
	
	/**
	 * Assigned from outside through setDialog. onDestroy dismisses it if it is still showing.
	 */
	private Dialog dialog;

	/**
	 * The address-book confirmation. onDestroy dismisses it if it is still showing.
	 */
	private Dialog confirmDialog;

    /**
     * Created in onCreate and set to null in onDestroy. uploadContacts does nothing while it is
     * null.
     */
    private LocationHelper contactUploader = null;
    
	/**
	 * 邀请操作的请求任务
	 */
	private InvitationTask inviteRequest = null;
	/**
	 * 按钮监听器
	 */
	View.OnClickListener clickListener = new InviteFriendsClickListener(this);
	/**
	 * 搜索返回结果监听器
	 */
	private PlaybackController contactUploadListener = new InviteFriendsSearchCallback(this);
	/**
	 * 返回结果处理handler
	 */
	public Handler responseHandler = new InviteHandler(this);

	/**
	 * @param dialog
	 *            the dialog to set
	 */
	public static Dialog setDialog(InviteFriendsActivity activity, Dialog dialog) {
		activity.dialog = dialog;
		return dialog;
	}

	/**
	 * @param inviteRequest
	 *            the inviteRequest to set
	 */
	public static InvitationTask setInviteRequest(InviteFriendsActivity activity,
			InvitationTask inviteRequest) {
		activity.inviteRequest = inviteRequest;
		return inviteRequest;
	}

	/**
	 * A result without a phone_number extra, or with an empty one, is ignored and no request is
	 * made.
	 */
	private void handleContactPicked(Intent data) {
		String phone = data.getStringExtra("phone_number");
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		String userId = data.getStringExtra("display_name");
		
		UserManager serviceData = GlobalManager.getInstance()
				.getUserManager();
		if (serviceData != null) {
			Map mapParams = new HashMap();
			mapParams.put("phone", phone);
			// The request type is always sent as "1", with the phone and the account token.
			mapParams.put("type", String
					.valueOf(1));
			mapParams.put("token", serviceData
					.getAccountToken());

			inviteRequest = new InvitationTask(this,
					"/valronia/manager/account/invitefriend.htm", mapParams, getApplicationContext());
			
			
			// A blank display_name falls back to the phone number, so the task always gets a
			// non-blank label.
			if (!AppUtils.isBlank(userId)) {
				
			} else {
				userId = phone;
			}
			inviteRequest.setDisplayName(userId);
			inviteRequest.start();
			
			// Message 1 is delivered to InviteHandler about 1000 ms after the task starts,
			// whatever the task's outcome.
			responseHandler.sendEmptyMessageDelayed(1, 1000L);
		}

	}

	public static void checkPhoneBind(InviteFriendsActivity activity) {
		activity.checkPhoneBind();
	}

	public static void uploadContacts(InviteFriendsActivity activity) {
		activity.uploadContacts();
	}

	/**
	 * @return the dialog
	 */
	public static Dialog getDialog(InviteFriendsActivity activity) {
		return activity.dialog;
	}

	/**
	 * @return the inviteRequest
	 */
	public static InvitationTask getInviteRequest(InviteFriendsActivity activity) {
		return activity.inviteRequest;
	}
	
	/**
	 * 获取当前手机的号码是否已经绑定
	 */
	private void checkPhoneBind() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UserManager serviceData = globalManager.getUserManager();
			if (serviceData != null) {
				ConferenceFormData confInfo = serviceData.getUserInfo();
				if (confInfo != null) {
					String endTime =  confInfo.getEndTime();
					// When getEndTime() is blank, only a toast appears. UserPrefs.isBindSmsSent
					// decides which of the two texts it shows.
					if (AppUtils.isBlank(endTime)) {
						if (UserPrefs.isBindSmsSent(this)) {
							Toast.makeText(this,
									R.string.upload_contact_phone_unbind_send,
									Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(this,
									R.string.upload_contact_phone_unbind_unsend,
									Toast.LENGTH_SHORT)
									.show();
						}						
					} else {
						// This dialog is kept in confirmDialog, so onDestroy dismisses it.
						confirmDialog = new AlertDialog.Builder(this)
								.setTitle(
										R.string.invite_friends)
								.setMessage(
										R.string.search_addressbook_friend_message)
								.setNegativeButton(R.string.cancel, new InviteFriendsCancelListener(this))
								.setPositiveButton(R.string.confirm, new InviteFriendsConfirmListener(this)).create();
						confirmDialog.show();
					}
				}
			}
		}
	}
	
	private void uploadContacts() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UserManager serviceData = globalManager
					.getUserManager();
			// Both a user manager and a live contactUploader are required. Otherwise the call does
			// nothing.
			if (serviceData != null && contactUploader != null) {
				contactUploader.startSearch(serviceData.getAccountToken(),
						serviceData.getUserId());
			}			
		}
	}


	/**
	 * 绑定点击按钮的监听器
	 */
	private void bindClickListeners() {
		findViewById(R.id.RelativeLayout_Scan_Contacts).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Search_Friends).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Invite_Friends).setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
 
         // Only RESULT_OK with request code 9 is acted on. Any other code or result is dropped.
         if (resultCode == RESULT_OK) {
             switch(requestCode) {
             case 9:
            	 handleContactPicked(data);
            	 break;
            default:
            	break;
             }
         }
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);

		//初始化邀请好友中的按钮监听器
		bindClickListeners();

		initNetworkHelper();
		
		// The callback is set in onCreate, before any click on the bound rows can be handled.
		contactUploader = new LocationHelper(this);
		contactUploader.setCallback(contactUploadListener);
	}

	@Override
    protected void onDestroy() {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		
        if (contactUploader != null) {
            // reset(false) runs before the reference is cleared, and a null uploader then makes
            // later uploadContacts calls return without effect.
            contactUploader.reset(false);
        }
        contactUploader = null;    
        
        super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
