/*
 * Shows pending friend invitations and conference invitations in two list panels switched by a
 * pair of tab buttons, and lets the user confirm accepting or ignoring one. onCreate registers
 * this screen's callbacks with the bitmap loader, the gathering manager and the recommend manager,
 * builds both adapters, loads friend invites from InviteDao and asks the UserManager for fresh
 * invitations; onResume reloads conference invites from ConferenceInviteDao. Helper classes built
 * with this activity reach its private state through the static accessors, and use them to drive
 * the confirm dialog, the waiting dialog and list reloads. onDestroy removes each manager listener
 * that onCreate added.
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
import unnamed.ConferenceInviteDao;
import unnamed.ConferenceItemClickListener3;
import unnamed.FriendItemClickListener;
import unnamed.FriendListHelper;
import unnamed.GatheringManager;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.InviteCallback;
import unnamed.InviteDao;
import unnamed.InviteDialogCancelListener;
import unnamed.InviteDialogClickListener;
import unnamed.InviteFriendsAdapter;
import unnamed.InviteImageLoadCallback;
import unnamed.InviteMessageAdapter;
import unnamed.InviteMessageCallback;
import unnamed.InviteMessageCallback2;
import unnamed.InviteMessageClickListener;
import unnamed.RecommendManager;
import unnamed.GatheringListener;
import unnamed.UserManager;

public class InviteMessageActivity extends BaseActivity
{
	/**
	 * The load methods replace both lists rather than refill them, so helpers must read them
	 * through getFriendList and getInviteList each time instead of keeping a reference.
	 */
	private Vector friendList = new Vector();
	private Vector conferenceList = new Vector();

	private InviteFriendsAdapter friendAdapter = null;

	private InviteMessageAdapter conferenceAdapter = null;

	private Dialog waitingDialog = null;

	private View waitingView = null;

	private TextView waitingText = null;

	private LayoutInflater inflater = null;

	private BitmapLoader bitmapLoader = null;

	private RecommendManager recommendManager = null;
	
	private GatheringManager gatheringManager = null;
	
	private GatheringListener saveCallback = new InviteMessageCallback2(this);
	
	private ImageLoadCallback imageCallback = new InviteImageLoadCallback(this);

	InviteCallback inviteCallback = new InviteMessageCallback(this);

	private AdapterView.OnItemClickListener friendItemClickListener = new FriendItemClickListener(this);

	private AdapterView.OnItemClickListener conferenceItemClickListener = new ConferenceItemClickListener3(this);

	// accessors used by the helper classes
	public static Vector getInviteList(InviteMessageActivity activity)
	{
		return activity.conferenceList;
	}

	public static Vector getFriendList(InviteMessageActivity activity)
	{
		return activity.friendList;
	}

	public static LayoutInflater getInflater(InviteMessageActivity activity)
	{
		return activity.inflater;
	}

	public static View.OnClickListener getClickListener(InviteMessageActivity activity)
	{
		return activity.tabClickListener;
	}

	public static BitmapLoader getAvatarLoader(InviteMessageActivity activity)
	{
		return activity.bitmapLoader;
	}

	public static RecommendManager getFriendInviteHelper(InviteMessageActivity activity)
	{
		return activity.recommendManager;
	}

	public static GatheringManager getConferenceHelper(InviteMessageActivity activity)
	{
		return activity.gatheringManager;
	}

	/**
	 * Shows the waiting dialog for messageType, which picks its prompt text and is also passed to
	 * the dialog's cancel listener.
	 */
	public static void setDialogType(InviteMessageActivity activity, int messageType)
	{
		activity.showWaitingDialog(messageType);
	}

	public static void hideLoading(InviteMessageActivity activity)
	{
		activity.dismissWaitingDialog();
	}

	public static void reloadFriendInvites(InviteMessageActivity activity)
	{
		activity.loadFriendInvites();
	}

	public static void reloadMessages(InviteMessageActivity activity)
	{
		activity.loadConferenceInvites();
	}

	/**
	 * true shows the friend-invite panel and false shows the conference-invite panel.
	 */
	public static void setFriendTabSelected(InviteMessageActivity activity, boolean isPaopao)
	{
		activity.switchTab(isPaopao);
	}

	public static void showConfirmDialog(InviteMessageActivity activity, int inviteId, String alias, int type)
	{
		activity.showConfirmDialog(inviteId, alias, type);
	}

	// 显示确认接受或忽略对话框
	private void showConfirmDialog(int inviteId, String alias, int type)
	{
		// Cancel only closes the dialog; confirm hands type and inviteId to
		// InviteDialogClickListener, and alias is shown as the message text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(alias);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.confirm, new InviteDialogClickListener(this, type, inviteId));
		builder.create().show();
	}

	/**
	 * 根据传入数值显示等待对话框
	 */
	private void showWaitingDialog(int messageType)
	{
		// A new view and dialog are built on every call, so waitingView and waitingDialog hold the
		// latest one, and dismissWaitingDialog closes only that one.
		createWaitingDialog(messageType);
		String text = "";
		// Types 1 and 3 use the accept prompt and types 2 and 4 the ignore prompt; any other value
		// leaves the text empty but still shows the dialog.
		switch (messageType)
		{
		case 1:
		case 3:
			text = getString(R.string.invite_message_accept_prompt);
			break;
		case 2:
		case 4:
			text = getString(R.string.invite_message_ignore_prompt);
			break;
		}

		// The text view is looked up in the freshly inflated waitingView, not in the activity
		// layout.
		waitingText = (TextView) waitingView.findViewById(R.id.TextView_ProgressDialog_Waiting);
		waitingText.setText(text);
		waitingDialog.show();
	}

	/**
	 * 根据不同的类型创建对话框。
	 */
	private void createWaitingDialog(int messageType)
	{
		waitingView = inflater.inflate(R.layout.progress_waiting_dialog, null);
		waitingDialog = new AlertDialog.Builder(this).setView(waitingView).create();
		// The cancel listener gets the same messageType that chose the prompt text.
		InviteDialogCancelListener inviteDialogCancelListener = new InviteDialogCancelListener(this, messageType);
		waitingDialog.setOnCancelListener(inviteDialogCancelListener);
	}

	/**
	 * Swaps the pressed background between the two tab buttons and makes one panel visible and the
	 * other INVISIBLE, which keeps the hidden panel's space in the layout.
	 */
	private void switchTab(boolean isPaopao)
	{
		View button_friend_invite = findViewById(R.id.Button_Friend_Invite);
		View button_conference_invite = findViewById(R.id.Button_Conference_Invite);
		View relativeLayout_friend_invite = findViewById(R.id.RelativeLayout_Friend_Invite);
		View relativeLayout_conference_invite = findViewById(R.id.RelativeLayout_Conference_Invite);

		if (isPaopao)
		{
			button_friend_invite.setBackgroundResource(R.drawable.switchbtn_left_push);
			button_conference_invite.setBackgroundResource(R.drawable.switchbtn_right);
			relativeLayout_friend_invite.setVisibility(View.VISIBLE);
			relativeLayout_conference_invite.setVisibility(View.INVISIBLE);
		}
		else
		{
			button_friend_invite.setBackgroundResource(R.drawable.switchbtn_left);
			button_conference_invite.setBackgroundResource(R.drawable.switchbtn_right_push);

			relativeLayout_conference_invite.setVisibility(View.VISIBLE);
			relativeLayout_friend_invite.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 刷新邀请数据
	 */
	private void refreshInvitations()
	{
		// Both requests are skipped without notice when the global manager or its UserManager is
		// not available.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			UserManager iconMgr = manager.getUserManager();
			if (iconMgr != null) {
				iconMgr.getInvitations();
				iconMgr.getConferenceInvites();
			}
		}
	}
	
	private View.OnClickListener tabClickListener = new InviteMessageClickListener(this);
	
	/**
	 * Must run before loadFriendInvites or loadConferenceInvites, since those notify the adapters
	 * created here; the inflater fetched here is also the one createWaitingDialog uses.
	 */
	private void initViews()
	{
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View friendInviteBtn = findViewById(R.id.Button_Friend_Invite);
		friendInviteBtn.setOnClickListener(tabClickListener);
		View conferenceInviteBtn = findViewById(R.id.Button_Conference_Invite);
		conferenceInviteBtn.setOnClickListener(tabClickListener);
		
		ListView inviteListView = (ListView) findViewById(R.id.ListView_Invite_Message);
		friendAdapter = new InviteFriendsAdapter(InviteMessageActivity.this, null);
		inviteListView.setAdapter(friendAdapter);
		inviteListView.setOnItemClickListener(friendItemClickListener);

		ListView conferenceInviteListView = (ListView) findViewById(R.id.ListView_Conference_Invite_Message);
		conferenceAdapter = new InviteMessageAdapter(InviteMessageActivity.this);
		conferenceInviteListView.setAdapter(conferenceAdapter);
		conferenceInviteListView.setOnItemClickListener(conferenceItemClickListener);
	}

	// 设置泡泡邀请列表数据适配器的数据源
	private void loadFriendInvites()
	{
		// Needs friendAdapter from initViews; the field is swapped first, so the adapter is
		// notified only after the new list is in place.
		friendList = InviteDao.loadPendingInvites(InviteMessageActivity.this);
		friendAdapter.notifyDataSetChanged();
	}

	private void loadConferenceInvites()
	{
		conferenceList = ConferenceInviteDao.loadPendingInvites(InviteMessageActivity.this);
		conferenceAdapter.notifyDataSetChanged();
	}

	private void dismissWaitingDialog()
	{
		// Does nothing when no waiting dialog has been created yet.
		if (waitingDialog != null)
		{
			waitingDialog.dismiss();
		}
	}
	
	@Override
	public void onStatusCode(int code)
	{
		// Beyond the base class handling, code 1 shows a toast and code 2 reloads friend invites;
		// other codes get nothing more here.
		super.onStatusCode(code);
		
		if(code == 1) // download error
		{
			AppUtils.showToastByResId(this, R.string.invite_message_download_err, 1000);
		}
		else if(code == 2) // reload data
		{
			loadFriendInvites();
		}
	}
	/**
	 * The two views toggle inversely: true hides the small title and shows the empty layout, false
	 * does the reverse.
	 */
	public void setEmptyViewVisible(boolean visible)
	{
		View tips = findViewById(R.id.TextView_Small_Title);
		tips.setVisibility(visible ? View.GONE : View.VISIBLE);
		
		View empty = findViewById(R.id.LinearLayout_Empty);
		empty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Unlike setEmptyViewVisible, only one view is toggled here.
	 */
	public void setConferenceEmptyVisible(boolean visible)
	{
		View empty = findViewById(R.id.LinearLayout_Conference_Invite_Empty);
		empty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onNetworkRestored() 
	{
		// Only the conference list is reloaded when the network returns; the friend list is left
		// as it is.
		loadConferenceInvites();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite_message);

		// Each manager listener registered here is removed again in onDestroy.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) 
		{
			bitmapLoader = manager.getBitmapLoader();
			if (bitmapLoader != null)
			{
				bitmapLoader.addListener(imageCallback);
			}
			gatheringManager = manager.getGatheringManager();
			gatheringManager.addGatheringListener(saveCallback);
		}
		recommendManager = FriendListHelper.getRecommendManager();
		if (recommendManager != null)
		{
			recommendManager.addListener(inviteCallback);
		}
		
		initNetworkHelperWithFlags(1536);
		
		// Order matters: initViews creates the adapters that loadFriendInvites notifies, and
		// refreshInvitations asks the UserManager for invitations only after the stored ones are
		// shown.
		initViews();
		loadFriendInvites();
		refreshInvitations();
	}

	@Override
	protected void onDestroy()
	{
		// bitmapLoader is also set to null, so getAvatarLoader returns null once the screen is
		// destroyed.
		if (bitmapLoader != null)
		{
			bitmapLoader.removeListener(imageCallback);
			bitmapLoader = null;
		}
		if (recommendManager != null)
		{
			recommendManager.removeListener(inviteCallback);
		}
		if(gatheringManager != null)
		{
			gatheringManager.removeGatheringListener(saveCallback);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Conference invites reload on every resume, while friend invites reload in onCreate, on
		// status code 2 or through reloadFriendInvites.
		loadConferenceInvites();
		
		// Example: with 0 friend invites and 3 conference invites, the conference tab is selected;
		// if both lists are empty, the tabs are left as they are.
		if(friendList.size() == 0 && conferenceList.size() > 0)
		{
			switchTab(false);
		}
	}
}
