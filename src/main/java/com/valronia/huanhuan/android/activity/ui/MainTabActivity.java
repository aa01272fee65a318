package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import unnamed.ActivityCallback;
import unnamed.AppUtils;
import unnamed.ConferenceInviteDao;
import unnamed.ExitConfirmListener;
import unnamed.FriendsContract;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.InviteDao;
import unnamed.MainTabCallback;
import unnamed.MainTabEventListener;
import unnamed.MainTabQueryHandler;
import unnamed.MessageColumns;
import unnamed.NoOpDialogListener;
import unnamed.ReceiverRegistry;
import unnamed.TabClickListener;
import unnamed.GatheringListener;

/**
 * 底部5个Tab的窗口类
 */
public class MainTabActivity extends TabActivity
{
    /**
     * Shared by showDialog in onOptionsItemSelected and the switch in onCreateDialog, so both must
     * use this same id.
     */
    private static final int DIALOG_EXIT_CONFIRM = 1;
    
    private TabHost         tabHost;
    private LinearLayout    bottomTabBg;
    
    /**
     * Indexed in the same order as the tabs added in setupTabs: 0 share, 1 edit card, 2 friend
     * list, 3 history record, 4 conference.
     */
    private Button[]        tabButtons;
    
    /**
     * Index of the shown tab and of the button marked selected. It indexes tabButtons directly, so
     * it must stay within 0..4.
     */
    private int             currentIndex     = 0;
    
    private Intent          mainIntent;
    private Intent          myInfoIntent;
    private Intent          friendsIntent;
    private Intent          messageIntent;
    private Intent          conferenceIntent;
    
    /**
     * While false, dispatchKeyEvent and dispatchTouchEvent swallow every event before any view
     * sees it.
     */
    private boolean         touchEnabled     = true;
    
    private TextView        msgNumView;
    private TextView        newFriendNumView;
    
    /**
     * Created only on the setup path of onCreate and released in onDestroy. It stays null when
     * that path is skipped.
     */
    private ReceiverRegistry        dataObserver = null;
    /**
     * Unread messages come back on token 1 and new-friend counts on token 2.
     */
    private MainTabQueryHandler     queryHandler;
   
    private GatheringManager        manager;
    
    private View.OnClickListener    tabClickListener = new TabClickListener(this);
    
    ActivityCallback statusListener = new MainTabCallback(this);
    
    private GatheringListener syncListener = new MainTabEventListener(this);
    
    /**
     * The tag must be unique per tab. The label and icon come from resource ids.
     */
    private TabHost.TabSpec createTabSpec(String tag, int labelId, int iconId, final Intent intent)
    {
        return tabHost.newTabSpec(tag).setIndicator(getString(labelId),
                getResources().getDrawable(iconId)).setContent(intent);
    }
    
    /**
     * setupTabs hands these intents to the tabs, so this must run before it in onCreate.
     */
    private void initIntents()
    {
        myInfoIntent = new Intent(this, MyInfoActivity.class);
        myInfoIntent.putExtra("from_which_page", 0);
        
        messageIntent = new Intent(this, MessageActivity.class);
        
        mainIntent = new Intent(this, MainActivity.class);
        
        friendsIntent = new Intent(this, FriendsActivity.class);
        friendsIntent.putExtra("share_type", 1);
        friendsIntent.putExtra("is_selectfriend", false);

        conferenceIntent = new Intent(this, ConferenceActivity.class);
    }
    
    /**
     * The order of addTab calls fixes each tab's index. selectTab and tabButtons rely on that
     * index, so reordering here breaks the button-to-tab mapping.
     */
    private void setupTabs()
    {
        tabHost = getTabHost();
        
        // 各TabSpec为向TabHost添加的标签,new Intent()内为所要连接的Activity
        tabHost.addTab(createTabSpec("tab_tag_share", R.string.tab_share,
                R.drawable.tab_share, mainIntent));
        tabHost.addTab(createTabSpec("tab_tag_edit",
                R.string.tab_edit_card, R.drawable.tab_mycard, myInfoIntent));
        tabHost.addTab(createTabSpec("tab_tag_friend", R.string.history_name,
                R.drawable.tab_friend, friendsIntent));
        tabHost.addTab(createTabSpec("tab_tag_history",
                R.string.tab_history_record, R.drawable.tab_history, messageIntent));
        tabHost.addTab(createTabSpec("tab_tag_conference",
            R.string.setting, R.drawable.tab_setting, conferenceIntent));
        
        // currentIndex is already 2 here if the activity was launched with goto_which_page 3.
        tabHost.setCurrentTab(currentIndex); // 设置默认标签
        tabButtons[currentIndex].setSelected(true);
        updateTabBackground();
    }

