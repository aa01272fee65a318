/*
 * Task callbacks for the set-password request. Starting disables shaking and refreshes the
 * activity, while cancellation and failure each post a dismiss runnable to the UI thread.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class RegisterRequestListener implements TaskListener{
	final RegisterActivity activity;
	
	public RegisterRequestListener(RegisterActivity a){
		activity = a;
	}

	public void onTaskStarted(CancellableWorker worker) {
		if(activity!=null){
			activity.setShakeEnabled(false);
			AppUtils.refreshActivityState(activity);
		}
	}

	public void onTaskSucceeded(CancellableWorker worker) {
		// An error code of 0 calls onSetPasswordSuccess directly on the callback's thread; any
		// other code posts the failure runnable to the UI thread.
		if(worker.getErrorCode()==0){
			RegisterActivity.onSetPasswordSuccess(activity);
		}else{
			activity.runOnUiThread(new SetPasswordFailRunnable(this));
		}
	}

	public void onTaskCancelled(CancellableWorker worker) {
		activity.runOnUiThread(new RegisterDismissRunnableAlt(this));
	}

	public void onTaskProgress(CancellableWorker worker) {
		
	}

	@Override
	public void onTaskFailed(CancellableWorker worker, Exception e) {
		activity.runOnUiThread(new RegisterDismissRunnable(this));

	}

}
