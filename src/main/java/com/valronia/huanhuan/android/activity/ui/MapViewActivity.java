/*
 * Runs a map screen with two uses chosen by the launch intent's "method" extra: 1 lets the user
 * pick a point (own position, a tapped point or a searched place) and either return it as a result
 * or send it to a contact, and 2 shows a given point and comment next to the user's own position.
 * onCreate reads the intent, binds views, sets up the map and popup, then draws the markers;
 * readLaunchIntent must run first because the view setup reads the mode flags it sets. While
 * resumed, the location tracker reports positions through onLocated, and each one recentres and
 * redraws the overlays. Overlay taps, search results and address lookups come back through
 * onGeoPointReceived, onPoiResult and onAddressResolved; the address result is passed on to the
 * handler. Both then update the shared target coordinates, selected title and address that the
 * popup, the returned result and sendLocation read.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.PoiItem;
import com.mapabc.mapapi.PoiPagedResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import unnamed.ActivityCallback;
import unnamed.AppUtils;
import unnamed.GeoPointListener;
import unnamed.GlobalManager;
import unnamed.ListResultCallback;
import unnamed.LocationInfo;
import unnamed.LocationListener2;
import unnamed.LocationResult;
import unnamed.LocationTracker;
import unnamed.LocationTracker2;
import unnamed.LoginPromptListener;
import unnamed.MapAnimationListener;
import unnamed.MapCancelListener;
import unnamed.MapHandler;
import unnamed.MapViewActivityListener;
import unnamed.PoiItemClickListener;
import unnamed.PoiListAdapter;
import unnamed.PoiOverlay2;
import unnamed.PoiSelectListener;
import unnamed.PoiTapOverlay;
import unnamed.ReceiverRegistry;
import unnamed.ResultListener2;
import unnamed.SearchResultCallback;
import unnamed.SearchTextWatcher;
import unnamed.ShakeMatchPopup;
import unnamed.TransferRecord;
import unnamed.UploadQueue;

/**
 * 地图显示界面。
 */
public class MapViewActivity extends MapActivity implements View.OnClickListener, GeoPointListener, LocationListener2 {

    private TextView titleText;//  地图标题
    private Button myPositionButton;//  我的位置
    private Button confirmButton;//  确定按钮

    private Button sendButton;//  发送按钮
    private TextView sendText;//  发给XX
    private TextView shareText;//  分享
    private TextView orText;//  OR

    private MapView mapView;//  地图对象
    private MapController mapController;//  地图控制器
    private PoiOverlay2 mapOverlay;//  地图覆盖层
    private LayoutInflater inflater;

    /**
     * Set by onLocated and readLaunchIntent and cleared after repeated locate failures;
     * updateTitle reads it to decide whether the navigate and close labels are shown.
     */
    private boolean hasLocation = false;//  是否已获得位置
    /**
     * While true, onPoiResult drops every result it gets; searchKeyword clears it before each new
     * search, and setSearchIgnored sets it from outside.
     */
    private boolean searchIgnored = false;//  是否忽略搜索结果
    private View searchButton = null;//  搜索按钮
    private EditText searchInput = null;//  搜索框
    /**
     * Written by performSearch after a non-blank search is started.
     */
    private String lastSearchText = null;//  上次搜索的内容

    /**
     * Handed back to AppUtils.showWaitingDialog on each call so that one dialog object is reused
     * rather than a new one stacked each time.
     */
    private Dialog progressDialog = null;
    /**
     * Set the first time showLogoutDialog shows its prompt and never cleared here, so the prompt
     * appears at most once per activity instance.
     */
    private boolean forceLogoutShown = false;

    /**
     * Coordinates are kept in degrees and multiplied by 1E6 into integer GeoPoint values when
     * drawn; 0.0 for both stands for no known position, which the send and select-location paths
     * check.
     */
    private double myLatitude = 0.0;//  我所在的纬度
    private double myLongitude = 0.0;//  我所在的经度
    private double targetLatitude = 0.0;//  目标纬度
    private double targetLongitude = 0.0;//  目标经度
    /**
     * Taken from GlobalManager in onCreate; its getTracker() result is cast to LocationTracker2
     * for keyword search, paging and address lookup.
     */
    private LocationTracker locationTracker;//定位搜索

    private View editTarget = null;//  编辑面板
    /**
     * Created at the end of onCreate; showSearchResults, showEditPanel and hideEditPanel return
     * early while it is null, so no panel can open before setup ends.
     */
    private ReceiverRegistry panelRegistry;
    private ShakeMatchPopup slidingPanel;
    /**
     * Both panel animations are built on first use from the window positions of the search button
     * and the panel, then cached and reused on later shows and hides.
     */
    private Animation showPanelAnimation = null;//  显示搜索结果面板动画
    private Animation hidePanelAnimation = null;//  隐藏搜索结果面板动画

    /**
     * True for method 1 and false for method 2; it decides whether overlay taps are enabled and
     * which bottom bar buttons bindViews shows.
     */
    private boolean isPickMode = false;//  地图模式
    /**
     * A value of 1 makes sending finish this screen directly, while any other value opens the
     * details screen after sending.
     */
    private int fromPage = 2;//  来源页面

    private int locateFailCount = 0;//  定位失败计数
    /**
     * True while the popup, the returned result and the sent location use the device position; a
     * tap, a search pick or a passed-in target sets it false.
     */
    private boolean useMyLocation = true;//  是否使用我的位置

    /**
     * Holds the launch "method" extra: 1 draws the target marker only when a target is chosen, 2
     * always draws it and shows the comment popup.
     */
    private int mapMethod = 1;//  地图跳转方式

    private String contactId;//  联系人id
    private String contactName;//  联系人名称
    private String phoneNumber;//  联系人电话号码
    private String accountName;//  账号名称
    private int accountType;//  账号类型
    private long friendId;
    private boolean isMapSearch = false;// 是否是地图搜索 
    /**
     * When true the edit panel edits the comment and the send controls are kept; when false it
     * edits the address and the select-location button returns the point as a result.
     */
    private boolean canSendLocation = false;//  是否能显示发送坐标
    private boolean isPaused = false;//  是否暂停
    private PoiListAdapter searchAdapter = null;//  地图搜索结果适配器
    private View searchFooter = null;
    private PoiTapOverlay poiOverlay = null;//  搜索到的POI点覆盖层

    private String sendProvince;
    private String sendSource;
    private double sendAltitude;
    private String sendCity;
    private String sendDistrict;
    private String sendStreet;
    private String sendStreetNumber;
    /**
     * Address parts of the last located point; the static setters near the end of the class fill
     * most of them, and sendLocation copies them into the outgoing message unless a searched place
     * was picked.
     */
    private String sendAddressLines;

    /**
     * A blank value makes showPopupAt start an address lookup for the point shown;
     * onGeoPointReceived and the my-position button clear it for that reason.
     */
    private String selectedAddress = null;// 选择的地址
    private String selectedTitle = null;//  选择的标题
    private String comment;// 备注
    private String address;// 地址
    private boolean slidingPanelActive = false;//  面板是否启用
    /**
     * Switched on and off as panels hide and show, each time followed by
     * AppUtils.refreshActivityState; read from outside through isSearchPending.
     */
    protected boolean suppressInput = false;//  禁止输入

    private TextView popupTitle;//  地图标题
    private TextView popupTime;// 时间
    private TextView popupContent;//  地址
    private TextView popupAddress;// 用于显示发送的地址
    private Button editTopButton;//  顶部编辑按钮
    private Button editCommentButton;//  位置备注编辑按钮
    private View popupView;//  弹出层布局
    private View commentPopupView;//  查看模式弹出层
    private TextView commentText;//  备注文本框
    private ImageView popupSplit;//  分割线

    private int pendingCount = 0;
    /**
     * Each listener is built with this activity at field initialisation, so all of them exist
     * before onCreate; the static methods at the end of the class are the only route by which
     * other classes reach the private fields and methods they need.
     */
    ActivityCallback panelListener = new MapViewActivityListener(this);
    ResultListener2 sliderListener = new SearchResultCallback(this);
    TextWatcher searchTextWatcher = new SearchTextWatcher(this);
    /**
     * Messages 1, 2 and 4 are posted to this handler from the code here; onDestroy removes 1 to 4.
     */
    protected Handler handler = new MapHandler(this);
    Animation.AnimationListener editAnimationListener = new MapAnimationListener(this);
    AdapterView.OnItemClickListener resultClickListener = new PoiItemClickListener(this);
    DialogInterface.OnCancelListener dialogCancelListener = new MapCancelListener(this);
    ListResultCallback poiTapListener = new PoiSelectListener(this);

