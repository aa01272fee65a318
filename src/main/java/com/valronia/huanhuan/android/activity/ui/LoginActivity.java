/*
 * Login screen: it prefills the last account name, checks that the name and password are filled
 * and that a network is available, then sends them with device parameters to the login endpoint
 * through a LoginTask. onDataReady takes the user id, token, nickname and phone-binding data from
 * that task, clears app data when a different user signs in, writes the values into the
 * UserManager's ConferenceFormData and UserPrefs, and asks loginHandler for message 5 one second
 * later. Helper classes created with this activity start the login and keep the waiting dialog
 * through the static accessors at the end. A keyboard task is scheduled on each resume and
 * cancelled on pause.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.AppUtils;
import unnamed.ConferenceFormData;
import unnamed.FriendListHelper;
import unnamed.GlobalManager;
import unnamed.LoginClickListener;
import unnamed.LoginHandler;
import unnamed.LoginKeyboardTask;
import unnamed.LoginTask;
import unnamed.LoginTaskListener;
import unnamed.MyInfoHelper;
import unnamed.PasswordVisibilityListener;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;
import unnamed.TaskListener;
import unnamed.UserManager;
import unnamed.UserPrefs;
import unnamed.UserProfile;

public class LoginActivity extends BaseActivity
{
	private LoginTask loginTask = null;

	private TextView statusText = null;
	
	private Timer timer;
    private TimerTask timerTask;

	/**
	 * Parses an asset XML file and returns the text of the first element named key. A DOMException
	 * yields "9999"; any other failure yields "0000", such as a missing asset, a parse error, or
	 * no matching or empty element (item(0) or getFirstChild is then null). The stream is closed
	 * in every case.
	 */
	public static String getConfigValue(Context ctx, String filename, String key)
    {
        String value = "9999";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder domBuilder = null;
        InputStream is = null;
        try {
            domBuilder = factory.newDocumentBuilder();
            is = ctx.getResources().getAssets().open(filename);
            Document doc = domBuilder.parse(is);
            Element serverEle = doc.getDocumentElement();
            NodeList serverList = serverEle.getElementsByTagName(key);
            Node server = serverList.item(0);
            value = server.getFirstChild().getNodeValue();
        } catch (DOMException e) {
            value = "9999";
        } catch (Exception e) {
            value = "0000";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }
	/**
	 * Builds the request map and starts the login task; pwd already arrives as the
	 * AppUtils.md5String value of the typed password.
	 */
	private void login(String phone, String pwd)
	{
		// An entry of 11 or more characters is sent as "phone" and a shorter one as "lid"; for
		// example, an 11-character entry goes under "phone" and a 10-character one under "lid".
		Map<String, Object> map = new HashMap<String, Object>();

		// 判断是否为手机号
		if (phone.length() > 10) {
			map.put("phone", phone);
		} else {
			map.put("lid", phone);
		}
		map.put("password", pwd);
		
		AppUtils.putDeviceParams(this, map, LoginActivity.class);
		
		// The global manager is initialized before the task starts.
		GlobalManager.init(getApplicationContext());
		
		LoginTask task = new LoginTask("/valronia/manager/account/login.htm", map, getApplicationContext());
		// Kept in loginTask so that onDataReady and the static accessors read this task's result.
		loginTask = task;
		task.setListener(loginTaskListener);
		task.start();
	}

	LoginHandler loginHandler = new LoginHandler(this, null);

	View.OnClickListener loginClickListener = new LoginClickListener(this);

	private void initViews()
	{
		View createUseBtn = findViewById(R.id.Button_Titlebar_Register);
		createUseBtn.setOnClickListener(loginClickListener);
		findViewById(R.id.TextView_Forget_Password).setOnClickListener(loginClickListener);
		
		View loginBtn = findViewById(R.id.Button_Login);
		loginBtn.setOnClickListener(loginClickListener);

		// 自动填充上次登录用户名信息，以方便用户登录
		SharedPreferences preferences = PreferenceUtil.getPreferences(this);
		// The default is null when nothing was saved yet, and the empty check then leaves the
		// field as it is.
		String lastLoginName = preferences.getString("username", null);
		EditText loginNameText = (EditText) findViewById(R.id.EditText_Account_Name);
		if (!TextUtils.isEmpty(lastLoginName))
		{
			loginNameText.setText(lastLoginName);
		}

		// 查看密码的复选框,可以显示密码
		CheckBox showPwdBox = (CheckBox) findViewById(R.id.CheckBox_Login_ShowPwd);
		
		showPwdBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
	}

	/**
	 * 获取登录显示相关的界面控件，并进行登录处理
	 * 
	 * 若用户名和密码任意一个输入为空，提醒用户输入账号和密码
	 */
	private void doLogin()
	{
		EditText loginNameText = (EditText) findViewById(R.id.EditText_Account_Name);
		String userName = loginNameText.getText().toString();

		EditText loginPasswordText = (EditText) findViewById(R.id.EditText_Account_Password);
		String password = loginPasswordText.getText().toString();

		// login is called only with both fields non-empty and a network available, and the
		// password is hashed with AppUtils.md5String before it leaves this method.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
		{
			Toast toast = Toast.makeText(LoginActivity.this, R.string.login_has_no_name_or_password,
					1000);
			toast.show();
		} else
		{
			if (!AppUtils.isNetworkAvailable(this))
			{
				Toast toast = Toast.makeText(LoginActivity.this, R.string.login_fail_prompt, 1000);
				toast.show();
			}
			else
			{
				login(userName, AppUtils.md5String(password));
			}
		}
	}

	// 网络请求监听函数,若登录成功,跳至首页
	TaskListener loginTaskListener = new LoginTaskListener(this);

	/**
	 * A fresh Timer is created on each resume because onPause cancels the previous one, and a
	 * cancelled java.util.Timer cannot schedule again; the task runs once after 500 ms.
	 */
	private void startKeyboardTask()
	{
        timer = new Timer();
        timerTask = new LoginKeyboardTask(this);
        timer.schedule(timerTask, 500);
	}

	// 设置用户信息
	@Override
	public void onDataReady()
	{
		// Nothing happens when no login was started, or when the task returned no user id.
		if (loginTask != null)
		{
			String uid = loginTask.getUserId();
			String token = loginTask.getToken();
			String nickname = loginTask.getUserName();
			String boundPhone = loginTask.getPhone();
			String bindStatus = loginTask.getStatus();
			GlobalManager manager = GlobalManager.getInstance();
			if (manager != null && uid != null)
			{
				UserManager userManager = manager.getUserManager();
				if (userManager != null)
				{
					//判断登录的用户是否与上次登录的用户不同
					SharedPreferences preferences = PreferenceUtil.getPreferences(this);
					String lastLoginUid = preferences.getString("userid", null);
					// Data is cleared only when the new and the stored user ids are both non-empty
					// and differ; the first login on a device, with no stored "userid", clears
					// nothing.
					if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(lastLoginUid))
					{
						if (!uid.equals(lastLoginUid))
						{
							AppUtils.clearAppData(this);
						}
					}

					ConferenceFormData profile = userManager.getUserInfo();
					if (profile != null)
					{
						profile.setDescription(uid);
						profile.setStartTime(token);
						profile.setPosterUrl(nickname);
						// endTime is set only for a bound phone ("1"); MainActivity treats a blank
						// getEndTime as an unbound account and shows its bind-phone hint.
						if ("1".equals(bindStatus))// 手机已绑定
						{
							profile.setEndTime(boundPhone);
						} else// 未绑定，保存绑定信息
						{
							UserPrefs.savePhoneBindedInfo(this, loginTask.getSmsCode(), loginTask.getVerifyCode());
						}
						EditText loginNameText = (EditText) findViewById(R.id.EditText_Account_Name);
						final String userName = loginNameText.getText().toString();
						profile.setTitle(userName);

						// The field is read and hashed again; this equals the value sent by login
						// as long as the field has not changed since.
						EditText loginPasswordText = (EditText) findViewById(R.id.EditText_Account_Password);
						String password = loginPasswordText.getText().toString();
						password = AppUtils.md5String(password);
						profile.setLocation(password);

						// The user data, the version name and the auto-start flag are all saved to
						// UserPrefs before the profile and contacts refreshes start.
						UserPrefs.saveUser(this, userName, uid, password, token, nickname, boundPhone);
						UserPrefs.saveVersionName(this, AppUtils.getAppVersionName(this, LoginActivity.class));
						// 设置登录成功后自动登录程序
						UserPrefs.setAutoStartApp(this, true);
						UserProfile p = new UserProfile(this, false);
						MyInfoHelper.fillDeviceInfo(this, p);
						MyInfoHelper.refreshProfile(getApplication());
						FriendListHelper.reloadContacts(getApplicationContext());
						// Message 5 is sent with a one-second delay, after all the saving above
						// has been done on this thread.
						loginHandler
								.sendEmptyMessageDelayed(5, 1000L);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Tears down the global manager before leaving, so a later login needs GlobalManager.init
		// again, as login calls it.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null)
		{
			manager.destroy();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//initialize network connection
		initNetworkHelperWithFlags(1);
		
		setContentView(R.layout.activity_log_in);

		initViews();
		
		//load servers
		SchedulerManager servers = SchedulerManager.getInstance();
		servers.loadServers(this);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
		if (waitingDialog != null && waitingDialog.isShowing())
		{
			waitingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Both checks allow a pause before any keyboard task was scheduled.
		if(timer != null)
		{
			timer.cancel();
		}
		if(timerTask != null)
		{
			timerTask.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Pairs with onPause: each resume schedules one new keyboard task.
		startKeyboardTask();
		super.onResume();
	}

	/**
	 * The waiting dialog and its view are created and stored by helper classes through the setters
	 * below; this class itself only reads waitingDialog in onDestroy.
	 */
	private Dialog waitingDialog = null;

	private View waitingView = null;

	///////////////////////////////////////////////////////////////////////////
	public static void startLogin(LoginActivity activity) {
		activity.doLogin();
	}

	public static LoginHandler getHandler(LoginActivity activity) {
		return activity.loginHandler;
	}

	public static LoginTask getLoginTask(LoginActivity activity) {
		return activity.loginTask;
	}

	public static void setLoginTask(LoginActivity activity, LoginTask task) {
		activity.loginTask = task;
	}

	/**
	 * Returns the same field as getLoginTask.
	 */
	public static LoginTask getRunningTask(LoginActivity activity) {
		return activity.loginTask;
	}

	public static Dialog getProgressDialog(LoginActivity activity) {
		return activity.waitingDialog;
	}

	public static void setProgressDialog(LoginActivity activity, Dialog dialog) {
		activity.waitingDialog = dialog;
	}

	public static View getProgressView(LoginActivity activity) {
		return activity.waitingView;
	}

	public static void setProgressView(LoginActivity activity, View view) {
		activity.waitingView = view;
	}

	public static TextView getProgressTextView(LoginActivity activity) {
		return activity.statusText;
	}

	public static void setProgressTextView(LoginActivity activity, TextView textView) {
		activity.statusText = textView;
	}
}
