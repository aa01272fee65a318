/*
 * Lets the user edit an address by typing it, choosing a province, city and area from lists, or
 * pressing a GPS button. One click listener serves all buttons, and the chosen province and city
 * indexes live in this activity so that listener and the dialog selection listener can read and
 * change them through static accessors. A CityDatabase is opened in onCreate and closed in
 * onDestroy, and the shared LocationTracker is paused and detached on destroy. returnResult sends
 * the trimmed text back to EditMyInfoActivity with the type it was opened with.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;

import unnamed.AddressClickListener;
import unnamed.AddressSelectListener;
import unnamed.CityDatabase;
import unnamed.EditAddressMapListener;
import unnamed.GlobalManager;
import unnamed.LocationListener2;
import unnamed.LocationTracker;

public class EditAddressActivity extends BaseActivity {
    private int infoType;
    private String originalAddress;
    /**
     * Both indexes start at -1 and change only through the static setters.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private CityDatabase presenter;
    private LocationTracker addressManager;
    
    public static int getProvinceIndex(EditAddressActivity activity){
    	return activity.provinceIndex;
    }
    
    public static int getCityIndex(EditAddressActivity activity){
    	return activity.cityIndex;
    }
    
    public static int setProvinceIndex(EditAddressActivity activity, int index){
    	return activity.provinceIndex = index;
    }
    
    public static int setCityIndex(EditAddressActivity activity, int index){
    	return activity.cityIndex = index;
    }
    
    public static CityDatabase getPresenter(EditAddressActivity activity){
    	return activity.presenter;
    }
    
    public static LocationTracker getAddressManager(EditAddressActivity activity){
    	return activity.addressManager;
    }
    
    /**
     * The type defaults to 0, and the original address is null when the extra is missing; setText
     * then leaves the field empty.
     */
    private void readIntentExtras(){
        infoType = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
        originalAddress = getIntent().getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
    }
    
    private void initViews(){
    	findViewById(R.id.Button_Address_Save).setOnClickListener(buttonClickListener);
    	
    	((EditText)findViewById(R.id.EditText_Address)).setText(originalAddress);
    	findViewById(R.id.Button_Gps).setOnClickListener(buttonClickListener);
    	
    	findViewById(R.id.Button_Address_Select).setOnClickListener(buttonClickListener);
    	// The city and area buttons start hidden and share the same listener as the province
    	// button.
    	View selectCityButton = findViewById(R.id.Button_Address_Select_City);
    	selectCityButton.setVisibility(View.GONE);
    	selectCityButton.setOnClickListener(buttonClickListener);
    	View selectAreaButton = findViewById(R.id.Button_Address_Select_Area);
    	selectAreaButton.setVisibility(View.GONE);
    	selectAreaButton.setOnClickListener(buttonClickListener);
    }
    
    /**
     * The trimmed field text goes back as EXTRA_VALUE1, with the same EXTRA_TYPE that came in, so
     * the caller can tell which field was edited.
     */
    private void returnResult() {
    	EditText edittext = (EditText)findViewById(R.id.EditText_Address);
    	String data = edittext.getText().toString().trim();
    	Intent intent = new Intent(EditAddressActivity.this, EditMyInfoActivity.class);
    	intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, infoType);
    	intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    private void loadAddressManager(){
    	GlobalManager manager = GlobalManager.getInstance();
        // Takes the tracker owned by GlobalManager, not a new one; onDestroy pauses it and removes
        // the listener instead of releasing it.
        addressManager = manager.getLocationTracker();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The database is opened first so it is ready before any button can be pressed.
        presenter = new CityDatabase(this);
        presenter.open();
        readIntentExtras();
        initViews();
        loadAddressManager();
        
        initNetworkHelper();
    }
    
    @Override
	protected void onDestroy() {
		// Closes the database opened in onCreate; the tracker is paused and its listener cleared
		// so it no longer calls back into this activity.
		presenter.close();
		if(addressManager != null) addressManager.pause();
		if(addressManager != null) addressManager.setListener(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private View.OnClickListener buttonClickListener = new AddressClickListener(this);

    /**
     * The item listener receives the selection type, the names and the related views, so a choice
     * can update the buttons and the address field. The confirm button has no listener and only
     * closes the dialog.
     */
    private void showSelectDialog(int type, String[] names){
    	final Button selectProvinceButton = (Button)findViewById(R.id.Button_Address_Select);
    	final EditText addressEdittext = (EditText)findViewById(R.id.EditText_Address);
    	final Button selectCityButton = (Button)findViewById(R.id.Button_Address_Select_City);
    	final Button selectAreaButton = (Button)findViewById(R.id.Button_Address_Select_Area);
    	new AlertDialog.Builder(EditAddressActivity.this)
    		.setTitle(R.string.address_edit_hand_dialog)
    		.setItems(names, new AddressSelectListener(this, type, selectProvinceButton, names, addressEdittext, selectCityButton, selectAreaButton))
    		.setNegativeButton(R.string.confirm, null)
    		.create().show();
    }
    
    public static void invokeSelectDialog(EditAddressActivity activity, int type, String[] names){
    	activity.showSelectDialog(type, names);
    }
    
    public static LocationListener2 getAddressCallback(EditAddressActivity activity){
    	return activity.addressCallback;
    }
    
    public static void invokeReturnResult(EditAddressActivity activity){
    	activity.returnResult();
    }
    
    /**
     * Field initializers run when the object is constructed, so this listener exists before
     * onCreate and before getAddressCallback can be called.
     */
    private LocationListener2 addressCallback = new EditAddressMapListener(this);

}
