/*
 * Base screen for the app's activities. It owns a ReceiverRegistry network helper whose listener
 * is an ActivityCallbacks, tracks whether the screen is in the foreground in paused, and can show
 * a connection status bar and a logout dialog that cannot be cancelled. onCreate initializes
 * GlobalManager. onStart creates the helper if a subclass has not and, when networkStatusNeeded is
 * set, finds and hides the status bar. onResume clears paused and refreshes the status; onPause
 * sets paused again. When trackLocation is set, location updates follow the same resume and pause.
 * The empty on... methods are hooks for subclasses to override.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import unnamed.ActivityCallback;
import unnamed.ActivityCallbacks;
import unnamed.AppUtils;
import unnamed.GlobalManager;
import unnamed.LocationTracker;
import unnamed.LogoutClickListener;
import unnamed.NetworkStatusClickListener;
import unnamed.ReceiverRegistry;

/**
 * 
 * @Description 最基本的基类界面
 */
public class BaseActivity extends Activity {
	
	private ReceiverRegistry networkHelper = null;
	/**
	 * Starts true, so updateNetworkStatus does nothing before the first onResume.
	 */
	public boolean paused = true;
    protected boolean shakeEnabled = true;
    protected boolean trackLocation = false;

    ///////////////////////////////////////////////////////////////////////////
    private boolean touchEnabled = true;
	/**
	 * Set only by initNetworkHelperWithFlags when flag bit 0x10 is present, and reported by
	 * isShakeScreen.
	 */
	private boolean listensForShake = false;
	private boolean networkStatusNeeded = false;    

	///////////////////////////////////////////////////////////////////////////
	private View networkStatusLayout = null;
	private TextView networkStatusText = null;
	private View networkStatusArrow = null;
	
	/**
	 * A one-shot guard: once the logout dialog has been shown for this instance, it is not shown
	 * again, whatever the status code.
	 */
	private boolean forceLogoutShown = false;
	private View.OnClickListener retryListener = null;
	ActivityCallback networkListener = new ActivityCallbacks(this);
	
    /**
     * Creates one retry listener on first use and reuses it for every later view. A null view is
     * ignored.
     */
    private void setRetryClick(View view) {
    	if (view != null) {
    		if (retryListener == null) {
    			retryListener = new NetworkStatusClickListener(this);
    		}
			view.setOnClickListener(retryListener);
		}
	}

	private void showLogoutDialog(int statusCode) {
		if (!forceLogoutShown) {
			// Status 0 selects the forced-logout text; any other value selects the access-denied
			// text.
			int id = statusCode == 0 ? 
					R.string.login_forcelogout_prompt : R.string.login_accessdenied_prompt;
			forceLogoutShown = true;
			new AlertDialog.Builder(this).setCancelable(false)
			.setTitle(R.string.app_name)
			.setMessage(id)
			.setPositiveButton(R.string.confirm, new LogoutClickListener(this))
			.create().show();
		}
	}
	
	/**
	 * The prompt for the current connection state: access denied (4) or forced logout.
	 */
	public void showLogoutDialog() {
		GlobalManager globalManager = GlobalManager.getInstance();
		// Connection state 4 maps to 1 (access denied). Every other state, or a missing
		// GlobalManager, maps to 0 (forced logout).
		showLogoutDialog(globalManager != null && globalManager.getConnectionState() == 4 ? 1 : 0);
	}

	///////////////////////////////////////////////////////////////////////////
	// protected methods
	protected void initNetworkHelper() {
		if (networkHelper == null) {
			// 68 equals 0x44, the same bits that initNetworkHelperWithFlags always adds.
			networkHelper = new ReceiverRegistry(this, 68);
			networkHelper.setListener(networkListener);
		}
	}
	
	protected void initNetworkHelperWithFlags(int flags) {
		// The helper is created only once. A call after initNetworkHelper, or a second call with
		// other flags, changes nothing.
		if (networkHelper == null) {
			// The caller's flags are ORed with 0x44. For example, flags 0x10 gives 0x54 and also
			// turns on shake listening.
			networkHelper = new ReceiverRegistry(this, flags | 0x44);
			networkHelper.setListener(networkListener);
			if ((flags & 0x10) > 0) {
				listensForShake = true;
			}
		}
	}
	
	protected void setLocationTracking(boolean trackLocation) {
		this.trackLocation = trackLocation;
	}
	
	protected void setNetworkStatusNeeded(boolean needed) {
		networkStatusNeeded = needed;
	}

	///////////////////////////////////////////////////////////////////////////
    // public methods
    
	public void exitActivity() {
		finish();
	}
	
	public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setShakeEnabled(boolean enabled) {
        shakeEnabled = enabled;
    }
    
