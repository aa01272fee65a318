/*
 * Screen for changing the login password. onCreate schedules a ShowKeyboardTask for one second
 * later, starts the network helper and wires the show-password checkbox and the confirm button to
 * helper listener classes. changePassword, reached through the static changePasswordFrom, shows a
 * spinner that cannot be cancelled. It then starts a ChangePasswordTask posting the user id with
 * MD5 digests of the old and new passwords. The other static getters give the handler and
 * listeners access to the fields and the progress dialog.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.ChangePasswordClickListener;
import unnamed.ChangePasswordHandler;
import unnamed.ChangePasswordTask;
import unnamed.GlobalManager;
import unnamed.PasswordVisibilityListener2;
import unnamed.ShowKeyboardTask;
import unnamed.UserManager;

/**
 * 
 * @Description 修改登录密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

	private ProgressDialog progressDialog = null;
	private ChangePasswordTask changeRequest = null;
	private EditText oldPasswordField = null;
	private EditText newPasswordField = null;

	public Handler handler = new ChangePasswordHandler(this);
	View.OnClickListener confirmListener = new ChangePasswordClickListener(this); 
	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * Fires once, 1000 ms after onCreate. onPause cancels it, and only onCreate schedules it, so
	 * it does not run again when the screen comes back.
	 */
	private void startTimer() {
		timer = new Timer();
		timerTask = new ShowKeyboardTask(this);
		timer.schedule(timerTask, 1000);
	}

	private void changePassword(String oldPwd, String newPwd) {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UserManager userManager = globalManager.getUserManager();
			// With no GlobalManager or no user manager, nothing is sent and no dialog appears.
			if (userManager == null) {
				return;
			}

			// Any earlier dialog is dismissed before the field is replaced, so repeated calls
			// leave only one dialog on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = showProgressDialog();

			String lid = userManager.getUserId();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lid", lid);
			// Neither password is sent in plain text: the new one goes as "password" and the old
			// one as "oldpassword", each as an AppUtils.md5String digest.
			params.put("password", AppUtils.md5String(newPwd));
			params.put("oldpassword", AppUtils.md5String(oldPwd));
			changeRequest = new ChangePasswordTask(this, "/valronia/manager/account/changepwd.htm", params, this);
			changeRequest.start();
		}
	}

	private ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.updating));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// It cannot be cancelled, so the dialog stays until code dismisses it; onDestroy dismisses
		// it at the latest.
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}
	
	///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		startTimer();
		initNetworkHelper();
        
		// 密码附加模块
        {
        	oldPasswordField = (EditText) findViewById(R.id.EditText_Chagne_Pwd_OldPwd);
        	newPasswordField = (EditText) findViewById(R.id.EditText_Chagne_Pwd_NewPwd);
        	
        	CheckBox cb = (CheckBox)findViewById(R.id.CheckBox_Login_ShowPwd);
    		OnCheckedChangeListener cl = new PasswordVisibilityListener2(this);
    		cb.setOnCheckedChangeListener(cl);
        }
        
		View view = findViewById(R.id.Button_Change_Pwd_Confirm);
		view.setOnClickListener(confirmListener);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onCreate has already set timer and timerTask by the time onPause can run.
		timer.cancel();
		timerTask.cancel();
	}
	
	///////////////////////////////////////////////////////////////////////////
	public static EditText getOldPasswordField(ChangePasswordActivity activity) {
		return activity.oldPasswordField;
	}
	
	public static EditText getNewPasswordField(ChangePasswordActivity activity) {
		return activity.newPasswordField;
	}
	
	public static void changePasswordFrom(ChangePasswordActivity activity, String oldPwd, String newPwd) {
		activity.changePassword(oldPwd, newPwd);
	}
	
	public static ProgressDialog getProgressDialog(ChangePasswordActivity activity) {
		return activity.progressDialog;
	}
}
