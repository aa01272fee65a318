/*
 * Lets the user write a remark about a friend, optionally with a location, and sends it to the
 * server. onCreate reads the friend id, takes the shared location tracker and builds a record
 * store holding one entry keyed by that id. It also wires the location and save buttons to one
 * shared click listener. onLocationResult switches the location icon and copies coordinates into a
 * Vector3D. submitRemark reads the label and description, attaches location data when enabled,
 * serializes the store and starts the upload task. The static accessors let the helper handler,
 * listener and callback classes reach the private fields.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;

import unnamed.AddRemarkHandler;
import unnamed.AddRemarkLocationListener;
import unnamed.AddRemarkTask;
import unnamed.AddressInfo2;
import unnamed.AppUtils;
import unnamed.ChatRecordStore;
import unnamed.GlobalManager;
import unnamed.LocationInfo;
import unnamed.LocationListener2;
import unnamed.LocationTracker;
import unnamed.RemarkClickListener2;
import unnamed.RequestInfo;
import unnamed.UserPrefs;
import unnamed.Vector3D;

/**
 * 
 * @Description 添加备注
 */
public class AddRemarkActivity extends BaseActivity {

	/**
	 * Read from the "friend_lid" extra. It is null when the extra is absent, and the entry's key
	 * is then null too.
	 */
	private String friendLid = null;
	private ChatRecordStore remark = null; 
	private RequestInfo remarkData = null; 
	/**
	 * Changed by helper classes through setLocationOn. onLocationResult forces it back to false
	 * when the fix is unusable.
	 */
	private boolean locationOn = false;
	private Vector3D location = null;
	private LocationTracker controller = null;
	private AddressInfo2 image = null;
	private Handler handler = new AddRemarkHandler(this);
    
	private LocationListener2 callback = new AddRemarkLocationListener(this);
	private View.OnClickListener clickListener = new RemarkClickListener2(this);

	
	/**
	 * Must run after readFriendLid, because the entry's key is copied from friendLid at this
	 * point.
	 */
	private void setupRemark() {
		remark = new ChatRecordStore();
		remarkData = new RequestInfo(remark);
		remark.addMessage(remarkData);
		remarkData.setKey(friendLid);
		remarkData.setTitle(AppUtils.generateUuid());
		remarkData.setHeight(1);
		remarkData.setWidth(1);
	}

	private void readFriendLid() {
		Intent intent = getIntent();
		friendLid = intent.getStringExtra("friend_lid");
	}

	private void bindClickListeners() {
		View view = findViewById(R.id.ImageButton_Location);
		view.setOnClickListener(clickListener);
		view = findViewById(R.id.Button_Remark_Save);
		view.setOnClickListener(clickListener);
	}
	
	public void onLocationResult(LocationInfo locData) {
		// A fix at exactly (0, 0) counts as no fix. Latitude 0 with longitude 0 shows the error
		// toast and turns location off, while latitude 0 with longitude 12.5 is accepted.
		if (locData != null && (0 != locData.getLatitude() || 0 != locData.getLongitude())) {
			
		} else {
			AppUtils.showToastByResId(this, R.string.add_remark_location_err, 1000);
			locationOn = false;
		}
		
		View view = findViewById(R.id.ImageButton_Location);
		if (locationOn) {
			view.setBackgroundResource(R.drawable.add_remark_location_on);
		} else {
			view.setBackgroundResource(R.drawable.add_remark_location_off);
		}
		
		// locationOn is false whenever locData was null, so the fix is read only when it exists. y
		// holds latitude, x holds longitude and z holds accuracy.
		if (locationOn && remark != null) {
			location = new Vector3D(remark);
			location.y = locData.getLatitude();
			location.z = locData.getAccuracy();
			location.x = locData.getLongitude();
		}
	}

	// 提交更新到服务器
	public synchronized void submitRemark() {
		// Without a record store there is nothing to serialize.
		if (null == remark) { return; }
		
		String labelText = ((EditText) findViewById(R.id.EditText_Label)).getText().toString().trim();
		String describeText = ((EditText) findViewById(R.id.EditText_Describe)).getText().toString().trim();
		// The description is required; the label may be empty. Returning here leaves the save
		// button enabled.
		if (TextUtils.isEmpty(describeText)) {
			Toast.makeText(this, R.string.add_remark_describe_error, 1000).show();
			return;
		}
		
		remarkData.setLabel(labelText);
		remarkData.setTag(describeText);
		// location and image are attached only when location is on. Either can still be null if no
		// location result or image has arrived yet.
		if (locationOn) {
			remarkData.setPhoto(location);
			remarkData.setStyle(image);
		}

		String token = UserPrefs.getToken(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The whole store, not just the one entry, is serialized by buildBody into the
		// friend_remark field.
		params.put("friend_remark", remark.buildBody());

		// Disabling the button before starting the task stops a second tap from sending the remark
		// twice. Nothing in this class re-enables it.
		findViewById(R.id.Button_Remark_Save).setEnabled(false);
		new AddRemarkTask(this, "/valronia/manager/account/add_remark.htm", params, this).start();
	}

	///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_remark);
		
		readFriendLid();
		// The shared location tracker, as on the other location screens.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			controller = manager.getLocationTracker();
		}
		setupRemark();
		bindClickListeners();
		initNetworkHelper();
	}

	@Override
	protected void onDestroy() {
		// Pausing the tracker and removing its listener stops location results from reaching a
		// destroyed activity.
		if (controller != null) {
			controller.pause();
		}

		if (controller != null) {
			controller.setListener(null);
		}
		super.onDestroy();
	}
	
	///////////////////////////////////////////////////////////////////////////
	public static boolean setLocationOn(AddRemarkActivity activity, boolean locationOn) {
		// Assigns and returns the new value, so callers can use it inline.
		return activity.locationOn = locationOn;
	}
	
	public static AddressInfo2 setImage(AddRemarkActivity activity, AddressInfo2 image) {
		return activity.image = image;
	}
	
	public static boolean isLocationOn(AddRemarkActivity activity) {
		return activity.locationOn;
	}
	
	public static LocationTracker getController(AddRemarkActivity activity) {
		return activity.controller;
	}
	
	public static AddressInfo2 getImage(AddRemarkActivity activity) {
		return activity.image;
	}
	
	public static LocationListener2 getCallback(AddRemarkActivity activity) {
		return activity.callback;
	}
	
	public static ChatRecordStore getRemark(AddRemarkActivity activity) {
		return activity.remark;
	}
	
	public static Handler getHandler(AddRemarkActivity activity) {
		return activity.handler;
	}
}
