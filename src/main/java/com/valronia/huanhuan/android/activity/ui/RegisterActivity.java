/*
 * Runs the account registration screen. It validates the form, hashes the password and posts a
 * registration request. When the request's data arrives, it may send an activation SMS, reports
 * each activation outcome to the server and fills the current user's info. It then clears app data
 * and hands off to a success runnable on the UI thread. Listener and handler helpers reach its
 * private state only through the static accessors at the bottom, so those accessors and the
 * submitting flag connect the activity to its callbacks. A one-shot timer started in onResume and
 * cancelled in onPause shows the keyboard shortly after the screen appears.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdaptiveDialog;
import unnamed.AppUtils;
import unnamed.ConferenceFormData;
import unnamed.GlobalManager;
import unnamed.GroupManager;
import unnamed.HttpRequestTask;
import unnamed.InviteCodeRequest;
import unnamed.InvitationCodeToggleListener;
import unnamed.LoginTask2;
import unnamed.PrivacyStatementDialogHelper;
import unnamed.RegisterClickListener;
import unnamed.RegisterHandler;
import unnamed.RegisterRequestListener;
import unnamed.RegisterSendListener;
import unnamed.RegisterSuccessRunnable;
import unnamed.ShowKeyboardTask2;
import unnamed.TaskListener;
import unnamed.UserManager;
import unnamed.UserPrefs;
import unnamed.WaitingDialogHandler;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	
	private LayoutInflater inflater;
	private CheckBox privacyCheckBox;// 是否同意隐私条例
	private CheckBox invitationCheckBox;// 是否有邀请码
	private boolean active = true;
	/**
	 * Task whose results onDataReady reads; it is assigned only through setLoginTask, because the
	 * task submitRegistration builds is held in a local variable.
	 */
	private LoginTask2 loginTask;
	/**
	 * The handler, click listener and task listeners are built with this activity so they can call
	 * back through the static accessors.
	 */
	private RegisterHandler registerHandler = new RegisterHandler(this);
	private AdaptiveDialog privacyDialog;
	/**
	 * Hash of the last submitted password, set just before the request is built and read back
	 * through getPassword.
	 */
	private String passwordHash;
	/**
	 * Keeps a second registration request from starting; set true in submitRegistration and
	 * cleared only through setTaskRunning.
	 */
	private boolean submitting;
	View.OnClickListener clickListener = new RegisterClickListener(this);
	private Timer timer;
	private TimerTask timerTask;
	private View privacyView;
	private View dialogContent;
	private Dialog waitingDialog;//登陆等待对话框

	public Handler handler = new WaitingDialogHandler(this);
	TaskListener sendListener = new RegisterSendListener(this);

	TaskListener requestListener = new RegisterRequestListener(this);
	

	/**
	 * 向服务器报告激活状态
	 */
	public static void reportActivation(Context context,String activationId,int result){
		// Fire-and-forget report: the token and the integer status, sent as its decimal string, go
		// to the activate_monitor endpoint, and nothing here waits for or reads the reply.
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("token", activationId);
		parameters.put("status", "" + result);
		new HttpRequestTask("/valronia/manager/account/activate_monitor.htm",parameters,context).start();
	}

	private void onSaveComplete(String activationId,String displayName){
		// Both arguments are unused; saving the user info leads straight to the success path.
		onRegisterSuccess();
	}

	private void initViews()
	{
		findViewById(R.id.TextView_User_Statement_Privacy).setOnClickListener(clickListener);
		privacyCheckBox = (CheckBox)findViewById(R.id.CheckBox_Agress_Privacy_Statement);
		findViewById(R.id.Button_Register_Next_Step).setOnClickListener(clickListener);
		invitationCheckBox = (CheckBox)findViewById(R.id.CheckBox_Have_Invitation_Code);
		invitationCheckBox.setOnCheckedChangeListener(new InvitationCodeToggleListener(this));
	}

	@Override
    public void onBackPressed() {
		// Leaving registration tears down the global manager and opens the login screen before the
		// default back handling finishes this activity.
		GlobalManager globalManager = GlobalManager.getInstance();
		if(globalManager != null){
			globalManager.destroy();
		}
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * 显示隐私条款对话框
	 */
	private void showPrivacyDialog(){
		// The dialog is created once and reused on later taps.
		if(privacyDialog == null){
			privacyDialog = new AdaptiveDialog(this,new PrivacyStatementDialogHelper(this));
		}
		privacyDialog.show();
		// Shake is turned off while the privacy statement shows; validation failures in
		// submitRegistration turn it back on.
		setShakeEnabled(false);
		AppUtils.refreshActivityState(this);
	}
	
	/**
	 * 提交注册
	 */
	private void submitRegistration(){
		// Checks run in a fixed order and stop at the first failure: privacy agreement, display
		// name, password, invitation code when its box is ticked, then network. Each failure
		// re-enables shake, refreshes the activity state and shows a prompt.
		if(!privacyCheckBox.isChecked())
		{
			Toast.makeText(this,R.string.privacy_statement_not_agree_prompt,1000).show();
			setShakeEnabled(true);
			AppUtils.refreshActivityState(this);
		}
		else{
			EditText nameBox = (EditText)findViewById(R.id.EditText_Register_Name);
			String displayName = nameBox.getText().toString();
			if(TextUtils.isEmpty(displayName)){
				setShakeEnabled(true);
				AppUtils.refreshActivityState(this);
				Toast.makeText(this,R.string.register_no_display_name_prompt,1000).show();
			}
			else{
				EditText passwordBox = (EditText)findViewById(R.id.EditText_Register_Password);
				String password = passwordBox.getText().toString();
				if(TextUtils.isEmpty(password)){
					setShakeEnabled(true);
					AppUtils.refreshActivityState(this);
					Toast.makeText(this,R.string.register_no_display_password_prompt,1000).show();
				}
				else{
					// Stays empty unless the invitation box is ticked, in which case an empty code
					// ends the submit before any network check.
					String invitationCode = "";
					if(invitationCheckBox.isChecked()){
						EditText invitationCodeBox = (EditText)findViewById(R.id.EditText_Invitation_Code);
						invitationCode = invitationCodeBox.getText().toString();
						if(TextUtils.isEmpty(invitationCode)){
							setShakeEnabled(true);
							AppUtils.refreshActivityState(this);
							Toast.makeText(this,R.string.register_no_invitation_code,1000).show();
							return;
						}
					}
					if(!AppUtils.isNetworkAvailable(this)){
						setShakeEnabled(true);
						AppUtils.refreshActivityState(this);
						Toast.makeText(this,R.string.register_fail_prompt,1000).show();	
					}
					else
					{
						// Only the hash is sent; it is also kept in the field so helpers can read
						// it after the request.
						passwordHash = AppUtils.md5String(password);
						FlurryAgent.logEvent("SubmitRegister");
						Map<String,String> parameters = new HashMap<String,String>();
						parameters.put("name",displayName);
						parameters.put("password",passwordHash);
						// Device parameters go into the same map before the optional invitecode
						// entry.
						AppUtils.putDeviceParams(this,parameters,RegisterActivity.class);
						if(invitationCheckBox.isChecked()){
							parameters.put("invitecode",invitationCode);
						}
						LoginTask2 loginTask = new LoginTask2("/valronia/manager/account/regist.htm",parameters,this);
						loginTask.setListener(sendListener);
						// A second tap while a request is running builds the task but never starts
						// it; the flag must be reset through setTaskRunning before another submit
						// can go out.
						if(!submitting)
						{
							submitting = true;
							loginTask.start();
						}
					}
				}
			}
		}
	}
	
	private void onRegisterSuccess()
	{
		// Local app data is cleared before the success runnable is posted to the UI thread.
		AppUtils.clearAppData(this);
		runOnUiThread(new RegisterSuccessRunnable(this));
	}

	private void startTimer(){
		// A new Timer is made on each resume, and onPause cancels both timer and task, so the 500
		// ms keyboard task fires only if the screen stays resumed that long.
		timer = new Timer();
		timerTask = new ShowKeyboardTask2(this);
		timer.schedule(timerTask,500);
	}
	
	private void sendInvitationCode(){
		// Each missing piece ends the call silently without sending: an unticked box, an empty
		// code, no global manager or no sender.
		if(!invitationCheckBox.isChecked()){
			return;
		}
		EditText invitationCodeBox = (EditText)findViewById(R.id.EditText_Invitation_Code);
		String invitationCode = invitationCodeBox.getText().toString();
		if(TextUtils.isEmpty(invitationCode)){
			return;
		}
		GlobalManager globalManager = GlobalManager.getInstance();
		if(globalManager == null){
			return;
		}
		GroupManager messageSender = globalManager.getMessageSender();
		if(messageSender == null){
			return;
		}
		InviteCodeRequest inviteCodeRequest = new InviteCodeRequest(invitationCode);
		// The id is assigned before sending, and the same id is passed as both of the send's id
		// arguments.
		inviteCodeRequest.assignId();
		messageSender.send(inviteCodeRequest,inviteCodeRequest.getId(),inviteCodeRequest.getId(),0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNetworkHelperWithFlags(17);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_registers);
        // An analytics session opens here and is closed in onDestroy.
        FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("StartRegister");
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
	
	@Override 
    protected void onPause() {
		// onResume always runs startTimer first, so both fields are set whenever onPause runs.
		timer.cancel();
		timerTask.cancel();
		super.onPause();
	}
    	
	@Override 
	protected void onResume(){
		startTimer();
		super.onResume();
	}

	@Override
	public void onDataReady() {
		// Does nothing until a task has been stored with setLoginTask.
		if(loginTask != null){
			String unformattedNumber = loginTask.getSmsText();
			String message = loginTask.getVerifyCode();
			String activationId = loginTask.getToken();
			// Status 0 is reported as soon as data arrives. Later reports use 3 for no SIM, 1 for
			// an SMS sent and 2 for a failed send.
			reportActivation(getApplicationContext(),activationId,0);
			if(!TextUtils.isEmpty(unformattedNumber) && !TextUtils.isEmpty(message)){
				// A blank subscriber id is treated as no SIM card, so no SMS is attempted.
				boolean sim_exist = !AppUtils.isBlank(AppUtils.getSubscriberId2(this));
				if(!sim_exist){
					reportActivation(getApplicationContext(),activationId,3);
					FlurryAgent.logEvent("NOSimCard");
				}
				else{
					PendingIntent pi = PendingIntent.getBroadcast(this,0,new Intent("Broadcast_Sent_Sms"),0);
					FlurryAgent.logEvent("SendActiveMessage");
					boolean sent = AppUtils.sendSms(unformattedNumber,message,pi);
					// The sent flag is stored whether or not sendSms succeeded; only a successful
					// send also saves the number and code.
					UserPrefs.setBindSmsSent(this,true);
					if(sent){
						reportActivation(getApplicationContext(),activationId,1);
						UserPrefs.savePhoneBindedInfo(this,unformattedNumber,message);
					}
					else{
						reportActivation(getApplicationContext(),activationId,2);
						FlurryAgent.logEvent("SentRegSmsFailed");
					}
				}
			}
			// The profile update runs even when no SMS was needed. It needs the global manager,
			// user manager and user info all present, or the success path is never reached.
			EditText displayNameBox = (EditText)findViewById(R.id.EditText_Register_Name);
			String name = displayNameBox.getText().toString();
			String privacyPolicyUrl = loginTask.getLid();
			GlobalManager globalManager = GlobalManager.getInstance();
			if(globalManager != null){
				UserManager userManager = globalManager.getUserManager();
				if(userManager != null){
					ConferenceFormData conferenceFormData = userManager.getUserInfo();
					if(conferenceFormData != null){
						conferenceFormData.setPosterUrl(name);
						conferenceFormData.setDescription(privacyPolicyUrl);
						conferenceFormData.setStartTime(activationId);
						conferenceFormData.setTitle(privacyPolicyUrl);
						onSaveComplete(activationId,name);
					}
				}
			}
		}
	}

	@Override
	public void onUserChanged() {
		// Registration is resubmitted only while the activity is not paused.
		if(!paused){
			submitRegistration();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static void a(Context context, String activationId, int result) {
		reportActivation(context, activationId, result);
	}

	public static void goNextStep(RegisterActivity activity) {
		activity.submitRegistration();
	}

	public static void showPrivacyStatement(RegisterActivity activity) {
		activity.showPrivacyDialog();
	}

	public static void sendInvitationCodeFor(RegisterActivity activity) {
		activity.sendInvitationCode();
	}

	public static void onSetPasswordSuccess(RegisterActivity activity) {
		activity.onRegisterSuccess();
	}

	public static Dialog getWaitingDialog(RegisterActivity activity) {
		return activity.waitingDialog;
	}

	public static void setWaitingDialog(RegisterActivity activity, Dialog dialog) {
		activity.waitingDialog = dialog;
	}

	public static View getRegistering(RegisterActivity activity) {
		return activity.dialogContent;
	}

	public static void setRegistering(RegisterActivity activity, View view) {
		activity.dialogContent = view;
	}

	public static View getPrivacyView(RegisterActivity activity) {
		return activity.privacyView;
	}

	public static View setPrivacyView(RegisterActivity activity, View view) {
		activity.privacyView = view;
		return view;
	}

	public static LayoutInflater getInflater(RegisterActivity activity) {
		return activity.inflater;
	}

	public static AdaptiveDialog getPrivacyDialog(RegisterActivity activity) {
		return activity.privacyDialog;
	}

	public static RegisterHandler getMessageHandler(RegisterActivity activity) {
		return activity.registerHandler;
	}

	public static LoginTask2 getLoginTask(RegisterActivity activity) {
		return activity.loginTask;
	}

	public static void setLoginTask(RegisterActivity activity, LoginTask2 task) {
		activity.loginTask = task;
	}

	public static String getPassword(RegisterActivity activity) {
		return activity.passwordHash;
	}

	/**
	 * Clearing this from a listener is what lets the next submit start a request.
	 */
	public static void setTaskRunning(RegisterActivity activity, boolean running) {
		activity.submitting = running;
	}
}
