/*
 * Collects free-text feedback and sends it as a form to a fixed server path on a background task,
 * with a cancelable spinner dialog shown meanwhile. onCreate wires the send button to
 * SendFeedbackClickListener. It also schedules DelayedKeyboardShowTask to run once, one second
 * later, on a Timer; onPause cancels both. The static accessors give the click listener, the task
 * and FeedbackMessageHandler access to the edit field, the handler, the dialog and the running
 * task.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.DelayedKeyboardShowTask;
import unnamed.FeedbackCancelListener;
import unnamed.FeedbackMessageHandler;
import unnamed.FeedbackSubmitTask;
import unnamed.GlobalManager;
import unnamed.SendFeedbackClickListener;
import unnamed.UserManager;

/**
 * 意见反馈页面Activity
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedbackEdit;
	private Button sendButton;
	
	/**
	 * Set by doSubmit. The setter lets other classes replace or clear it once the request ends.
	 */
	private ProgressDialog progressDialog;
	private FeedbackSubmitTask feedbackRequest;
	
	/** 显示等待对话框 */
	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(FeedbackActivity.this);
		dialog.setTitle(getString(R.string.feedback_send_title));
		dialog.setMessage(getString(R.string.feedback_send_content));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new FeedbackCancelListener(this));
		dialog.setCancelable(true);
        dialog.show();
        return dialog;
	}
	
	/** 提交反馈 */
	private void doSubmit(String feedback) {
		// Without a network only a toast appears and nothing is sent. With no user manager the
		// call does nothing at all.
		if (!AppUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(
					R.string.connect_status_no_network),
					Toast.LENGTH_SHORT).show();
		} else {
			UserManager svcData = GlobalManager.getInstance().getUserManager();
			if (svcData != null) {
				final String appversion = AppUtils.getAppVersionName(this, FeedbackActivity.class);
				
				// Form fields: a fixed subject string, the feedback text, the account token and
				// the app version name.
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("subject", getString(R.string.feedback));
				keyvalues.put("content", feedback);
				keyvalues.put("token", svcData.getAccountToken());
				keyvalues.put("version", appversion);
				
				// The dialog is created before the task starts, so it already exists when the task
				// reports back.
				progressDialog = createProgressDialog();
				
				// The task gets the server path, the form fields and this activity.
				feedbackRequest = new FeedbackSubmitTask(this, "/valronia/manager/suggest/new.htm", 
						keyvalues, this);
				feedbackRequest.start();
			}
		}
	}
	
	/**
	 * Built with this activity. It is reached from other classes through getHandler.
	 */
	private Handler handler = new FeedbackMessageHandler(this);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initNetworkHelper();
		
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit_text);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(new SendFeedbackClickListener(this));
		
		startTimeoutTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops the pending keyboard task so it does not fire after the page leaves the
		// foreground. Both fields are set in onCreate, so they are non-null here.
		timer.cancel();
		timerTask.cancel();
		
		super.onPause();
	}
	
	private Timer timer;
	private TimerTask timerTask;
	
	private void startTimeoutTimer() {
		timer = new Timer();
		timerTask = new DelayedKeyboardShowTask(this);
		// Runs once after 1000 ms.
		timer.schedule(timerTask, 1000l);
	}
	
	///////////////////////////////////////////////////////////////////////////
	public static EditText getFeedbackEdit(FeedbackActivity activity) {
		return activity.feedbackEdit;
	}
	
	/**
	 * Lets the click listener trigger the network and user checks and the send.
	 */
	public static void submitFeedback(FeedbackActivity activity, String feedback) {
		activity.doSubmit(feedback);
	}
	
	public static Handler getHandler(FeedbackActivity activity) {
		return activity.handler;
	}
	
	public static ProgressDialog getProgressDialog(FeedbackActivity activity) {
		return activity.progressDialog;
	}
	
	public static void setProgressDialog(FeedbackActivity activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
	}
	
	public static FeedbackSubmitTask getFeedbackRequest(FeedbackActivity activity) {
		return activity.feedbackRequest;
	}
}
