/*
 * Shows two friend lists for one account under two tabs: a second-level ("double") list and a
 * third-level ("single") list, filled from the shared GatheringManager. onCreate reads the extras
 * and registers download and image listeners. It reuses any cached lists, builds the views and
 * starts one load. Grade 2 hides the tab buttons and loads the double list; any other grade loads
 * the single list. Each list has a footer carrying code 6 or 7, and the same codes choose the
 * adapter kind, the waiting text and the cancel listener. Static accessors let the callback,
 * listener and adapter classes drive the lists, and onDestroy unregisters both listeners.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ConferenceCancelListener2;
import unnamed.ConferenceDownloadCallback;
import unnamed.ConferenceImageCallback;
import unnamed.ConferenceItemClickListener;
import unnamed.ConferenceListAdapter2;
import unnamed.FriendConferenceClickListener;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.GatheringListener;

/**
 * 二级关系和三级关系列表页面
 */
public class FriendConferenceDisplayActivity extends BaseActivity {

	/** 二级关系列表 */
	private Vector doubleList = new Vector();
	/** 二级关系适配器 */
	private ConferenceListAdapter2 doubleAdapter;
	/** 二级关系底部Loading提示 */
	private View doubleFooter;
	
	/** 三级关系列表 */
	private Vector singleList = new Vector();
	/** 三级关系适配器 */
	private ConferenceListAdapter2 singleAdapter;
	/** 三级关系底部Loading提示 */
	private View singleFooter;
	
	/**
	 * Set in initViews and handed out through getInflater.
	 */
	private LayoutInflater inflater;
	
	/** 好友展示名 */
	private String displayName;
	/** 好友账户名 */
	private String accountName;
	/** 好友层级 */
	private int friendGrade;
	
	/** 好友列表点击监听 */
	private AdapterView.OnItemClickListener itemClickListener = new ConferenceItemClickListener(this);

	/**
	 * Stays null if GlobalManager.getInstance returns null. loadDouble and loadSingle check for
	 * that and then do nothing.
	 */
	private GatheringManager conferenceManager;
	/**
	 * Registered in onCreate and removed in onDestroy, so downloads stop reaching a destroyed
	 * page.
	 */
	private GatheringListener dataListener = new ConferenceDownloadCallback(this);
	
	/** 初始化基本数据 */
	private void readIntentExtras() {
		displayName = getIntent().getStringExtra("display_name");
		accountName = getIntent().getStringExtra("account_name");
		// A missing grade defaults to 1, which takes the single-list path in onCreate.
		friendGrade = getIntent().getIntExtra("friend_grade", 1);
	}

	/** 初始化界面 */
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView titleView = (TextView) findViewById(R.id.TextView_Title);
		// Grade 2 swaps in the "common" title variant; both formats take the display name.
		String titleText = getResources().getString(R.string.friends_conference_title, displayName);
		if (friendGrade == 2) {
			titleText = getResources().getString(
					R.string.friends_conference_common_title, displayName);
		}
		titleView.setText(titleText);
		
		findViewById(R.id.Button_Friend_Conference_Double).setOnClickListener(clickListener);
		findViewById(R.id.Button_Friend_Conference_Single).setOnClickListener(clickListener);
		
		// Inflated with no parent and hidden until refreshDoubleFooterView decides it is needed.
		doubleFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		View indirectFriend = doubleFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		indirectFriend.setOnClickListener(clickListener);
		// Code 6 ties this footer to the double adapter and to the waiting dialog text.
		indirectFriend.setTag(Integer.valueOf(6));
		doubleFooter.setVisibility(View.GONE);
		
		ListView doubleListView = (ListView) findViewById(R.id.ListView_Conference_Double);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		doubleListView.addFooterView(doubleFooter);
		
		doubleAdapter = new ConferenceListAdapter2(this, 6);
		doubleListView.setAdapter(doubleAdapter);
		doubleListView.setOnItemClickListener(itemClickListener);
		
		singleFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		View directFriend = singleFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		directFriend.setOnClickListener(clickListener);
		directFriend.setTag(Integer.valueOf(7));
		singleFooter.setVisibility(View.GONE);
		
		ListView singleListView = (ListView) findViewById(R.id.ListView_Conference_Single);
		singleListView.addFooterView(singleFooter);
		
