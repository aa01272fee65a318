/*
 * Runs a settings screen whose rows all share one click listener. The shake sensitivity row uses a
 * seek bar shown in a managed dialog. The stored sensitivity is reloaded on every resume, and the
 * seek bar view is built once on demand. Each progress change saves the new value at once and asks
 * the global manager to refresh shake detection. Dialog id 1 builds the sensitivity dialog, which
 * exists only after prepareSensitivityDialog has inflated its view.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.valronia.huanhuan.android.activity.R;

import unnamed.GlobalManager;
import unnamed.PreferenceUtil;
import unnamed.SettingClickListener;
import unnamed.UpgradeManager;

public class SettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener
{
	// 灵敏度调节区域
	private View sensitivityView;

	private SeekBar sensitivitySeekBar;
	/**
	 * Last value computed from the seek bar position.
	 */
	private float newSensitivity;
	/**
	 * Stored value loaded on resume, defaulting to 2.0.
	 */
	private float sensitivity;
	private LayoutInflater inflater;
	private UpgradeManager upgradeManager;

	View.OnClickListener clickListener = new SettingClickListener(this);

	private void saveSensitivity(float value)
	{
		// The value is saved first and shake detection refreshed after, so the refresh sees the
		// new value.
		PreferenceUtil.setSensitivity(this, value);
		GlobalManager globalManager = GlobalManager.getInstance();
		if(globalManager != null){
			globalManager.refreshShakeDetection();
		}
	}
	
	/**
	 * 初始化各个组件
	 */
	private void initViews()
	{
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		findViewById(R.id.RelativeLayout_Change_Password).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Sensitivity).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Msg_Time_Slot).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Suggest).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Upgrade).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Privacy_Statement).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_About_Valronia).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_More_Software).setOnClickListener(clickListener);
	}
	
	private void showSensitivityDialog()
	{
		// The view and seek bar are built only once, so the position comes from the sensitivity at
		// first build and later calls change nothing. Progress is (4 - sensitivity) * 100 / 3 with
		// integer division; for example, 2.0 gives 200 / 3 = 66.
		if (sensitivityView == null)
		{
			sensitivityView = inflater.inflate(R.layout.adjust_sensitivity, null);
			sensitivitySeekBar = (SeekBar)sensitivityView.findViewById(R.id.adjust_sensitivity_seekbar);
			sensitivitySeekBar.setMax(100);
			// The listener is attached before setProgress, so setting the first position can also
			// save a value through onProgressChanged.
			sensitivitySeekBar.setOnSeekBarChangeListener(this);
			sensitivitySeekBar.setProgress((int)((4 - sensitivity) * 100) / 3);
		}

	}

	private void loadSensitivity()
	{
		sensitivity = PreferenceUtil.getSensitivity(this, 2.0F);
	}

	private Dialog createSensitivityDialog()
	{
		// Returns null until the view has been prepared, so prepareSensitivityDialog must run
		// before dialog 1 is requested.
		if (sensitivityView == null)
		{
			return null;
		}
		else{
			return new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.setting_adjust_sensitivity_dialog))
				.setView(sensitivityView).create();
		}
	}

	// 进度改变
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Maps progress 0 to 100 linearly onto 4.0 down to 1.0, so moving right lowers the value;
		// progress 66 gives 4 - 1.98 = 2.02.
		newSensitivity = 4 - (float)3 * progress / 100;
		// Saved on every change, including changes not made by the user.
		saveSensitivity(newSensitivity);
	}

	// 开始拖动进度条
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	// 停止拖动进度条
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
		initNetworkHelper();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
			// Only id 1 is handled; other ids return null.
			case 1:
				dialog = createSensitivityDialog();
				break;
			default:
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		// upgradeManager is set only through setUpgradeManager, so it may still be null here.
		if(upgradeManager != null){
			upgradeManager.release();
		}
		super.onDestroy();
	}
	
	@Override 
    protected void onPause() {
        super.onPause();
    }
    	
	@Override 
	protected void onResume() {
		super.onResume();
		loadSensitivity();
    }
	
	///////////////////////////////////////////////////////////////////////////
	public static void prepareSensitivityDialog(SettingActivity activity) {
		activity.showSensitivityDialog();
	}
	
	public static UpgradeManager getUpgradeManager(SettingActivity activity) {
		return activity.upgradeManager;
	}
	
	public static void setUpgradeManager(SettingActivity activity, UpgradeManager upgradeManager) {
		activity.upgradeManager = upgradeManager;
	}
}
