/*
 * Home screen: onCreate initializes GlobalManager, starts its service when it is not yet running,
 * requests gathering history and future lists, wires the share buttons and the card image to
 * MainActivityClickListener and builds the shake-match popup. If the service was already running,
 * the sync, the upgrade check and invitation loading run at once; otherwise they wait for
 * onDataReady. The shake popup has its result listener only between onResume and onPause, and
 * onUserChanged starts a match only while not paused. Back first closes the shake popup, then the
 * full-screen card, and only then offers to exit.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.UploadMycardIntentService;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.CardRenderer;
import unnamed.ConferenceFormData;
import unnamed.FriendListHelper;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback2;
import unnamed.MainActivityClickListener;
import unnamed.MainCardSaveCallback;
import unnamed.MainPoiSelectListener;
import unnamed.MyInfoHelper;
import unnamed.ResultListener2;
import unnamed.ShakeMatchPopup;
import unnamed.TransferRecord;
import unnamed.UpgradeManager;
import unnamed.UserManager;
import unnamed.UserPrefs;

public class MainActivity extends BaseActivity
{
	private UpgradeManager upgradeManager;
	
	private ShakeMatchPopup shakePopup;

	View.OnClickListener clickListener = new MainActivityClickListener(this);
	
	ResultListener2 resultListener = new MainPoiSelectListener(this);
	
	ImageLoadCallback2 cardListener = new MainCardSaveCallback(this);
	
	/**
	 * Empties the pending-message queue and queues only this record before DetailsActivity starts;
	 * when no global manager exists, the activity still opens with nothing queued.
	 */
	private void openDetails(TransferRecord record)
	{
		Intent intent = new Intent();
		GlobalManager manager = GlobalManager.getInstance();
		if(manager != null)
		{
			Vector messages = manager.getPendingMessages();
			if(messages != null)
			{
				messages.clear();
			}
			manager.queueMessage(record);
		}
		intent.setClass(this, DetailsActivity.class);
		startActivity(intent);
	}
	
	private void initShareButtons()
	{
		// findViewById returns null for ids missing from the layout, so each button is checked
		// before it is wired.
		View button = findViewById(R.id.Button_ControlPanel_Share_Contact);
		if(button != null)
		{
			button.setOnClickListener(clickListener);
		}
		button = findViewById(R.id.Button_ControlPanel_Share_Music);
		if(button != null)
		{
			button.setOnClickListener(clickListener);
		}
		button = findViewById(R.id.Button_ControlPanel_Share_Photo);
		if(button != null)
		{
			button.setOnClickListener(clickListener);
		}
		button = findViewById(R.id.ImageButton_Main_Share_Card);
		if(button != null)
		{
			button.setOnClickListener(clickListener);
		}
		button = findViewById(R.id.Button_ControlPanel_Share_Position);
		if(button != null)
		{
			button.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Checks for an upgrade, refreshes the profile, starts UploadMycardIntentService, uploads
	 * contacts when UserPrefs asks for it, and syncs the roster and friend invitations.
	 */
	private void startSyncAndUpgrade()
	{
		// 检查更新
        upgradeManager = new UpgradeManager(this);
        upgradeManager.checkUpdate(false);
        
        GlobalManager manager = GlobalManager.getInstance();
        if(manager != null)
        {
        	manager.fetchProfile(true, false);
        	// my card in the system contacts: created if missing, uploaded when it changed
        	startService(new Intent(this, UploadMycardIntentService.class));
 
        	UserManager iconMgr = manager.getUserManager();
        	if(iconMgr != null)
        	{
        		//upload contact list if need
        		if(UserPrefs.isNeedUploadContact(this))
        		{
        			iconMgr.resetAndUpload(false);
        		}
            	//sync roster
        		iconMgr.getRosterDefault(false);
        		iconMgr.getInvitations();
        		
        		//notify binding event
                ConferenceFormData user = iconMgr.getUserInfo();
                // getEndTime holds the bound phone that LoginActivity stores only when the binding
                // status is "1", so a blank value shows the bind-phone hint.
                if(user != null && AppUtils.isBlank(user.getEndTime()))
                {
        			Toast.makeText(this, R.string.msg_hint_upload_afterbindphone, Toast.LENGTH_LONG).show();
                }
        	}
        }
        
	}
	@Override
	public void onDataReady()
	{
		// Runs when data becomes ready, which covers the case where onCreate found the service not
		// yet running.
		startSyncAndUpgrade();
		loadInvitations();
		
		super.onDataReady();
	}
	@Override
	public void onUserChanged()
	{
		// Matching starts only while the screen is not paused (as on MycardActivity), so a shake on
		// a screen above this one starts no second round here.
		if (shakePopup != null && !paused) 
		{
			shakePopup.startMatch();
		}
		
		super.onUserChanged();
	}
	/**
	 * 刷新邀请数据
	 */
	public void loadInvitations()
	{
		// Only conference invites are requested here; friend invitations are fetched in
		// startSyncAndUpgrade.
		GlobalManager manager = GlobalManager.getInstance();
        UserManager iconMgr = manager.getUserManager();
		if(iconMgr != null)
		{
			iconMgr.getConferenceInvites();
		}
	}
	@Override
	public void onBackPressed()
	{
		// 判断摇一摇界面是否正在显示
		if (shakePopup != null && shakePopup.isShowing()) 
		{
			shakePopup.abort();
		} 
		else 
		{
			// The full-screen card is closed before the exit dialog is offered, so each back press
			// undoes one layer.
			CardRenderer iconMgr = MyInfoHelper.getCardRenderer();
			if (null != iconMgr && iconMgr.isFullScreenShown()) 
			{
				iconMgr.hideFullScreen();
			} 
			else 
			{
				AppUtils.showExitDialog(this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		boolean isServiceRunning = false;
		GlobalManager manager = GlobalManager.init(getApplicationContext());
		if(manager != null)
		{
			// The running state is read before startService, so a service started here leaves
			// isServiceRunning false and defers the sync to onDataReady.
			isServiceRunning = manager.isServiceRunning();
			if(!isServiceRunning)
			{
				manager.startService();
			}
			GatheringManager gatheringManager = manager.getGatheringManager();
			if(gatheringManager != null)
			{
				gatheringManager.requestHistory(true);
				gatheringManager.requestFutureList(true);
			}
		}
		setLocationTracking(true);
		setNetworkStatusNeeded(true);
		setContentView(R.layout.activity_main);
		initShareButtons();
		
		initNetworkHelperWithFlags(145);
		
		if(isServiceRunning)
		{
			startSyncAndUpgrade();
			loadInvitations();
		}
        
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("UserLoginSuccess");
        
        // Both side paddings equal the frame drawable's intrinsic width; for example, a
        // 24-pixel-wide frame gives 24 px left and right, with no top or bottom padding.
        Drawable bg = getResources().getDrawable(R.drawable.main_card_frame_left);
        int padding = ((BitmapDrawable)bg).getIntrinsicWidth();
        View parent = findViewById(R.id.RelativeLayout_CardArea);
        parent.setPadding(padding, 0, padding, 0);
        
        //refresh contact index
        FriendListHelper.loadRecommendations();
        
        // Removed again in onDestroy.
        MyInfoHelper.addUserListener(cardListener);
        CardRenderer iconMgr = MyInfoHelper.getCardRenderer();
        if(iconMgr != null)
        {
        	iconMgr.setContextCardImage(this, false);
        }
        ImageView cardImage = (ImageView) findViewById(R.id.ImageView_CardContext);
        cardImage.setOnClickListener(clickListener);
        //init shake view
        View appView = findViewById(R.id.Layout_Activiy_Root);
		// Built on the root view of the layout; it gets its result listener only in onResume.
		shakePopup = new ShakeMatchPopup(this, appView.getRootView());
	}

	@Override
	protected void onDestroy()
	{
		if(upgradeManager != null)
		{
			upgradeManager.release();
			upgradeManager = null;
		}
		if(shakePopup != null)
		{
			// The listener is cleared before release, as in onPause.
			shakePopup.clearListener();
			shakePopup.release();
			shakePopup = null;
		}
		MyInfoHelper.removeUserListener(cardListener);
		
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing the listener and aborting keeps a hidden screen from handling match results;
		// onResume sets the listener again.
		if(shakePopup != null)
		{
			shakePopup.clearListener();
			shakePopup.abort();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(shakePopup != null)
		{
			shakePopup.setListener(resultListener);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Lets helper classes open the details screen for a picked contact record.
	 */
	public static void onContactPicked(MainActivity activity, TransferRecord record)
	{
		activity.openDetails(record);
	}
}
