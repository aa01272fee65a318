package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Override" button of the existing-contact dialog: saves the card into the contact that already
 * holds one of its phone numbers.
 */
public class ConfirmSyncListener implements DialogInterface.OnClickListener
{
	final Account account;
	final Activity activity;
	final Contact contact;
	final long messageId;

	public ConfirmSyncListener(Account account, Activity activity, Contact contact, long messageId)
	{
		this.account = account;
		this.activity = activity;
		this.contact = contact;
		this.messageId = messageId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new SaveContactTask(true, account, activity, contact, messageId).execute(new String[0]);
	}
}