    public void updateNetworkStatus(int statusCode) {
    	// 如果在Acitivy前台并且是可以重置网络连接状态的页面
    	if (!paused && (networkStatusNeeded || statusCode == 3 ||
    			statusCode == 4)) {
    		GlobalManager globalManager = GlobalManager.getInstance();
    		if (globalManager != null) {
    			// What is shown depends on GlobalManager's connection state; statusCode only
    			// decides whether this block runs at all.
    			int connectionState = globalManager.getConnectionState();
				// State 2 hides the bar; any other state shows it and picks its text below.
				if (connectionState == 2) { // 网络连接可用,
					if (networkStatusLayout != null && networkStatusLayout.getVisibility() == View.VISIBLE) {
						networkStatusLayout.setVisibility(View.GONE);
					}
				} else { // 网络不可用或断开连接,显示连接状态条
					if (networkStatusLayout != null && networkStatusLayout.getVisibility() != View.VISIBLE) {
						networkStatusLayout.setVisibility(View.VISIBLE);
					}
					// State 1 shows a connecting message with the arrow hidden and makes the bar
					// not clickable.
					if (connectionState == 1) {
						if (networkStatusLayout != null) {
							networkStatusText.setText(R.string.connect_status_connectting);
							networkStatusArrow.setVisibility(View.INVISIBLE);
							networkStatusLayout.setClickable(false);
						}
					} else if (connectionState == 3) {
						if (networkStatusText != null) {
							networkStatusText.setText(R.string.login_forcelogout_prompt);
						}
						// States 3 and 4 also open the logout dialog, which forceLogoutShown
						// limits to once per activity.
						showLogoutDialog(0);
					} else if (connectionState == 4) {
						if (networkStatusText != null) {
							networkStatusText.setText(R.string.login_accessdenied_prompt);
						}
						showLogoutDialog(1);
					} else if (networkStatusText != null &&                      
							(connectionState == 6 || 
							connectionState == 5)) {
						// Error states 5 and 6, and state 0 (no network) below, make the bar
						// clickable for retry and show the arrow.
						networkStatusText.setText(R.string.connect_status_error);
						setRetryClick(networkStatusLayout);
						networkStatusLayout.setClickable(true);
						networkStatusArrow.setVisibility(View.VISIBLE);
					} else if (networkStatusText != null && connectionState == 0) {
						networkStatusText.setText(R.string.connect_status_no_network);
						setRetryClick(networkStatusLayout);
						networkStatusLayout.setClickable(true);
						networkStatusArrow.setVisibility(View.VISIBLE);
					}
				}
    		}
    	}
    }
    
	public void onDataReady() {
	}

	public void onStatusCode(int statusCode) {
	}

	public void onMessageReceived(String message) {
	}

	public void onNetworkLost() {
	}

	public void onNetworkRestored() {
	}

	public void onRefresh() {
	}

	public void onPageHidden() {
	}

	public void onReconnect() {
	}

	public void onUserChanged() {
	}
    
    ///////////////////////////////////////////////////////////////////////////
    // accessors and mutators
	public boolean isPaused() {
		return paused;
	}

	public boolean isShakeEnabled() {
		return shakeEnabled;
	}

	public boolean isShakeScreen() {
		return listensForShake;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While disabled, returning true consumes the event so that no view receives it; key
		// events are blocked the same way below.
		if (!touchEnabled) {
            return true;
        }
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!touchEnabled) {
            return true;
        }
		return super.dispatchKeyEvent(event);
	}

	///////////////////////////////////////////////////////////////////////////
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Runs before a subclass's onCreate body continues past super.onCreate, so subclasses can
    	// rely on GlobalManager having been initialized.
    	GlobalManager.init(getApplicationContext());
    }
    
	@Override
	protected void onDestroy() {
		// Releases the helper and drops the view and listener references held by this activity.
		if (networkHelper != null) {
    		networkHelper.release();
    		networkHelper = null;
    	}
		networkStatusLayout = null;
		networkStatusText = null;
		networkStatusArrow = null;
		retryListener = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		paused = true;
		AppUtils.refreshActivityState(this);
        
		if (trackLocation) {
			GlobalManager globalManager = GlobalManager.getInstance();
    		if (globalManager != null) {
    			LocationTracker controller = globalManager.getLocationTracker();
    			if (controller != null) {
    				controller.pause();
    			}
    		}
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;
		// Code 0 changes the status bar only on screens with networkStatusNeeded set.
		updateNetworkStatus(0);
		AppUtils.refreshActivityState(this);
        
		if (trackLocation) {
			GlobalManager globalManager = GlobalManager.getInstance();
    		if (globalManager != null) {
    			LocationTracker controller = globalManager.getLocationTracker();
    			if (controller != null) {
    				controller.requestLocationUpdates();
    			}
    		}
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Subclasses that never call initNetworkHelper still get a helper here with the default
		// bits.
		if (networkHelper == null) {
			initNetworkHelper();
		}
		if (networkStatusNeeded) {
			// The views are looked up here, so a subclass must call setContentView and
			// setNetworkStatusNeeded before onStart, that is, in onCreate.
			networkStatusLayout = findViewById(R.id.Layout_NetWork_Status);
			networkStatusText = (TextView) findViewById(R.id.TextView_Network_Status);
			networkStatusArrow = (ImageView) findViewById(R.id.ImageView_Network_Status_Arrow);
			if (networkStatusLayout != null) {
				networkStatusLayout.setVisibility(View.GONE);
			}
		}
	}
}
