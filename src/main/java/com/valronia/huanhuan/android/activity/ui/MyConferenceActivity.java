/*
 * Shows two switchable, paged lists of the user's conferences, one for past ones and one for
 * coming ones, each with a load-more footer, a pull-refresh header and an empty-state pane.
 * onCreate builds the views, registers a listener with the shared gathering manager and an image
 * callback with the bitmap loader, then requests both lists. Requests go to the gathering manager,
 * which also holds the completion flags and totals that the loaders and footer updates consult.
 * Each list's items, adapter and footer live in separate fields, and static accessors expose them
 * together with the footer, loading and empty-state updates.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.PullRefreshListView;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ConferenceClickListener;
import unnamed.ConferenceListAdapter;
import unnamed.ConferenceToggleListener;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.ListLoadListener;
import unnamed.ConferenceImageListener3;
import unnamed.ConferenceItemClickListener4;
import unnamed.GatheringListener;
import unnamed.ViewListener;

/**
 * 查看用户参加过/即将参加的会议列表的Activity类
 */
public class MyConferenceActivity extends BaseActivity
{
    /**
     * Items of the past list; starts empty and is replaced whole through setPreviousList. Its size
     * decides whether the empty pane shows.
     */
    private Vector previousList;
    private ConferenceListAdapter previousAdapter;
    /**
     * Footer holding the load-more row and spinner, shown only while the manager reports more
     * history to fetch.
     */
    private View previousFooter;

    /**
     * Items of the coming list, handled the same way as previousList.
     */
    private Vector futureList;
    private ConferenceListAdapter futureAdapter;
    private View futureFooter;
    
    private BitmapLoader dataObserver;

    private Dialog progressDialog;

    /**
     * Shared gathering manager; stays null without a global manager, and then both loaders do
     * nothing.
     */
    private GatheringManager conferenceManager;
    private LayoutInflater inflater;

    /**
     * Both lists start empty so the empty-state checks have a size to read before any data
     * arrives.
     */
    public MyConferenceActivity()
    {
        super();
        previousList = new Vector();
        futureList = new Vector();
    }

    private GatheringListener managerListener = new ListLoadListener(this);

    private final ImageLoadCallback dataListener = new ConferenceImageListener3(this);
    
    /**
     * True highlights the left (past) button and shows the past list; false does the reverse. The
     * hidden list uses INVISIBLE rather than GONE.
     */
    private void updateSwitchButtons(boolean isPrevious)
    {
        View histButton = findViewById(R.id.Button_MyConference_Previous);
        View futureButton = findViewById(R.id.Button_MyConference_Future);

        View histView = findViewById(R.id.RelativeLayout_MyConference_Previous);
        View futureView = findViewById(R.id.RelativeLayout_MyConference_Future);

        if (isPrevious)
        {
            futureButton.setBackgroundResource(R.drawable.switchbtn_right);
            histButton.setBackgroundResource(R.drawable.switchbtn_left_push);

            histView.setVisibility(View.VISIBLE);
            futureView.setVisibility(View.INVISIBLE);
        }
        else
        {
            futureButton.setBackgroundResource(R.drawable.switchbtn_right_push);
            histButton.setBackgroundResource(R.drawable.switchbtn_left);

            histView.setVisibility(View.INVISIBLE);
            futureView.setVisibility(View.VISIBLE);
        }
    }
    
    ViewListener pagingListener = new ConferenceToggleListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new ConferenceItemClickListener4(this);

    private View.OnClickListener clickListener = new ConferenceClickListener(this);

    /**
     * Both lists are set up alike: the footer is inflated and hidden with GONE, added to the list,
     * then the adapter is built for its list type and the shared click and refresh listeners are
     * attached. One click listener serves the switch buttons, the refresh button and both
     * load-more rows, and the Integer tags give each load-more row its list type.
     */
    private void initViews()
    {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Button histButton = (Button) findViewById(R.id.Button_MyConference_Previous);
        histButton.setOnClickListener(clickListener);
        Button futureButton = (Button) findViewById(R.id.Button_MyConference_Future);
        futureButton.setOnClickListener(clickListener);
        findViewById(R.id.Button_Fresh).setOnClickListener(clickListener);

        // 列表类型: 8 为已参加的会议, 9 为即将参加的会议
        previousFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
        View morePrevious = previousFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
        morePrevious.setOnClickListener(clickListener);
        morePrevious.setTag(Integer.valueOf(8));
        previousFooter.setVisibility(View.GONE);

        PullRefreshListView previousView = (PullRefreshListView) findViewById(R.id.ListView_MyConference_Previous);
        // The footer is added before setAdapter, which older ListView releases require for
        // addFooterView.
        previousView.addFooterView(previousFooter);

        previousAdapter = new ConferenceListAdapter(this, 8);

        previousView.setAdapter(previousAdapter);
        previousView.setOnItemClickListener(itemClickListener);
        previousView.setOnRefreshListener(pagingListener);

        futureFooter = inflater.inflate(R.layout.indirect_friend_list_bottom_item, null);
        View moreFuture = futureFooter.findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
        moreFuture.setOnClickListener(clickListener);
        moreFuture.setTag(Integer.valueOf(9));
        futureFooter.setVisibility(View.GONE);

        PullRefreshListView futureView = (PullRefreshListView) findViewById(R.id.ListView_MyConference_Future);
        futureView.addFooterView(futureFooter);

        futureAdapter = new ConferenceListAdapter(this, 9);

        futureView.setAdapter(futureAdapter);
        futureView.setOnItemClickListener(itemClickListener);
        futureView.setOnRefreshListener(pagingListener);
    }

