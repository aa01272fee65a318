/*
 * Result listener on the main screen that resolves a selected entity to a contact, sends it a
 * vCard and reports the pick back to the activity.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MainActivity;

public class MainPoiSelectListener implements ResultListener2 
{
	final MainActivity activity;
	
	public MainPoiSelectListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void accept(MatchRequestMessage entity)
	{
		// A null result means nothing matched the entity, and no vCard is sent.
		TransferRecord contact = FriendListHelper.pickContact(activity, entity);
		
		if (contact != null)
		{
			// The vCard is sent before onContactPicked so the activity is notified only after
			// sending starts.
			MyInfoHelper.sendVCard(activity, null, contact.path, contact.id, null, 1);
			
			MainActivity.onContactPicked(activity, contact);
		}
	}
}
