/*
 * Screen for setting a new password: it shows the user id saved under "userid" in the "account"
 * preferences, offers a password field and a repeat field, and hands the confirm button to
 * MigrationClickListener. LoginMigrationHandler and the click listener reach the inputs, the user
 * id and the progress dialog through the static accessors. A keyboard task is scheduled once in
 * onCreate and cancelled in onPause.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.LoginMigrationHandler;
import unnamed.MigrationClickListener;
import unnamed.MigrationKeyboardTask;

public class LoginMigrationActivity extends Activity
{
	// 新密码界面的两个密码输入框
	private EditText newPasswordInput = null;
	
	// 新密码界面的两个密码输入框
	private EditText repeatPasswordInput = null;
	
	private Timer timer;
    private TimerTask timerTask;

	private String userId;

	// 更新对话框
	private ProgressDialog progressDialog;
	
	public Handler handler = new LoginMigrationHandler(this);

	private View.OnClickListener confirmListener = new MigrationClickListener(this);
	

	private void startKeyboardTask()
	{
        timer = new Timer();
        timerTask = new MigrationKeyboardTask(this);
        // Runs once, 1000 ms after onCreate; it is not scheduled again on resume.
        timer.schedule(timerTask, 1000);
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews()
	{
		newPasswordInput = (EditText) findViewById(R.id.EditText_LoginMigration_NewPwd);
		repeatPasswordInput = (EditText) findViewById(R.id.EditText_LoginMigration_Pwd_Repeat);

		View confirmBtn = findViewById(R.id.Button_LoginMigration_Confirm);
		confirmBtn.setOnClickListener(confirmListener);

		TextView userNameLabel = (TextView) findViewById(R.id.TextView_LoginMigration_Valronia);
		// userId is null when no login has stored it.
		userNameLabel.setText(userId);
	}
	
	/**
	 * Builds a spinner the user cannot cancel and shows it before returning it; the progressDialog
	 * field is not set here, so callers store the dialog with setProgressDialog and dismiss it
	 * themselves.
	 */
	private ProgressDialog showProgressDialog()
	{
		ProgressDialog progressDialog = new ProgressDialog(LoginMigrationActivity.this);
		progressDialog.setMessage(this.getResources().getString(R.string.updating));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_migration);

		//读取上次登录的用户ID
		SharedPreferences preferences = getSharedPreferences("account", Context.MODE_PRIVATE);
		userId = preferences.getString("userid", null);
		
		// initViews must follow the preference read, since it puts userId into the label.
		initViews();
		startKeyboardTask();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		timer.cancel();
		timerTask.cancel();
	}

	///////////////////////////////////////////////////////////////////////////
	public static ProgressDialog getProgressDialog(LoginMigrationActivity activity)
	{
		return activity.progressDialog;
	}

	public static void setProgressDialog(LoginMigrationActivity activity, ProgressDialog dialog)
	{
		activity.progressDialog = dialog;
	}

	public static ProgressDialog createProgressDialog(LoginMigrationActivity activity)
	{
		return activity.showProgressDialog();
	}

	public static String getLid(LoginMigrationActivity activity)
	{
		return activity.userId;
	}

	public static EditText getPasswordEditText(LoginMigrationActivity activity)
	{
		return activity.newPasswordInput;
	}

	public static EditText getRepeatPasswordEditText(LoginMigrationActivity activity)
	{
		return activity.repeatPasswordInput;
	}
}
