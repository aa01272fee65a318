/*
 * Shows two switchable conference lists, nearby and hot, each a pull-to-refresh list with its own
 * adapter, footer and item vector, and lets the user filter the nearby list by distance and time.
 * onCreate loads the option arrays, registers callbacks with the shared GatheringManager and
 * BitmapLoader, builds the views and starts a reset load of the nearby list; onDestroy unregisters
 * those callbacks. Every load goes through listManager with a flag saying whether to start over or
 * append. A confirmed filter choice is saved through PreferenceUtil and then always triggers a
 * fresh nearby load.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.PullRefreshListView;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ConferenceAdapter2;
import unnamed.ConferenceChoiceListener;
import unnamed.ConferenceDialogClickListener;
import unnamed.ConferenceImageListener2;
import unnamed.ConferenceItemClickListener2;
import unnamed.ConferenceListListener;
import unnamed.ConferenceListLoadCallback;
import unnamed.ConferenceTabClickListener;
import unnamed.ConferenceContent;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.PreferenceUtil;
import unnamed.GatheringListener;
import unnamed.ViewListener;

public class ConferenceActivity extends BaseActivity {

	private View nearbyLayout;

	private View hotLayout;

	private PullRefreshListView nearbyListView;

	private PullRefreshListView hotListView;

	private GatheringManager listManager;

	private BitmapLoader dataStore;

	/**
	 * Filled in onCreate from dataStore.getTargetWidth(3), and timeIndex below from
	 * getTargetHeight(3); both stay 0 when no BitmapLoader is available.
	 */
	private int distanceIndex = 0;

	private int timeIndex = 0;

	private ConferenceAdapter2 nearbyAdapter;

	private ConferenceAdapter2 hotAdapter;

	/**
	 * Starts empty and is replaced by reference through setNearbyItems, not copied; hotItems works
	 * the same way through setHotItems.
	 */
	private Vector nearbyItems = new Vector();

	private Vector hotItems = new Vector();

	/**
	 * Written and read only through the static setNearbyLoading and isNearbyLoading accessors;
	 * hotLoading is handled the same way.
	 */
	private boolean nearbyLoading;

	private boolean hotLoading;

	private LayoutInflater inflater;

	private TextView distanceText;

	private String[] distanceOptions;

	private String[] timeOptions;

	// 底部显示更多的布局
	private View nearbyFooter;

	private View hotFooter;

	/**
	 * Each listener below is constructed with this activity during field initialization, so all of
	 * them exist before onCreate wires them to views and managers.
	 */
	private GatheringListener dataListener = new ConferenceListLoadCallback(this);

	private AdapterView.OnItemClickListener itemClickListener = new ConferenceItemClickListener2(this);

	private View.OnClickListener clickListener = new ConferenceTabClickListener(this);

	ViewListener refreshListener = new ConferenceListListener(this);

	// 数据库管理监听器
	private final ImageLoadCallback dataStoreListener = new ConferenceImageListener2(this);

	/**
	 * 提交筛选条件，进行新的搜索
	 * 
	 * @param selectedOption
	 *            对话框类型
	 * @param choiceListener
	 *            选择监听器
	 */
	private void handleDialogChoice(int selectedOption, ConferenceChoiceListener choiceListener) {

		// Type 1 saves the distance index and redraws the distance label, type 2 saves only the
		// time index, and any other value saves nothing but still falls through to the reload.
		switch (selectedOption) {
			case 1:
				PreferenceUtil.setConferenceDistance(this, choiceListener.getSelectedIndex());
				updateDistanceLabel();
				break;
			case 2:
				PreferenceUtil.setConferenceTime(this, choiceListener.getSelectedIndex());
				break;
			default:
				break;
		}
		// Always reset and show the refresh indicator, so the nearby list restarts under the new
		// filter instead of appending to results from the old one.
		loadNearby(true, true);
	}

	/**
	 * 显示设置对话框
	 * 
	 * @param dialogType
	 *            对话框类型
	 */
	private void showChoiceDialog(int dialogType) {

		// The index starts at 0, but for types 1 and 2 it is replaced by the stored preference,
		// which defaults to 4 when unset; only those two types set a title and item array.
		int index = 0;
		String title = null;
		String[] items = null;
		switch (dialogType) {
			case 1:
				title = getString(R.string.conference_distance_title);
				items = distanceOptions;
				index = PreferenceUtil.getConferenceDistance(this, 4);
				break;
			case 2:
				title = getString(R.string.receive_msg_check_time);
				items = timeOptions;
				index = PreferenceUtil.getConferenceTime(this, 4);
				break;
			default:
				break;
		}

		// The same choiceListener is handed to the confirm listener, and handleDialogChoice later
		// reads getSelectedIndex from it, so the saved value is the radio choice made while the
		// dialog was open.
		ConferenceChoiceListener choiceListener = new ConferenceChoiceListener(this, index);
		ConferenceDialogClickListener itemsListener = new ConferenceDialogClickListener(this, dialogType, choiceListener);

		// 对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, index, choiceListener);
		builder.setPositiveButton(R.string.confirm, itemsListener);
		// Cancel has no listener, so the dialog simply closes and no preference is saved or reload
		// started.
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 加载附近列表
	 */
	private void loadNearby(boolean reset, boolean showWait) {
		// A reset always loads. Without a reset, loading continues only while the manager reports
		// the nearby list incomplete; otherwise a "no more" toast is shown with 1000 as its
		// duration argument.
		if (reset || !listManager.isAroundComplete()) {
			int distanceOption = PreferenceUtil.getConferenceDistance(this, 4);
			int duration = PreferenceUtil.getConferenceTime(this, 4);

			// The stored distance and time indexes, default 4 each, are converted into request
			// values by ConferenceContent before being passed to the manager.
			String memberLimit = ConferenceContent.getMemberLimit(distanceOption);
			String joinStatusCode = ConferenceContent.getJoinStatusCode(duration);
			if (showWait) {
				nearbyListView.startRefresh();
			}

			listManager.loadAroundGatherings(memberLimit, "", "", joinStatusCode, reset);
		} else {
			AppUtils.showToastByResId(this, R.string.conference_no_more_nearby, 1000);
		}
	}

	/**
	 * 加载热门列表
	 * 
	 * @param reset
	 */
	private void loadHot(boolean reset, boolean showWait) {
		// Same rule as loadNearby: reset always requests, otherwise only while isAdviceComplete is
		// false, otherwise the "no more hot" toast.
		if (reset || !listManager.isAdviceComplete()) {

			if (showWait) {
				hotListView.startRefresh();
			}
			listManager.requestSystemAdvice(reset);
		} else {
			AppUtils.showToastByResId(this, R.string.conference_no_more_hot, 1000);
		}
	}

	/**
	 * 更新距离显示
	 */
	private void updateDistanceLabel() {
		// The stored index must fall inside distanceOptions; with nothing stored the default 4
		// needs at least five entries in the conference_distance array.
		int index = PreferenceUtil.getConferenceDistance(this, 4);
		String distance = getResources().getString(R.string.conference_distance_key, distanceOptions[index]);
		if (null != distanceText) {
			distanceText.setText(distance);
		}
	}

	private void setNearbyProgressVisible(boolean visible) {
		View bar = nearbyFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
		// INVISIBLE rather than GONE keeps the footer's layout space, so the row does not change
		// height when the spinner toggles.
		bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void setHotProgressVisible(boolean visible) {
		View bar = hotFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
		bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 顶部布局
		findViewById(R.id.Button_Conference_Nearby).setOnClickListener(clickListener);
		findViewById(R.id.Button_Conference_Hot).setOnClickListener(clickListener);
		findViewById(R.id.Button_Create_Conference).setOnClickListener(clickListener);
		findViewById(R.id.Button_Sift).setOnClickListener(clickListener);

		nearbyLayout = findViewById(R.id.RelativeLayout_Conference_Nearby);
		hotLayout = findViewById(R.id.RelativeLayout_Conference_Hot);

		// 附近的功能布局
		nearbyFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		View v = nearbyFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		// Both footers send clicks to the same clickListener; the tag 1 here and 2 on the hot
		// footer tell the two apart, the same numbers that are passed to the two adapters.
		v.setTag(Integer.valueOf(1));
		v.setOnClickListener(clickListener);
		// The footer starts hidden and stays so until other code shows it through getNearbyFooter.
		nearbyFooter.setVisibility(View.GONE);

		// 附近列表布局
		nearbyListView = (PullRefreshListView) findViewById(R.id.ListView_Conference_Nearby);

		nearbyListView.addFooterView(nearbyFooter);

		// Both lists share one item-click listener and one refresh listener; the number given to
		// each adapter, 1 or 2, is the only difference in their setup.
		nearbyAdapter = new ConferenceAdapter2(this, 1);
		nearbyListView.setAdapter(nearbyAdapter);
		nearbyListView.setOnItemClickListener(itemClickListener);
		nearbyListView.setOnRefreshListener(refreshListener);

		// 热门推荐布局
		hotFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
		View hotV = hotFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		hotV.setTag(Integer.valueOf(2));
		hotV.setOnClickListener(clickListener);
		hotFooter.setVisibility(View.GONE);

		// 热门推荐列表布局
		hotListView = (PullRefreshListView) findViewById(R.id.ListView_Conference_Hot);

		hotListView.addFooterView(hotFooter);

		hotAdapter = new ConferenceAdapter2(this, 2);
		hotListView.setAdapter(hotAdapter);
		hotListView.setOnItemClickListener(itemClickListener);
		hotListView.setOnRefreshListener(refreshListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference);

		// 获取分类
		Resources resources = getResources();
		distanceOptions = resources.getStringArray(R.array.conference_distance);
		timeOptions = resources.getStringArray(R.array.conference_time);

		GlobalManager global = GlobalManager.getInstance();
		if (null != global) {
			// 获取数据库管理器
			dataStore = global.getBitmapLoader();
			// The BitmapLoader is optional here; when it is missing, no image listener is
			// registered and the two index fields keep 0.
			if (null != dataStore) {
				// 添加监听器
				dataStore.addListener(dataStoreListener);
				// 获取搜索距离
				distanceIndex = dataStore.getTargetWidth(3);
				// 获取接收频率
				timeIndex = dataStore.getTargetHeight(3);
			}

			// listManager is set only inside this branch, while loadNearby below dereferences it,
			// so this start-up path relies on GlobalManager.getInstance returning an instance.
			listManager = global.getGatheringManager();
			listManager.addGatheringListener(dataListener);
		}

		initViews();

		// The initial load resets the nearby list and shows the refresh indicator; the hot list
		// loads only when asked for later.
		loadNearby(true, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.conference, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Both listeners were built with this activity, so removing them stops the shared managers
		// from calling back into a destroyed screen.
		if (null != listManager) {
			listManager.removeGatheringListener(dataListener);
		}
		if (null != dataStore) {
			dataStore.removeListener(dataStoreListener);
			dataStore = null;
		}
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean retVal = true;
		switch (itemId) {
			case R.id.menu_create:
				Intent intent = new Intent(this, ConferenceEditActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_refresh:
				// isShown is true only when the view and all its ancestors are visible, so Refresh
				// reloads whichever list is currently on screen and falls back to the nearby list
				// otherwise.
				if (hotListView.isShown()) {
					loadHot(true, true);
				} else {
					loadNearby(true, true);
				}
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, which would finish the activity, with the app's
		// exit dialog.
		AppUtils.showExitDialog(this);
	}

	/**
	 * The static methods from here on expose private fields and methods to other classes; the
	 * setters store the given value and return it unchanged.
	 */
	public static Vector setNearbyItems(ConferenceActivity activity, Vector items) {
		activity.nearbyItems = items;
		return items;
	}

	public static GatheringManager getListManager(ConferenceActivity activity) {
		return activity.listManager;
	}

	public static void loadNearby(ConferenceActivity activity, boolean reset, boolean showWait) {
		activity.loadNearby(reset, showWait);
	}

	public static View getHotFooter(ConferenceActivity activity) {
		return activity.hotFooter;
	}

	/**
	 * Only the flag is stored; no view or spinner changes here.
	 */
	public static boolean setHotLoading(ConferenceActivity activity, boolean loading) {
		activity.hotLoading = loading;
		return loading;
	}

	public static Vector setHotItems(ConferenceActivity activity, Vector items) {
		activity.hotItems = items;
		return items;
	}

	public static void loadHot(ConferenceActivity activity, boolean reset, boolean showWait) {
		activity.loadHot(reset, showWait);
	}

	public static ConferenceAdapter2 getNearbyAdapter(ConferenceActivity activity) {
		return activity.nearbyAdapter;
	}

	public static boolean setNearbyLoading(ConferenceActivity activity, boolean loading) {
		activity.nearbyLoading = loading;
		return loading;
	}

	public static View getNearbyFooter(ConferenceActivity activity) {
		return activity.nearbyFooter;
	}

	public static ConferenceAdapter2 getHotAdapter(ConferenceActivity activity) {
		return activity.hotAdapter;
	}

	public static boolean isHotLoading(ConferenceActivity activity) {
		return activity.hotLoading;
	}

	public static PullRefreshListView getNearbyListView(ConferenceActivity activity) {
		return activity.nearbyListView;
	}

	public static LayoutInflater getInflater(ConferenceActivity activity) {
		return activity.inflater;
	}

	public static BitmapLoader getDataStore(ConferenceActivity activity) {
		return activity.dataStore;
	}

	public static boolean isNearbyLoading(ConferenceActivity activity) {
		return activity.nearbyLoading;
	}

	public static View getNearbyLayout(ConferenceActivity activity) {
		return activity.nearbyLayout;
	}

	public static View getHotLayout(ConferenceActivity activity) {
		return activity.hotLayout;
	}

	public static PullRefreshListView getHotListView(ConferenceActivity activity) {
		return activity.hotListView;
	}

	/**
	 * These wrappers forward to the private helpers, so callers outside the class can toggle a
	 * footer spinner without touching the footer view directly.
	 */
	public static void setHotProgressVisible(ConferenceActivity activity, boolean visible) {
		activity.setHotProgressVisible(visible);
	}

	public static void setNearbyProgressVisible(ConferenceActivity activity, boolean visible) {
		activity.setNearbyProgressVisible(visible);
	}

	public static Vector getNearbyItems(ConferenceActivity activity) {
		return activity.nearbyItems;
	}

	public static Vector getHotItems(ConferenceActivity activity) {
		return activity.hotItems;
	}

	/**
	 * Forwards the dialog result, so a confirm saves the choice and reloads the nearby list
	 * exactly as the private method does.
	 */
	public static void handleDialogChoice(ConferenceActivity activity, int selectedOption, ConferenceChoiceListener choiceListener) {
		activity.handleDialogChoice(selectedOption, choiceListener);
	}

	/**
	 * Opens the distance dialog for type 1 and the time dialog for type 2.
	 */
	public static void showChoiceDialog(ConferenceActivity activity, int dialogType) {
		activity.showChoiceDialog(dialogType);
	}

}
