/*
 * Turns history-change messages into a broadcast that carries the sender and target, then passes
 * every message on to TaskManager.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class HistoryRecordHandler extends Handler {
	final TaskManager controller;

	HistoryRecordHandler(TaskManager controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// history record changed
		case 1000: {
			controller.handler.removeMessages(1000);
			String from = null;
			String traget = null;
			String fromAndTraget = (String) msg.obj;
			// msg.obj must be a "from,target" string: "a,b" gives from a and traget b, while text
			// with no comma leaves both extras null.
			String[] masages = fromAndTraget.split(",");
			if (masages != null && masages.length >= 2) {
				from = masages[0];
				traget = masages[1];
			}
			final Intent intent = new Intent(
					"Broadcast_HistoryRecord_Changed");
			intent.putExtra("from", from);
			intent.putExtra("traget", traget);
			controller.context.sendBroadcast(intent);

		}
			break;
		}
		// Runs for every message, including 1000, after any broadcast is sent.
		controller.onMessage(msg);
	}
}
