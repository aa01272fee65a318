/*
 * Task listener for the profile upload. On success it checks the HTTP reply and posts message 1 or
 * 2 to the activity's handler. It clears the activity's uploading flag on success and on cancel.
 */
package unnamed;

import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class MyInfoUploadCallback implements TaskListener {
    final EditMyInfoActivity activity;

    public MyInfoUploadCallback(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStarted(CancellableWorker task) {
    }

    @Override
    public void onTaskFailed(CancellableWorker task, Exception failure) {
    }

    @Override
    public void onTaskSucceeded(CancellableWorker task) {
        // Tasks other than HttpRequestTask are ignored completely, including the uploading flag.
        if (task instanceof HttpRequestTask) {
            String result = ((HttpRequestTask) task).getResult();
            int errorCode = task.getErrorCode();
            // A missing reply, or an rc other than "0", forces error code 4. Otherwise the task's
            // own error code decides, so any non-zero code posts failure.
            if (result == null) {
                errorCode = 4;
            } else if (!BaseMessage.isRcOk(result)) {
                errorCode = 4;
            }

            if (errorCode == 0) {
                String timestamp = BaseMessage.extractTimestamp(result);
                Message message = new Message();
                message.what = 2;
                message.obj = timestamp;
                activity.handler.sendMessage(message);
            } else {
                activity.handler.sendEmptyMessage(1);
            }
            EditMyInfoActivity.setUploading(activity, false);
        }
    }

    @Override
    public void onTaskCancelled(CancellableWorker task) {
        EditMyInfoActivity.setUploading(activity, false);
    }

    @Override
    public void onTaskProgress(CancellableWorker task) {
    }
}
