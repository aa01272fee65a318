/*
 * Shows the recommended friends held by the shared recommendation manager and lets the user
 * invite, add or ignore each one. refreshList copies the manager's item list into friendList and
 * toggles the empty placeholders. updateFooter asks the manager to load more and, if it declines,
 * restores the controls and drops the footer. Each action shows one reusable progress dialog whose
 * cancel listener carries the action type. The listener classes reach private state through the
 * static accessors. onResume either starts loading (when nothing is listed) or shows or hides the
 * footer according to isAllLoaded.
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

import unnamed.BitmapLoader;
import unnamed.FriendListHelper;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadListener2;
import unnamed.IndirectFriendAdapter;
import unnamed.IndirectFriendButtonListener;
import unnamed.IndirectFriendCancelListener;
import unnamed.FriendItemClickListener2;
import unnamed.InviteCallback;
import unnamed.InviteDialogController;
import unnamed.InviteResultListener2;
import unnamed.RecommendManager;
import unnamed.AppUtils;

public class IndirectFriendActivity extends BaseActivity {
	/**
	 * 好友列表视图
	 */
	private ListView friendsListView;
	/**
	 * 好友列表适配器类的实例变量
	 */
	private IndirectFriendAdapter friendsAdapter;
	/**
	 * 与数据库交互的类实例
	 */
	private BitmapLoader socialDataManager;
	/**
	 * 联系人好友关系的控制类实例
	 */
	private RecommendManager friendshipManager;

	/**
	 * 底部自定义条目视图
	 */
	private View footerView;
	/**
	 * 自定义等待对话框
	 */
	private Dialog progressDialog;
	/**
	 * 自定义等待视图
	 */
	private View progressView;
	/**
	 * 等待提示文字
	 */
	private TextView progressText;
	/**
	 * 存储好友信息的列表实例变量
	 */
	private Vector friendList = new Vector();
	/**
	 * 当前正在刷新的变量
	 */
	private boolean isRefreshing = false;

	/**
	 * 请求的页码
	 */
	private int pageIndex = 0;

	/**
	 * 邀请对话框的控制类实例
	 */
	private InviteDialogController sideMenu = null;

	/**
	 * 更新头像的监听器
	 */
	private final ImageLoadCallback accountListener = new ImageLoadListener2(this);
	/**
	 * 请求返回结果监听器
	 */
	InviteCallback friendshipListener = new InviteResultListener2(this);
	/**
	 * 项目点击的监听器
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener2(this);
	/*
	 * 按钮监听器
	 */
	private final View.OnClickListener clickListener = new IndirectFriendButtonListener(
			this);

	/**
	 * @return the friendsListView
	 */
	public static ListView getFriendsListView(IndirectFriendActivity activity) {
		return activity.friendsListView;
	}

	/**
	 * 刷新列表信息
	 */
	public static void refreshList(IndirectFriendActivity activity) {
		activity.refreshList();
	}

	/**
	 * @return the isRefreshing
	 */
	public static boolean isRefreshing(IndirectFriendActivity activity) {
		return activity.isRefreshing;
	}

	/**
	 * 获取列表中好友信息变量
	 */
	public static Vector getFriendList(IndirectFriendActivity activity) {
		return activity.friendList;
	}

	/**
	 * 更新页面底部内容
	 */
	public static void updateFooter(IndirectFriendActivity activity) {
		activity.updateFooter();
	}

	/**
	 * @return the sideMenu
	 */
	public static InviteDialogController getSideMenu(IndirectFriendActivity activity) {
		return activity.sideMenu;
	}

	/**
	 * @return the clickListener
	 */
	public static View.OnClickListener getClickListener(IndirectFriendActivity activity) {
		return activity.clickListener;
	}

	/**
	 * @return the socialDataManager
	 */
	public static BitmapLoader getSocialDataManager(IndirectFriendActivity activity) {
		return activity.socialDataManager;
	}

	/**
	 * 展示等待对话框
	 * 
	 * @param dialogType
	 *            对话框类型
	 */
	public static void showProgressDialog(IndirectFriendActivity activity, int dialogType) {
		// dialogType uses the same values as showProgressDialog: 1 invite, 2 add, 3 ignore, 4
		// refresh.
		activity.showProgressDialog(dialogType);
	}

	/**
	 * 发送邀请请求信息
	 */
	public static void inviteOrAddFriend(IndirectFriendActivity activity,
			String userId, int calltype, String displayName, String accountName) {
		// The arguments pass by position, so userId becomes the private method's first parameter,
		// displayName its third and accountName its fourth.
		activity.inviteOrAddFriend(userId, calltype, displayName, accountName);
	}

	/**
	 * 发送邀请或者是添加请求信息
	 */
	private void inviteOrAddFriend(String accountName, int calltype, String displayName_A, String displayName) {
		// Only calltype 1 sends an invite, under dialog type 1. Every other value confirms the
		// recommendation under dialog type 2.
		if (calltype == 1) {
			showProgressDialog(1);
			// The first and second strings and null are passed to sendInvite. The add branch below
			// uses only the first.
			friendshipManager.sendInvite(accountName, displayName_A, displayName, null);
		} else {
			showProgressDialog(2);
			// true marks acceptance; ignoreFriend calls the same method with false.
			friendshipManager.confirmRecommend(true, accountName);
		}
	}

	/**
	 * 设定当前是否正在刷新的变量
	 */
	public static boolean setRefreshing(IndirectFriendActivity activity, boolean isRefresh) {
		activity.isRefreshing = isRefresh;
		return isRefresh;
	}

	/**
	 * 获取底部视图内容
	 */
	public static View getFooterView(IndirectFriendActivity activity) {
		return activity.footerView;
	}

	/**
	 * 获取进度对话框
	 */
	public static Dialog getProgressDialog(IndirectFriendActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * @return the friendshipManager
	 */
	public static RecommendManager getFriendshipManager(IndirectFriendActivity activity) {
		return activity.friendshipManager;
	}

	/**
	 * 显示对话框
	 * 
	 * @param type
	 *            对话框类型：1 邀请 2 添加 3 忽略 4 刷新
	 */
	private void showProgressDialog(int type) {
		// An unknown type leaves the prompt empty, but the dialog is still shown.
		String promptString = "";
		switch (type) {
		case 1:
			promptString = getString(R.string.indirect_friend_invite_prompt);
			break;
		case 2:
			promptString = getString(R.string.indirect_friend_add_prompt);
			break;
		case 3:
			promptString = getString(R.string.indirect_friend_ignore_prompt);
			break;
		case 4:
			promptString = getString(R.string.indirect_friend_fresh);
			break;
		}
		// The dialog is built once and reused. Each call sets its cancel listener for the current
		// type and changes the text.
		if (progressDialog == null) {
			// progressView is inflated once and kept. If no inflater is available, the method
			// returns without creating or showing a dialog.
			if (progressView == null) {
				LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				if (inflater == null)
					return;
				progressView = inflater.inflate(R.layout.progress_waiting_dialog, null);
			}
			progressDialog = new AlertDialog.Builder(this).setView(progressView).create();
		}
		// Setting the listener on every call means a cancel reports the most recent type. For
		// example, showing type 3 after type 1 makes a cancel refer to the ignore action.
		progressDialog.setOnCancelListener(new IndirectFriendCancelListener(this, type));

		// The same TextView is looked up each time, because progressView never changes once
		// inflated.
		progressText = (TextView) progressView.findViewById(R.id.TextView_ProgressDialog_Waiting);
		progressText.setText(promptString);
		progressDialog.show();
	}

	/**
	 * 刷新好友列表中的信息
	 */
	private void refreshList() {
		// friendList is reassigned to whatever getItems returns, and the adapter is then told to
		// redraw.
		friendList = friendshipManager.getItems();
		friendsAdapter.notifyDataSetChanged();
		View imgEmpty = findViewById(R.id.ImageView_Empty);
		View txtEmpty = findViewById(R.id.TextView_Empty);
		// Both placeholders are hidden first. They come back below only when the list is empty and
		// the manager reports a total of zero.
		if (imgEmpty.isShown()) {
			imgEmpty.setVisibility(View.GONE);
		}
		if (txtEmpty.isShown()) {
			txtEmpty.setVisibility(View.GONE);
		}
		// For example, zero items with a total of 12 removes the footer and starts a load through
		// updateFooter, while zero items with a total of 0 shows the empty placeholders.
		if (friendList.size() == 0) {
			if (friendshipManager.getTotal() != 0) {
				friendsListView.removeFooterView(footerView);
				updateFooter();
			} else {
				imgEmpty.setVisibility(View.VISIBLE);
				findViewById(R.id.TextView_Empty).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化视图中的控件
	 */
	private void initViews() {
		// The refresh button, the footer row and the invite button all share clickListener.
		findViewById(R.id.Button_Fresh).setOnClickListener(clickListener);

		friendsListView = (ListView) findViewById(R.id.ListView_Indirect_Friends);
		LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		footerView = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		// The footer is added before setAdapter and kept GONE until onResume decides it should
		// show.
		friendsListView.addFooterView(footerView);
		footerView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).setOnClickListener(
				clickListener);
		footerView.setVisibility(View.GONE);
		friendsAdapter = new IndirectFriendAdapter(this);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setOnItemClickListener(itemClickListener);

		findViewById(R.id.Button_Invite).setOnClickListener(clickListener);
	}

	/**
	 * 请求加载推荐好友，无法加载时恢复按钮并提示
	 */
	private void updateFooter() {
		// The refresh button and the footer row stop taking clicks before loading starts. This
		// method re-enables them only when loadRecommendations returns false.
		final View refreshBtn = findViewById(R.id.Button_Fresh);
		refreshBtn.setClickable(false);
		View footerChildView = footerView.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		footerChildView.setClickable(false);
		// This holds only when the list is empty, so the full-screen spinner appears only for a
		// first load.
		if ("0".equals("" + friendList.size())) {
			findViewById(R.id.ProgressBar_Loading).setVisibility(View.VISIBLE);
		}
		if (!friendshipManager.loadRecommendations()) {
			refreshBtn.setClickable(true);
			footerChildView.setClickable(true);
			findViewById(R.id.ProgressBar_Loading).setVisibility(View.GONE);
			footerView.findViewById(R.id.ProgressBar_Loading_Bottom).setVisibility(View.GONE);
			// 1000 is passed as the toast's display time. The footer is removed afterwards, so no
			// more row stays visible when nothing could be loaded.
			AppUtils.showToastByResId(this,
					R.string.indirect_friend_download_noinfo,
					1000);
			friendsListView.removeFooterView(footerView);
		}
	}

	/**
	 * This uses dialog type 3 and confirms the recommendation with false. Adding uses type 2 and
	 * true.
	 */
	public void ignoreFriend(String account) {
		showProgressDialog(3);
		friendshipManager.confirmRecommend(false, account);
	}

	@Override
	public void onBackPressed() {
		if (sideMenu != null && sideMenu.isInviteShowing()) {
			sideMenu.hideInviteDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indirect_friend);
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			socialDataManager = globalManager.getBitmapLoader();
			if (socialDataManager != null) {
				socialDataManager.addListener(accountListener);
			}
		}
		// addListener runs only when the manager is non-null, but refreshList later calls the
		// manager in any case.
		friendshipManager = FriendListHelper.getRecommendManager();
		if (friendshipManager != null) {
			friendshipManager.addListener(friendshipListener);
		}
		initNetworkHelper();
		
		sideMenu = new InviteDialogController(this);

		// initViews must run before refreshList, which uses friendsAdapter, friendsListView and
		// footerView.
		initViews();
		refreshList();
	}

	@Override
	protected void onDestroy() {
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

		// A dialog still showing is dismissed before the activity goes, so its window is not left
		// attached.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With nothing listed, loading starts. Otherwise the manager is fetched again before
		// isAllLoaded() decides whether the footer is shown.
		if (friendList.size() == 0) {
			updateFooter();
		} else {
			// The manager is read again from FriendListHelper and replaces the field set in
			// onCreate.
			friendshipManager = FriendListHelper.getRecommendManager();
			if (friendshipManager.isAllLoaded()) {
				friendsListView.removeFooterView(footerView);
			} else {
				// The footer may already be attached from initViews. This check prevents a second
				// copy.
				if (friendsListView.getFooterViewsCount() == 0) {
					friendsListView.addFooterView(footerView);
				}
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

}
