/*
 * Turns a finished HTTP request into a message for MyInfoActivity's handler. Success sends code 2
 * carrying the reply's timestamp, and failure sends code 1.
 */
package unnamed;

import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * Only a succeeded HttpRequestTask is acted on. Every other callback does nothing.
 */
public class MyInfoTaskListener implements TaskListener {
	final MyInfoActivity activity;
	
	public MyInfoTaskListener (MyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskStarted(CancellableWorker task) {
	}

	@Override
	public void onTaskFailed(CancellableWorker task, Exception error) {
	}

	@Override
	public void onTaskSucceeded(CancellableWorker task) {
		HttpRequestTask httpTask;
		
		if (task instanceof HttpRequestTask) {
			httpTask = (HttpRequestTask) task;
		} else {
			return;
		}
		
		Message message;
		String result = httpTask.getResult();
		int errorCode = task.getErrorCode();
		String timestamp;
		
		// A missing reply, or one that fails isRcOk, counts as error 4 even when the task itself
		// reported 0; a nonzero task code is kept as is.
		if (result == null) {
			errorCode = 4;
		} else if (!BaseMessage.isRcOk(result)) {
			errorCode = 4;
		}
		
		if (errorCode == 0) {
			// The timestamp is read only after the reply has passed isRcOk.
			timestamp = BaseMessage.extractTimestamp(result);
			message = new Message();
			message.what = 2;
			message.obj = timestamp;
			activity.handler.sendMessage(message);
			return;
		}
		// Every failure, whatever its code, sends the same empty message 1.
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onTaskCancelled(CancellableWorker task) {
	}

	@Override
	public void onTaskProgress(CancellableWorker task) {
	}

}