    /**
     * 通过Poi项获得显示字符串。
     * @param item Poi项
     * @return 用于显示的字符串
     */
    private String formatPoiItem(PoiItem item) {
        // A null item gives null rather than an empty string, so callers must accept null.
        if (item == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // A null snippet becomes an empty string, so a POI with only a type still gives a string
        // such as " (T )".
        builder.append(AppUtils.nullToEmpty(item.getSnippet()));

        // The type is appended in parentheses only when not blank, e.g. snippet "A" and type "B"
        // give "A (B )".
        if (!AppUtils.isBlank(item.getTypeDes())) {
            builder.append(" (");
            builder.append(item.getTypeDes());
            builder.append(" )");
        }

        return builder.toString();
    }

    @Override
    public void onGeoPointReceived(GeoPoint geoPoint) {
        // Called for a tap on the marker overlay, whose listener is set in updateOverlays; from
        // here on the popup and send path use the tapped point instead of the device position.
        useMyLocation = false;
        // The old address text is blanked at once so that the text for the previous point is not
        // shown beside the new marker.
        popupContent.setText("");
        // GeoPoint stores micro-degrees, so scaling by 1E-6 restores degrees, e.g. 39916527
        // becomes 39.916527.
        double x = geoPoint.getLongitudeE6() * 1E-6;
        double y = geoPoint.getLatitudeE6() * 1E-6;
        targetLatitude = y;
        targetLongitude = x;
        // Clearing the title and address makes showPopupAt show the default title and start a
        // lookup for the tapped point.
        selectedTitle = null;
        selectedAddress = null;
        refreshOverlays();
    }

    /**
     * 隐藏搜索结果回弹框。
     *
     * @param animate 是否需要动画
     */
    private void hideSearchPanel(boolean animate) {
        // The input is cleared and the delete icon hidden before the visibility check, so this
        // happens even when the panel is already hidden.
        searchInput.setText("");
        View v = findViewById(R.id.ImageView_Delete_Search);
        v.setVisibility(View.INVISIBLE);

        // Raised before the visibility check as well, so closing the search box always sets it and
        // refreshes the activity state.
        suppressInput = true;
        AppUtils.refreshActivityState(this);

        View panel = findViewById(R.id.LinearLayout_Search_Result_Panel);

        // A panel that is not visible ends the method here, leaving the background, keyboard and
        // animations untouched.
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.INVISIBLE);
        } else {
            return;
        }

        View bgView = findViewById(R.id.ImageButton_Dlg_Bg);
        bgView.setVisibility(View.INVISIBLE);
        hideKeyboard();

