/*
 * Shows the conversation screen for one contact: it builds an AudioPlayer for the chat state,
 * connects the bottom panel buttons, the voice recorder and the proximity sensor, and keeps the
 * title bar, avatar, notification and service account in line with the current contact. The
 * contact always comes from the presenter through getCurrentContact, so every step that needs it
 * does nothing while the presenter is null. When the screen is opened from a notification,
 * readPushIntent builds a TransferRecord from the extras and queues it on GlobalManager before the
 * presenter is created. On pause and destroy the service account is set back to an empty string.
 * The unsent message text is stored per contact in a private properties file on destroy and read
 * back in onCreate.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;
import com.valronia.huanhuan.android.activity.widget.InputModeRelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import unnamed.AppUtils;
import unnamed.AudioPlayer;
import unnamed.BitmapLoader;
import unnamed.RecordingListener;
import unnamed.DetailsCallback;
import unnamed.DetailsClickListener;
import unnamed.DetailsPanelCallback;
import unnamed.DetailsPanelListener;
import unnamed.AvatarLoadListener;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.PreferenceUtil;
import unnamed.ProximitySensorListener;
import unnamed.ScreenModeHandler;
import unnamed.ServiceConnector;
import unnamed.TapeRecordController;
import unnamed.TransferRecord;

public class DetailsActivity extends BaseActivity {
    private AudioPlayer presenter = null;
    private BitmapLoader imageManager = null;
    /**
     * Set from the "ispush" extra; together with isMainOnTop it decides in onBackPressed whether
     * the main tab screen is started before this one closes.
     */
    private boolean fromPush = false;
    /**
     * Refreshed on each onResume, so onBackPressed uses the task state from the latest resume.
     */
    private boolean isMainOnTop = false;
    /**
     * Cleared at the end of the first onResume, so the presenter's history is only reloaded on
     * later resumes.
     */
    private boolean firstResume = true;
    /**
     * Set to true when a request to show the panel only hides the soft keyboard; the static
     * accessors below let other classes read and reset it.
     */
    private boolean softInputHidden = false;
    private TapeRecordController voiceHelper = null;
    /**
     * Set by initProximitySensor; while false, setProximitySensing returns at once and nothing is
     * registered.
     */
    private boolean hasProximitySensor = false;
    private float maxRange = 0;

	private final View.OnClickListener panelClickListener = new DetailsClickListener(this);
	
    ImageLoadCallback imageLoadListener = new AvatarLoadListener(this);
    
    DetailsPanelCallback inputModeListener = new DetailsPanelListener(this);
    
    public Handler handler = new ScreenModeHandler(this);
    
    private RecordingListener voiceCallback = new DetailsCallback(this);
    
    private SensorEventListener proximityListener = new ProximitySensorListener(this);
    
    /**
     * Static accessors give code outside the class read or write access to these private fields
     * and methods; each takes the activity instance explicitly.
     */
    public static AudioPlayer getPresenter(DetailsActivity activity){
    	return activity.presenter;
    }
    
    public static void startShareByType(DetailsActivity activity, int type){
    	activity.openShareScreen(type);
    }
    
    public static BitmapLoader getImageManager(DetailsActivity activity){
    	return activity.imageManager;
    }
    
    public static TransferRecord getFriendInfo(DetailsActivity activity){
    	return activity.getCurrentContact();
    }
    
    public static SensorEventListener getProximityListener(DetailsActivity activity){
    	return activity.proximityListener;
    }
    
    public static boolean isSoftInputHidden(DetailsActivity activity){
    	return activity.softInputHidden;
    }
    
    public static float getMaxRange(DetailsActivity activity){
    	return activity.maxRange;
    }
    
    /**
     * Returns the value that was just assigned, so callers can set and test in one expression.
     */
    public static boolean setSoftInputHidden(DetailsActivity activity, boolean status){
    	return activity.softInputHidden = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The null check runs only after the base activity has been set up.
        GlobalManager mgr = GlobalManager.getInstance();
    	super.onCreate(savedInstanceState);
    	if (mgr == null) return;
        setNetworkStatusNeeded(true);
        setContentView(R.layout.activity_details);
        // Past the early return, GlobalManager.getInstance() was already non-null when checked
        // above.
        GlobalManager manager = GlobalManager.getInstance();
        manager.startService();
        manager.setCurrentActivity(this);
        imageManager = manager.getBitmapLoader();
        if(imageManager != null){
        	imageManager.addListener(imageLoadListener);
        }
        
        // The pushed contact is queued before the AudioPlayer is constructed on the next line.
        readPushIntent(manager, getIntent());
        
        presenter = new AudioPlayer(this);
        
        findViewById(R.id.ImageButton_Show_Panel).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Message_Send).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Mycard).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Contact).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Position).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Photo).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Voice).setOnClickListener(panelClickListener);
        findViewById(R.id.Button_Pannel_Music).setOnClickListener(panelClickListener);
        // Runs after the presenter exists, because loadDraftMessage looks up the contact through
        // it and returns early when there is none.
        loadDraftMessage();
        InputModeRelativeLayout layout = (InputModeRelativeLayout)findViewById(R.id.InputModeRelativeLayout_Details);
        layout.setOnKeyboardVisibilityListener(inputModeListener);
        initNetworkHelperWithFlags(1);
        refreshTitleBar();

        voiceHelper = new TapeRecordController(this, R.id.Button_Pannel_Voice);
        voiceHelper.setListener(voiceCallback);
        
        // Last step in onCreate; if no SensorManager is available, both the sensor scan and the
        // in-call audio setting are skipped.
        initProximitySensor();
    }
    
    /**
     * Missing extras fall back to null strings, id 0 and type 0; "detailsphone" is stored in the
     * record's mime field and "detailsaccount" in its path. The record is queued only when
     * GlobalManager is non-null.
     */
    private void readPushIntent(GlobalManager mgr, final Intent intent){
        fromPush = intent.getBooleanExtra("ispush", false);
        if(fromPush) {
        	String account = intent.getStringExtra("detailsaccount");
        	String name = intent.getStringExtra("detailsname");
        	String mime = intent.getStringExtra("detailsphone");
        	long id = intent.getLongExtra("detailsfriendid", 0);
        	int type = intent.getIntExtra("detailstype", 0);

        	TransferRecord record = new TransferRecord();
        	record.path = account;
        	record.name = name;
        	record.kind = type;
        	record.id = id;
        	record.mime = mime;
        	
        	if(mgr != null) mgr.queueMessage(record);
        }
    }
    
    /**
     * Walks GlobalManager, then its ServiceConnector, then the HuanhuanService; if any of the
     * three is null the call does nothing. An empty account is passed from onPause and onDestroy.
     */
    private void sendToService(final String account){
        GlobalManager mgr = GlobalManager.getInstance();
        if(mgr != null) {
            ServiceConnector connector = mgr.getService();
            if(connector != null) {
                HuanhuanService service = connector.getService();
                if(service != null) {
                	service.setCurrentAccount(account);
                }
            }
        }
    }

    /**
     * Maps the share type to a target screen: 0 and 2 both open ShareDataActivity with share_type
     * 2 and pic_type 2 or 1, 1 and 3 open it with that same share_type, and 5 opens
     * MapViewActivity. The same contact extras are then added for every type.
     */
    private void openShareScreen(int type){
    	TransferRecord record = getCurrentContact();
    	if(record != null) {
    		Intent intent = new Intent();
    		switch(type) {
    		case 0:
    			intent.setClass(this, ShareDataActivity.class);
        		intent.putExtra("share_type", 2);
        		intent.putExtra("pic_type", 2);
        		break;
    		case 2:
    			intent.setClass(this, ShareDataActivity.class);
    			intent.putExtra("share_type", 2);
    			intent.putExtra("pic_type", 1);
    			break;
    		case 1:
    			intent.setClass(this, ShareDataActivity.class);
        		intent.putExtra("share_type", 1);
        		break;
    		case 5:
    			intent.setClass(this, MapViewActivity.class);
        		intent.putExtra("share_type", 5);
        		break;
			case 3:
				intent.setClass(this, ShareDataActivity.class);
        		intent.putExtra("share_type", 3);
				break;
				default:
    			break;
    		}

    		intent.putExtra("account_name", record.path);
    		intent.putExtra("account_type", record.kind);
    		intent.putExtra("display_name", record.name);
    		intent.putExtra("phone_number", record.mime);
    		intent.putExtra("friend_id", record.id);
            intent.putExtra("from_which_page", 1);
    		startActivity(intent);
    	}
    }
    
    /**
     * When asked to show the panel while the soft keyboard is up, only the keyboard is hidden and
     * the method returns, so a second request is needed to actually show the panel. Hiding the
     * panel skips that check entirely.
     */
    public void setPanelVisible(boolean shown) {
    	if(shown) {
    		InputModeRelativeLayout layout = (InputModeRelativeLayout)findViewById(R.id.InputModeRelativeLayout_Details);
    		if(layout.isKeyboardVisible()) { // hide the soft keyboard first instead of showing the panel
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    			softInputHidden = true;
    			return;
    		}
    	}
        View panel = findViewById(R.id.LinearLayout_Detail_Pannel);
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        View button = findViewById(R.id.ImageButton_Show_Panel);
        button.setSelected(shown);
        // Only showing the panel asks the presenter for an update, with an argument of 0.
        if(shown) presenter.scheduleUpdate(0);
    }

    /**
     * Asks ActivityManager for one running task and compares its base activity's class name,
     * ignoring case, against the MainActivity class name.
     */
    private boolean isMainActivityOnTop() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo task = (RunningTaskInfo)(activityManager.getRunningTasks(1).get(0));

        ComponentName base = task.baseActivity;
        boolean on = base.getClassName().equalsIgnoreCase("com.valronia.huanhuan.android.activity.ui.MainActivity");
        return on;
    }
    
    private void cancelNotification() {
        NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        TransferRecord person = getCurrentContact();
        if(person != null) {
        	// Uses the contact id, narrowed to int, as the notification id to cancel.
        	mgr.cancel((int)person.id);
        }
    }
    
    /**
     * Picks the title text by case: name and mime both pass the AppUtils.isBlank test, so both are
     * shown; otherwise the name row is hidden and the phone row shows the name, else the mime,
     * else for kind 3 the stranger string and for other kinds the path.
     */
    private void refreshTitleBar(){
    	TransferRecord record = getCurrentContact();
    	if(record == null) return;
    	
        GlobalManager manager = GlobalManager.getInstance();
        if(manager != null){
        	final TextView textViewName = (TextView)findViewById(R.id.TextView_Titlebar_Name);
        	final TextView textViewPhone = (TextView)findViewById(R.id.TextView_Titlebar_Phone);
        	if(!AppUtils.isBlank(record.name) && !AppUtils.isBlank(record.mime)){
	    		textViewName.setText(record.name);
	    		textViewPhone.setText(record.mime);
        	} else {
        		if(!TextUtils.isEmpty(record.name)) {
        			textViewName.setVisibility(View.GONE);
        			textViewPhone.setText(record.name);
        		} else if(!TextUtils.isEmpty(record.mime)) {
        			textViewName.setVisibility(View.GONE);
        			textViewPhone.setText(record.mime);
        		}
        		else {
        			textViewName.setVisibility(View.GONE);
        			if(record.kind == 3) {
        				textViewPhone.setText(this.getResources().getString(R.string.stranger));
        			} else {
        				textViewPhone.setText(record.path);
        			}
        		}
        	}
        	
        	// For kind 3 the presenter's hint is faded out.
        	if(presenter != null && record.kind == 3) {
        		presenter.fadeOutHint();
        	}
        	
            HuanHuanBaseImageView imageViewAvatar = (HuanHuanBaseImageView)findViewById(R.id.ImageView_Avatar);
            if(manager != null && imageViewAvatar != null) {
            	BitmapLoader helper = manager.getBitmapLoader();
                if(helper != null) {
                	// Kind 1 avatars are loaded by path and keyed with 1; kind 3 avatars are
                	// loaded from summary and keyed with 2. The key is set only when a bitmap came
                	// back, and other kinds leave the avatar view as it is.
                	if(record.kind == 1) {
                		Bitmap bitmap = helper.loadImage(record.path, record.kind, null, null);
                		imageViewAvatar.setImageBitmap(bitmap);
                		if(bitmap != null) imageViewAvatar.setImageKey(1, record.path);
                	} else if(record.kind == 3) {
                		Bitmap bitmap = helper.loadContactBitmap(record.summary); 
                		imageViewAvatar.setImageBitmap(bitmap);
                		if(bitmap != null) imageViewAvatar.setImageKey(2, record.summary);
                	}
                }
            }
        }
    }
    
    /**
     * Loads the whole properties file and looks up the key "message_body" followed by the contact
     * path; when no draft exists or the file cannot be read, the message box keeps its current
     * text.
     */
    private void loadDraftMessage(){
    	TransferRecord person = getCurrentContact();
    	if(person == null) return;
        Properties pro = new Properties();
        FileInputStream fis;  
        try {
        	fis = openFileInput("detailsMessageBody"); 
        	pro.load(fis);
        	String msg_body = pro.getProperty("message_body"+person.path);
            fis.close();
            
            if(msg_body != null){
            	EditText messageBody = (EditText)findViewById(R.id.EditText_Message);
            	messageBody.setText(msg_body);
            }
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    private void saveDraftMessage(){
    	EditText messageBody = (EditText)findViewById(R.id.EditText_Message);
    	if(messageBody == null) return;
    	TransferRecord person = getCurrentContact();
    	if(person == null) return;
    	final Properties pro = new Properties();
    	if(messageBody != null){
        	// The key combines "message_body" with the contact path, so each contact gets its own
        	// draft entry in the shared file.
        	pro.put("message_body"+person.path, 
        			messageBody.getEditableText().toString());
        	FileOutputStream fos;  
			try {
				// MODE_APPEND adds a new properties block to the end of the file each time;
				// Properties.load keeps the last value it reads for a key, so loadDraftMessage
				// gets the most recently saved draft.
				fos = openFileOutput("detailsMessageBody", Context.MODE_APPEND);
				pro.store(fos, "");
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Returns null before the presenter is built in onCreate and after onDestroy releases it.
     */
    private TransferRecord getCurrentContact(){
    	return (presenter == null) ? null : presenter.getContact();
    }
    
    /**
     * Only a contact with a non-null path is sent to the service.
     */
    private void bindAccountToService(){
    	TransferRecord person = getCurrentContact();
    	if(person != null && person.path != null) {
        	sendToService(person.path);
    	}
    }
    
    private void initProximitySensor(){
    	SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    	if(sensorManager != null){
    		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
    		// Stops at the first proximity sensor in the list and keeps its maximum range.
    		for(Sensor sensor : sensors){
    			if(sensor.getType() == Sensor.TYPE_PROXIMITY){
    				hasProximitySensor = true;
    				maxRange = sensor.getMaximumRange();
    				break;
    			}
    		}
    		
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // An audio mode preference of 2 puts the AudioManager in MODE_IN_CALL, which matches
            // the value the menu toggle below writes.
            if(PreferenceUtil.getAudioMode(getApplicationContext()) == 2){
            	audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
    	}
    }
    
    @Override
    public void onDataReady() {
		if (presenter != null) presenter.initFromApp();        
        cancelNotification();
        bindAccountToService();
        // The local work runs before the base class's onDataReady.
        super.onDataReady();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the service account first means any code that checks it sees no contact on
        // screen while the screen is paused.
        sendToService("");
        if(presenter != null)
        	presenter.resetPlayback();
        if(voiceHelper != null) 
        	voiceHelper.stopRecording(true);
        // Passing false skips the keyboard check and simply hides the panel.
        setPanelVisible(false);
        setProximitySensing(false);
    }
    
    /**
     * open/close proximity sensor sense.
     * @param earphone
     */
    public void setProximitySensing(boolean earphone) {
        // true registers the listener on the default proximity sensor at SENSOR_DELAY_FASTEST;
        // false unregisters it and hides the ImageButton_Screen_Bg view. In both cases pending
        // handler messages with what 2 are removed.
        if (!hasProximitySensor)
        	return;

    	SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    	if(sensorManager != null && proximityListener != null) {
    		if (earphone) {
    			sensorManager.registerListener(
    					proximityListener,
    					sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
    					SensorManager.SENSOR_DELAY_FASTEST);
    		} else {
    			sensorManager.unregisterListener(proximityListener);
    			View screenBgLayout = findViewById(R.id.ImageButton_Screen_Bg);
    			screenBgLayout.setVisibility(View.INVISIBLE);
    		}
    		handler.removeMessages(2);
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The old presenter broadcasts its history change and is released before a new one is
        // built for the new intent.
        if(presenter != null) {
            presenter.broadcastHistoryChanged();
            presenter.release();
            presenter = null;
        }

        // The new intent's push extras update fromPush and queue the contact before the
        // replacement presenter is created.
        readPushIntent(GlobalManager.getInstance(), intent);
        presenter = new AudioPlayer(this);

        refreshTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read once per resume and kept for onBackPressed.
        isMainOnTop = isMainActivityOnTop();

        bindAccountToService();
        cancelNotification();
        
        if (presenter != null) {
            if (!firstResume)
                presenter.updateHistory();
            // When the presenter reports that the input is not visible, auto-scroll is turned on
            // and the list is scrolled to the bottom.
            if (!presenter.isInputVisible()) {
            	presenter.setInputVisible(false);
                presenter.setAutoScroll(true);
                presenter.scrollToBottom();
            }
        }
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
    	AppUtils.debugLog("tag", "details destory");
    	// Must run before the presenter is released, since saveDraftMessage finds the contact
    	// through it and returns early once it is null.
    	saveDraftMessage();
    	if (presenter != null) {
    		presenter.release();
    		presenter = null;
    	}
    	if (voiceHelper != null) {
    		voiceHelper.release();
    		voiceHelper = null;
    	}
        if(imageManager != null) {
           imageManager.removeListener(imageLoadListener);
           imageManager = null;
        }
        // Cleared so any later setProximitySensing call skips registration through its null check.
        proximityListener = null;
    	// Drops pending handler messages with what 1 and 2, so none are handled after the activity
    	// is torn down.
    	handler.removeMessages(1);
    	handler.removeMessages(2);
    	AppUtils.recycleView(findViewById(R.id.InputModeRelativeLayout_Details));
        sendToService("");
        GlobalManager mgr = GlobalManager.getInstance();
        if(mgr != null) mgr.setCurrentActivity(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// The first menu item's title and icon are set from the current AudioManager mode: in-call
    	// mode offers switching to normal, any other mode offers switching to in-call.
    	MenuItem item = menu.getItem(0);
        if(item != null){
        	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if(audioManager.getMode() == AudioManager.MODE_IN_CALL){
            	item.setTitle(R.string.detail_menu_toggle_normal);
            	item.setIcon(R.drawable.icon_menu_speak_on);
            } else {
            	item.setTitle(R.string.detail_menu_toggle_call);
            	item.setIcon(R.drawable.icon_menu_speak_off);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	TransferRecord person = getCurrentContact();
    	String account = null;
    	boolean ret = false;
    	if(person != null) account = person.mime;
        switch (item.getItemId()) {
        case R.id.menu_toggle_audiomode:
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // Flips between preference 2 with MODE_IN_CALL and preference 0 with MODE_NORMAL, and
            // shows the matching hint through the presenter.
            if(PreferenceUtil.getAudioMode(getApplicationContext()) == 2){
            	audioManager.setMode(AudioManager.MODE_NORMAL);
            	PreferenceUtil.setAudioMode(getApplicationContext(), 0);
            	if(presenter != null) presenter.showContactHint(R.string.detail_hint_toggle_normal);
            } else {
            	audioManager.setMode(AudioManager.MODE_IN_CALL);
            	PreferenceUtil.setAudioMode(getApplicationContext(), 2);
            	if(presenter != null) presenter.showContactHint(R.string.detail_hint_toggle_call);
            }
            ret = true;
            break;
        case R.id.menu_clear_message:
			// Clears the stored history for this contact's id and stops the presenter's playback.
			if (person != null) AppUtils.deleteHistoryRecord(getApplicationContext(), person.id, false);
			if (presenter != null) presenter.stopPlayback();
			ret = true;
			break;
        }
        return ret;
    }

    /**
     * Back is handled in this order: a visible panel is hidden; an edit mode the presenter exits
     * consumes the press; otherwise the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.LinearLayout_Detail_Pannel).isShown()) {
            setPanelVisible(false);
        } else {
            if (presenter != null && presenter.exitEditMode())
                return;

            // If the screen came from a notification and MainActivity was not the task base,
            // MainTabActivity is started with CLEAR_TOP and SINGLE_TOP before this activity
            // finishes.
            if (fromPush && !isMainOnTop) {
                Intent intent = new Intent(this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }
    
}
