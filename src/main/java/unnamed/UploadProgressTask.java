/*
 * Download task that reports to UpgradeManager's handler. what 4 carries the progress percent, 5
 * the final status on success or cancel, and 6 an error that was not a cancellation.
 */
package unnamed;

import android.os.Message;

class UploadProgressTask extends FileDownloadTask {
    final UpgradeManager owner;

    public UploadProgressTask(UpgradeManager owner, String url, String path) {
        super(url, path);
        this.owner = owner;
        this.setTimeout(200);
    }

    private void sendStatus() {
        Message message = this.owner.handler.obtainMessage(5);
        // arg1 holds the status enum's ordinal and arg2 the error code, so the receiver must
        // decode them in the same enum order.
        message.arg1 = this.getTaskStatus().ordinal();
        message.arg2 = this.getErrorCode();
        this.owner.handler.sendMessage(message);
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        if(!this.cancelled) {
            Message message = this.owner.handler.obtainMessage(6);
            this.owner.handler.sendMessage(message);
        }
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        this.sendStatus();
    }

    @Override
    protected void onProgress() {
        super.onProgress();
        long downloaded = this.getDownloadedLength();
        long total = this.getTotalLength();
        Message message = this.owner.handler.obtainMessage(4);
        // For example, 512 of 2048 bytes gives 25. A total of 0 makes the division infinite or
        // NaN, which the cast turns into Integer.MAX_VALUE or 0.
        message.arg1 = (int) ((downloaded + 0.0) / total * 100.0);
        this.owner.handler.sendMessage(message);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.sendStatus();
    }
}
