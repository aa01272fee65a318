/*
 * Forwards callbacks from the poster upload worker to the activity's handler as messages. Progress
 * becomes what 1 with the percentage, and success or cancellation becomes what 2, on which the
 * handler decides whether to publish. Each acting callback first compares the worker with the
 * activity's current upload task by identity, so callbacks from a replaced or cleared task are
 * dropped.
 */
package unnamed;

import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateTaskListener implements RequestListener {
    
    final ConferenceCreateActivity activity;
  
    
    public ConferenceCreateTaskListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestProgress(CancellableWorker worker) {
        
        if (ConferenceCreateActivity.getUploadTask(activity) == worker) {
            // The cast assumes the current task is an UploadTask, which the identity check above
            // guarantees for the activity's own task.
            int progress = ((UploadTask)worker).getProgress();
            // 上传的进度
            
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = progress;
            
            // Removing queued what-1 messages first keeps at most one pending progress update, so
            // stale percentages never pile up behind the newest one.
            activity.handler.removeMessages(1);
            activity.handler.sendMessage(msg); // 发送消息
        }
    }
    
    /**
     * Start and failure do nothing here. The state is updated in onRequestSucceeded and the
     * result is posted from there and from onRequestCancelled.
     */
    @Override
    public void onRequestStarted(CancellableWorker worker) {
       
    }
    
    @Override
    public void onRequestFailed(CancellableWorker worker, Exception ex) {
       
    }
    
    @Override
    public void onRequestSucceeded(CancellableWorker worker) {
       
        if (ConferenceCreateActivity.getUploadTask(activity) == worker) {
          
            if (worker.getErrorCode() == 0 
                && ConferenceCreateActivity.getUploadTask(activity) != null) {
               
                if (ConferenceCreateActivity.getUserInfoManager(activity) != null) {
                    MediaMessage finalMedia1 = ConferenceCreateActivity.getUploadTask(activity).getPrimaryMedia();
                    MediaMessage finalMedia2 = ConferenceCreateActivity.getUploadTask(activity).getSecondaryMedia();
                    ConversationState item = ConferenceCreateActivity.getUserInfoManager(activity).getCurrentGathering();
                    if (item != null) {
                        // If either media object is null, the gathering keeps whatever tags and
                        // hostUid it already had.
                        if (finalMedia1 != null && finalMedia2 != null) {
                            if (!AppUtils.isBlank(finalMedia1.getUrl()) && !AppUtils.isBlank(finalMedia2.getUrl())) {
                                // The primary URL becomes the only tags entry and the secondary
                                // URL becomes hostUid, which is exactly what the handler's what-2
                                // check requires.
                                item.tags = new String[]{finalMedia1.getUrl()};
                                item.hostUid = finalMedia2.getUrl();
                            } else {
                                // If either URL is blank, both fields are cleared, so what 2
                                // reports a failure instead of publishing with half the data.
                                item.tags = null;
                                item.hostUid = null;
                            }
                        }
                    }
                }
                
            }
            // Posted even when the error code is non-zero, so the handler makes the final
            // publish-or-fail decision.
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onRequestCancelled(CancellableWorker worker) {
         if (ConferenceCreateActivity.getUploadTask(activity) == worker) {
             // The task is cleared before what 2 is posted. The handler then closes the dialog,
             // and its toast depends only on the done flag.
             ConferenceCreateActivity.setUploadTask(activity,null);
             
             activity.handler.removeMessages(1);
             activity.handler.sendEmptyMessage(2);
         }
    }
    
}
