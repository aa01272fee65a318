/*
 * Reacts to the registration login task. It signals the activity's handler when work starts and
 * clears the running flag on every outcome. On success it starts the background service; on a bad
 * result it reports the result code one second later.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class RegisterSendListener implements TaskListener{
	final RegisterActivity activity;
	
	public RegisterSendListener(RegisterActivity a){
		this.activity = a;
	}

	public void onTaskStarted(CancellableWorker worker) {
		RegisterActivity.getMessageHandler(activity).sendEmptyMessage(4);
	}
	public void onTaskSucceeded(CancellableWorker worker) {
		RegisterActivity.setTaskRunning(activity,false);
		// Workers that are not login tasks only clear the running flag.
		if(worker instanceof LoginTask2){
			RegisterActivity.setLoginTask(activity,(LoginTask2)worker);
			if((worker.getErrorCode()==0)&&(RegisterActivity.getLoginTask(activity).getResultCode()==0)){
				Intent service = new Intent(activity, HuanhuanService.class);
				activity.startService(service);
				GlobalManager appManager = GlobalManager.getInstance();
				if (appManager != null) {
					appManager.startService();
				}
			} else {
				// The reported code is always the result code, even when the worker error code
				// chose this branch; for example, error 5 with result 0 posts message 2 with arg1
				// 0.
				int errorCode = RegisterActivity.getLoginTask(activity).getResultCode();
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = errorCode;
				RegisterActivity.getMessageHandler(activity).sendMessageDelayed(msg, 1000);
			}
		}		
	}
	public void onTaskCancelled(CancellableWorker worker) {
		RegisterActivity.setTaskRunning(activity,false);
		RegisterActivity.getMessageHandler(activity).sendEmptyMessageDelayed( 
				3, 1000);
	}
	public void onTaskProgress(CancellableWorker worker) {
	}
	@Override
	public void onTaskFailed(CancellableWorker worker, Exception e) {
		RegisterActivity.setTaskRunning(activity,false);
	}
}
