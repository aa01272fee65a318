/*
 * Shows a received contact card and saves it into the device contacts. onCreate reads the card
 * JSON and message id from the intent, sets up either save and cancel buttons or a view-only
 * layout, and starts a loader. The static methods choose a target account and check whether any of
 * the contact's phones already exists as a card. They then add a new card or join an existing one
 * and mark the source message saved. Helper listeners and tasks share the contact, name and photo
 * fields through the static accessors.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

import unnamed.AccountListAdapter;
import unnamed.AccountSelectListener;
import unnamed.AvatarInfo;
import unnamed.Contact;
import unnamed.ConfirmSaveListener;
import unnamed.ConfirmSyncListener;
import unnamed.ContactCardLoader;
import unnamed.ContactCardManager;
import unnamed.MessageDao;
import unnamed.EmptyDialogClickListener2;
import unnamed.SaveContactClickListener;
import unnamed.SaveContactTask;
import unnamed.AppUtils;

/**
 * 保存对方名片
 */
public class SaveContactActivity extends BaseActivity{
	private Contact contact;
	/**
	 * Zero, the default when the intent has no message_id, puts the screen in view-only mode.
	 */
	private long messageId;
	private String contactInfo;
	private String accountName;
	private Bitmap photo;
	View.OnClickListener clickListener = new SaveContactClickListener(this);

	public static String getContactJson(SaveContactActivity activity){
		return activity.contactInfo;
	}

	public static long getContactId(SaveContactActivity activity){
		return activity.messageId;
	}

	public static String getContactName(SaveContactActivity activity){
		return activity.accountName;
	}

	public static void setContactName(SaveContactActivity activity,String name){
		activity.accountName = name;
	}

	public static Bitmap getAvatar(SaveContactActivity activity){
		return activity.photo;
	}

	public static void setAvatar(SaveContactActivity activity,Bitmap photo){
		activity.photo = photo;
	}

	public static Contact getContact(SaveContactActivity activity){
		return activity.contact;
	}

	public static void setContact(SaveContactActivity activity,Contact contact){
		activity.contact = contact;
	}
	
	public static long saveToAccount(Account account,Context context,Contact contact){
		return addCardAccount(account,context,contact);
	}
	
	public static long saveMemberToAccount(Account account,Contact contact,Context context){
		return addContactMember(account,contact,context);
	}
	
	/**
	 * Offers override (sync into the existing card), create (save as a new one) or cancel; the
	 * account is null when the device has no Google account.
	 */
	public static void showOverrideDialog(final Activity activity,final Account account,Contact contact,long messageId){
		String displayName = contact.getDisplayName();
		// A blank name falls back to the localized stranger label before the "exists" text is
		// appended.
		if(AppUtils.isBlank(displayName)){
			displayName = activity.getString(R.string.stranger);
		}
		String message = displayName + activity.getResources().getString(R.string.exist);
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(R.string.override,new ConfirmSyncListener(account,activity,contact,messageId))
			.setNeutralButton(R.string.create,new ConfirmSaveListener(account,activity,contact,messageId))
			.setNegativeButton(R.string.cancel,new EmptyDialogClickListener2())
			.create().show();
	}
	
