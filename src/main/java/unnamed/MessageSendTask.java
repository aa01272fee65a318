/*
 * Sends one BaseMessage through a ClientManager as a background worker, and keeps the send time, a
 * retry count set by its owner and a stopped flag for callers to inspect.
 */
package unnamed;

import com.valronia.op.common.vo.Message;

public class MessageSendTask extends CancellableWorker {

    private ClientManager callback;
    private BaseMessage messageSource;
    private int retryCount = 0;
    private long lastSendTime = 0;
    private boolean stopped = false;

    public MessageSendTask(BaseMessage source) {
        this.messageSource = source;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setCallback(ClientManager cb) {
        this.callback = cb;
    }

    @Override
    protected void doWork() {
        // Both a callback and a source are required. A message that converts to null or has a
        // blank body is not sent. The callback is dropped after this one attempt, so running
        // doWork again does nothing.
        if (callback != null && messageSource != null) {
            // 转换成Message对象
            Message msg = messageSource.toMessage();
            if (msg != null && !AppUtils.isBlank(msg.getBody())) {
                // The time is stamped before sending, so it records the attempt even when the send
                // fails.
                lastSendTime = System.currentTimeMillis();
                if (!callback.send(msg)) {
                    markStopped();
                }
            }
            callback = null;
        }

    }

    @Override
    public void destroy() {
        // After destroy, getMessageSource returns null and doWork has nothing to send.
        messageSource = null;
    }

    public BaseMessage getMessageSource() {
        return messageSource;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void markStopped() {
        this.stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
