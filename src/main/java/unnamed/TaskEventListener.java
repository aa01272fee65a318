/*
 * Forwards request callbacks from worker tasks to the AudioPlayer's handler as messages. A success
 * with error code 0 from a RequestTask of type 2 posts message 104 carrying the title. Progress
 * from an UploadTask or a RequestTask posts message 100 with arg1 set to 2 or 1, arg2 set to the
 * progress and the id string as obj, which PlayerHandler passes to updateProgress. Cancel, start
 * and failure callbacks do nothing.
 */
package unnamed;

import android.os.Message;

class TaskEventListener implements RequestListener {
    
    final AudioPlayer controller;
    TaskEventListener(AudioPlayer audioController) {
        controller = audioController;
    }

    @Override
    public void onRequestSucceeded(CancellableWorker sender) {
        // Only successes with error code 0 are reported.
        int errCode = sender.getErrorCode();
        if (errCode != 0) {
            return;
        }
        
        if (sender instanceof RequestTask) {
            RequestTask task = (RequestTask) sender;
            
            int type = task.getRequestType();
            if (type == 2) {
                String flag = sender.getTitle();
                if (flag != null) {
                    Message message = new Message();
                    message.what = 104;
                    message.arg1 = 0;
                    message.arg2 = 0;
                    message.obj = "" + flag;
                    controller.handler.sendMessage(message);
                }
            }
        }

    }

    @Override
    public void onRequestCancelled(CancellableWorker sender) {
    }

    @Override
    public void onRequestProgress(CancellableWorker sender) {
        if (sender == null || sender.isCancelled()) {
            return;
        }

        if (sender instanceof UploadTask) {
            UploadTask task = (UploadTask) sender;
            String title = sender.getTitle();
            if (title != null) {
                // The title must be a decimal number or Long.valueOf throws; rebuilding the string
                // from the long turns "007" into "7".
                long userId = Long.valueOf(title);
                int progress = task.getProgress();
                Message message = new Message();
                message.what = 100;
                message.arg1 = 2;
                message.arg2 = progress;
                // intern gives one String instance per id, and removeMessages(what, obj) matches
                // obj by identity. A newer progress message for an id therefore replaces the one
                // still pending instead of queueing behind it.
                message.obj = ("" + userId).intern();
                controller.handler.removeMessages(100, message.obj);
                controller.handler.sendMessage(message);
            }
        }
        else if (sender instanceof RequestTask) {
            RequestTask task = (RequestTask) sender;
            String title = sender.getTitle();
            if (title != null) {
                long userId = Long.valueOf(title);
                int progress = task.getProgress();
                Message message = new Message();
                message.what = 100;
                message.arg1 = 1;
                message.arg2 = progress;
                message.obj = ("" + userId).intern();
                controller.handler.removeMessages(100, message.obj);
                controller.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onRequestStarted(CancellableWorker sender) {
    }

    @Override
    public void onRequestFailed(CancellableWorker sender, Exception e) {
    }
    
}
