/*
 * Turns service broadcasts into work for a ReceiverRegistry. Most actions become numbered messages
 * on the registry's handler, so the listener runs later on that handler's thread. The
 * friends-count, card-changed and invite notifications instead call the listener directly inside
 * onReceive. Each action is tested on its own by string equality. Several branches first remove a
 * pending message with the same code, so a burst of broadcasts collapses into one delivery.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Listens to the broadcasting intent and dispatchs to the UI
 * 
 */

class ServiceBroadcastReceiver extends BroadcastReceiver {

	final ReceiverRegistry callbacks;

	ServiceBroadcastReceiver(ReceiverRegistry callbacks) {

		this.callbacks = callbacks;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("Broadcast_Service_Bind")) {
			callbacks.handler.sendEmptyMessage(1);
		}

		if (action.equals("Broadcast_Service_UnBind")) {
			callbacks.handler.sendEmptyMessage(2);
		}

		if (action.equals("Broadcast_Connect_Status")) {
			// Only the newest status matters: any queued older status is dropped before the new
			// one is sent in arg1, and a missing extra gives 0.
			callbacks.handler.removeMessages(4);
			int status = intent.getIntExtra("status", 0);
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = status;
			callbacks.handler.sendMessage(msg);
		}

		if (action.equals("Broadcast_HistoryRecord_Changed")) {
			callbacks.handler.removeMessages(8);
			// Each new broadcast restarts the 500 ms wait, e.g. three broadcasts 200 ms apart
			// produce one message 500 ms after the last.
			callbacks.handler.sendEmptyMessageDelayed(
					8, 500);
		}

		if (action.equals("Broadcast_Sensor_Occured")) {
			callbacks.handler.removeMessages(16);
			callbacks.handler.sendEmptyMessage(16);
		}
		if (action.equals("Broadcast_Update_Friends")) {
			callbacks.handler.removeMessages(32);
			callbacks.handler.sendEmptyMessageDelayed(
					32, 500);
		}
		if (action.equals("Broadcast_Logout")) {
			callbacks.handler.removeMessages(64);
			callbacks.handler.sendEmptyMessage(64);
		}

		if (action.equals("Broadcast_Clear_FriendsCount")) {
			// These listener calls run at once on the receiver's thread instead of going through
			// the handler.
			if (callbacks.listener != null)
				callbacks.listener.onClearFriendsCount();
		}

		if (callbacks.listener != null
				&& action.equals("Broadcast_MyCard_Changed")) {
			String template_id = intent.getStringExtra("template_id");
			callbacks.listener.onMyCardChanged(template_id);
		}

		if (callbacks.listener != null
				&& action.equals("Broadcast_Invited_Notify")) {

			// A missing extra defaults to 1.
			int status = intent.getIntExtra("invite_status", 1);

			 callbacks.listener.onInvitedNotify(status);
		}

		if (callbacks.listener != null
				&& action.equals("Broadcast_Conference_Invited_Notify")) {

			callbacks.listener.onConferenceInvitedNotify();
		}
	}
}