		singleAdapter = new ConferenceListAdapter2(this, 7);
		singleListView.setAdapter(singleAdapter);
		singleListView.setOnItemClickListener(itemClickListener);
	}
	
	private View waitingView;
	private Dialog waitingDialog;
	private TextView waitingText;
	
	/** 显示等待对话框 */
	private void showWaitingDialog(int actionType) {
		// A new dialog is built on every call, replacing the previous one in the fields. An
		// unknown code leaves the text empty.
		createWaitingDialog(actionType);
		String text = "";
		
		switch (actionType) {
		case 6: text = getString(R.string.friends_conference_download_double_prompt); break;
		case 7: text = getString(R.string.friends_conference_download_single_prompt); break;
		}
		waitingText = (TextView) waitingView.findViewById(R.id.TextView_ProgressDialog_Waiting);
		waitingText.setText(text);
		waitingDialog.show();
	}
	
	/** 关闭等待对话框 */
	private void dismissWaiting() {
		// The dialog is null until showWaitingDialog first runs, so dismissing before then is
		// skipped.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
	
	/** 创建等待对话框 */
	private void createWaitingDialog(int actionType) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		waitingView = inflater.inflate(R.layout.progress_waiting_dialog, null);
		waitingDialog = new AlertDialog.Builder(this).setView(waitingView).create();
		
		// The cancel listener gets the action type, 6 or 7, of the load it belongs to.
		ConferenceCancelListener2 listener = new ConferenceCancelListener2(this, actionType);
		waitingDialog.setOnCancelListener(listener);
	}

	/** 更新二级好友列表底部Loading或dismiss */
	private void setDoubleLoadingBar(boolean processing) {
		View loadingProgressBar = doubleFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
		// INVISIBLE rather than GONE keeps the footer's height steady while the bar toggles.
		loadingProgressBar.setVisibility(processing ? View.VISIBLE : View.INVISIBLE);
	}

	/** 更新三级好友列表底部Loading或dismiss */
	private void setSingleLoadingBar(boolean processing) {
		View loadingProgressBar = singleFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
		loadingProgressBar.setVisibility(processing ? View.VISIBLE : View.INVISIBLE);
	}

	/** 加载二级好友列表 */
	private void loadDouble(boolean refresh, boolean showProgress) {
		// When a progress dialog is wanted and cached members already exist for this account,
		// nothing is requested. With refresh false and the list complete, a "no more" toast
		// replaces the request. The empty view switches to its loading text before the request
		// goes out.
		if (conferenceManager != null && (!showProgress || !conferenceManager.hasMembersFor(accountName))) {	//已经获取过的数据无须再一次提示
			if (!refresh && conferenceManager.isMembersComplete()) {
				AppUtils.showToastByResId(this, R.string.friends_conference_no_more_double,
						1000);
			} else {
                updateDoubleEmptyView(true);
				if (showProgress) {
					showWaitingDialog(6);
				}
				// The refresh flag goes straight to the manager. The empty view and the optional
				// dialog are already updated by this point.
				conferenceManager.requestFriendList(refresh, accountName);
			}
		}
	}

	/** 加载三级好友列表 */
	private void loadSingle(boolean refresh, boolean showProgress) {
		// Same rule as loadDouble, but with the friend cache, the friend-list completeness flag
		// and code 7.
		if (conferenceManager != null && (!showProgress || !conferenceManager.hasFriendsFor(accountName))) {	//已经获取过的数据无须再一次提示
			if (!refresh && conferenceManager.isFriendList1Complete()) {
				AppUtils.showToastByResId(this, R.string.friends_conference_no_more_single,
						1000);
			} else {
                updateSingleEmptyView(true);
				if (showProgress) {
					showWaitingDialog(7);
				}
				conferenceManager.requestFriendList1(refresh, accountName);
			}
		}
	}

	/** 更新二级好友查看区域 */
	private void refreshDoubleFooterView() {
		// A complete list drops its footer. Otherwise the footer is re-added only when none is
		// attached, so it never appears twice, and it is shown with its loading bar hidden.
		ListView doubleListView = (ListView) findViewById(R.id.ListView_Conference_Double);
		
		if (conferenceManager.isMembersComplete()) {
			doubleListView.removeFooterView(doubleFooter);
		} else {
			if (doubleListView.getFooterViewsCount() == 0) {
				doubleListView.addFooterView(doubleFooter);
			}
			doubleFooter.setVisibility(View.VISIBLE);
			setDoubleLoadingBar(false);
		}
	}
	
	/** 更新三级好友查看区域 */
	private void refreshSingleFooterView() {
		ListView singleListView = (ListView) findViewById(R.id.ListView_Conference_Single);
		
		if (conferenceManager.isFriendList1Complete()) {
			singleListView.removeFooterView(singleFooter);
		} else {
			if (singleListView.getFooterViewsCount() == 0) {
				singleListView.addFooterView(singleFooter);
			}
			singleFooter.setVisibility(View.VISIBLE);
			setSingleLoadingBar(false);
		}
	}

	/** 切换二级和三级好友列表tab页 */
	private void setTabSelection(boolean showDouble) {
		// The chosen tab gets label_chosen and its layout becomes visible. The other layout goes
		// INVISIBLE, not GONE.
		View indirectFriends = findViewById(R.id.Button_Friend_Conference_Double);
		View directFriends = findViewById(R.id.Button_Friend_Conference_Single);

		View doubleLayout = findViewById(R.id.RelativeLayout_Friend_Conference_Double);
		View singleLayout = findViewById(R.id.RelativeLayout_Friend_Conference_Single);

		if (showDouble) {
			directFriends.setBackgroundResource(R.drawable.label_unchosen);
			indirectFriends.setBackgroundResource(R.drawable.label_chosen);

			doubleLayout.setVisibility(View.VISIBLE);
			singleLayout.setVisibility(View.INVISIBLE);
		} else {
			directFriends.setBackgroundResource(R.drawable.label_chosen);
			indirectFriends.setBackgroundResource(R.drawable.label_unchosen);

			doubleLayout.setVisibility(View.INVISIBLE);
			singleLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frined_conference_display);

		readIntentExtras();
		
		// A null GlobalManager leaves both lists as empty Vectors and conferenceManager null.
		final GlobalManager serviceManager = GlobalManager.getInstance();
		if (serviceManager != null) {
			friendDataSource = serviceManager.getBitmapLoader();
			if (friendDataSource != null) {
				friendDataSource.addListener(friendListener);
			}

			conferenceManager = serviceManager.getGatheringManager();
			conferenceManager.addGatheringListener(dataListener);
			
			// Cached vectors for this account become the page's lists; a null keeps the empty
			// Vector. The empty views can update before initViews because setContentView has
			// already run.
			Vector memberList = conferenceManager.getMembersFor(accountName);
			Vector friendList = conferenceManager.getFriendsFor(accountName);
			
			if (memberList != null) {
				doubleList = memberList;
                updateDoubleEmptyView(false);
			}
			
			if (friendList != null) {
				singleList = friendList;
				updateSingleEmptyView(false);
			}
		}

		initViews();

		// Footers are shown or removed only when cached data exists; otherwise they stay GONE from
		// initViews.
		if (doubleList.size() > 0) {
			refreshDoubleFooterView();
		}
		if (singleList.size() > 0) {
			refreshSingleFooterView();
		}
		
		if (friendGrade == 2) {
			setTabSelection(true);
			findViewById(R.id.LinearLayout_Buttons).setVisibility(View.GONE);
			// Example: opening with grade 2 and no cached members. hasMembersFor is false, so the
			// double empty view shows the loading text, waiting dialog 6 opens and a non-refresh
			// request goes out.
			loadDouble(false, true);
		} else {
			loadSingle(false, true);
		}
	}
	
	/**
	 * The empty view shows only when the list has no entries. The flag chooses between the
	 * downloading text and the "none" text.
	 */
	private void updateDoubleEmptyView(boolean isLoadingPrompt) {
		View emptyView = findViewById(R.id.RelativeLayout_Double_Empty);
		
		if (doubleList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			
			TextView text = (TextView) findViewById(R.id.TextView_Double_Empty);
			
			if (isLoadingPrompt) {
				text.setText(R.string.friends_conference_download_double_prompt);
			} else {
				text.setText(R.string.friends_conference_double_empty);
			}
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateSingleEmptyView(boolean isLoadingPrompt) {
		View emptyView = findViewById(R.id.RelativeLayout_Single_Empty);
		
		if (singleList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			
			TextView text = (TextView) findViewById(R.id.TextView_Single_Empty);
			
			if (isLoadingPrompt) {
				text.setText(R.string.friends_conference_download_single_prompt);
			} else {
				text.setText(R.string.friends_conference_single_empty);
			}
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
	
	private BitmapLoader friendDataSource;
	
	/**
	 * Registered on the bitmap loader in onCreate and removed in onDestroy.
	 */
	private final ImageLoadCallback friendListener = new ConferenceImageCallback(this);

	@Override
	protected void onDestroy() {
		// Both listeners are removed and the waiting dialog dismissed before the view tree is
		// recycled and the base class tears down.
		if (conferenceManager != null) {
			conferenceManager.removeGatheringListener(dataListener);
		}
		if (friendDataSource != null) {
			friendDataSource.removeListener(friendListener);
			friendDataSource = null;
		}
		dismissWaiting();
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		
		super.onDestroy();
	}
	
	private View.OnClickListener clickListener = new FriendConferenceClickListener(this);

	/**
	 * Read by ConferenceDownloadCallback: when set, a failed download shows no error toast.
	 */
	public boolean suppressErrorToast;

	/**
	 * These static accessors let the listener, callback and adapter classes reach this activity's
	 * private fields and methods.
	 */
	public static GatheringManager getConferenceManager(FriendConferenceDisplayActivity activity) {
		return activity.conferenceManager;
	}

	public static String getAccountName(FriendConferenceDisplayActivity activity) {
		return activity.accountName;
	}

	public static LayoutInflater getInflater(FriendConferenceDisplayActivity activity) {
		return activity.inflater;
	}

	public static BitmapLoader getFriendDataSource(FriendConferenceDisplayActivity activity) {
		return activity.friendDataSource;
	}

	public static Vector getDoubleList(FriendConferenceDisplayActivity activity) {
		return activity.doubleList;
	}

	/**
	 * Returns the list it stores, so a caller can assign and use it in one expression.
	 */
	public static Vector setDoubleList(FriendConferenceDisplayActivity activity, Vector list) {
		activity.doubleList = list;
		return list;
	}

	public static Vector getSingleList(FriendConferenceDisplayActivity activity) {
		return activity.singleList;
	}

	public static Vector setSingleList(FriendConferenceDisplayActivity activity, Vector list) {
		activity.singleList = list;
		return list;
	}

	public static ConferenceListAdapter2 getDoubleAdapter(FriendConferenceDisplayActivity activity) {
		return activity.doubleAdapter;
	}

	public static ConferenceListAdapter2 getSingleAdapter(FriendConferenceDisplayActivity activity) {
		return activity.singleAdapter;
	}

	public static void dismissWaitingDialog(FriendConferenceDisplayActivity activity) {
		activity.dismissWaiting();
	}

	public static void loadDoubleStatic(FriendConferenceDisplayActivity activity, boolean refresh, boolean showProgress) {
		activity.loadDouble(refresh, showProgress);
	}

	public static void loadSingleStatic(FriendConferenceDisplayActivity activity, boolean refresh, boolean showProgress) {
		activity.loadSingle(refresh, showProgress);
	}

	public static void refreshDoubleFooter(FriendConferenceDisplayActivity activity) {
		activity.refreshDoubleFooterView();
	}

	public static void refreshSingleFooter(FriendConferenceDisplayActivity activity) {
		activity.refreshSingleFooterView();
	}

	public static void updateDoubleEmpty(FriendConferenceDisplayActivity activity, boolean isLoadingPrompt) {
		activity.updateDoubleEmptyView(isLoadingPrompt);
	}

	public static void updateSingleEmpty(FriendConferenceDisplayActivity activity, boolean isLoadingPrompt) {
		activity.updateSingleEmptyView(isLoadingPrompt);
	}

	public static void updateDoubleLoading(FriendConferenceDisplayActivity activity, boolean processing) {
		activity.setDoubleLoadingBar(processing);
	}

	public static void updateSingleLoading(FriendConferenceDisplayActivity activity, boolean processing) {
		activity.setSingleLoadingBar(processing);
	}

	/**
	 * Switches tabs: true selects the double list, false the single list.
	 */
	public static void setDoubleFooterLoading(FriendConferenceDisplayActivity activity, boolean showDouble) {
		activity.setTabSelection(showDouble);
	}
}