    /**
     * When the manager reports history complete the footer is removed; otherwise it is re-added if
     * absent, made visible and its spinner hidden. Each list has only this footer, so a count of
     * zero means it was removed earlier.
     */
    private void updatePreviousFooter()
    {
        ListView listView = (ListView) findViewById(R.id.ListView_MyConference_Previous);

        if (conferenceManager.isHistoryComplete())
        {
            listView.removeFooterView(previousFooter);
        }
        else
        {
            if (listView.getFooterViewsCount() == 0)
            {
                listView.addFooterView(previousFooter);
            }
            
            previousFooter.setVisibility(View.VISIBLE);
            setPreviousLoadingState(false);
        }
    }
    
    /**
     * Same steps as updatePreviousFooter, using the coming list and the future completion flag.
     */
    private void updateFutureFooter()
    {
        ListView listView = (ListView) findViewById(R.id.ListView_MyConference_Future);
        
        if (conferenceManager.isFutureComplete())
        {
            listView.removeFooterView(futureFooter);
        }
        else
        {
            if (listView.getFooterViewsCount() == 0)
            {
                listView.addFooterView(futureFooter);
            }
            
            futureFooter.setVisibility(View.VISIBLE);
            setFutureLoadingState(false);
        }
    }

    /**
     * Skipped only for an initial load when a history total is already known. Without refresh,
     * a complete list shows the "no more" toast for 1000 ms. Every other case requests data.
     * onCreate passes (true, true), so it always requests and starts the pull-refresh animation.
     */
    private void loadPrevious(boolean refresh, boolean isInit)
    {
        // Example: loadPrevious(false, false) with history complete passes this check because
        // isInit is false, then the next condition holds, so only the toast shows and nothing is
        // requested.
        if (conferenceManager != null && (refresh || !(isInit && conferenceManager.hasHistoryTotal())))
        {
            // Reads as: not a refresh and history already complete.
            if (!(refresh || !conferenceManager.isHistoryComplete()))
            {
                AppUtils.showToastByResId(this, 
                        R.string.myconference_no_more_previous, 1000);
            }
            else
            {
                // Before the request an empty list shows the download prompt rather than the
                // no-conferences text.
                updatePreviousEmpty(true);

                // Only an initial load starts the pull-refresh header animation.
                if (isInit)
                {
                    PullRefreshListView listView = (PullRefreshListView) findViewById(R.id.ListView_MyConference_Previous);
                    listView.startRefresh();
                }

                conferenceManager.requestHistory(refresh);
            }
        }
    }
    
    /**
     * Same rules as loadPrevious for the coming list. onCreate passes (true, false), so this list
     * always requests but never starts its header animation.
     */
    private void loadFuture(boolean refresh, boolean isInit)
    {
        if (conferenceManager != null && (refresh || !(isInit && conferenceManager.hasFutureTotal())))
        {
            if (!(refresh || !conferenceManager.isFutureComplete()))
            {
                AppUtils.showToastByResId(this,
                        R.string.myconference_no_more_future, 1000);
            }
            else
            {
                updateFutureEmpty(true);

                if (isInit)
                {
                    PullRefreshListView listView = (PullRefreshListView) findViewById(R.id.ListView_MyConference_Future);
                    listView.startRefresh();
                }

                conferenceManager.requestFutureList(refresh);
            }
        }
    }
    
