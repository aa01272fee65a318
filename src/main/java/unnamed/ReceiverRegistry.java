/*
 * Registers one broadcast receiver on a host activity for a chosen set of actions, and unregisters
 * it on release. Registration happens in the constructor, so release must follow to undo it. The
 * receiver and handler are built with this registry as owner, and setListener supplies the
 * callback that release clears.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

public class ReceiverRegistry {

	ActivityCallback listener = null;
	private Activity activity = null;
	Handler handler = new ServiceCallbackHandler(this);
	private final BroadcastReceiver receiver = new ServiceBroadcastReceiver(
			this);

	public ReceiverRegistry(Activity hostActivity, int types) {
		activity = hostActivity;
		registerActions(types);
	}

	// Each bit of flags selects one broadcast action.
	private void registerActions(int flags) {
		if (activity != null) {
			IntentFilter filter = new IntentFilter();

			if ((flags & 1) != 0)
				filter.addAction("Broadcast_Service_Bind");
			if ((flags & 2) != 0)
				filter.addAction("Broadcast_Service_UnBind");
			if ((flags & 4) != 0)
				filter.addAction("Broadcast_Connect_Status");
			if ((flags & 8) != 0)
				filter.addAction("Broadcast_HistoryRecord_Changed");
			if ((flags & 0x10) != 0)
				filter.addAction("Broadcast_Sensor_Occured");
			if ((flags & 0x20) != 0)
				filter.addAction("Broadcast_Update_Friends");
			if ((flags & 0x40) != 0)
				filter.addAction("Broadcast_Logout");
			if ((flags & 0x80) != 0)
				filter.addAction("Broadcast_MyCard_Changed");
			if ((flags & 0x100) != 0)
				filter.addAction("Broadcast_Clear_FriendsCount");
			if ((flags & 0x200) != 0)
				filter.addAction("Broadcast_Invited_Notify");
			if ((flags & 0x400) != 0)
				filter.addAction("Broadcast_Conference_Invited_Notify");

			activity.registerReceiver(receiver, filter);
		}
	}

	private void unregisterActions() {
		if (activity != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	/**
	 * Unregisters while activity is still set, then nulls it, so a second call skips
	 * unregisterReceiver.
	 */
	public void release() {

		listener = null;
		unregisterActions();
		activity = null;
	}

	public void setListener(ActivityCallback listener) {
		this.listener = listener;
	}

}