	public static void chooseAccountAndSave(final Activity context,final Contact contact,final long messageId){
		final AccountManager accountManager = AccountManager.get(context);
		// Only Google accounts are offered. With none, the save goes ahead without an account,
		// asking first if the contact already exists.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if(accounts == null || accounts.length == 0){
			if(contactExistsInCards(context,contact)){
				showOverrideDialog(context,null,contact,messageId);
			}
			else{
				// Saves directly with a false flag and no account.
				new SaveContactTask(false,null,context,contact,messageId).execute(new String[0]);
			}		
		}
		else{
			final AccountListAdapter accountAdapter = new AccountListAdapter(context);
			new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.select_account))
				.setAdapter(accountAdapter,new AccountSelectListener(accountAdapter,context,contact,messageId))
				.create().show();
		}
	}
		
	/**
	 * Returns true as soon as one phone entry matches an existing card. A null resolver or any
	 * exception returns what was found so far, which is false if nothing matched.
	 */
	public static boolean contactExistsInCards(Context context,Contact contact){
		boolean existed = false;
		ContentResolver contentResolver = context.getContentResolver();
		if(contentResolver != null){
			try{
				Vector<AvatarInfo> avatars = contact.getPhones();
				int count = avatars.size();
				for(int i = 0;i < count;i++){
					AvatarInfo avatar = avatars.get(i);
					// The card lookup key is taken from the entry's avatarUrl field.
					String id = avatar.avatarUrl;
					existed = ContactCardManager.getInstance().cardExists(contentResolver,id);
					if(existed){
						break;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return existed;
	}
	
	private static long addCardAccount(Account account,Context context,Contact contact){
		return ContactCardManager.getInstance().addCardAccount(context,contact,account);
	}
	
	/**
	 * Joins the contact to the first existing card found through its phones. findCardIds gives the
	 * card id at index 0 and the raw card id at index 1, and the loop stops at the first raw id
	 * other than -1. Example: for phones A then B, A gives {-1,-1} and B gives {7,12}, so the
	 * member goes into raw card 12 and 7 is returned. With no phones the result is -1; with no
	 * match it is the card id from the last lookup.
	 */
	private static long addContactMember(Account account,Contact contact,Context context){
		Vector<AvatarInfo> avatars = contact.getPhones();
		int count = avatars.size();
		long rawCardId = -1;		
		long cardId = -1;				
		for(int i = 0;i < count;i++){
			AvatarInfo avatar = avatars.get(i);
			String phoneId = avatar.avatarUrl;
			long[] cardIds = ContactCardManager.getInstance().findCardIds(context,phoneId);
			cardId = cardIds[0];
			rawCardId = cardIds[1];
			if(-1 != rawCardId ){
				break;
			}		
		}
		if(-1 != rawCardId){
			ContactCardManager.getInstance().addCardMember(
					context,contact,rawCardId,account); 
		}
		return cardId;
	}

	public static void updateSaveStatus(long message_id,Context context,long id){
		applySaveStatus(message_id,context,id);
	}	
	private static void applySaveStatus(long message_id,Context context,long id){
		// A negative id means nothing was saved, so status 1 is written to the message only for a
		// non-negative id.
		if(id >= 0){
			MessageDao.updateSaveStatus(context,id,1,message_id);
		}	
	}
		
	/**
	 * 初始化保存和取消按钮
	 */
	private void initButtons(){
		// View-only mode hides the save and cancel bar and retitles the screen.
		if(0 == messageId){
			findViewById(R.id.RelativeLayout_SaveContact_Tail).setVisibility(View.GONE);
			TextView titleText = (TextView)findViewById(R.id.TextView_SaveContact_Title);
			titleText.setText(R.string.contact_view);
		}
		else{//保存和取消按钮
			Button saveButton = (Button)findViewById(R.id.Button_Save);
			saveButton.setOnClickListener(clickListener);
			Button cancelButton = (Button)findViewById(R.id.Button_Cancel);
			cancelButton.setOnClickListener(clickListener);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_contact);
		initNetworkHelper();
		Intent intent = getIntent();
		contactInfo = intent.getStringExtra("contact_info");
		messageId = intent.getLongExtra("message_id",0);
		initButtons();
	    // The card is loaded asynchronously after the buttons are set up.
	    ContactCardLoader contactCardLoader = new ContactCardLoader(this);
		contactCardLoader.execute(new Void[0]);
	}
	
	@Override
	protected void onDestroy() {
		// The photo bitmap is recycled only if still live, and the field is cleared.
		if(photo != null && !photo.isRecycled()){
			photo.recycle();
			photo = null;
		}
		super.onDestroy();
	}
}