    /**
     * Uses INVISIBLE so the footer keeps its height when the spinner stops.
     */
    private void setPreviousLoadingState(boolean enabled)
    {
        View progressBar = previousFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
        progressBar.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
    
    private void setFutureLoadingState(boolean enabled)
    {
        View progressBar = futureFooter.findViewById(R.id.ProgressBar_Loading_Bottom);
        progressBar.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only an empty list shows the pane: disconnected picks the download prompt text, otherwise
     * the no-past-conferences text. A non-empty list hides the pane.
     */
    private void updatePreviousEmpty(boolean disconnected)
    {
        View emptyView = findViewById(R.id.RelativeLayout_MyConference_Previous_Empty);

        if (previousList.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);

            TextView descText = (TextView) findViewById(R.id.TextView_MyConference_Previous_Empty);
            if (disconnected)
            {
                descText.setText(R.string.myconference_download_previous_prompt);
            }
            else
            {
                descText.setText(R.string.myconference_previous_empty);
            }
        }
        else
        {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Same as updatePreviousEmpty for the coming list and its texts.
     */
    private void updateFutureEmpty(boolean disconnected)
    {
        View emptyView = findViewById(R.id.RelativeLayout_MyConference_Future_Empty);

        if (futureList.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);

            TextView descText = (TextView) findViewById(R.id.TextView_MyConference_Future_Empty);
            if (disconnected)
            {
                descText.setText(R.string.myconference_download_future_prompt);
            }
            else
            {
                descText.setText(R.string.myconference_future_empty);
            }
        }
        else
        {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
    

    /**
     * No-op when no dialog has been set.
     */
    private void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconference);

        initViews();

        // The listener and image callback are registered before the first loads are requested.
        GlobalManager global = GlobalManager.getInstance();
        if (global != null)
        {
            conferenceManager = global.getGatheringManager();
            conferenceManager.addGatheringListener(managerListener);

            dataObserver = global.getBitmapLoader();
            if (dataObserver != null)
            {
                dataObserver.addListener(dataListener);
            }
        }

        // Initial load: both lists request data, but only the past list starts its refresh
        // animation.
        loadPrevious(true, true);
        loadFuture(true, false);
    }

    @Override
    protected void onDestroy()
    {
        // Removes the same listener instances that onCreate added.
        if (conferenceManager != null)
        {
            conferenceManager.removeGatheringListener(managerListener);
        }
        
        if (dataObserver != null)
        {
            dataObserver.removeListener(dataListener);
            dataObserver = null;
        }

        View root = findViewById(R.id.Layout_Activiy_Root);
        AppUtils.recycleView(root);

        super.onDestroy();
    }

    // Begin accessors
    public static LayoutInflater getInflater(MyConferenceActivity activity)
    {
        // These static accessors give other classes that hold the activity access to its private
        // fields and methods.
        return activity.inflater;
    }

    public static void setPreviousEmpty(MyConferenceActivity activity, boolean disconnected)
    {
        activity.updatePreviousEmpty(disconnected);
    }

    /**
     * Replaces the list reference and returns it so a caller can assign and use it in one
     * expression; the adapter is not notified here.
     */
    public static Vector setPreviousList(MyConferenceActivity activity, Vector newList)
    {
        activity.previousList = newList;
        return newList;
    }

    public static ConferenceListAdapter getPreviousAdapter(MyConferenceActivity activity)
    {
        return activity.previousAdapter;
    }

    /**
     * Same as setPreviousList for the coming list.
     */
    public static Vector setFutureList(MyConferenceActivity activity, Vector newList)
    {
        activity.futureList = newList;
        return newList;
    }

    public static void setFutureEmpty(MyConferenceActivity activity, boolean disconnected)
    {
        activity.updateFutureEmpty(disconnected);
    }

    public static void loadFutureFor(MyConferenceActivity activity, boolean refresh, boolean isInit)
    {
        activity.loadFuture(refresh, isInit);
    }

    public static void loadPreviousFor(MyConferenceActivity activity, boolean refresh, boolean isInit)
    {
        activity.loadPrevious(refresh, isInit);
    }

    public static BitmapLoader getDataObserver(MyConferenceActivity activity)
    {
        return activity.dataObserver;
    }

    public static Vector getPreviousList(MyConferenceActivity activity)
    {
        return activity.previousList;
    }

    public static void setSwitchState(MyConferenceActivity activity, boolean isPrevious)
    {
        activity.updateSwitchButtons(isPrevious);
    }

    public static GatheringManager getConferenceManager(MyConferenceActivity activity)
    {
        return activity.conferenceManager;
    }

    public static void setFutureLoading(MyConferenceActivity activity, boolean enabled)
    {
        activity.setFutureLoadingState(enabled);
    }

    public static void refreshFutureFooter(MyConferenceActivity activity)
    {
        activity.updateFutureFooter();
    }

    public static ConferenceListAdapter getFutureAdapter(MyConferenceActivity activity)
    {
        return activity.futureAdapter;
    }

    public static void refreshPreviousFooter(MyConferenceActivity activity)
    {
        activity.updatePreviousFooter();
    }

    public static void setPreviousLoading(MyConferenceActivity activity, boolean enabled)
    {
        activity.setPreviousLoadingState(enabled);
    }

    public static void dismissDialog(MyConferenceActivity activity)
    {
        activity.dismissProgress();
    }
    
    public static Vector getFutureList(MyConferenceActivity activity)
    {
        return activity.futureList;
    }
    // End accessors
}
