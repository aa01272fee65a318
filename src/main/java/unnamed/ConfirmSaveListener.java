package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Create" button of the existing-contact dialog: saves the card as a new contact.
 */
public class ConfirmSaveListener implements DialogInterface.OnClickListener
{
	final Account account;
	final Activity activity;
	final Contact contact;
	final long messageId;

	public ConfirmSaveListener(Account account, Activity activity, Contact contact, long messageId)
	{
		this.account = account;
		this.activity = activity;
		this.contact = contact;
		this.messageId = messageId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new SaveContactTask(false, account, activity, contact, messageId).execute(new String[0]);
	}
}
