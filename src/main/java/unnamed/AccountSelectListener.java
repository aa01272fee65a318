package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.SaveContactActivity;

/**
 * Account list of the save-contact screen. The picked account (null for the local phone row) is
 * used as chooseAccountAndSave uses none: ask first when the card's phone is already a contact,
 * else save it as a new contact.
 */
public class AccountSelectListener implements DialogInterface.OnClickListener
{
	final AccountListAdapter adapter;
	final Activity activity;
	final Contact contact;
	final long messageId;

	public AccountSelectListener(AccountListAdapter adapter, Activity activity, Contact contact, long messageId)
	{
		this.adapter = adapter;
		this.activity = activity;
		this.contact = contact;
		this.messageId = messageId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Account account = (Account) adapter.getItem(which);
		if (SaveContactActivity.contactExistsInCards(activity, contact)) {
			SaveContactActivity.showOverrideDialog(activity, account, contact, messageId);
		} else {
			new SaveContactTask(false, account, activity, contact, messageId).execute(new String[0]);
		}
	}
}
