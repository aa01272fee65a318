/*
 * Lists the remarks stored for one account, newest first. onCreate starts a network fetch with the
 * locally stored update time, then at once draws whatever remarks are already in the local
 * database. The fetch is also repeated when request 1 returns RESULT_OK. reloadRemarks lets other
 * code redraw the list from the database.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppUtils;
import unnamed.ChatRecordStore;
import unnamed.ContactDbHelper;
import unnamed.RemarkClickListener;
import unnamed.RemarkHandler;
import unnamed.RemarkTask;
import unnamed.RequestInfo;
import unnamed.UserPrefs;

public class DisplayRemarkActivity extends BaseActivity {
    private String accountName = null;
    private String displayName;
    
    /**
     * Exposes the account from the "account_name" extra; it is null until onCreate has run.
     */
    public static String getAccountName(DisplayRemarkActivity activity){
    	return activity.accountName;
    }

    /**
     * Prefixes the title resource with the display name when that name is not blank, and wires the
     * add-remark row to the shared click listener.
     */
    private void initTitle(){
    	TextView title = (TextView)findViewById(R.id.TextView_Titlebar_Title);
    	String info;
    	if(!AppUtils.isBlank(displayName)) 
    		info = displayName + getResources().getString(R.string.display_remark_title);
    	else 
    		info = getResources().getString(R.string.display_remark_title);
    	title.setText(info);
    	
    	View addRemark = findViewById(R.id.RelativeLayout_Add_Remark);
    	addRemark.setOnClickListener(itemClickListener);
    }
    
    /**
     * Without a network a short toast is shown and nothing is requested. Otherwise the stored
     * remark update time is sent, with a blank value sent as "0", along with the account, token
     * and a fixed version string.
     */
    private void fetchRemarks(){
    	boolean netIsOK = AppUtils.isNetworkAvailable(this);
		if(!netIsOK){
			AppUtils.showToastByResId(this, R.string.connect_status_no_network, Toast.LENGTH_SHORT);	
		} else {
	    	String token = UserPrefs.getToken(this);
	    	String timestamp = ContactDbHelper.getRemarkUpdateTime(this, accountName);
	    	timestamp = AppUtils.isBlank(timestamp) ? "0" : timestamp;
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	params.put("lid", accountName);
	    	params.put("token", token);
	    	params.put("timestamp", timestamp);
	    	params.put("ver", "1.7");
	    	String url = "/valronia/manager/account/get_remark.htm";
	    	// The activity is passed twice, once as a Context and once as the task's second object
	    	// argument.
	    	RemarkTask task = new RemarkTask(this, url, params, this);
	    	task.start();
		}
    }
    
    private void showRemarks(){
    	String remarks = ContactDbHelper.getRemarkInfo(this, accountName);
    	ChatRecordStore store = new ChatRecordStore();
    	store.parseBody(remarks);
    	Vector<RequestInfo> messages = store.getMessages();
    	
    	// newest remark first
    	for(int i=0; i<messages.size(); i++){
    		for(int j=0; j<messages.size()-i-1; j++){
    			if(remarkTimeOf(messages.get(j))<remarkTimeOf(messages.get(j+1))){
    				RequestInfo tmp = messages.get(j);
    				messages.set(j, messages.get(j+1));
    				messages.set(j+1, tmp);
    			}
    		}
    	}
    	
    	LinearLayout remarksContainer = (LinearLayout)findViewById(R.id.LinearLayout_Remark_Display);
    	remarksContainer.removeAllViews();
    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(int i=0; i<messages.size(); i++){
    		RequestInfo message = messages.get(i);
    		// The loop stops at the first null entry, which the sort has already moved to the end,
    		// so every item after it is also left out.
    		if(message == null) break;

    		View remarkItem = inflater.inflate(R.layout.remark_display_item, null);
    		
    		View remarkLayout = remarkItem.findViewById(R.id.RelativeLayout_Remark_Display);
    		// The tag holds the index after sorting, not the position in the parsed body.
    		remarkLayout.setTag(Integer.valueOf(i));
    		remarkLayout.setOnClickListener(itemClickListener);
    		
    		TextView remarkTime = (TextView)remarkItem.findViewById(R.id.TextView_Remark_Time);
    		remarkTime.setText(formatRemarkDate(message.getHint()));
    		
    		ImageView imgView = (ImageView)remarkItem.findViewById(R.id.ImageView_Remark_Location);
    		ImageView arrow = (ImageView)remarkItem.findViewById(R.id.ImageView_Arrow);
    		// A remark without a photo hides its image and arrow and is not clickable.
    		if(message.getPhoto() == null){
    			imgView.setVisibility(View.INVISIBLE);
    			arrow.setVisibility(View.INVISIBLE);
    			remarkLayout.setClickable(false);
    		}
    		
    		TextView remarkName = (TextView)remarkItem.findViewById(R.id.TextView_Remark_Title);
    		remarkName.setText(message.getLabel());
    		
    		TextView remarkContent = (TextView)remarkItem.findViewById(R.id.TextView_Remark_Content);
    		remarkContent.setText(message.getTag());
    		
    		// The first row gets the top background and the last row the bottom one; a single
    		// remark is both, so its bottom check replaces the top one with the single background.
    		if(i == 0){
    			remarkLayout.setBackgroundResource(R.drawable.mycard_bg_top);
    		}
    		if(i == messages.size()-1){
    			if(messages.size() == 1){
    				remarkLayout.setBackgroundResource(R.drawable.mycard_bg_single);
    			} else {
    				remarkLayout.setBackgroundResource(R.drawable.mycard_bg_bottom);
    			}
    		}
    		remarksContainer.addView(remarkItem);
    	}
    }
    
    private String formatRemarkDate(String date){
    	String ret;
    	if(date == null){
    		ret = null;
    	} else {
    		// The hint holds seconds, so it is scaled to milliseconds: "86400" becomes 86400000,
    		// one day after the epoch, printed as yyyy/MM/dd in the device's time zone.
    		long remarkTime = Long.parseLong(date) * 1000;
    		Calendar localCalendar = Calendar.getInstance();
    		localCalendar.setTimeInMillis(remarkTime);
            ret = new SimpleDateFormat("yyyy/MM/dd").format(localCalendar.getTime());
    	}
    	return ret;
    }
    
    /**
     * Returns Long.MIN_VALUE for a null remark or a null time so such remarks sort last; any other
     * hint must parse as a long.
     */
    public static long remarkTimeOf(RequestInfo message){
    	if(message == null || message.getHint() == null) return Long.MIN_VALUE;
    	return Long.parseLong(message.getHint());
    }
    
    public static void reloadRemarks(DisplayRemarkActivity activity){
    	activity.showRemarks();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode){
    	case 1: 
    		if(resultCode == RESULT_OK){
    			fetchRemarks();
    		}
        	break;
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_remark);
        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        displayName = intent.getStringExtra("display_name");
        initTitle();
        
        // The fetch runs in the background while showRemarks draws the current database content at
        // once.
        fetchRemarks();
        showRemarks();
    }

    View.OnClickListener itemClickListener = new RemarkClickListener(this);
    
    public Handler handler = new RemarkHandler(this);
}
