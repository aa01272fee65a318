/*
 * Searches for a user and shows the match with an option to add them as a friend. Click, request
 * and image-load helpers are built around this activity. They read and write its search state
 * through the static accessors: the keyword, phone, running task, pending flag, progress dialog
 * and views. showSearchResult fills the result panel from a UserInfo. The bitmap loader is created
 * in onCreate with an image callback registered and is detached in onDestroy.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.CheckedRequestTask;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.SearchClickListener;
import unnamed.SearchDialogHandler;
import unnamed.SearchImageListener;
import unnamed.SearchRequestListener;
import unnamed.TaskListener;
import unnamed.UserInfo;
import unnamed.UserManager;

public class SearchAndAddFriendActivity extends BaseActivity {

	/**
	 * Both start empty rather than null; showSearchResult overwrites them with the found account
	 * id and first phone.
	 */
	private String accountId = "";
	private String phone = "";
	private View resultView;
	private TextView phoneView;
	private Dialog dialog;
	private BitmapLoader bitmapLoader;
	/**
	 * Marks a search in flight; it is set and read only through the static accessors.
	 */
	private boolean searchPending;
	private SearchDialogHandler handler = new SearchDialogHandler(this,null);
	private CheckedRequestTask searchTask;
	private ImageLoadCallback imageCallback = new SearchImageListener(this);
	private View.OnClickListener clickListener = new SearchClickListener(this);
	private TaskListener taskListener = new SearchRequestListener(this);

	// accessors used by the helper classes
	public static SearchDialogHandler getSearchHandler(SearchAndAddFriendActivity activity){
		return activity.handler;
	}
	
	public static boolean isSearchInProgress(SearchAndAddFriendActivity activity){
		return activity.searchPending;
	}
	
	public static void setSearchInProgress(SearchAndAddFriendActivity activity, boolean searchPending){
		activity.searchPending = searchPending;
	}
	
	public static String getSearchKeyword(SearchAndAddFriendActivity activity){
		return activity.accountId;
	}
	
	public static void setSearchKeyword(SearchAndAddFriendActivity activity, String accountId){
		activity.accountId = accountId;
	}
	
	public static String getSearchPhone(SearchAndAddFriendActivity activity){
		return activity.phone;
	}
	
	public static void setSearchPhone(SearchAndAddFriendActivity activity, String phone){
		activity.phone = phone;
	}
	
	public static CheckedRequestTask getSearchTask(SearchAndAddFriendActivity activity){
		return activity.searchTask;
	}
	
	public static void setSearchTask(SearchAndAddFriendActivity activity, CheckedRequestTask searchTask){
		activity.searchTask = searchTask;
	}
	
	public static TaskListener getSearchListener(SearchAndAddFriendActivity activity){
		return activity.taskListener;
	}
	
	public static Dialog getSearchDialog(SearchAndAddFriendActivity activity){
		return activity.dialog;
	}
	
	public static void setSearchDialog(SearchAndAddFriendActivity activity, Dialog dialog){
		activity.dialog = dialog;
	}
	
	public static View getProgressView(SearchAndAddFriendActivity activity){
		return activity.resultView;
	}
	
	public static void setProgressView(SearchAndAddFriendActivity activity, View progressView){
		activity.resultView = progressView;
	}
	
	public static TextView getProgressTextView(SearchAndAddFriendActivity activity){
		return activity.phoneView;
	}
	
	public static void setProgressTextView(SearchAndAddFriendActivity activity, TextView progressText){
		activity.phoneView = progressText;
	}
	
	public static BitmapLoader getImageCache(SearchAndAddFriendActivity activity){
		return activity.bitmapLoader;
	}
	
	private void bindClickListeners(){
		// The same click listener is attached to both the search and add buttons.
		View friendButton = findViewById(R.id.Button_Search_Friend); 
		friendButton.setOnClickListener(clickListener); 
		friendButton = findViewById(R.id.Button_Add_Friend);
		friendButton.setOnClickListener(clickListener); 
	}
	
	public void showSearchResult(UserInfo userInfo){
		// A null result leaves the screen unchanged.
		if(userInfo != null){
			findViewById(R.id.RelativeLayout_Search_Friend_Result).setVisibility(View.VISIBLE);
			View addButton = findViewById(R.id.Button_Add_Friend);
			addButton.setVisibility(View.VISIBLE);
			accountId = userInfo.getAccountId();
			GlobalManager globalManager = GlobalManager.getInstance();
			if(globalManager != null){
				UserManager userManager = globalManager.getUserManager();
				// For the user's own account, the add button is made invisible rather than gone,
				// so the layout keeps its space. A null account id leaves it visible.
				if(userManager != null && accountId != null && accountId.equals(userManager.getUserId())){
					addButton.setVisibility(View.INVISIBLE);
				}
			}
			String name = userInfo.getName();
			TextView nameText = (TextView)findViewById(R.id.TextView_Search_Friend_Name);
			// A blank name shows the account id instead.
			if(AppUtils.isBlank(name)){
				nameText.setText(accountId);
			}
			else{
				nameText.setText(name);
			}
			TextView phoneText = (TextView)findViewById(R.id.TextView_Search_Friend_Phone);
			Vector<String> phones = userInfo.getPhones();
			// Only the first phone is shown and stored; with none, the phone line is removed from
			// the layout.
			if(phones.size() > 0){
				phone = phones.get(0);
				phoneText.setVisibility(View.VISIBLE);
				phoneText.setText(phone);
			}
			else{
				phoneText.setVisibility(View.GONE);
			}
			HuanHuanBaseImageView photoView = (HuanHuanBaseImageView)findViewById(R.id.ImageView_Search_Friends_Item_Photo);
			if(photoView != null){
				// An avatar is requested only when hasAvatar is exactly 1 and the account id is
				// not blank. The image key is set only if the loader returned a bitmap right away.
				if(userInfo.getHasAvatar() == 1 && !AppUtils.isBlank(accountId)){
					Bitmap bitmap = bitmapLoader.loadImage(accountId,1,null,null);
					photoView.setImageBitmap(bitmap);
					if(bitmap != null){
						photoView.setImageKey(1,accountId);
					}
				}
				else{
					photoView.setImageBitmap(null);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_and_add_friend);
		bitmapLoader = new BitmapLoader(this);
		if(bitmapLoader != null){
			// Registered here and removed in onDestroy, where the loader is also dropped.
			bitmapLoader.addListener(imageCallback);
		}
		bindClickListeners();
		initNetworkHelper();
	}
	
	@Override
	protected void onDestroy() {
		if(bitmapLoader != null){
			bitmapLoader.removeListener(imageCallback);
			bitmapLoader = null;
		}
		super.onDestroy();
	}
}