        if (animate) {
            // Built once, because the offsets come from where the search button and panel sat on
            // the first hide.
            if (hidePanelAnimation == null) {
                int[] oldLoc = new int[2];
                int[] newLoc = new int[2];
                searchButton.getLocationInWindow(oldLoc);
                panel.getLocationInWindow(newLoc);

                AnimationSet as = new AnimationSet(true);

                AlphaAnimation anim1 = new AlphaAnimation(1, 0);
                ScaleAnimation anim2 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                // The panel slides from its own spot to the search button, e.g. a button at (600,
                // 80) and a panel at (40, 200) give a move of 560 right and 120 up while it
                // shrinks toward its top-left corner and fades.
                TranslateAnimation anim3 = new TranslateAnimation(0, oldLoc[0] - newLoc[0], 0, oldLoc[1] - newLoc[1]);

                anim2.setDuration(500);
                anim1.setDuration(500);
                anim3.setDuration(500);

                as.addAnimation(anim1);
                as.addAnimation(anim2);
                as.addAnimation(anim3);

                hidePanelAnimation = as;
            }

            AlphaAnimation anim2 = new AlphaAnimation(1, 0);
            anim2.setDuration(500);
            bgView.startAnimation(anim2);
            panel.startAnimation(hidePanelAnimation);
        }
    }

    /**
     * 显示POI覆盖层。
     *
     * @param items POI列表
     */
    private void showPoiOverlay(List items, GeoPoint geoPoint) {
        // Nothing happens before updateOverlays has created mapOverlay or when no items are given.
        if (items == null || mapView == null || mapOverlay == null) {
            return;
        }

        // Only the first call builds the tap overlay from the given items and adds it to the map;
        // later calls keep that overlay as it is.
        if (poiOverlay == null) {
            Drawable d = getResources().getDrawable(R.drawable.poi_marker_red);
            poiOverlay = new PoiTapOverlay(d, items);
            poiOverlay.setListener(poiTapListener);
            poiOverlay.addToMap(mapView);
        }

        double x = geoPoint.getLongitudeE6() * 1E-6;
        double y = geoPoint.getLatitudeE6() * 1E-6;
        // The POI's point becomes the target, so the popup, the returned result and sendLocation
        // use it rather than the device position.
        targetLatitude = y;
        targetLongitude = x;
        useMyLocation = false;
        mapOverlay.setShowMyPosition(true);
        // Marking the overlay as moved keeps updateOverlays from recentring the map on later
        // location fixes, so the view stays on the chosen POI.
        mapOverlay.setMoved(true);
        refreshOverlays();
        // animateTo pans smoothly to the POI, and invalidate forces a redraw so the new markers
        // appear.
        mapView.getController().animateTo(geoPoint);
        mapView.invalidate();
        hideKeyboard();
    }

    @Override
    public void onPoiResult(Object result, int type, int page) {
        // Results that arrive after searchIgnored has been set are dropped without touching the
        // dialog or panels.
        if (searchIgnored) {
            return;
        }

        // A null result is handled like an empty one: error toast, dialog dismissed and the input
        // flag raised.
        if (result == null) {
            AppUtils.showToastByResId(this, R.string.map_search_err, Toast.LENGTH_LONG);
            dismissProgress();
            suppressInput = true;
            AppUtils.refreshActivityState(this);
            return;
        }

        List items;

        // Type 1 carries a paged result that must be asked for one page; an IOException there
        // leaves items null, which ends in the error branch below.
        if (type == 1) {
            try {//取第page页的Poi数据
                items = ((PoiPagedResult) result).getPage(page);
            } catch (IOException e) {
                e.printStackTrace();
                items = null;
            }
        } else {
            items = (List) result;
        }

        // Size stays 0 both for a null list and for an empty one, so both reach the error branch.
        int size = 0;

        if (items != null && items.size() > 0) {
            size = items.size();
        }

        // A single hit on the first page skips the list and goes straight to that POI. Any other
        // hits (two or more, or a later page's one) open the result list.
        if (page == 1 && size == 1) {
            // The waiting dialog is dismissed and the search panel closed before the single POI is
            // shown on the map.
            dismissProgress();
            hideSearchPanel(true);

            if (items != null) {
                PoiItem item = (PoiItem) items.get(0);

                if (item != null) {
                    // Storing the POI's title and snippet means showPopupAt shows them directly
                    // and starts no address lookup for this point.
                    selectedAddress = item.getSnippet();
                    selectedTitle = item.getTitle();
                    showPoiOverlay(items, item.getPoint());
                }
            }
        } else if (size > 0) {//更新页面数据
            dismissProgress();
            // The list replaces whatever the result panel held and its pager buttons are reset for
            // the current page.
            showSearchResults(items, false);
        } else {
            AppUtils.showToastByResId(this, R.string.map_search_err, Toast.LENGTH_LONG);
            dismissProgress();
            suppressInput = true;
            AppUtils.refreshActivityState(this);
        }
    }

    @Override
    public void onAddressResolved(LocationResult result, double x, double y) {
        sendAddressLines = result.addressDetail.phone;// the located point's address lines
        Message msg = new Message();
        // Message 2 carries the address result as its object; since older pending copies are
        // removed first, only the newest result is handled.
        msg.what = 2;
        msg.obj = result;

        //  删除之前未完成的poi项目消息，并向队列中投递
        handler.removeMessages(2);
        handler.sendMessage(msg);
    }

    /**
     * 显示搜索结果回弹框。
     *
     * @param items       POI列表
     * @param alwaysShown 是否总是显示
     */
    void showSearchResults(List items, boolean alwaysShown) {
        // Results that come in before onCreate has created panelRegistry, or with a null list, are
        // ignored.
        if (panelRegistry == null || items == null) {
            return;
        }

        // The page number comes from the tracker, and is 1 when there is no tracker.
        int pageNum = currentPage();
        View panel = findViewById(R.id.LinearLayout_Search_Result_Panel);
        // Visibility is read before the panel is shown, so the open animation below runs only when
        // the panel was not already visible.
        int panelVisibility = panel.getVisibility();

        if (panelVisibility == View.INVISIBLE) {
            panel.setVisibility(View.VISIBLE);
        }

        panel.setVisibility(View.VISIBLE);
        View bgView = findViewById(R.id.ImageButton_Dlg_Bg);
        bgView.setVisibility(View.VISIBLE);

        ListView view = (ListView) findViewById(R.id.ListView_Search_Result);
        // A fresh adapter is made for each page of results, and it is kept so that
        // changeSearchPage knows results exist.
        PoiListAdapter adapter = new PoiListAdapter(this, this.getApplicationContext(), items);
        view.setAdapter(adapter);
        searchAdapter = adapter;
        hideKeyboard();

        //设置上下翻页按钮、当前页信息的显示状态
        View foot_prePage = searchFooter.findViewById(R.id.Button_PrePage);
        View foot_nextPage = searchFooter.findViewById(R.id.Button_NextPage);
        View foot_pageInfo_layout = searchFooter.findViewById(R.id.LinearLayout_PageInfo);
        TextView foot_pageInfo = (TextView) searchFooter.findViewById(R.id.TextView_PageInfo);
        // With fewer than two pages, including the 0 that pageCount returns without a tracker, the
        // pager row is hidden.
        int pageCount = pageCount();
        if (pageCount < 2) {
            foot_pageInfo_layout.setVisibility(View.GONE);
            foot_pageInfo.setVisibility(View.GONE);
        } else {
            foot_pageInfo_layout.setVisibility(View.VISIBLE);
            foot_pageInfo.setVisibility(View.VISIBLE);
            foot_prePage.setEnabled(true);
            foot_nextPage.setEnabled(true);

            // On page 1 only previous is disabled and on the last page only next, e.g. page 3 of 3
            // keeps previous enabled and disables next.
            if (pageNum == 1) {
                foot_prePage.setEnabled(false);
            } else if (pageNum >= pageCount) {
                foot_nextPage.setEnabled(false);
            }
            String pageInfo = getString(R.string.map_listview_pageinfo, pageNum, pageCount);
            foot_pageInfo.setText(pageInfo);
        }

        // The cached open animation grows the panel from the search button's position, mirroring
        // the hide animation.
        if (panelVisibility != View.VISIBLE) {
            if (showPanelAnimation == null) {
                int[] oldLoc = new int[2];
                int[] newLoc = new int[2];
                searchButton.getLocationInWindow(oldLoc);
                panel.getLocationInWindow(newLoc);
                AnimationSet as = new AnimationSet(true);
                AlphaAnimation anim1 = new AlphaAnimation(0, 1);
                ScaleAnimation anim2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                TranslateAnimation anim3 = new TranslateAnimation(oldLoc[0] - newLoc[0], 0, oldLoc[1] - newLoc[1], 0);
                anim2.setDuration(500);
                anim1.setDuration(500);
                anim3.setDuration(500);
                as.addAnimation(anim1);
                as.addAnimation(anim2);
                as.addAnimation(anim3);
                showPanelAnimation = as;
            }

            AlphaAnimation anim2 = new AlphaAnimation(0, 1);
            anim2.setDuration(500);
            bgView.startAnimation(anim2);
            panel.startAnimation(showPanelAnimation);
            // Lowered only when the panel was newly opened; a page change on an open panel leaves
            // it as it was.
            suppressInput = false;
            AppUtils.refreshActivityState(this);
        }
    }

    public void refreshPopupText() {
        // The comment row is shown only when sending is allowed and a comment exists; otherwise
        // the row text is reset to the note label followed by the my-position string.
        if (canSendLocation && !TextUtils.isEmpty(comment)) {
            updateBottomBar(true);
        } else {
            updateBottomBar(false);
            commentText.setText(getResources().getString(R.string.map_note) + getResources().getString(R.string.myposition));
        }
    }

    /**
     * 根据是否显示备注更新弹出层中各控件的显示状态。
     *
     * @param showComment 是否显示备注
     */
    private void updateBottomBar(boolean showComment) {
        // When the device position is used and sending is allowed, the comment row and its edit
        // button are shown whatever showComment says, and the top edit button is hidden.
        if (useMyLocation && canSendLocation) {
            popupView.setVisibility(View.VISIBLE);
            editTopButton.setVisibility(View.GONE);
            popupTime.setVisibility(View.GONE);
            // In search mode the title is left alone, so a searched POI's name shown by
            // showPopupAt is not overwritten.
            if (!isMapSearch) {
                popupTitle.setText(getResources().getString(R.string.selected_position));
            }
            popupContent.setVisibility(View.VISIBLE);
            editCommentButton.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            popupSplit.setVisibility(View.VISIBLE);
        } else {
            popupView.setVisibility(View.VISIBLE);
            popupTime.setVisibility(View.GONE);
            if (!isMapSearch) {
                popupTitle.setText(getResources().getString(R.string.selected_position));
            }
            popupContent.setVisibility(View.VISIBLE);
            // Otherwise showComment chooses between the comment row with its edit button and the
            // top edit button on its own.
            if (showComment) {
                editTopButton.setVisibility(View.GONE);
                editCommentButton.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                popupSplit.setVisibility(View.VISIBLE);
            } else {
                editTopButton.setVisibility(View.VISIBLE);
                editCommentButton.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                popupSplit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocateFailed() {
        // Counts failures since the last fix; onLocated sets it back to 0.
        locateFailCount++;

        //  连续多次定位失败后提示
        if (locateFailCount > 3) {
            hasLocation = false;
            AppUtils.showToastByResId(this, R.string.map_location_err, Toast.LENGTH_SHORT);
            locateFailCount = 0;
        }
    }

    @Override
    public void onLocated(double x, double y) {
        // x is the longitude and y the latitude; a fix resets the failure count and marks a
        // location as known.
        locateFailCount = 0;

        hasLocation = true;
        myLatitude = y;
        myLongitude = x;
        // updateOverlays recentres the map unless the user has moved it, and redraws both markers
        // and the popup.
        updateOverlays();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the sliding panel, then search results, then the
        // edit panel; only when none is open does it leave the screen.
        if (slidingPanel != null && slidingPanel.isShowing()) {
            slidingPanel.abort();
        } else if (isSearchPanelShown()) {
            hideSearchPanel(true);
        } else if (isEditPanelShown()) {
            hideEditPanel();
        } else {
            // With select-location mode the result is set to cancelled here, while send mode sets
            // no result on leaving.
            if (!canSendLocation) {
                setResult(Activity.RESULT_CANCELED, null);
            }

            super.onBackPressed();
        }
    }

    /**
     * 检测搜索结果列表是否显示。
     *
     * @return 是否处于显示状态
     */
    private boolean isSearchPanelShown() {
        View panel = findViewById(R.id.LinearLayout_Search_Result_Panel);

        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏系统键盘。
     */
    private void hideKeyboard() {
        // Any view in this window supplies the same window token, so the edit panel's token also
        // hides the keyboard opened by the search box.
        View panel = findViewById(R.id.LinearLayout_EditInfo_Panel);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(panel.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 检测编辑位置信息面板是否显示。
     *
     * @return 是否处于显示状态
     */
    private boolean isEditPanelShown() {
        View panel = findViewById(R.id.LinearLayout_EditInfo_Panel);

        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示信息编辑面板。
     *
     * @param target 编辑动作按钮
     */
    void showEditPanel(View target) {
        // The panel cannot open before panelRegistry exists at the end of onCreate.
        if (panelRegistry == null) {
            return;
        }

        // The button that opened the panel is remembered so that hideEditPanel can shrink the
        // panel back toward it; hideEditPanel does nothing while this is null.
        editTarget = target;

        View panel = findViewById(R.id.LinearLayout_EditInfo_Panel);
        int oldVisibility = panel.getVisibility();

        if (oldVisibility == View.INVISIBLE) {
            panel.setVisibility(View.VISIBLE);
        }

        TextView titleView = (TextView) panel.findViewById(R.id.TextView_EditInfo_Title);
        // In send mode the panel edits the comment; otherwise it edits the address that
        // select-location returns.
        if (canSendLocation) {
            titleView.setText(R.string.map_editpanel_title_remark);
        } else {
            titleView.setText(R.string.map_editpanel_title_address);
        }

        panel.setVisibility(View.VISIBLE);
        View bgView = findViewById(R.id.ImageButton_Dlg_Bg);
        bgView.setVisibility(View.VISIBLE);

        EditText contentView = (EditText) findViewById(R.id.EditText_Content);
        if (canSendLocation) {
            contentView.setText(comment);
        } else {
            // The address field starts from the text currently shown in the popup, which may still
            // be empty while a lookup is in progress.
            contentView.setText(popupContent.getText().toString());
        }

        hideKeyboard();

        int[] oldLoc = new int[2];
        int[] newLoc = new int[2];
        // getLocationInWindow fills each array with the view's x and y inside the window, and the
        // difference of the two gives the start offset of the slide.
        target.getLocationInWindow(oldLoc);// 两句代码可以获取该View对应的x，y坐标
        panel.getLocationInWindow(newLoc);

        AnimationSet as = new AnimationSet(true);
        AlphaAnimation anim1 = new AlphaAnimation(0, 1);
        ScaleAnimation anim2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The panel grows from the pressed button's spot into place, e.g. a button at (300, 900)
        // and a panel at (20, 300) start the panel 280 right and 600 down.
        TranslateAnimation anim3 = new TranslateAnimation(oldLoc[0] - newLoc[0], 0, oldLoc[1] - newLoc[1], 0);

        anim2.setDuration(500);
        anim1.setDuration(500);
        anim3.setDuration(500);

        as.addAnimation(anim1);
        as.addAnimation(anim2);
        as.addAnimation(anim3);
        // The animation listener is attached only to the show animation; hiding uses no listener.
        as.setAnimationListener(editAnimationListener);
        panel.startAnimation(as);

        AlphaAnimation anim4 = new AlphaAnimation(0, 1);

        anim4.setDuration(500);
        bgView.startAnimation(anim4);
        suppressInput = false;
        AppUtils.refreshActivityState(this);
    }

    /**
     * 隐藏编辑面板。
     */
    void hideEditPanel() {
        if (panelRegistry == null || editTarget == null) {
            return;
        }

        View panel = findViewById(R.id.LinearLayout_EditInfo_Panel);

        // The input flag is raised and the state refreshed only when the panel is actually open;
        // otherwise the method returns.
        if (panel.getVisibility() == View.VISIBLE) {
            suppressInput = true;
            AppUtils.refreshActivityState(this);
        } else {
            return;
        }

        panel.setVisibility(View.INVISIBLE);
        View bgView = findViewById(R.id.ImageButton_Dlg_Bg);
        bgView.setVisibility(View.INVISIBLE);
        hideKeyboard();

        int[] oldLoc = new int[2];
        int[] newLoc = new int[2];
        editTarget.getLocationInWindow(oldLoc);
        panel.getLocationInWindow(newLoc);
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation anim1 = new AlphaAnimation(1, 0);
        ScaleAnimation anim2 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Each hide builds a new animation from the current positions, moving the panel back onto
        // the remembered button.
        TranslateAnimation anim3 = new TranslateAnimation(0, oldLoc[0] - newLoc[0], 0, oldLoc[1] - newLoc[1]);

        anim2.setDuration(500);
        anim1.setDuration(500);
        anim3.setDuration(500);
        as.addAnimation(anim1);
        as.addAnimation(anim2);
        as.addAnimation(anim3);
        panel.startAnimation(as);

        AlphaAnimation anim4 = new AlphaAnimation(1, 0);
        anim4.setDuration(500);
        bgView.startAnimation(anim4);
    }

    /**
     * 保存编辑后的文字信息。
     */
    private void saveEditedText() {
        EditText contentView = (EditText) findViewById(R.id.EditText_Content);

        // In send mode the text becomes the comment and the popup row is refreshed; otherwise it
        // replaces the selected address, which select-location then returns.
        if (canSendLocation) {
            comment = contentView.getText().toString();
            String str = getResources().getString(R.string.map_note);
            commentText.setText(str + comment);
            // refreshPopupText shows the comment row now that a comment may exist, or resets it
            // when the text was emptied.
            refreshPopupText();
        } else {
            selectedAddress = contentView.getText().toString();
            popupContent.setText(selectedAddress);
        }

        hideEditPanel();
    }

    /**
     * 初始化地图。
     */
    private void initMap() {
        mapView.setDrawingCacheEnabled(true);
        mapController = mapView.getController();

        mapView.setBuiltInZoomControls(true);
        mapView.displayZoomControls(true);
        // Zoom 18 is the start level; the built-in controls let the user change it afterwards.
        mapController.setZoom(18);

        // The popup views must exist before any call to showPopupAt or updateBottomBar, both of
        // which use them without null checks.
        initPopup();

        // The last known location seeds the device position, so the first centring can use it
        // before any new fix arrives.
        LocationInfo pLocationInfo = GlobalManager.getInstance().getLastLocation();
        if (pLocationInfo != null) {
            myLatitude = pLocationInfo.getLatitude();
            myLongitude = pLocationInfo.getLongitude();
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPopup() {
        // The popup is inflated once here; showPopupAt only detaches and reattaches this same
        // view.
        popupView = inflater.inflate(R.layout.map_pop_layout, null);
        popupTitle = (TextView) popupView.findViewById(R.id.TextView_Map__Pop_Title);
        popupTime = (TextView) popupView.findViewById(R.id.TextView_Map_Pop_Time);
        popupContent = (TextView) popupView.findViewById(R.id.TextView_Map_Pop_Content);
        editTopButton = (Button) popupView.findViewById(R.id.Button_Map_Pop_Edit_Top);

        commentText = (TextView) popupView.findViewById(R.id.TextView_Map_Pop_Comment);
        editCommentButton = (Button) popupView.findViewById(R.id.Button_Map_Pop_Edit_Comment);
        popupSplit = (ImageView) popupView.findViewById(R.id.ImageView_Map_Split);

        editCommentButton.setOnClickListener(this);
        editTopButton.setOnClickListener(this);
    }

    /**
     * 重绘当前地图上的标记和弹出框。
     */
    private void refreshOverlays() {
        // Nothing is drawn before updateOverlays has created the overlay.
        if (mapOverlay == null) {
            return;
        }

        // Indexes are removed from size() down to 0 so that the overlay is emptied before its
        // markers are added again.
        for (int i = mapOverlay.size(); i >= 0; i--) {
            mapOverlay.removeItem(i);
        }

        // The first marker is the device position on every call; the my-position click depends on
        // the target marker being index 1.
        GeoPoint pos = new GeoPoint((int) (myLatitude * 1E6), (int) (myLongitude * 1E6));
        OverlayItem item2 = new OverlayItem(pos, null, null);
        mapOverlay.addItem(item2);

        // && binds tighter than ||, so the target marker is drawn in method 2 always and in method
        // 1 only when a target replaces the device position.
        if (mapMethod == 1 && !useMyLocation || mapMethod == 2) {
            pos = new GeoPoint((int) (targetLatitude * 1E6), (int) (targetLongitude * 1E6));
            item2 = new OverlayItem(pos, null, null);
            mapOverlay.addItem(item2);
        }

        // Method 2 shows the view-only comment popup at the target; method 1 shows the editable
        // popup at whichever point is in use.
        if (mapMethod == 2) {
            showCommentPopupAt(targetLatitude, targetLongitude);
        } else if (useMyLocation) {
            showPopupAt(myLatitude, myLongitude);
        } else {
            showPopupAt(targetLatitude, targetLongitude);
        }
    }

    /**
     * 初始化UI界面。
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.TextView_Map_Navigate_TiTle);
        myPositionButton = (Button) findViewById(R.id.Button_Map_My_Position);
        confirmButton = (Button) findViewById(R.id.Button_Map_Confirm);

        shareText = (TextView) findViewById(R.id.TextView_Map_Share);
        orText = (TextView) findViewById(R.id.TextView_Map_Or);
        sendText = (TextView) findViewById(R.id.TextView_Map_Send);
        sendButton = (Button) findViewById(R.id.Button_Map_Send);
        sendButton.setOnClickListener(this);

        // 获取地图上面的控件
        mapView = (MapView) findViewById(R.id.MapView_Map);

        RelativeLayout tailLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Map_Tail);
        // Send button labels are set from the contact before the mode check below decides whether
        // those controls stay visible.
        updateSendButtons();

        // View mode shows the confirm button and pick-without-send mode shows the select-location
        // button; in both, the share and send controls are hidden and only pick-and-send mode
        // keeps them.
        if (!isPickMode || !canSendLocation) {
            if (!isPickMode) {
                tailLayout.setBackgroundResource(R.drawable.bottombar_layout_bg_normal);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                View selLocBtn = findViewById(R.id.Button_Select_Location);
                selLocBtn.setOnClickListener(this);
                selLocBtn.setVisibility(View.VISIBLE);
            }

            shareText.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
            sendText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }

        findViewById(R.id.Button_EditInfo_Confirm).setOnClickListener(this);
        findViewById(R.id.Button_EditInfo_Cancel).setOnClickListener(this);

        // Search box, delete icon, result list and pager footer are wired only in search mode;
        // searchButton and searchInput stay null otherwise.
        if (isMapSearch) {//  显示查询面板
            findViewById(R.id.RelativeLayout_Map_Search).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_Delete_Search).setOnClickListener(this);
            searchButton = findViewById(R.id.ImageButton_Do_Search);
            searchButton.setOnClickListener(this);
            findViewById(R.id.ImageButton_Close_Panel).setOnClickListener(this);

            // 设置输入框文字改变的监听器
            searchInput = (EditText) findViewById(R.id.EditText_Map_Search_Input);
            searchInput.addTextChangedListener(searchTextWatcher);

            //初始化所有的查询结果列表的footview
            ListView listview = (ListView) findViewById(R.id.ListView_Search_Result);
            LinearLayout footview = (LinearLayout) View.inflate(this, R.layout.mapview_searchlist_footview, null);
            // The footer is added as not selectable, so taps on its pager row are not treated as
            // list item clicks.
            listview.addFooterView(footview, null, false);
            searchFooter = footview;
            footview.findViewById(R.id.Button_PrePage).setOnClickListener(this);
            footview.findViewById(R.id.Button_NextPage).setOnClickListener(this);

            //设置子项的单击事件
            ((ListView) findViewById(R.id.ListView_Search_Result)).setOnItemClickListener(resultClickListener);

            // 设置结果为canceled
            if (isMapSearch) {
                setResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * 启动时读取启动参数。
     *
     * @param intent
     */
    private void readLaunchIntent(Intent intent) {
        // Also called from onActivityResult with the friend picker's data, where every extra
        // missing from that intent falls back to the defaults given here, e.g. from_which_page
        // becomes 2.
        int method = intent.getIntExtra("method", 1);
        fromPage = intent.getIntExtra("from_which_page", 2);
        mapMethod = method;

        if (method == 1) {
            isPickMode = true;
            contactId = intent.getStringExtra("contact_id");
            contactName = intent.getStringExtra("display_name");
            phoneNumber = intent.getStringExtra("phone_number");
            accountName = intent.getStringExtra("account_name");
            accountType = intent.getIntExtra("account_type", 1);
            friendId = intent.getLongExtra("friend_id", 0);
            // Both flags default to true, so a launch with only method 1 gives search mode with
            // sending allowed.
            isMapSearch = intent.getBooleanExtra("map_search", true);// 是否显示查询
            canSendLocation = intent.getBooleanExtra("map_send_location", true);// 判断是否显示发送坐标

            if (isMapSearch) {//  如果显示查询，读取传入的位置
                // A latitude of exactly 0 is taken as no point passed, and the rest of the
                // passed-in location is then ignored.
                double y = intent.getDoubleExtra("pointy", 0);

                if (y != 0) {
                    targetLatitude = y;
                    targetLongitude = intent.getDoubleExtra("pointx", 0);
                    address = intent.getStringExtra("address");
                    selectedAddress = address;
                    selectedTitle = intent.getStringExtra("title");

                    // Only a point with both coordinates non-zero replaces the device position as
                    // the one in use.
                    if (targetLatitude != 0 && targetLongitude != 0) {
                        useMyLocation = false;
                        hasLocation = true;
                    }
                }
            }
        } else if (method == 2) {
            // Method 2 takes its target from the intent without checks, so hasLocation is true
            // even when both coordinates default to 0.
            isPickMode = false;
            hasLocation = true;
            useMyLocation = false;
            comment = intent.getStringExtra("comment");
            address = intent.getStringExtra("address");
            targetLatitude = intent.getDoubleExtra("pointy", 0);
            targetLongitude = intent.getDoubleExtra("pointx", 0);
        }
    }

    /**
     * 在指定位置显示弹出框。
     *
     * @param y 纬度
     * @param x 经度
     */
    private void showPopupAt(double y, double x) {
        // Without a tracker no popup is shown at all, since an address lookup may be needed.
        if (mapView == null || locationTracker == null) {
            return;
        }

        // 把布局移除再添加，使它处于顶层
        mapView.removeView(popupView);
        mapView.addView(popupView);
        // A blank title falls back to the default selected-position string, which select-location
        // turns back into an empty title.
        if (AppUtils.isBlank(selectedTitle)) {
            popupTitle.setText(getResources().getString(R.string.selected_position));
        } else {
            popupTitle.setText(selectedTitle);
        }

        // Only a missing address starts a lookup for the point; a stored address from a search,
        // the intent or the edit panel is shown as is.
        if (AppUtils.isBlank(selectedAddress)) {
            locationTracker.getTracker().locate(x, y);
        }

        popupContent.setText(selectedAddress);
        popupContent.setVisibility(View.VISIBLE);
        // The popup is bottom-centred on the point and lifted by the marker's anchor height, e.g.
        // an anchor y of 40 puts its bottom edge 40 pixels above the point.
        Point anchor = mapOverlay.getAnchorPoint();
        GeoPoint poGeoPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, poGeoPoint, 0, -anchor.y,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        popupView.setLayoutParams(layoutParam);
        refreshPopupText();
    }

    private void showCommentPopupAt(double y, double x) {
        if (mapView == null)
            return;

        // A new view is inflated on each call, and the one from the previous call is removed from
        // the map before the new one is added.
        View popView = inflater.inflate(R.layout.view_position_layout, null);
        popupAddress = (TextView) popView.findViewById(R.id.address);
        TextView commentsTxt = (TextView) popView.findViewById(R.id.comment);

        // A passed-in address is shown directly; without one, a lookup is started for the point.
        if (address != null && !"".equals(address)) {
            popupAddress.setText(address);
        } else {
            locationTracker.getTracker().locate(x, y);
        }

        // The comment line is hidden entirely when there is no comment rather than showing the
        // label alone.
        if (comment != null && !"".equals(comment)) {
            commentsTxt.setText(getResources().getString(R.string.map_note) + comment);
        } else {
            commentsTxt.setVisibility(View.GONE);
        }

        if (commentPopupView != null) {
            mapView.removeView(commentPopupView);
        }
        mapView.addView(popView);
        commentPopupView = popView;
        Point anchor = mapOverlay.getAnchorPoint();
        GeoPoint poGeoPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, poGeoPoint, 0, -anchor.y,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        popView.setLayoutParams(layoutParam);
        refreshPopupText();
    }

    /**
     * 判断，是否应该刷新我的位置和目标地点的标示
     */
    private void updateOverlays() {
        // Returns until initMap has obtained the controller, so the first call must come after
        // initMap.
        if (mapController == null) {
            return;
        }

        // On the first call the overlay is created and added; taps are enabled only in pick mode,
        // and the my-position and confirm buttons get their click handlers only from here.
        if (mapOverlay == null) {//  第一次
            mapOverlay = new PoiOverlay2(this);
            mapOverlay.setListener(this);
            mapOverlay.setTapEnabled(isPickMode);//  使地图覆盖物响应触摸事件
            mapView.getOverlays().add(mapOverlay);

            //设置跳转到导航的按钮事件
            myPositionButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
        }

        // Centring runs only while the user has not moved the map; showPoiOverlay sets moved and
        // the my-position button clears it.
        if (!mapOverlay.isMoved()) {
            if (mapMethod == 1) {
                // In search mode a passed-in target is centred; otherwise the device position is.
                if (isMapSearch && targetLatitude != 0 && targetLongitude != 0) {
                    GeoPoint pos = new GeoPoint((int) (targetLatitude * 1E6), (int) (targetLongitude * 1E6));
                    mapController.setCenter(pos);
                } else {
                    GeoPoint pos = new GeoPoint((int) (myLatitude * 1E6), (int) (myLongitude * 1E6));
                    mapController.setCenter(pos);
                }
            } else {// 根据两个坐标计算它们的中间点的地理位置
                // The map centres on the midpoint of the two points, e.g. 39.90/116.40 and
                // 39.92/116.44 give 39.91/116.42.
                double maxLat = Math.max(myLatitude, targetLatitude);
                double minLat = Math.min(myLatitude, targetLatitude);
                double maxLon = Math.max(myLongitude, targetLongitude);
                double minLon = Math.min(myLongitude, targetLongitude);
                double midLat = minLat + (maxLat - minLat) / 2;
                double midLon = minLon + (maxLon - minLon) / 2;
                GeoPoint pos = new GeoPoint((int) (midLat * 1E6), (int) (midLon * 1E6));
                mapController.setCenter(pos);
                // Message 1 is posted 50 ms after the centring.
                handler.sendEmptyMessageDelayed(1, 50);
            }
        }

        refreshOverlays();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Do_Search:
                performSearch();
                break;
            case R.id.ImageView_Delete_Search:
            case R.id.ImageButton_Close_Panel:
                hideSearchPanel(true);
                break;
            case R.id.Button_Select_Location:
                // This button returns a point only in select-location mode; in send mode the click
                // does nothing.
                if (!canSendLocation) {//  选择位置
                    // The returned point is the device position or the target, matching
                    // useMyLocation.
                    double y = useMyLocation ? myLatitude : targetLatitude;
                    double x = useMyLocation ? myLongitude : targetLongitude;

                    // A point at 0, 0 means no position is known yet, and a blank address means
                    // the lookup has not finished; either shows a hint and returns nothing.
                    if (y == 0 && x == 0) {
                        AppUtils.showToastByResId(getApplicationContext(), R.string.map_search_no_location_hint,
                                Toast.LENGTH_SHORT);
                        break;
                    } else if (AppUtils.isBlank(selectedAddress)) {
                        AppUtils.showToastByResId(getApplicationContext(), R.string.map_search_no_address_hint,
                                Toast.LENGTH_SHORT);
                        break;
                    }

                    Intent intent = new Intent();
                    String title = popupTitle.getText().toString();

                    // A title equal to the default selected-position string is returned as empty,
                    // so only real titles such as a POI name reach the caller.
                    intent.putExtra("title", ((!AppUtils.isBlank(title) && getResources().getString(R.string.selected_position)
                            .equals(title)) ? "" : title));
                    intent.putExtra("address", selectedAddress);
                    // The keys match those readLaunchIntent reads, so a returned result can be
                    // passed back in as launch extras to reopen the same point.
                    intent.putExtra("pointy", y);
                    intent.putExtra("pointx", x);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.Button_Map_Confirm:
                if (isPickMode && hasLocation) {
                }
                finish();
                break;
            case R.id.Button_Map_My_Position:
                // In pick mode this returns to the device position: title and address are cleared
                // for a new lookup, the map can recentre again, and index 1, the target marker, is
                // removed.
                if (isPickMode) {
                    GeoPoint pos = new GeoPoint((int) (myLatitude * 1E6), (int) (myLongitude * 1E6));
                    useMyLocation = true;
                    selectedTitle = null;
                    selectedAddress = null;
                    popupContent.setText("");
                    mapController.animateTo(pos);
                    mapOverlay.setShowMyPosition(false);
                    mapOverlay.setMoved(false);
                    mapOverlay.removeItem(1);
                    showPopupAt(myLatitude, myLongitude);
                } else {
                    // In view mode the button opens a route from the device position to the
                    // target, with each point given longitude first.
                    AppUtils.openRouteMap(this, myLongitude + "", myLatitude + "", targetLongitude + "",
                            targetLatitude + "");
                }
                break;
            case R.id.Button_Map_Send:

                // Without a chosen contact the friend picker opens first, and its result fills the
                // contact fields through onActivityResult.
                if (TextUtils.isEmpty(accountName)) {//  显示我的好友列表
                    openFriendPicker();
                } else {
                    // Sending needs the overlay and a non-zero device position; this check is on
                    // the device position even when a target is in use.
                    if (mapOverlay != null && (0 != myLatitude || 0 != myLongitude)) {
                        if (TextUtils.isEmpty(selectedAddress)) {
                            Toast.makeText(this, R.string.map_address_err, 1500).show();
                        } else {
                            sendLocation();
                            // From page 1 the screen simply closes after sending; from elsewhere
                            // the contact is queued and the details screen opens.
                            if (fromPage == 1) {
                                finish();
                            } else {
                                sendToDetails();
                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.map_location_err, 1000).show();
                    }
                }

                break;
            case R.id.TextView_Map_Send:// 点击改变发送的联系人
                // From page 1 the contact name sends directly; elsewhere it lets the user change
                // the contact.
                if (1 == fromPage) {
                    sendLocation();
                    finish();
                } else {
                    openFriendPicker();
                }
                break;
            case R.id.Button_EditInfo_Confirm:
                saveEditedText();
                break;
            case R.id.Button_EditInfo_Cancel:
                hideEditPanel();
                break;
            case R.id.Button_Map_Pop_Edit_Top:
            case R.id.Button_Map_Pop_Edit_Comment:
                showEditPanel(v);
                break;
            case R.id.Button_PrePage:
                changeSearchPage(-1);
                break;
            case R.id.Button_NextPage:
                changeSearchPage(1);
                break;
        }
    }

    /**
     * 搜索指定关键词。
     *
     * @param svcName  未使用
     * @param text     关键词
     * @param waitHint 是否显示等待提示
     */
    private void searchKeyword(String svcName, String text, boolean waitHint) {
        // svcName is not used; the search goes through the tracker, and without one nothing
        // happens.
        if (locationTracker == null) {
            return;
        }

        LocationTracker2 tracker = (LocationTracker2) locationTracker.getTracker();

        if (tracker == null) {
            return;
        }

        // Cleared before searching, so the reply to this search is accepted by onPoiResult.
        searchIgnored = false;
        tracker.searchPoi(this, text);
        if (waitHint) {
            // dismissProgress and showMessageDialog remove message 4, so a reply that arrives
            // within 800 ms cancels it before it is handled.
            handler.sendEmptyMessageDelayed(4, 800);
        }
    }

    private void openFriendPicker() {
        // Request code 9 is the one onActivityResult checks for the chosen friend.
        Intent intent = new Intent(this, FriendsActivity.class);

        intent.putExtra("share_type", 1);
        startActivityForResult(intent, 9);
    }

    @Override
    protected boolean isRouteDisplayed() {
        // Reports to the map activity base class that no route is displayed.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the friend picker is used; its data is read as if it were a
        // launch intent and the send labels are updated.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            readLaunchIntent(data);
            updateSendButtons();
        }
    }

    /**
     * 更新发送给XX按钮上的显示内容
     */
    private void updateSendButtons() {
        // Labels change only when a contact account exists; otherwise the layout's own labels
        // stay.
        if (!TextUtils.isEmpty(accountName)) {
            String name = contactName;
            // For type 1 an empty name falls back to the phone number and for type 3 to the
            // account name; e.g. type 1 with no name and a number shows the number.
            if (accountType == 1) {// 在contactName为空的情况下使用phoneNumber
                if (TextUtils.isEmpty(name)) {
                    name = phoneNumber;
                }
            } else if (accountType == 3) {
                if (TextUtils.isEmpty(name)) {
                    name = accountName;
                }
            }

            // Any name still empty, from any type, ends as the account name.
            if (TextUtils.isEmpty(name)) {
                name = accountName;
            }

            // From page 1 the send button carries the name and fills the whole row, as the side
            // texts are hidden.
            if (1 == fromPage) {
                sendButton.setText(getString(R.string.send_to) + name);
                sendText.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();// 左右两侧的控件全部隐藏，sendButton占满一整行
                param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                sendButton.setLayoutParams(param);
            } else {
                sendText.setText(name);
                sendText.setOnClickListener(this);
                sendText.setVisibility(View.VISIBLE);
                sendButton.setText(getResources().getString(R.string.message_send));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMapMode(MAP_MODE_VECTOR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        GlobalManager.init(getApplicationContext());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The intent is read before bindViews and updateTitle because both branch on the mode
        // flags it sets, and the tracker is fetched before updateOverlays because showPopupAt
        // returns without it.
        readLaunchIntent(getIntent());
        locationTracker = GlobalManager.getInstance().getLocationTracker();
        bindViews();
        updateTitle();
        initMap();
        updateOverlays();

        // The starting flags for the receiver registry; the sliding panel adds 0x10 below.
        int flags = 0x44;

        // The sliding panel is set up only outside page 1 when sending is allowed, and the input
        // flag starts raised in that case.
        if (1 != fromPage && canSendLocation) {
            slidingPanel = new ShakeMatchPopup(this, mapView.getRootView());
            flags |= 0x10;
            slidingPanelActive = true;
            suppressInput = true;
        }

        panelRegistry = new ReceiverRegistry(this, flags);
        panelRegistry.setListener(panelListener);

        // In method 2 the overlay is told to show the device position as well as the target.
        if (mapMethod == 2 && mapOverlay != null) {
            mapOverlay.setShowMyPosition(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The registry and slider are released and nulled, so the null checks elsewhere skip them
        // if they are reached after destruction.
        if (panelRegistry != null) {
            panelRegistry.release();
            panelRegistry = null;
        }

        if (slidingPanel != null) {
            slidingPanel.clearListener();
            slidingPanel.release();
            slidingPanel = null;
        }

        if (locationTracker != null) {
            // The tracker listener is removed and its search state reset, so no location or search
            // callback reaches this activity after it is gone.
            locationTracker.setListener(null);
            LocationTracker2 tracker = (LocationTracker2) locationTracker.getTracker();

            if (tracker != null) {
                tracker.reset();
            }
        }

        // Popups and overlays are detached from the map view.
        if (mapView != null) {
            mapView.removeAllViews();

            if (mapView.getOverlays() != null) {
                mapView.getOverlays().clear();
            }
        }

        dismissProgress();
        progressDialog = null;
        showPanelAnimation = null;
        hidePanelAnimation = null;
        searchAdapter = null;

        //删除消息队列中的消息
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Location updates and the slider's listener are paused here and restored in onResume, so
        // callbacks arrive only while the screen is in front.
        super.onPause();
        isPaused = true;

        if (locationTracker != null) {
            locationTracker.pause();
        }

        if (slidingPanel != null) {
            slidingPanel.clearListener();
            slidingPanel.abort();
        }

        AppUtils.refreshActivityState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;

        if (locationTracker != null) {
            // The listener is set on every resume, which also covers the first start after
            // onCreate.
            locationTracker.requestLocationUpdates();
            locationTracker.setListener(this);
            locationTracker.startLocating();
        }

        if (slidingPanel != null) {
            slidingPanel.setListener(sliderListener);
        }

        AppUtils.refreshActivityState(this);
    }

    /**
     * 更新地图显示的界面。
     */
    private void updateTitle() {
        // The navigate and close labels are set only in view mode with a known location; otherwise
        // only the view-mode title is set.
        if (hasLocation) {// 判断是否定位了
            if (!isPickMode) {
                titleText.setText(getResources().getString(R.string.view_position));
                myPositionButton.setText(R.string.navigator);
                confirmButton.setText(getResources().getString(R.string.shut_up));
            }
        } else if (!isPickMode) {
            titleText.setText(getResources().getString(R.string.view_position));
        }
    }

    /**
     * 显示加载进度。
     *
     * @param msgId 消息Id
     */
    private void showMessageDialog(int msgId) {
        // A pending message 4 is removed first, then the shared dialog is shown or reused with the
        // given text.
        handler.removeMessages(4);
        progressDialog = AppUtils.showWaitingDialog(this, progressDialog, msgId, null);
    }

    /**
     * 取消进度显示。
     */
    private void dismissProgress() {
        // Also removes message 4, so a wait hint still pending for a finished search is not
        // handled.
        handler.removeMessages(4);
        AppUtils.dismissDialog(progressDialog);
    }

    private String buildNote() {
        // With the device position and an empty comment, the note becomes the my-position string;
        // otherwise it is the comment, which may be null.
        String notes = comment;
        if (useMyLocation && TextUtils.isEmpty(comment)) {
            notes = getResources().getString(R.string.myposition);
        }
        return notes;
    }

    /**
     * 将联系人信息存储到缓存中，并打开详细界面
     */
    private void sendToDetails() {
        // The contact fields are packed into a record that replaces everything in the pending
        // list, and the details screen reads it from there; this screen then closes.
        Intent intent = new Intent();

        GlobalManager manager = GlobalManager.getInstance();

        if (manager != null) {
            TransferRecord item = new TransferRecord();

            item.path = accountName;
            item.kind = accountType;
            item.summary = contactId;
            item.name = contactName;
            item.mime = phoneNumber;
            item.id = friendId;
            Vector pendingItems = manager.getPendingMessages();

            if (pendingItems != null) {
                pendingItems.clear();
            }

            manager.queueMessage(item);
        }

        intent.setClass(this, DetailsActivity.class);
        startActivity(intent);
        this.finish();
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isSearchPending() {
        return suppressInput;
    }

    public boolean isSliderShown() {
        return slidingPanelActive;
    }

    /**
     * 按输入框的内容执行搜索。
     */
    private void performSearch() {
        // A blank query does nothing; a real one starts a search with a wait hint and is
        // remembered as the last search.
        String input = searchInput.getText().toString();

        if (input != null) {
            String txt = input.toString();

            if (!AppUtils.isBlank(txt)) {
                searchKeyword("", txt, true);
                lastSearchText = txt;
                suppressInput = false;
                AppUtils.refreshActivityState(this);
            }
        }
    }

    /**
     * Falls back to page 1 when there is no tracker.
     */
    private int currentPage() {
        if (locationTracker == null) {
            return 1;
        }

        LocationTracker2 tracker = (LocationTracker2) locationTracker.getTracker();

        if (tracker == null) {
            return 1;
        }

        return tracker.getCurrentPage();
    }

    /**
     * Falls back to 0 pages when there is no tracker, which hides the pager row.
     */
    private int pageCount() {
        if (locationTracker == null) {
            return 0;
        }

        LocationTracker2 tracker = (LocationTracker2) locationTracker.getTracker();

        if (tracker == null) {
            return 0;
        }

        return tracker.getTotalPages();
    }

    /**
     * 更新上、下页。
     *
     * @param count 增量
     */
    private void changeSearchPage(int count) {
        // Paging needs results already shown and a tracker.
        if (searchAdapter == null || locationTracker == null) {
            return;
        }

        LocationTracker2 tracker = (LocationTracker2) locationTracker.getTracker();

        if (tracker == null) {
            return;
        }

        int maxPage = pageCount();
        int newPage = currentPage() + count;

        // Pages outside 1 to the page count are refused, e.g. page 1 with a step of -1 gives 0 and
        // nothing happens.
        if (newPage < 1 || newPage > maxPage) {
            return;
        }

        // The reply arrives through onPoiResult, which dismisses the dialog shown here.
        tracker.requestPoiPage(newPage);
        showMessageDialog(R.string.map_search_waitting_hint);
    }

    /**
     * 显示登录提示对话框。
     *
     * @param reason 原因
     */
    private void showLogoutDialog(int reason) {
        // A second call is ignored once the prompt has been shown.
        if (forceLogoutShown) {
            return;
        }

        // Reason 0 selects the forced-logout text; any other reason selects access denied.
        int msgId = R.string.login_accessdenied_prompt;

        if (reason == 0) {
            msgId = R.string.login_forcelogout_prompt;
        }

        forceLogoutShown = true;

        // The dialog cannot be cancelled, so it closes only through its confirm button.
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.app_name).setMessage(msgId)
                .setPositiveButton(R.string.confirm, new LoginPromptListener(this)).create().show();
    }

    /**
     * Each static setter stores a value into a private field of the given activity and returns
     * that value, as an assignment expression would.
     */
    public static double setTargetLatitude(MapViewActivity activity, double v) {
        activity.targetLatitude = v;
        return v;
    }

    public static long setFriendId(MapViewActivity activity, long v) {
        activity.friendId = v;
        return v;
    }

    public static String formatPoiItemFor(MapViewActivity activity, PoiItem item) {
        return activity.formatPoiItem(item);
    }

    public static double setTargetLongitude(MapViewActivity activity, double v) {
        activity.targetLongitude = v;
        return v;
    }

    public static String setSelectedAddress(MapViewActivity activity, String selectedAddress1) {
        activity.selectedAddress = selectedAddress1;
        return selectedAddress1;
    }

    public static String setAccountName(MapViewActivity activity, String accountName1) {
        activity.accountName = accountName1;
        return accountName1;
    }

    public static int setAccountType(MapViewActivity activity, int v) {
        activity.accountType = v;
        return v;
    }

    public static String setContactName(MapViewActivity activity, String s) {
        activity.contactName = s;
        return s;
    }

    public static String setPhoneNumber(MapViewActivity activity, String s) {
        activity.phoneNumber = s;
        return s;
    }

    public static String setSelectedTitle(MapViewActivity activity, String s) {
        activity.selectedTitle = s;
        return s;
    }

    public static boolean setUseMyLocation(MapViewActivity activity, boolean b) {
        activity.useMyLocation = b;
        return b;
    }

    /**
     * Static getters return private fields of the given activity so that other classes can read
     * them.
     */
    public static TextView getTitleText(MapViewActivity activity) {
        return activity.titleText;
    }

    public static MapController getMapController(MapViewActivity activity) {
        return activity.mapController;
    }

    public static boolean setSearchIgnored(MapViewActivity activity, boolean b) {
        activity.searchIgnored = b;
        return b;
    }

    public static View getSearchButton(MapViewActivity activity) {
        return activity.searchButton;
    }

    public static PoiListAdapter getSearchAdapter(MapViewActivity activity) {
        return activity.searchAdapter;
    }

    public static double getTargetLatitude(MapViewActivity activity) {
        return activity.targetLatitude;
    }

    public static double getTargetLongitude(MapViewActivity activity) {
        return activity.targetLongitude;
    }

    public static String getSelectedAddress(MapViewActivity activity) {
        return activity.selectedAddress;
    }

    /**
     * Static wrappers call private methods on the given activity.
     */
    public static void showPoiOverlayFor(MapViewActivity activity, List items, GeoPoint v) {
        activity.showPoiOverlay(items, v);
    }

    public static void sendLocationFor(MapViewActivity activity) {
        activity.sendLocation();
    }

    public static void showMessageDialogFor(MapViewActivity activity, int msgId) {
        activity.showMessageDialog(msgId);
    }

    /**
     * These setters fill the address parts that sendLocation copies into the message when no
     * searched place is picked.
     */
    public static String setSendProvince(MapViewActivity mapViewActivity, String source) {
        mapViewActivity.sendProvince = source;
        return source;
    }

    public static String setSendCity(MapViewActivity mapViewActivity, String source) {
        mapViewActivity.sendCity = source;
        return source;
    }

    public static String setSendDistrict(MapViewActivity mapViewActivity, String source) {
        mapViewActivity.sendDistrict = source;
        return source;
    }

    public static String setSendStreet(MapViewActivity mapViewActivity, String source) {
        mapViewActivity.sendStreet = source;
        return source;
    }

    public static String setSendStreetNumber(MapViewActivity mapViewActivity, String source) {
        mapViewActivity.sendStreetNumber = source;
        return source;
    }

    public static double getMyLatitude(MapViewActivity activity) {
        return activity.myLatitude;
    }

    public static double getMyLongitude(MapViewActivity activity) {
        return activity.myLongitude;
    }

    public static TextView getPopupContent(MapViewActivity activity) {
        return activity.popupContent;
    }

    public static void refreshOverlaysFor(MapViewActivity activity) {
        activity.refreshOverlays();
    }

    public static void hideSearchPanelFor(MapViewActivity activity, boolean animate) {
        activity.hideSearchPanel(animate);
    }

    public static ShakeMatchPopup getSlidingPanel(MapViewActivity activity) {
        return activity.slidingPanel;
    }

    public static void showLogoutDialogFor(MapViewActivity activity, int reason) {
        activity.showLogoutDialog(reason);
    }

    public static void openDetailsFor(MapViewActivity activity, TransferRecord flex) {
        activity.openDetails(flex);
    }

    /**
     * Replaces the pending list with the given record and opens details, leaving this screen open,
     * unlike sendToDetails.
     */
    private void openDetails(TransferRecord flex) {
        Intent intent = new Intent();
        GlobalManager manager = GlobalManager.getInstance();

        if (manager != null) {
            Vector pendingItems = manager.getPendingMessages();

            if (pendingItems != null) {
                pendingItems.clear();
            }

            manager.queueMessage(flex);
        }

        intent.setClass(this, DetailsActivity.class);
        startActivity(intent);
    }

    /**
     * 发送位置信息。
     */
    private void sendLocation() {
        // Without a global manager nothing is built or sent.
        GlobalManager manager = GlobalManager.getInstance();
        if (manager == null) return;
        LocationInfo flex = new LocationInfo();
        flex.setMimeType("examplesoft/x-map");
        flex.setMtypeFromServer(5);
        flex.setAccuracy(sendAltitude);
        flex.setAltitude(0.0);
        flex.setCountry(sendSource);
        // A place picked from the search (it has a title) goes with its own address; the parts
        // and lines belong to the last point the geocoder located (the own position or a tap).
        boolean picked = !AppUtils.isBlank(selectedTitle);
        // With a picked place every part is null and the address is the place's own; otherwise the
        // parts and lines come from the last located point.
        flex.setProvince(picked ? null : sendProvince);
        flex.setCity(picked ? null : sendCity);
        flex.setDistrict(picked ? null : sendDistrict);
        flex.setStreetNumber(picked ? null : sendStreetNumber);
        flex.setStreet(picked ? null : sendStreet);
        flex.setRead(false);
        flex.setAddress(picked ? selectedAddress : sendAddressLines);
        // The coordinates follow useMyLocation, so they match the point the popup showed.
        if (useMyLocation) {
            flex.setLatitude(myLatitude);
            flex.setLongitude(myLongitude);
        } else {
            flex.setLatitude(targetLatitude);
            flex.setLongitude(targetLongitude);
        }
        flex.setAltitudeAccuracy(0.0);
        flex.setRadioType(4);
        flex.setComment(buildNote());
        // An id is assigned here so that the later getId call has one to copy.
        flex.assignId();
        flex.setNeedStore(false);
        flex.setEncrypted(true);
        flex.setTimestamp(friendId);
        flex.setTo(accountName);
        // Type 1 goes through the message sender and type 3 through the upload queue; any other
        // account type sends nothing.
        if (accountType == 1) {
            manager.getMessageSender().send(flex, null, null, 0);
        }
        if (accountType == 3) {
            UploadQueue serviceBridge = manager.getUploadQueue();
            if (serviceBridge != null) {
                flex.setSessionId("123");
                flex.setExtra(phoneNumber);
                flex.setPriority(accountType);
                flex.setSubject(contactName);
                flex.setCount(1);
                flex.setId(flex.getId());
                flex.setForwardLock(1);
                flex.setMtypeFromServer(5);
                // The body is built after all fields are set, so it reflects them; getBytes uses
                // the platform default charset.
                flex.setInputStream(new ByteArrayInputStream(flex.buildBody().getBytes()));

                serviceBridge.sendMessage(flex, null, null, null);
            }
        }
    }
}
