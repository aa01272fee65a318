/*
 * Runs reply codes for the shake-match popup on the handler's thread. Codes 1 to 4 act only while
 * isCancelled is set: code 1 closes the popup and passes the MatchRequestMessage in obj to the
 * listener, code 2 reports the other side cancelling, and codes 3 and 4 both report a failed
 * connection. Code 5 stops shaking and cancels the timer whatever the flag, and code 6 shows the
 * match carried in obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CallMessageHandler extends Handler
{
	final ShakeMatchPopup controller;

	CallMessageHandler(ShakeMatchPopup controller)
	{
		// The no-argument Handler constructor binds to the Looper of the creating thread, where
		// handleMessage then runs.
		super();
		this.controller=controller;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The flag is cleared before anything else, so when several code 1 to 4 replies arrive
			// only the first is handled.
			if(controller.isCancelled)
			{
				controller.isCancelled=false;
				controller.cancelTimer();
				controller.dismissPopup();
				MatchRequestMessage match= (MatchRequestMessage)msg.obj;
				if(controller.listener!=null)
					controller.listener.accept(match);
			}
			break;	
		case 2:
			if(controller.isCancelled)
			{
				controller.isCancelled=false;
				controller.cancelTimer();
				controller.onOtherCancelled();
			}
			break;
		case 3:
			if(controller.isCancelled)
			{
				controller.isCancelled=false;
				controller.cancelTimer();
				controller.onConnectFailed();
			}
			break;
		case 4:
			if(controller.isCancelled)
			{
				controller.isCancelled=false;
				controller.cancelTimer();
				controller.onConnectFailed();
			}
			break;
		case 5:
			controller.stopShaking();
			controller.cancelTimer();
			break;
		case 6:
			MatchRequestMessage match= (MatchRequestMessage)msg.obj;
			ShakeMatchPopup.showMatchedFor(controller, match);
			break;
		default:
			break;
		}

	}
}
