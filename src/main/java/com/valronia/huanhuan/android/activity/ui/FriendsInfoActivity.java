/*
 * Shows one person's profile card, either a friend or a contact reached through other people,
 * depending on friendGrade, and lets the user add, invite, accept or ignore them, edit their
 * remark name and save them to the phone's contacts. onCreate reads the intent extras first,
 * because setupButtons and hideEmptyFields decide which rows and buttons exist from friendGrade,
 * inviteId, fromFriendList and category. It then registers listeners with the shared managers and
 * fills the view twice: once from the local database, then again when the server request started
 * by loadProfile returns through the task and listener classes. Those helper classes reach private
 * state through the static accessors, and onDestroy detaches every listener that onCreate
 * registered.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;
import com.valronia.huanhuan.android.activity.widget.MyInfoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AvatarLoadCallback2;
import unnamed.AvatarLoadListener2;
import unnamed.BitmapLoader;
import unnamed.CardRenderer;
import unnamed.Contact;
import unnamed.ContactDbHelper;
import unnamed.FriendInviteCallback;
import unnamed.FriendListHelper;
import unnamed.FriendNameDialogListener;
import unnamed.FriendRequestListener;
import unnamed.FriendsInfoCancelListener;
import unnamed.FriendsInfoClickListener;
import unnamed.FriendsInfoHandler;
import unnamed.FriendsInfoLoadTask;
import unnamed.FriendsInfoSaveTask;
import unnamed.FriendsInfoTask;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadCallback2;
import unnamed.InviteCallback;
import unnamed.InviteDialogController;
import unnamed.ItemRecord;
import unnamed.LengthLimitFilter;
import unnamed.MyInfoHelper;
import unnamed.RecommendManager;
import unnamed.StatusCallback;
import unnamed.TemplateManager;
import unnamed.UserPrefs;
import unnamed.UserProfile;

public class FriendsInfoActivity extends BaseActivity {
   
	/**
	 * 标识好友的账户名
	 */
	public String accountName = null;
	
	
    /**
     * Title text and fallback name: syncFriendInfo uses it when the cached card has a blank name
     * or there is no cached card.
     */
    public String displayName;
	
	/**
	 * Remark name shown in the comment-name row; uploadRemarkName does nothing when the new name
	 * equals this value.
	 */
	public String commentName;
	
	/**
	 * Phone number from the intent; it fills the profile when no cached card exists, and it
	 * replaces the stored verified number during a local refresh.
	 */
	public String phoneNumber;
    
	/**
	 * 用户Id
	 */
	public long friendId;
	
	/**
	 * 区分是好友还是公开人脉
	 */
	public int friendGrade;
	
	/**
	 * Stays -1 unless the intent carries invite_id; any other value switches setupButtons to the
	 * accept/ignore pair and sets fromInvite.
	 */
	public int inviteId = -1;
	
	/**
	 * Copied from the "type" extra, default 0.
	 */
	public int type;
	
	/**
	 * Copied from the "conference_roler" extra, default 0.
	 */
	public int conferenceRole = 0;

    /**
     * Shared avatar loader taken from GlobalManager; refreshProfile skips the avatar while it is
     * null, and onDestroy clears it.
     */
    private BitmapLoader avatarLoader;
	
	/**
	 * While this is null, refreshProfile returns at once, so no profile data reaches the screen if
	 * GlobalManager has no template manager.
	 */
	private TemplateManager profileManager = null;
	
	/**
	 * 等待对话框
	 */
	private Dialog waitingDialog = null;
	
	/**
	 * Inflated once together with waitingDialog and reused by every later showWaitingDialog call.
	 */
	private View progressView;
	
	/**
	 * Message view inside progressView; showWaitingDialog looks it up again on each call before
	 * setting the text.
	 */
	private TextView progressText;
	
	/**
	 * Defaults to -1; only the value 3 makes the remark-name row clickable in refreshProfile.
	 */
	public int fromWhichPage = 0;
	
	
	/**
	 * In-flight remark-name upload; while it is non-null, uploadRemarkName ignores new requests,
	 * and helper classes can reset it through setRemarkNameTask.
	 */
	private FriendsInfoTask remarkNameTask = null;

    /**
     * Created only for friendGrade 2 in setupButtons; onBackPressed closes its invite dialog
     * before leaving, and onDestroy releases it.
     */
    public InviteDialogController cardView = null;
	
	/**
	 * Profile being shown; onCreate creates it empty, and syncFriendInfo and the helper classes
	 * (through setProfile) fill or replace it.
	 */
	public UserProfile friendInfo;
	
	/**
	 * 区分是否是间接好友
	 */
	public int category;
	
	/**
	 * From the is_from_friend_list_display extra; when it is false, a grade 2 contact gets the
	 * accept/ignore pair even without an invitation.
	 */
	private boolean fromFriendList ;

	/**
	 * Opened for a pending invitation (invite_id given). The invitation screen below reports the
	 * results of answering it, so this screen keeps its toasts quiet.
	 */
	public boolean fromInvite;

    /**
     * Conference id copied from the intent; it may be null.
     */
    public String conferenceId;
	
	/**
	 * Recommend manager from FriendListHelper; contactListener is added here in onCreate and
	 * removed in onDestroy.
	 */
	public RecommendManager contactManager;
	
	/**
	 * onDestroy removes pending messages with codes 1 to 6 from this handler.
	 */
	public Handler handler = new FriendsInfoHandler(this);
	
	/**
	 * Final, so onCreate and onDestroy add and remove the same listener object.
	 */
	private final InviteCallback contactListener = new FriendInviteCallback(this); 
	
	// accessors used by the helper classes
	public static Dialog getWaitingDialog(FriendsInfoActivity activity) {
		return activity.waitingDialog;
	}

	/**
	 * Static forwarders like this one let the listener, task and handler classes call private
	 * methods and read or write private fields of this activity.
	 */
	public static void showWaitingDialog(FriendsInfoActivity activity, int type) {
		activity.showWaitingDialog(type);
	}

	public static void dismissWaitingDialogFor(FriendsInfoActivity activity) {
		activity.dismissWaitingDialog();
	}

	public static String getAccountName(FriendsInfoActivity activity) {
		return activity.accountName;
	}

	public static UserProfile getFriendInfo(FriendsInfoActivity activity) {
		return activity.friendInfo;
	}

	/**
	 * Replaces the profile object that refreshProfile, saveContact and showCard read afterwards.
	 */
	public static void setProfile(FriendsInfoActivity activity, UserProfile profile) {
		activity.friendInfo = profile;
	}

	public static BitmapLoader getAvatarLoader(FriendsInfoActivity activity) {
		return activity.avatarLoader;
	}

	public static RecommendManager getRecommendManager(FriendsInfoActivity activity) {
		return activity.contactManager;
	}

	public static void setCommentName(FriendsInfoActivity activity, String commentName) {
		activity.commentName = commentName;
	}

	public static void setDisplayName(FriendsInfoActivity activity, String displayName) {
		activity.displayName = displayName;
	}

	public static void setPhoneNumber(FriendsInfoActivity activity, String phoneNumber) {
		activity.phoneNumber = phoneNumber;
	}

	/**
	 * Passing null here lets uploadRemarkName start a new upload.
	 */
	public static void setRemarkNameTask(FriendsInfoActivity activity, FriendsInfoTask task) {
		activity.remarkNameTask = task;
	}

	/**
	 * local true makes the intent's name and phone override the stored values; see refreshProfile.
	 */
	public static void refreshProfile(FriendsInfoActivity activity, boolean local) {
		activity.refreshProfile(local);
	}

	public static void showCardFor(FriendsInfoActivity activity) {
		activity.showCard();
	}

	public static void uploadRemarkNameFor(FriendsInfoActivity activity, String name) {
		activity.uploadRemarkName(name);
	}

	/**
	 * Does nothing until friendInfo exists; the edit box starts with the current remark name and
	 * is limited by LengthLimitFilter(50). FriendNameDialogListener handles confirm, and cancel
	 * only closes the dialog.
	 */
	public void showEditCommentNameDialog() {
		if (friendInfo != null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View textEntryView = layoutInflater.inflate(R.layout.dialog_edittext, null);
			
			EditText nameEdit = (EditText) textEntryView.findViewById(R.id.EditText_Dialog);
			nameEdit.setText(commentName);
		    nameEdit.setFilters(new InputFilter[] {new LengthLimitFilter(50)});


			
			new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_edit_commentname)
				.setView(textEntryView)
				.setPositiveButton(R.string.confirm, new FriendNameDialogListener(this, nameEdit))
				.setNegativeButton(R.string.cancel, null).create().show();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes the full-screen card first, then an open invite dialog, and only when
		// neither is showing does it leave the screen.
		CardRenderer userManager = MyInfoHelper.getCardRenderer();
		
		if (userManager != null && userManager.isFullScreenShown()) {
			userManager.hideFullScreen();
			return;
		}
		
	    if (cardView != null && cardView.isInviteShowing()) {
	        cardView.hideInviteDialog();
	        return;
	    }
		
		super.onBackPressed();
	}


	public void saveContact() {
		// friendInfo must be non-null; its server JSON is loaded into a Contact sized 160 by 160,
		// which SaveContactActivity then offers to save under a chosen account.
		String cardInfo = friendInfo.buildServerJson();
		Contact contact = new Contact(this);
		contact.setWidth(160);
		contact.setHeight(160);
		contact.fromJson(cardInfo);

		SaveContactActivity.chooseAccountAndSave(this, contact, -2L);
	}
	
	private void showCard() {
		// Draws friendInfo on the shared card renderer and sets this activity's card image; it is
		// a no-op when MyInfoHelper has no renderer.
		CardRenderer userManager = MyInfoHelper.getCardRenderer();
		if (userManager != null) {
			userManager.renderCard(friendInfo, true);
			userManager.setContextCardImage(this, true);
		}
	}
	
	private void syncFriendInfo() {
		// Cached card JSON for this account from the local database; the profile id is set to
		// accountName in both branches.
		String profileJson = ContactDbHelper.getCardInfo(this, accountName);
		friendInfo.setProfileId(accountName);
		if (profileJson != null) {
			friendInfo.parseBody(profileJson);
			// A cached card with a blank name takes the intent's displayName, unless that is blank
			// too.
			if (AppUtils.isBlank(friendInfo.getName()) && !AppUtils.isBlank(displayName)) {
				friendInfo.setName(this.displayName);
			}
		} else {
			// Without a cached card, only the name and phone from the intent are filled in.
			friendInfo.setName(displayName);
			friendInfo.setPhoneNumber(phoneNumber);
		}
	}

	
	private void loadProfile() {
        
        // No network shows a toast and sends no request; a missing token below returns without any
        // message.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToastByResId(this, R.string.connect_status_no_network, Toast.LENGTH_SHORT);
            return;
        }
        
		String token = UserPrefs.getToken(this);

		if (token == null) {
			return;
		}
		
		// Last update time stored for this account; a blank value becomes "0", so a never-synced
		// account sends timestamp "0".
		String timestamp = ContactDbHelper.getUpdateTime(this, accountName);
		
		if (AppUtils.isBlank(timestamp)) {
			timestamp = "0";
		}
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lid", accountName);
		parameters.put("token", token);
		parameters.put("ver", "1.7");
		// Grade 2 contacts always ask with timestamp "0" through FriendsInfoLoadTask; other grades
		// send the stored timestamp through FriendsInfoSaveTask. Both use the same path and
		// parameters.
		if (friendGrade == 2) {
			parameters.put("timestamp", "0");
			new FriendsInfoLoadTask(this, "/valronia/manager/vcard/get_profile.htm", parameters,
					this).start();
		} else {
			parameters.put("timestamp", timestamp);
			new FriendsInfoSaveTask(this, "/valronia/manager/vcard/get_profile.htm",
					parameters, this).start();
		}
	}
	
    /**
     *
     * <p>Description:设置顶部跟底部按钮。</p>
     */
    private void setupButtons() {
        // Only grade 2 gets the invite controller and the bottom action bar; friends see only the
        // shared rows set up below.
        if (friendGrade == 2) {
            cardView = new InviteDialogController(this);
            View tailView = findViewById(R.id.RelativeLayout_Tail);
            tailView.setVisibility(View.VISIBLE);
            // With an invitation, or when not opened from the friend list, the single button is
            // hidden and an accept/ignore pair is shown.
            if (inviteId != -1 || !fromFriendList) {
            	Button singleButton = (Button) findViewById(R.id.Button_Single_Request);
                singleButton.setVisibility(View.INVISIBLE);

                Button doubleButton = (Button) findViewById(R.id.Button_Double_Request);
                doubleButton.setOnClickListener(clickListener);
                doubleButton.setVisibility(View.VISIBLE);
                doubleButton.setText(R.string.invite_message_accept);
                Button ignoreButton = (Button) findViewById(R.id.Button_Double_Ignore);
                ignoreButton.setOnClickListener(clickListener);
                ignoreButton.setVisibility(View.VISIBLE);
                // Without an invitation the accept button is relabelled: category 0 reads as add,
                // any other category as invite.
                if (inviteId == -1) {
                	if (category == 0) {
                    	doubleButton.setText(R.string.indirect_friend_add);
                    } else {
                    	doubleButton.setText(R.string.indirect_friend_invite);
                    }
                }
            } else {
            	// The single-button case: an add label for category 0, otherwise the indirect
            	// invite layout set up below.
            	Button singleButton = (Button) findViewById(R.id.Button_Single_Request);
            	singleButton.setOnClickListener(clickListener);
            	if (category == 0) {
                 	singleButton.setText(R.string.friendinfo_add);
                 } else {
                     // 间接好友邀请对话框位置调整
                     Button inviteButton = (Button)findViewById(R.id.Button_Indirect_Invite);
                     RelativeLayout.LayoutParams paraRequest = (RelativeLayout.LayoutParams) singleButton.getLayoutParams();
                     
                     RelativeLayout.LayoutParams paraInvite = (RelativeLayout.LayoutParams) inviteButton.getLayoutParams();
                     // The invite button spans the screen width minus the request button's side
                     // margins; for example 720 - 20 - 20 gives 680.
                     paraInvite.width = getWindowManager().getDefaultDisplay().getWidth() - paraRequest.leftMargin - paraRequest.rightMargin;
                     inviteButton.setLayoutParams(paraInvite);
                     cardView.setIndirectInvitePadding(singleButton.getPaddingLeft(), R.string.friendinfo_invite);
                 }
            }
            
            
            // The invite button is wired for every grade 2 layout, whichever branch ran above.
            Button inviteButton = (Button)findViewById(R.id.Button_Invite);
            inviteButton.setOnClickListener(clickListener);
            
        }
        
        ImageView contextImageView = (ImageView) findViewById(R.id.ImageView_CardContext);
        contextImageView.setOnClickListener(clickListener);
        
        View friendsCountView = findViewById(R.id.RelativeLayout_Friends_Count);
        friendsCountView.setOnClickListener(clickListener);
        
        View conferenceCountView = findViewById(R.id.RelativeLayout_Conference_Count);
        conferenceCountView.setOnClickListener(clickListener);
        
        View chatView = findViewById(R.id.TextView_Friendsinfo_Chat);
        chatView.setOnClickListener(clickListener);
        
        View saveToContactButton = findViewById(R.id.Button_Friendsinfo_Saveto_Contact);
        saveToContactButton.setOnClickListener(clickListener);
       
        View remarkNameButton = findViewById(R.id.RelativeLayout_Remark_Count);
        remarkNameButton.setOnClickListener(clickListener);
        
        // For grade 2, chat, remark name and save-to-contacts are hidden, and the count rows are
        // relabelled as friends and conferences in common.
        if (friendGrade == 2) {
        	chatView.setVisibility(View.INVISIBLE);
        	remarkNameButton.setVisibility(View.GONE);
        	saveToContactButton.setVisibility(View.GONE);
        	ImageView friendIconImageView = (ImageView) findViewById(R.id.ImageView_Friends_Icon);
        	friendIconImageView.setBackgroundResource(R.drawable.common_friends_icon);
        	
        	TextView commonLabelView = (TextView) findViewById(R.id.TextView_Friends_Label);
        	commonLabelView.setText(R.string.friendinfo_common_friends);
        	
        	friendsCountView.setBackgroundResource(R.drawable.mycard_bg_top);
        	
        	conferenceCountView.setBackgroundResource(R.drawable.mycard_bg_bottom);
        	
        	TextView conferenceLabelView = (TextView) findViewById(R.id.TextView_Conference_Count);
        	conferenceLabelView.setText(R.string.friendinfo_common_conference);
        }
        
        // Accounts for which AppUtils.isTooShort holds lose the count rows and the remark row
        // whatever their grade.
        if (AppUtils.isTooShort(accountName)) {
        	friendsCountView.setVisibility(View.GONE);
            remarkNameButton.setVisibility(View.GONE);
            conferenceCountView.setVisibility(View.GONE);
        }
    }
   
    
    /**
     * 点击监听器
     */
    View.OnClickListener clickListener = new FriendsInfoClickListener(this);
    
    /**
     * Like clickListener above, these listeners are created with the activity object, before
     * onCreate runs, so they already exist when onCreate registers them and setupButtons wires the
     * views.
     */
    StatusCallback profileListener = new FriendRequestListener(this);
    
    /**
     * 头像监听器
     */
    ImageLoadCallback2 accountListener = new AvatarLoadListener2(this);
    
    ImageLoadCallback avatarListener = new AvatarLoadCallback2(this);
    
    /**
     * 隐藏空的栏目
     */
    private void hideEmptyFields() {
    	// The profile layout also carries the user's own add-job, add-education and privacy
    	// controls; they are hidden here and null-checked in case the layout lacks them.
    	View jobInfoRow = findViewById(R.id.LinearLayout_Myinfo_Add_Job_Info);
    	if (jobInfoRow != null) {
    		jobInfoRow.setVisibility(View.GONE);
    	}
    	
    	View educationInfoRow = findViewById(R.id.LinearLayout_Myinfo_Add_Education_Info);
    	if (educationInfoRow != null) {
    		educationInfoRow.setVisibility(View.GONE);
    	}
        
        View privasySetButton = findViewById(R.id.Button_Myinfo_Privacy_Set);
        if (privasySetButton != null) {
            privasySetButton.setVisibility(View.GONE);
        }
        
		// Friends lose the avatar row, so the name row takes the top background; other grades keep
		// the avatar row under a new label and lose all contact rows.
		if (friendGrade == 1) {
			View avatarRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Avatar);
			if (avatarRow != null) {
				avatarRow.setVisibility(View.GONE);
			}
			
			View nameRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Valronia);
			nameRow.setBackgroundResource(R.drawable.mycard_top);
		} else {
			TextView nameLabel = (TextView) findViewById(R.id.TextView_MyInfo_Name_Label);
			nameLabel.setText(R.string.friendinfo_avatar);
			
			hideContactRows();
		}
		
		TextView baseInfoView = (TextView) findViewById(R.id.TextView_MyInfo_BaseInfo);
		baseInfoView.setText(R.string.friendinfo_beseinfo);
		
		TextView contactInfoView = (TextView) findViewById(R.id.TextView_MyInfo_ContactInfo);
		contactInfoView.setText(R.string.friendinfo_contactinfo);
		
		TextView carrerLabelView = (TextView) findViewById(R.id.TextView_MyInfo_CareerInfo);
		carrerLabelView.setText(R.string.friendinfo_careerinfo);
		
		TextView educationLabelView = (TextView) findViewById(R.id.TextView_MyInfo_Education_Info);
		educationLabelView.setText(R.string.friendinfo_educationinfo);
		
		TextView jobLabelView = (TextView) findViewById(R.id.TextView_MyInfo_Job_Info);
		jobLabelView.setText(R.string.friendinfo_jobinfo);
		// onCreate calls this before friendInfo is created, so this check is skipped on that call.
		if (friendInfo != null && friendInfo.getEducationCount() <= 0) {
			jobLabelView.setVisibility(View.GONE);
		}
    }


	private void hideContactRows() {
		// Unlike hideEmptyFields, these lookups are not null-checked, so the layout must contain
		// every one of these rows.
		TextView contactInfoLabel = (TextView) findViewById(R.id.TextView_MyInfo_ContactInfo);
		contactInfoLabel.setVisibility(View.GONE);
		
		View mobileRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Mobile);
		mobileRow.setVisibility(View.GONE);
		
		View businessPhoneRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone);
		businessPhoneRow.setVisibility(View.GONE);
		
		View homePhoneRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_HomePhone);
		homePhoneRow.setVisibility(View.GONE);
		
		View genderRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Sex);
		genderRow.setVisibility(View.GONE);
		
		View emailRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Email);
		emailRow.setVisibility(View.GONE);
		
		View birthdayRow = findViewById(R.id.MyInfoRelativeLayout_Myinfo_Birthday);
		birthdayRow.setVisibility(View.GONE);
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendsinfo);
                
        // The listener is added only when a recommend manager exists; onDestroy removes it under
        // the same check.
        contactManager = FriendListHelper.getRecommendManager();
        if (contactManager != null) {
        	contactManager.addListener(contactListener);
        }
        
        Intent intent = getIntent();
        
		// Extras are read before setupButtons and hideEmptyFields because both branch on
		// friendGrade, inviteId, fromFriendList and category.
		conferenceRole = intent.getIntExtra("conference_roler", 0);
		accountName = intent.getStringExtra("account_name");
		displayName = intent.getStringExtra("display_name");
		commentName = intent.getStringExtra("comment_name");
		phoneNumber = intent.getStringExtra("phone_number");
		friendId = intent.getLongExtra("friend_id", 0);
		// A missing friend_grade counts as 1, the friend layout.
		friendGrade = intent.getIntExtra("friend_grade", 1);
		fromWhichPage = intent.getIntExtra("from_which_page", -1);
		this.category = intent.getIntExtra("category", 0);
		this.type = intent.getIntExtra("type", 0);
		this.inviteId = intent.getIntExtra("invite_id", -1);
		// fromInvite is derived here and not read from the intent.
		this.fromInvite = (this.inviteId != -1);
		this.fromFriendList = intent.getBooleanExtra(
				"is_from_friend_list_display", false);
        this.conferenceId = intent.getStringExtra("conference_id");

        // Views are configured before friendInfo exists; hideEmptyFields copes with the null
        // profile.
        setupButtons();
        
        hideEmptyFields();
        
        friendInfo = new UserProfile(this, false);
        
        initNetworkHelper();
        
        MyInfoHelper.addUserListener(accountListener);
        
        GlobalManager globalManager = GlobalManager.getInstance();
        
        if (globalManager != null) {
            avatarLoader = globalManager.getBitmapLoader();
            if (avatarLoader != null) {
            	avatarLoader.addListener(avatarListener);
            }
            
			// The template manager must be set before refreshProfile below, which returns at once
			// without it.
			profileManager = globalManager.getTemplateManager();
			if (profileManager != null) {
				profileManager.setListener(profileListener);
			}
			
		}
        
        // Local data is shown first; the server request in loadProfile can then refresh the view
        // again through the helper classes.
        refreshProfile(true);

        loadProfile();
    }
  
    
    /**
     * <p>Description: 刷新名片</p> 
     * @param local 是否使用本地数据刷新
     */
	public void refreshProfile(boolean local) {
		// Without a template manager nothing is updated, not even the title.
		if (profileManager == null) {
			return;
		}
		
		TextView titleView = (TextView) findViewById(R.id.TextView_Titlebar_Title);
		titleView.setText(this.displayName);
		
		// Rebuilds friendInfo from the cache or the intent on every refresh, so changes made to it
		// since the last refresh are overwritten by the cache or intent values.
		syncFriendInfo();
		
		// On a local refresh, a non-null name or phone from the intent replaces a different stored
		// value.
		if (local) {
    		if (displayName != null && !displayName.equals(friendInfo.getName())) {
    			friendInfo.setName(displayName);
			}

			if ((phoneNumber != null)
					&& (!phoneNumber.equals(friendInfo.getVerifiedPhoneNumber(0)))) {
				friendInfo.setPhoneNumber(phoneNumber);
			}
		}
		
		MyInfoHelper.fillProfile(this, friendInfo, null);
		
		// Website and weibo values are blue and clickable, and underlined when present; a blank
		// value leaves the row's text as fillProfile set it.
		MyInfoRelativeLayout website = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Website);
		TextView websiteValueView = (TextView) website.findViewById(R.id.TextView_MyInfo_Value);
		websiteValueView.setOnClickListener(clickListener);
		websiteValueView.setTextColor(Color.BLUE);
		
		if (!AppUtils.isBlank(friendInfo.getWebsite())) {
			websiteValueView.setText(Html.fromHtml("<u>" + friendInfo.getWebsite() + "</u>"));
		}
		
		
		MyInfoRelativeLayout weiboRow = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Weibo);
		TextView weiboValueView = (TextView) weiboRow.findViewById(R.id.TextView_MyInfo_Value);
		weiboValueView.setOnClickListener(clickListener);
		weiboValueView.setTextColor(Color.BLUE);
		ItemRecord weiboItem = friendInfo.getWeibo(0);
		if (weiboItem != null && !AppUtils.isBlank(weiboItem.name)) {
			weiboValueView.setText(Html.fromHtml("<u>" + weiboItem.name + "</u>"));
		}
		
		// The signature view is only ever made visible here, never hidden again by a later
		// refresh.
		String signature = friendInfo.getSignature();
		if (!AppUtils.isBlank(signature)) {
			TextView signatureView = (TextView) findViewById(R.id.TextView_Titlebar_Signature);
			signatureView.setVisibility(View.VISIBLE);
			signatureView.setText(signature);
		}
		
		TextView jobInfoView = (TextView) findViewById(R.id.TextView_MyInfo_Job_Info);
        TextView educationInfoView = (TextView)findViewById(R.id.TextView_MyInfo_Education_Info);
        View educationLayout = findViewById(R.id.LinearLayout_Education_Info);
        View jobLayout = findViewById(R.id.LinearLayout_Job_Info);
        if (friendInfo != null) {
           // Education and career sections are shown or hidden on each refresh from their counts,
           // so a count of 0 hides both the label and its list.
           if (friendInfo.getEducationCount() <= 0) {
        	   educationInfoView.setVisibility(View.GONE);
        	   educationLayout.setVisibility(View.GONE);
           } else {
        	   educationInfoView.setVisibility(View.VISIBLE);
        	   educationLayout.setVisibility(View.VISIBLE);
           }
           
           if (friendInfo.getCareerCount() <= 0) {
        	   jobInfoView.setVisibility(View.GONE);
        	   jobLayout.setVisibility(View.GONE);
           } else {
        	   jobInfoView.setVisibility(View.VISIBLE);
        	   jobLayout.setVisibility(View.VISIBLE);
           }
        }
		
        
		if (avatarLoader != null) {
			// Only a non-null bitmap returned by this call is placed into the avatar view here; on
			// null the avatar view is left unchanged.
			Bitmap temp = avatarLoader.loadImageAsync(accountName, 1, null, null, 2);
			if (temp != null) {
				HuanHuanBaseImageView imageView =  (HuanHuanBaseImageView) findViewById(R.id.ImageView_Myinfo_Avatar);
				if (imageView != null) {
	                imageView.setBackgroundResource(R.drawable.mycard_photo_item_unedit);
	                imageView.setImageBitmap(temp);
	                imageView.setImageKey(1, accountName);
				}
			}
		}
		
		// The remark row appears only for friends whose account passes isTooShort's check, is
		// tappable only when opened from page 3, and otherwise shows no arrow.
		if (!AppUtils.isTooShort(accountName) && 1 == friendGrade) {
			ViewGroup remarkName = (ViewGroup) findViewById(R.id.MyInfoRelativeLayout_Myinfo_CommentName);
			remarkName.setVisibility(View.VISIBLE);
			if (3 == fromWhichPage) {
				remarkName.setOnClickListener(clickListener);
			} else {
				remarkName.findViewById(R.id.ImageView_Arrow).setVisibility(
						View.INVISIBLE);
			}
			MyInfoHelper.setValueText(remarkName, this.commentName);
		}

		// Grade 1 renders the card after the rows are filled; other grades hide the card area.
		if (friendGrade == 1) {
        	showCard();
        } else {
        	View cardLayout = findViewById(R.id.RelativeLayout_CardArea);
        	cardLayout.setVisibility(View.GONE);
        }
		
	}
	
	/**
	 * <p>
	 * Description: 显示等待对话框
	 * </p>
	 * 
	 * @param type 提示类型
	 */
	public void showWaitingDialog(int type) {
        // Types 1 to 7 pick the prompt text; any other type shows the dialog with an empty
        // message.
        String message = "";
        
        switch (type) {
            case 1: {
            	message = this.getString(R.string.indirect_friend_invite_prompt);
            }
            break;
            case 2: {
            	message = this.getString(R.string.indirect_friend_add_prompt);
            }
            break;
            case 3: {
            	message = this.getString(R.string.indirect_friend_ignore_prompt);
            }
            break;
            case 4: {
                message = this.getString(R.string.select_template_downloading_template);
            }
            break;
            case 5: {
            	message = this.getString(R.string.invite_message_ignore_prompt);
            }
            break;
            case 6: {
            	message = this.getString(R.string.invite_message_accept_prompt);
            }
            break;
            case 7: {
            	message = this.getString(R.string.friendsinfo_uploading_commentname);
            }
            break;
        }
		
		// The dialog and its content view are built on the first call and reused afterwards; if no
		// inflater is available, nothing is shown.
		if (waitingDialog == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater == null) {
				return;
			}

			progressView = inflater.inflate(R.layout.progress_waiting_dialog,
					null);
			
			waitingDialog = new AlertDialog.Builder(this).setView(progressView).create();	
		}
		// Each call sets the cancel listener for its own type and changes the message text.
		waitingDialog.setOnCancelListener(new FriendsInfoCancelListener(this, type));
		
		// The message is set on every call, so reusing the dialog for another type replaces the
		// previous text.
		progressText = (TextView) progressView
				.findViewById(R.id.TextView_ProgressDialog_Waiting);
		
		progressText.setText(message);
		
		waitingDialog.show();
	}
	
	public void dismissWaitingDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
	
	/**
	 * <p>
	 * Description: 设置备注名
	 * </p>
	 * 
	 * @param name
	 */
	private void uploadRemarkName(String name) {
		// Skipped while an upload is pending, before a profile exists, or when the name is
		// unchanged, which includes both values being null.
		if (remarkNameTask != null || friendInfo == null
				|| AppUtils.equalsNullSafe(name, this.commentName)) {
			return;
		}
		
        // Type 7 selects the uploading-remark-name prompt.
        showWaitingDialog(7);
		String token = UserPrefs.getToken(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("target_lid", this.accountName);
		params.put("remark_name", name);

		// The new name goes to the task both in the params and as its own argument, together with
		// the application context.
		remarkNameTask = new FriendsInfoTask(this,
				"/valronia/manager/account/add_remark_name.htm", params,
				this.getApplicationContext(), name);

		remarkNameTask.start();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Each listener registered in onCreate is detached so the shared managers stop calling
        // into this activity after it is destroyed.
        if (profileManager != null) {
            profileManager.setListener(null);
            profileManager = null;
        }

        if (avatarLoader != null) {
            avatarLoader.removeListener(avatarListener);
            avatarLoader = null;
        }

		if (contactManager != null) {
			contactManager.removeListener(contactListener);
		}
		
        if (cardView != null) {
        	cardView.release();
        	cardView = null;
        }

        dismissWaitingDialog();

        // The views under the root layout are passed to AppUtils.recycleView after the listeners
        // and dialogs are released.
        AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
        
        MyInfoHelper.removeUserListener(accountListener);
        
        // Pending messages with codes 1 to 6 are dropped so the handler does not act on this
        // activity after destruction.
        handler.removeMessages(4);
        handler.removeMessages(3);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(5);
        handler.removeMessages(6);
        
        super.onDestroy();
    }

}
