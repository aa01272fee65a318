/*
 * Shows one account's friends in one of two modes chosen by the "friend_grade" extra: grade 1 (the
 * default) pages through the account's friend list, and any other grade fetches the friends held
 * in common in a single request. onCreate registers listeners on the shared bitmap loader and
 * recommendation manager, builds the list and its "more" footer, and starts the network task.
 * Results arrive on responseHandler. The listener and handler objects reach this activity's
 * private state through the static accessors. The footer is shown only while fewer rows are held
 * than TotalCountTask.totalCount reports. onDestroy removes the listeners again.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.BitmapLoader;
import unnamed.FriendsListAdapter;
import unnamed.FriendsImageCallback;
import unnamed.FriendsListClickListener;
import unnamed.FriendsListHandler;
import unnamed.FriendsListInviteCallback;
import unnamed.FriendsListItemClickListener;
import unnamed.FriendListHelper;
import unnamed.ImageLoadCallback;
import unnamed.InviteCallback;
import unnamed.InviteDialogController;
import unnamed.RecommendManager;
import unnamed.TotalCountTask;
import unnamed.UserManager;
import unnamed.GlobalManager;
import unnamed.SearchTask;
import unnamed.AppUtils;

public class FriendsListDisplayActivity extends BaseActivity {
	/*
	 * 与数据库交互的类实例
	 */
	private BitmapLoader socialDataManager;
	/*
	 * 联系人好友关系的控制类实例
	 */
	private RecommendManager friendshipManager;
	/*
	 * 好友列表视图实例
	 */
	private ListView friendsListView;
	/**
	 * 好友列表适配器类的实例变量
	 */
	private FriendsListAdapter friendsAdapter;
	/*
	 * 列表底部视图实例
	 */
	private View footerView;
	/*
	 * 目标用户的帐号名称
	 */
	private String accountName;
	/**
	 * 目标用户的显示名称
	 */
	private String displayName;
	/*
	 * 请求的页面大小
	 */
	private int pageSize = 20;
	/*
	 * 直接好友列表信息
	 */
	private Vector friendList = new Vector();
	/*
	 * 共同好友列表信息
	 */
	private Vector commonFriendList = new Vector();
	/*
	 * 邀请对话框的控制类实例
	 */
	private InviteDialogController sideMenu = null;
	/*
	 * 图片加载监听器
	 */
	private ImageLoadCallback accountListener = new FriendsImageCallback(this);
	/**
	 * 请求返回结果监听器
	 */
	InviteCallback friendshipListener = new FriendsListInviteCallback(this);
	/**
	 * 好友条目点击的监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new FriendsListItemClickListener(this);
	/*
	 * 按钮监听器
	 */
	private View.OnClickListener clickListener = new FriendsListClickListener(this);
	/**
	 * 处理网络请求返回结果的handler
	 */
	private Handler responseHandler = new FriendsListHandler(this);
	/**
	 * 获取好友级别信息
	 */
	private int friendGrade;
	/**
	 * 是否有自己存在于直接好友列表中
	 */
	private boolean hasOwnEntry;

	/**
	 * @return the socialDataManager
	 */
	public static BitmapLoader getSocialDataManager(FriendsListDisplayActivity activity) {
		return activity.socialDataManager;
	}

	/**
	 * pageSize is passed on unchanged and becomes the page_size parameter of the request.
	 */
	public static void loadFriendsPage(FriendsListDisplayActivity activity, int pageSize) {
		// The offset is still taken from the current list size, so each call asks for the page
		// after the rows already held.
		activity.requestFriendsPage(pageSize);
	}

	/**
	 * 设定是否在列表中有自己出现的标志
	 */
	public static boolean setHasOwnEntry(FriendsListDisplayActivity activity, boolean hasOwnEntry) {
		activity.hasOwnEntry = hasOwnEntry;
		return hasOwnEntry;
	}

	/**
	 * 设定页面大小变量
	 */
	public static int setPageSize(FriendsListDisplayActivity activity, int pageSize) {
		activity.pageSize = pageSize;
		return pageSize;
	}

	/**
	 * 获取存储好友信息的列表类的实例变量
	 */
	public static Vector getFriendList(FriendsListDisplayActivity activity) {
		return activity.friendList;
	}

	/**
	 * 获取好友列表适配器
	 */
	public static FriendsListAdapter getFriendsAdapter(FriendsListDisplayActivity activity) {
		return activity.friendsAdapter;
	}

	/**
	 * @return the footerView
	 */
	public static View getFooterView(FriendsListDisplayActivity activity) {
		return activity.footerView;
	}

	/**
	 * 请求目标用户的好友列表信息
	 */
	private void requestFriendsPage(int pageSize) {
		// Each guard fails silently: with no global manager, no user manager, a blank token or a
		// blank accountName, no request is made and no loading UI changes.
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UserManager serviceData = globalManager.getUserManager();
			if (serviceData != null) {
				String token = serviceData.getAccountToken();
				if (!AppUtils.isBlank(token) && !AppUtils.isBlank(accountName)) {
					// The footer's more row stops taking clicks here, and nothing in this method
					// makes it clickable again.
					footerView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).setClickable(
							false);
					// This holds only when the list is empty, so the loading placeholder appears
					// for the first page and not while further pages load.
					if ("0".equals("" + friendList.size())) {
						findViewById(R.id.ProgressBar_Loading).setVisibility(View.VISIBLE);
						
						ImageView imgEmpty = (ImageView) findViewById(R.id.ImageView_Empty);
						imgEmpty.setVisibility(View.VISIBLE);
						imgEmpty.setBackgroundResource(R.drawable.invite_message_empty);
						
						TextView txtEmpty = (TextView) findViewById(R.id.TextView_Empty);
						txtEmpty.setVisibility(View.VISIBLE);
						txtEmpty.setText(R.string.loading);
					}
					// For example, with 40 rows held and hasOwnEntry set the offset is 41; without
					// it the offset is 40.
					int currentIndex = hasOwnEntry ? friendList.size() + 1 : friendList.size();
					Map parameters = new HashMap();
					parameters.put("token", token);
					// Every parameter value is sent as a string, so the numbers are concatenated
					// onto "".
					parameters.put("page_size", "" + pageSize);
					parameters.put("target_lid", accountName);
					parameters.put("offset", "" + currentIndex);
					// The task posts its outcome to responseHandler. Its static totalCount is the
					// figure updateFooter later compares against.
					TotalCountTask task = new TotalCountTask(
							"/valronia/sns/friendships/friends/list.htm", parameters, this, responseHandler);
					task.start();
				}
			}
		}
	}

	/**
	 * @return the friendsListView
	 */
	public static ListView getFriendsListView(FriendsListDisplayActivity activity) {
		return activity.friendsListView;
	}

	/**
	 * 获取存储页面大小变量
	 */
	public static int getPageSize(FriendsListDisplayActivity activity) {
		return activity.pageSize;
	}

	/**
	 * @return the friendGrade
	 */
	public static int getFriendGrade(FriendsListDisplayActivity activity) {
		return activity.friendGrade;
	}

	/**
	 * @return the commonFriendList
	 */
	public static Vector getCommonFriendList(FriendsListDisplayActivity activity) {
		return activity.commonFriendList;
	}

	/**
	 * @return the clickListener
	 */
	public static View.OnClickListener getClickListener(FriendsListDisplayActivity activity) {
		return activity.clickListener;
	}

	/**
	 * @return the friendshipManager
	 */
	public static RecommendManager getFriendshipManager(FriendsListDisplayActivity activity) {
		return activity.friendshipManager;
	}

	/**
	 * @return the sideMenu
	 */
	public static InviteDialogController getSideMenu(FriendsListDisplayActivity activity) {
		return activity.sideMenu;
	}

	/**
	 * @return the hasOwnEntry
	 */
	public static boolean getHasOwnEntry(FriendsListDisplayActivity activity) {
		return activity.hasOwnEntry;
	}

	/**
	 * 更新页面显示信息
	 */
	private void updateFooter() {
		// Footer handling applies only to grade 1. In the common-friends mode the footer stays
		// where it is: added in initViews and left GONE.
		friendsAdapter.notifyDataSetChanged();
		if (friendGrade == 1) {
			// For example, with totalCount 50 and hasOwnEntry set, 30 rows show the footer (30 <
			// 49), while 49 rows remove it. An empty list always removes it.
			if (friendList.size() > 0
					&& friendList.size() < (hasOwnEntry ? (TotalCountTask.totalCount - 1)
							: TotalCountTask.totalCount)) {
				// The footer may already be attached. Adding it again would put a second copy
				// under the list.
				if (friendsListView.getFooterViewsCount() == 0) {
					friendsListView.addFooterView(footerView);
				}
				footerView.setVisibility(View.VISIBLE);
			} else {
				friendsListView.removeFooterView(footerView);
			}
		}
	}

	public static void updateFooter(FriendsListDisplayActivity activity) {
		activity.updateFooter();
	}

	/**
	 * 初始化页面中的控件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.TextView_Title)).setText(AppUtils.isBlank(displayName) ? ""
				: (friendGrade == 1 ? getResources().getString(
						R.string.friend_list_display_title, displayName) : getResources().getString(
						R.string.friend_list_common_display_title, displayName)));

		friendsListView = (ListView) findViewById(R.id.ListView_Friends_List_Display);
		LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		// The footer is inflated without a parent and added before setAdapter, which older
		// ListView versions require for footers.
		footerView = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		friendsListView.addFooterView(footerView);
		footerView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).setOnClickListener(
				clickListener);
		// The footer stays hidden until updateFooter finds more rows to fetch.
		footerView.setVisibility(View.GONE);
		friendsAdapter = new FriendsListAdapter(this);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setOnItemClickListener(itemClickListener);

		// The invite button shares one click listener with the footer row.
		findViewById(R.id.Button_Invite).setOnClickListener(clickListener);
	}

	/**
	 * This is the common-friends mode. It uses the same guard chain as requestFriendsPage but
	 * sends no page_size or offset, and it runs a SearchTask instead of a TotalCountTask.
	 */
	private void requestInCommonFriends() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			UserManager serviceData = globalManager.getUserManager();
			if (serviceData != null) {
				String token = serviceData.getAccountToken();
				if (!AppUtils.isBlank(token) && !AppUtils.isBlank(accountName)) {
					if (commonFriendList != null && commonFriendList.size() != 0) {
						
					} else {
						// The loading placeholder is shown only when no common friends are held
						// yet (an empty or null list).
						findViewById(R.id.ProgressBar_Loading).setVisibility(View.VISIBLE);
						
						ImageView imgEmpty = (ImageView) findViewById(R.id.ImageView_Empty);
						imgEmpty.setVisibility(View.VISIBLE);
						imgEmpty.setBackgroundResource(R.drawable.invite_message_empty);
						
						TextView txtEmpty = (TextView) findViewById(R.id.TextView_Empty);
						txtEmpty.setVisibility(View.VISIBLE);
						txtEmpty.setText(R.string.loading);
					}
					Map parameters = new HashMap();
					parameters.put("token", token);
					parameters.put("target_lid", accountName);
					SearchTask task = new SearchTask(
							"/valronia/sns/friendships/friends/in_common.htm", parameters, this, responseHandler);
					task.start();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open invite dialog. Only when none is showing does it leave
		// the activity.
		if (sideMenu != null && sideMenu.isInviteShowing()) {
			sideMenu.hideInviteDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friendlist_display);

		initNetworkHelper();

		friendGrade = getIntent().getIntExtra("friend_grade", 1);

		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			// The loader comes from the global instance rather than being created here, so
			// onDestroy must remove the listener again.
			socialDataManager = globalManager.getBitmapLoader();
			if (socialDataManager != null) {
				socialDataManager.addListener(accountListener);
			}
		}

		// The manager may be null. In that case no listener is registered, and onDestroy's null
		// check skips removal.
		friendshipManager = FriendListHelper.getRecommendManager();
		if (friendshipManager != null) {
			friendshipManager.addListener(friendshipListener);
		}

		// A missing account_name extra leaves this null, which makes both request methods return
		// without sending anything.
		accountName = this.getIntent().getStringExtra("account_name");
		displayName = this.getIntent().getStringExtra("display_name");
		// initViews must run before updateFooter and the requests, because both use
		// friendsListView, footerView and friendsAdapter.
		initViews();

		sideMenu = new InviteDialogController(this);

		// The list is still empty here, so in grade 1 this removes the footer. It returns only
		// when a later updateFooter call sees rows below the total.
		updateFooter();
		
		if (friendGrade == 1) {
			//请求二度好友信息
			requestFriendsPage(pageSize);
		} else {
			//请求共同好友信息
			requestInCommonFriends();
		}
	}

	@Override
	protected void onDestroy() {
		// socialDataManager is cleared after removal, so the getSocialDataManager accessor returns
		// null after destruction.
		if (socialDataManager != null) {
			socialDataManager.removeListener(accountListener);
			socialDataManager = null;
		}

		if (friendshipManager != null) {
			friendshipManager.removeListener(friendshipListener);
		}

		if (sideMenu != null) {
			sideMenu.release();
			sideMenu = null;
		}
		
		// The root view is handed to AppUtils.recycleView before super.onDestroy runs.
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
