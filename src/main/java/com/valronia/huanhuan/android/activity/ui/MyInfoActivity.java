/*
 * Shows the signed-in user's own profile screen: the signature text, counters for friends,
 * gatherings and pending invites, and the user's card image. onCreate wires one shared click
 * listener to every tappable view, registers listeners with the friend list, MyInfoHelper and the
 * gathering manager, then fills in the signature and all three counters. onDestroy removes those
 * same listener instances, so each registration in onCreate has a matching removal. The separate
 * listener and handler classes get this activity and reach its private members through the public
 * static accessors at the end. Uploading the signature shows a waiting dialog, and the dialog is
 * kept in loadingDialog so it can be reused and dismissed.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.MyInfoRelativeLayout;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.ConferenceInviteDao;
import unnamed.ContactDbHelper;
import unnamed.CardRenderer;
import unnamed.FriendListManager;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback2;
import unnamed.InviteDao;
import unnamed.ListListener;
import unnamed.MyInfoCancelListener;
import unnamed.MyInfoCancelListener2;
import unnamed.MyInfoClickListener2;
import unnamed.MyInfoEventListener;
import unnamed.MyInfoExitListener;
import unnamed.MyInfoHandler2;
import unnamed.MyInfoHelper;
import unnamed.MyInfoImageListener;
import unnamed.MyInfoLoadListener;
import unnamed.MyInfoTaskListener;
import unnamed.NicknameConfirmListener;
import unnamed.TaskListener;
import unnamed.GatheringListener;
import unnamed.UserProfile;

public class MyInfoActivity extends BaseActivity {
    /**
     * Set in onCreate from MyInfoHelper.getCurrentProfile; refreshSignText and saveCard do nothing
     * while it is null.
     */
    private UserProfile currentUser;
    /**
     * Kept so that onDestroy removes conferenceListener from the same manager instance it was
     * added to in onCreate.
     */
    private GatheringManager conference;
    /**
     * Passed back into AppUtils.showWaitingDialog on every call, and replaced by the dialog it
     * returns; onDestroy dismisses it if it is showing and then clears it.
     */
    private Dialog loadingDialog = null;

    ListListener friendChangeListener = new MyInfoLoadListener(this);
    private View.OnClickListener clickListener = new MyInfoClickListener2(this);
    TaskListener uploadListener = new MyInfoTaskListener(this);

    public Handler handler = new MyInfoHandler2(this);

    DialogInterface.OnCancelListener cancelListener = new MyInfoCancelListener2(this);

    ImageLoadCallback2 cardListener = new MyInfoImageListener(this);

    private GatheringListener conferenceListener = new MyInfoEventListener(this);

    /**
     * Shows the friend count as text when it is positive; INVISIBLE hides the badge but keeps its
     * layout space. With three friends the badge reads "3". A null friend list counts as zero, and
     * nothing changes if GlobalManager or its friend manager is missing.
     */
    private void refreshFriendCount() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            FriendListManager friendsBroadcaster = globalManager.getFriendListManager();
            if (null != friendsBroadcaster) {
                Vector<UserProfile> friends = friendsBroadcaster.getAllFriends();
                int size = 0;
                if (null != friends)
                    size = friends.size();
                TextView countView = (TextView) findViewById(R.id.TextView_MyInfo_Friend_Count);
                if (size > 0) {
                    countView.setText("" + size);
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void refreshConferenceCount() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            GatheringManager gatheringManager = globalManager.getGatheringManager();
            if (null != gatheringManager) {
                TextView countView = (TextView) findViewById(R.id.TextView_MyInfo_MyConfrence_Count);
                // The badge shows getTotalCount directly: 5 shows "5", and 0 or less hides the
                // badge.
                int queueCount = gatheringManager.getTotalCount();
                if (0 < queueCount) {
                    countView.setText("" + queueCount);
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Adds the pending friend invites to the pending gathering invites, so 2 + 1 shows "3". Unlike
     * the other two counters, this does not go through GlobalManager and reads both counts
     * straight from the DAOs.
     */
    private void refreshInviteCount() {
        int countFriendInvite = InviteDao.loadPendingInvites(MyInfoActivity.this).size();
        int countConfInvite = ConferenceInviteDao.countPendingInvites(MyInfoActivity.this);
        final int size = countFriendInvite + countConfInvite;
        TextView countView = (TextView) findViewById(R.id.TextView_MyInfo_Invite_Count);
        if (0 < size) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + size);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLoadingDialog(int msgId) {
        loadingDialog = AppUtils.showWaitingDialog(this, loadingDialog, msgId, cancelListener);
    }

    /**
     * Adds the same friendChangeListener instance that unregisterFriendListener later removes; if
     * a new instance were passed here, the removal would not match it.
     */
    private void registerFriendListener() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            FriendListManager friendsBroadcaster = globalManager.getFriendListManager();
            if (null != friendsBroadcaster) {
                friendsBroadcaster.addListener(friendChangeListener);
            }
        }
    }

    private void unregisterFriendListener() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            FriendListManager friendsBroadcaster = globalManager.getFriendListManager();
            if (null != friendsBroadcaster) {
                friendsBroadcaster.removeListener(friendChangeListener);
            }
        }
    }

    /**
     * The single clickListener receives every one of these views, so it has to tell them apart by
     * the view that was clicked.
     */
    private void bindClickListeners() {
        View edit = findViewById(R.id.Button_Edit);
        edit.setOnClickListener(clickListener);
        MyInfoRelativeLayout signLayout = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Sign);
        signLayout.setOnClickListener(clickListener);
        View friendLayout = findViewById(R.id.RelativeLayout_Friend_Count);
        friendLayout.setOnClickListener(clickListener);
        View conferenceLayout = findViewById(R.id.RelativeLayout_MyConfrence_Count);
        conferenceLayout.setOnClickListener(clickListener);

        View invitation = findViewById(R.id.RelativeLayout_Invite_Count);
        invitation.setOnClickListener(clickListener);

        View setting = findViewById(R.id.RelativeLayout_Setting);
        setting.setOnClickListener(clickListener);

        ImageView imageView = (ImageView) findViewById(R.id.ImageView_CardContext);
        imageView.setOnClickListener(clickListener);

        View btlogout = findViewById(R.id.Button_Setting_Logout);
        btlogout.setOnClickListener(clickListener);
    }

    private void refreshSignText() {
        if (null != currentUser) {
            TextView signValueView = (TextView) findViewById(R.id.TextView_MyInfo_Sign_Value);
            signValueView.setText(currentUser.getSignature());
        }
    }

    /**
     * Sends only what differs from the stored card: the self card saved in ContactDbHelper is
     * parsed, and the signature is put into sendProfile only if it differs from currentUser's. The
     * waiting dialog opens only when uploadProfile returns true, and the result comes back through
     * uploadListener.
     */
    private void uploadMyInfo() {
        UserProfile sendProfile = new UserProfile(getApplicationContext(), false);
        UserProfile userProfile = new UserProfile(getApplicationContext(), false);
        String contactBody = ContactDbHelper.getSelfCardInfo(getApplicationContext());
        userProfile.parseBody(contactBody);
        if (!AppUtils.equalsNullSafe(currentUser.getSignature(), userProfile.getSignature())) {
            sendProfile.setSignature(currentUser.getSignature());
        }
        String body = sendProfile.buildBody();
        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            if (globalManager.uploadProfile(body, uploadListener)) {
                showLoadingDialog(R.string.myinfo_msg_uploading_myinfo);
            }
        }
    }

    /**
     * Writes the current profile body to the contact store with the final flag set to true, then
     * asks the card renderer to redraw the card from the same profile.
     */
    private void saveCard() {
        if (null != currentUser) {
            String body = currentUser.buildBody();
            ContactDbHelper.saveContactWithFlag(MyInfoActivity.this, currentUser.getProfileId(), body, null, null, true);
            CardRenderer manager = MyInfoHelper.getCardRenderer();
            if (null != manager) {
                manager.renderCard(currentUser, false);
            }
        }
    }

    /**
     * The input box is prefilled with the signature text currently on screen, not read from
     * currentUser. Confirm hands the EditText to NicknameConfirmListener, and Cancel only closes
     * the dialog.
     */
    private void showEditSignDialog() {
        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inputDialogLayout = inflate.inflate(R.layout.dialog_edittext, null);
        EditText inputSign = (EditText) inputDialogLayout.findViewById(R.id.EditText_Dialog);
        TextView signValueView = (TextView) findViewById(R.id.TextView_MyInfo_Sign_Value);
        String sign = signValueView.getText().toString();
        inputSign.setText(sign);

        AlertDialog editNickNameDialog = new AlertDialog.Builder(MyInfoActivity.this).setTitle(R.string.dialog_title_edit_info)
                .setView(inputDialogLayout).setPositiveButton(R.string.confirm,
                        new NicknameConfirmListener(MyInfoActivity.this, inputSign))
                .setNegativeButton(R.string.cancel, null).create();
        editNickNameDialog.show();
    }

    @Override
    public void onStatusCode(int code) {
        super.onStatusCode(code);
        // Only status code 2 leads to a recount of invites; every other code gets only the base
        // class handling.
        if (code == 2) {
            refreshInviteCount();
        }
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onNetworkRestored() {
        // Invites are counted again once the network is back.
        refreshInviteCount();
    }

    @Override
    public void onBackPressed() {
        CardRenderer manager = MyInfoHelper.getCardRenderer();
        // Back first closes a full-screen card; only when no card is full screen does it ask about
        // exiting, instead of finishing the activity.
        if (null != manager && manager.isFullScreenShown()) {
            manager.hideFullScreen();
        } else {
            AppUtils.showExitDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindClickListeners and the refresh methods, because they
        // look up views by id.
        setContentView(R.layout.activity_myinfo);

        bindClickListeners();
        registerFriendListener();

        initNetworkHelperWithFlags(1696);

        // Must be set before refreshSignText, which does nothing while currentUser is null.
        currentUser = MyInfoHelper.getCurrentProfile();

        MyInfoHelper.addUserListener(cardListener);

        CardRenderer manager = MyInfoHelper.getCardRenderer();
        if (null != manager) {
            manager.setContextCardImage(this, false);
        }

        GlobalManager globalManager = GlobalManager.getInstance();
        if (null != globalManager) {
            conference = globalManager.getGatheringManager();
            if (null != conference) {
                conference.addGatheringListener(conferenceListener);
            }
        }

        refreshSignText();
        refreshFriendCount();
        refreshConferenceCount();
        refreshInviteCount();
    }

    @Override
    protected Dialog onCreateDialog(int dialogID) {
        AlertDialog dialog = null;
        switch (dialogID) {
        // Only id 2 builds a dialog, a logout confirmation; any other id returns null.
        case 2: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.setting_log_out);
            builder.setMessage(R.string.logout_msg);
            builder.setPositiveButton(R.string.confirm, new MyInfoExitListener(this));
            builder.setNegativeButton(R.string.cancel, new MyInfoCancelListener(this));
            dialog = builder.create();
            break;
        }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate, so the managers stop calling back into a
        // destroyed activity.
        MyInfoHelper.removeUserListener(cardListener);
        if (null != conference) {
            conference.removeGatheringListener(conferenceListener);
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        unregisterFriendListener();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The static accessors below let the separate listener and handler classes call this
     * activity's private methods and read its fields.
     */
    public static void uploadInfoOf(MyInfoActivity activity) {
        activity.uploadMyInfo();
    }

    public static void saveCardOf(MyInfoActivity activity) {
        activity.saveCard();
    }

    public static void showEditSignDialogOf(MyInfoActivity activity) {
        activity.showEditSignDialog();
    }

    public static void refreshFriendCountOf(MyInfoActivity activity) {
        activity.refreshFriendCount();
    }

    public static UserProfile getCurrentUser(MyInfoActivity activity) {
        return activity.currentUser;
    }

    public static void refreshInviteCountOf(MyInfoActivity activity) {
        activity.refreshInviteCount();
    }

    public static void refreshConferenceCountOf(MyInfoActivity activity) {
        activity.refreshConferenceCount();
    }

    public static Dialog getLoadingDialog(MyInfoActivity activity) {
        return activity.loadingDialog;
    }
}