    /**
     * Only the first tab gets a plain white background. All the others share one drawable.
     */
    private void updateTabBackground()
    {
        if (currentIndex == 0)
        {
            bottomTabBg.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else
        {
            bottomTabBg.setBackgroundResource(R.drawable.edit_myinfo_bg);
        }
    }
    
    // 查询未读消息数, token 1
    private void queryUnreadMessages()
    {
        // Drops a token-1 query that has not started yet, so repeated refreshes do not queue
        // duplicate counts.
        queryHandler.cancelOperation(1);
        
        queryHandler.startQuery(1, null,
                MessageColumns.CONTENT_URI, new String[]
                { "_id" }, "is_read = 0 AND is_inbox = 1", null, null);
    }
    
    // 查询新好友数, token 2
    private void queryNewFriends()
    {
        // Same cancel-then-start pattern as the message query, on its own token so the two never
        // cancel each other.
        queryHandler.cancelOperation(2);
        
        queryHandler.startQuery(2, null,
                FriendsContract.contentUri, new String[]
                    { "_id" }, "account_type = 1 AND is_new = 0", null, null);
    }

    /**
     * Combines two sources into one badge. For example, 2 pending invites plus 1 conference invite
     * shows "3". A total of 0 hides the badge.
     */
    private void updateInviteBadge()
    {
        int totalCount = InviteDao.loadPendingInvites(this).size()
                + ConferenceInviteDao.countPendingInvites(this);

        TextView inviteNum = (TextView) findViewById(R.id.TextView_TabActivity_Invite_Num);

        if (totalCount > 0)
        {
            inviteNum.setVisibility(View.VISIBLE);
            // Concatenation turns the count into text. Passing the int straight to setText would
            // be read as a string resource id.
            inviteNum.setText("" + totalCount);
        }
        else
        {
            // INVISIBLE rather than GONE, so the badge keeps its space and the tab layout does not
            // shift.
            inviteNum.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * A null view stands for the friend list button, which matches index 2. Callers passing null
     * must therefore pass 2. Selecting the tab that is already current does nothing.
     */
    public void selectTab(View view, int index)
    {
        View tabView = null;
        
        if (view == null)
        {
            tabView = findViewById(R.id.Button_TabActivity_Friend_List);
        }
        else
        {
            tabView = view;
        }
        
        if (currentIndex != index)
        {
            // The old button is cleared using the old index, before currentIndex is overwritten.
            tabButtons[currentIndex].setSelected(false);
            currentIndex = index;
            
            tabView.setSelected(true);
            tabHost.setCurrentTab(currentIndex);
            
            updateTabBackground();
        }
    }
    
    public void setTouchEnabled(boolean enable)
    {
        touchEnabled = enable;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returning true marks the event as consumed, so nothing below the window receives it.
        if (!touchEnabled)
        {
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Touches are consumed the same way as keys while touchEnabled is false.
        if (!touchEnabled)
        {
            return true;
        }
        else
        {
            return super.dispatchTouchEvent(ev);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        GlobalManager global = GlobalManager.getInstance();

        // global is read before super.onCreate and checked twice below.
        super.onCreate(savedInstanceState);
        
        // The UI is built only when the global manager exists or there is no network. Otherwise
        // nothing below runs and every view, tab and handler field stays null.
        if (global != null || !AppUtils.isNetworkAvailable(this))
        {
            // The window feature must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main_tab);

            dataObserver = new ReceiverRegistry(this, 1896); 
            // The registry reports to statusListener. It is released in onDestroy.
            dataObserver.setListener(statusListener);
            
            // Without the global manager (the offline case) no network queue listener is attached,
            // and manager stays null.
            if (global != null)
            {
                manager = global.getGatheringManager();
                manager.addGatheringListener(syncListener);
            }
            
            bottomTabBg = (LinearLayout) findViewById(R.id.LinearLayout_Bottom_Tab_BG);
            
            msgNumView = (TextView) findViewById(R.id.TextView_TabActivity_Msg_Num);
            newFriendNumView = (TextView) findViewById(R.id.TextView_TabActivity_NewFriend_Num);
            
            // Five buttons for the five tabs, in the same index order as setupTabs.
            tabButtons = new Button[5];
            tabButtons[0] = (Button) findViewById(R.id.Button_TabActivity_Share);
            tabButtons[1] = (Button) findViewById(R.id.Button_TabActivity_Edit_Card);
            tabButtons[2] = (Button) findViewById(R.id.Button_TabActivity_Friend_List);
            tabButtons[3] = (Button) findViewById(R.id.Button_TabActivity_History_Record);
            tabButtons[4] = (Button) findViewById(R.id.Button_TabActivity_Conference);
            
            for (int i = 0; i < tabButtons.length; i++)
            {
                tabButtons[i].setOnClickListener(tabClickListener);
            }
            
            // Page 3 maps to tab index 2. This must be set before setupTabs, which applies
            // currentIndex.
            if (getIntent().getIntExtra("goto_which_page", 0) == 3)
            {
                currentIndex = 2;
            }

            initIntents();
            setupTabs();
            
            // The handler is created after the badge views are found, since query results update
            // those views.
            queryHandler = new MainTabQueryHandler(this, getContentResolver());
            queryUnreadMessages();
            queryNewFriends();
            // The invite badge is counted synchronously on the UI thread, unlike the two queries
            // above.
            updateInviteBadge();
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Any id other than DIALOG_EXIT_CONFIRM falls through and returns null.
        Dialog dialog = null;
        
        switch (id)
        {
            case DIALOG_EXIT_CONFIRM:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                
                builder.setTitle(R.string.exit);
                builder.setMessage(R.string.confirm_exit_msg);
                
                builder.setPositiveButton(R.string.confirm, new ExitConfirmListener(this));
                builder.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));
                
                dialog = builder.create();
                
                break;
            }
        }
        
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.maintab, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        // Each field is null-checked because onCreate may have skipped setup entirely.
        if (dataObserver != null)
        {
            dataObserver.release();
            dataObserver = null;
        }
    
        if (manager != null)
        {
            // Detaching syncListener keeps the network queue from calling into this destroyed
            // activity.
            manager.removeGatheringListener(syncListener);
            manager = null;
        }
        
        if (queryHandler != null)
        {
            queryHandler.cancelOperation(1);
            queryHandler = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // The activity already exists, so only the page extra is acted on here. Page 3 switches to
        // the friend list through selectTab(null, 2).
        super.onNewIntent(intent);
        
        if (intent.getIntExtra("goto_which_page", 0) == 3)
        {
            selectTab(null, 2);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // True for the two items handled here. Any other item defers to the framework's result.
        boolean handle = true;
        
        switch (item.getItemId())
        {
            case R.id.menu_setting:
                startActivity(new Intent(this, SettingActivity.class));

                break;
            
            case R.id.menu_exit:
                showDialog(DIALOG_EXIT_CONFIRM);
                break;
            
            default:
                handle = super.onOptionsItemSelected(item);
        }
        
        return handle;
    }

    // Begin accessors
    public static void refreshNewFriendCount(MainTabActivity activity)
    {
        activity.queryNewFriends();
    }

    public static void refreshMsgCount(MainTabActivity activity)
    {
        activity.queryUnreadMessages();
    }
    
    public static void refreshInviteBadge(MainTabActivity activity)
    {
        activity.updateInviteBadge();
    }

    public static TextView getNewFriendNumView(MainTabActivity activity)
    {
        return activity.newFriendNumView;
    }

    public static TextView getMsgNumView(MainTabActivity activity)
    {
        return activity.msgNumView;
    }

    // End accessors
}
