/*
 * Sends outgoing messages through a one-thread executor and parks them in pendingQueue while
 * offline, resending them on a timed handler loop with backoff. send first stores ordinary
 * messages as transfer records. It then either runs a MessageSendTask or, when the device or
 * client is offline, marks the task stopped and queues it. onTaskFinished puts finished tasks into
 * the queue, and onMessageSent takes them out and updates the stored transfer status. Handler
 * message 1 drives resend, and message 2 sends read receipts for pending inbox rows. release drops
 * the client and the queue and removes both handler messages.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import java.util.HashMap;
import java.util.Vector;

public class GroupManager extends TaskManager {
    private static final int MSG_CHECK_PENDING = 1;
    private static final int MSG_RECEIPT = 2;
    /**
     * Retry delays by attempt number: 10 s for the first retry, 30 s for the second, and 60 s
     * after that (see getRetryDelay).
     */
    private static final int RETRY_INTERVAL = 10000;
    private static final int RETRY_INTERVAL2 = 30000;
    private static final int RETRY_INTERVAL3 = 60000;
    /**
     * Holds MessageSendTask objects and is locked on the vector itself. release sets it to null,
     * which is why most accessors check for null first.
     */
    protected Vector pendingQueue = new Vector();
    boolean destroyed = false;
    final Object lock = new Object();
    private String currentChat = "";
    private ClientManager client;
    /**
     * True while a pending check that markRead scheduled is outstanding. resend clears it when the
     * queue empties or the check finds the manager offline, so markRead can schedule again.
     */
    private boolean scheduled = false;
    /**
     * Makes startWorker run its loader at most once per instance.
     */
    private boolean started = false;

    public GroupManager(Context context) {
        super(context);
        this.maxThreads = 100;
        // The executor gets a single thread, so queued send tasks run one after another.
        super.createExecutor(1);
    }

    // Stores the outgoing message and returns its row id, or null if it could not be stored.
    private String saveMessage(BaseMessage msg) {
        if (msg == null)
            return null;
        // The transfer record starts in state 0 with retry and page counts of 1; the message's
        // timestamp goes into totalBytes and its server type into progress. Comment and location
        // messages also get a label and last status 2, and location messages also store their full
        // body as the token.
        TransferStats stats = new TransferStats();
        stats.setName(msg.getId());
        stats.setProgress(msg.getServerType());
        stats.setState(0);
        stats.setStartTime(System.currentTimeMillis());
        stats.setTotalBytes(msg.getTimestamp());
        stats.setRetryCount(1);
        stats.setPageCount(1);
        if (msg instanceof CommentRequest) {
            String body = ((CommentRequest) msg).getContent();
            stats.setLabel(body);
            stats.setLastStatus(2);
        } else if (msg instanceof LocationInfo) {
            String body = AppUtils.buildUqKey((LocationInfo) msg);
            stats.setLabel(body);
            stats.setToken(msg.buildBody());
            stats.setLastStatus(2);
        }
        stats.setName(msg.getId());
        Uri uri = MessageDao.insertMessage(context, stats);
        if (uri != null) {
            // The new row id is the last segment of the inserted URI; for example, a URI ending in
            // /57 returns "57".
            long sid = ContentUris.parseId(uri);
            return String.valueOf(sid);
        }
        return null;
    }

    private int getRetryDelay(int retryCount) {
        // For example, retryCount 1 gives 10000, 2 gives 30000, and 0 or any value of 3 or more
        // gives 60000.
        int interval = RETRY_INTERVAL3;
        if (retryCount == 1)
            interval = RETRY_INTERVAL;
        else if (retryCount == 2)
            interval = RETRY_INTERVAL2;
        return interval;
    }

    /**
     * Sends one receipt per pending inbox row, using the row identifier as both task key and
     * message id. It stops, closing the cursor, once client is cleared by release.
     */
    private void sendReadReceipts(long accountId, String to) {
        Cursor cs = MessageDao.queryPendingInbox(context, accountId);
        if (cs != null) {
            if (cs.moveToFirst()) {
                int count = cs.getCount();
                AppUtils.debugLog("doSendReadReceipt", "count=" + count);
                do {
                    // The client is checked on each row because release can clear it from another
                    // thread; the cursor is closed before the early return.
                    if (client == null) {
                        cs.close();
                        return;
                    }
                    String identifier = cs.getString(cs
                            .getColumnIndex("identifier"));
                    // Each receipt has type 1 and status 2, and its id2 carries the inbox row
                    // identifier it acknowledges.
                    CommentRequest se = new CommentRequest();
                    se.setMtype(1);
                    se.setTo(to);
                    se.assignId();
                    se.setId2(identifier);
                    se.setStatus(2);
                    if (client != null) {
                        send(se, identifier, identifier, 0);
                    }
                } while (cs.moveToNext());
                cs.close();
                if (count > 0) {
                    // After every row has been sent, the account's sender rows are marked done.
                    MessageDao.markSenderDone(context, accountId);
                    postDelayedMessage(null, null);
                }
            } else {
                cs.close();
            }
        }
    }

    /**
     * A null current chat never matches, including a null userId.
     */
    final boolean isCurrent(String userId) {
        return currentChat != null && currentChat.equals(userId);
    }

    /**
     * Return codes: 3 for a null message, 6 when a task with this title already exists, 8 when
     * storing failed, and 0 otherwise, including when the task was queued offline or dropped.
     */
    public int send(BaseMessage m, String title, String messageId, int retries) {
        if (m == null)
            return 3;
        if (containsTask(title)) {
            return 6;
        }
        // Types above 1, except 257, that have no messageId are stored first; the row id becomes
        // messageId and, when title is null, the title as well. For example, a type-5 message with
        // a null title stored as row 57 gets "57" for both.
        if (m.getMtype() > 1 && m.getMtype() != 257
                && messageId == null) {
            messageId = saveMessage(m);
            if (messageId == null) {
                return 8;
            }
        }

        if (m.getMtype() == 1) {

        }
        if (title == null) {
            title = messageId;
        }
        boolean networkOn = isOnline();

        // Offline messages with a negative type return 0 without a task being created, so they are
        // never retried.
        if (!networkOn && m.getMtype() < 0) {
            return 0;
        }

        MessageSendTask task = new MessageSendTask(m);
        task.setCallback(this.client);
        task.setListener(this.loader);
        // The task's data holds the title, which removeByMessageId matches on. The task's title
        // holds messageId, which removeMessage returns and resend reuses as its key.
        task.setData(title);
        task.setTitle(messageId);
        task.setRetryCount(retries);
        postDelayedMessage(tag, m.getTo());
        if (!networkOn) {
            // Offline: park the task until the connection comes back.
            synchronized (this.pendingQueue) {
                task.markStopped();
                this.pendingQueue.add(task);
            }
        } else {
            tasks.add(task);
            if (executor != null) {
                executor.execute(task);
            }
        }
        return 0;
    }

    @Override
    public void release() {
        // destroyed is set before the lock is taken, so startWorker refuses to start once release
        // has begun.
        destroyed = true;
        synchronized (lock) {
            super.release();
            client = null;
            if (pendingQueue != null) {
                pendingQueue.clear();
                pendingQueue = null;
            }

            handler.removeMessages(MSG_CHECK_PENDING);
            handler.removeMessages(MSG_RECEIPT);
        }
    }

    public void sendDelayedReceipt(long accountId, String to) {
        Message m = new Message();
        m.what = MSG_RECEIPT;
        // arg1 is an int, so the account id is narrowed here and widened back to long when
        // handled.
        m.arg1 = (int) accountId;
        m.obj = to;
        // Each call schedules its own receipt pass 3 s later; repeated calls are not merged.
        this.handler.sendMessageDelayed(m, 3000);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECEIPT:
                sendReadReceipts(msg.arg1, (String) msg.obj);
                break;
            case MSG_CHECK_PENDING:
                // Any duplicate checks are dropped before resend runs, since resend reschedules
                // the next one itself.
                this.handler.removeMessages(MSG_CHECK_PENDING);
                this.resend(true);
                break;
        }
    }

    public void setClient(ClientManager client) {
        this.client = client;
    }

    /**
     * Removes the matching task from pendingQueue and updates the stored status. Type 257 only
     * clears the contact-upload flag. Other types except 1 raise the row status to 2, using the
     * task's title as the row id or, if no queued task matched, the message id. Type 1 receipts
     * add a status flag to the receipt's row.
     */
    public void onMessageSent(com.valronia.op.common.vo.Message msg, HashMap m) {
        postDelayedMessage(this.tag, msg.getTo());
        String title = removeMessage(msg.getId());
        if (context == null)
            return;

        if (msg.getMtype() != 1) {
            if (msg.getMtype() == 257) {
                UserPrefs.setNeedUploadContact(context, false);
            } else {
                if (title != null) {
                    // The title is the row id that send obtained from saveMessage, so it parses as
                    // a number.
                    long rowId = Long.valueOf(title);
                    MessageDao.raiseTransferStatus(context, rowId, 2);
                } else {
                    MessageDao.updateTransferStatusByIdentifier(context,
                            msg.getId(), 2);
                }
            }
        } else {
            CommentRequest c2 = new CommentRequest();
            c2.fromMessage(msg);
            String or_id = c2.getId2();
            int stat = c2.getStatus();
            Long rowId = null;
            if (m != null) {
                rowId = (Long) m.get(or_id);
            }
            // When the map is non-empty, the lookup by the receipt's own id replaces the lookup by
            // original id, even if it yields null.
            if (m != null && m.size() > 0) {
                try {
                    rowId = (Long) m.get(msg.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Status 2 becomes flag 4 and other statuses pass through unchanged; for example, the
            // status-2 receipts from sendReadReceipts set flag 4.
            if (stat == 1)
                stat = 1;
            else if (stat == 2)
                stat = 4;
            if (rowId != null && rowId > 0) {
                MessageDao
                        .addTransferStatusFlags(context, rowId, stat);
            } else {
                MessageDao.raiseTransferStatusByIdentifier(
                        context, or_id, stat);
            }
        }
    }

    /**
     * With connected true, a periodic check resends only entries whose backoff has elapsed; with
     * connected false, every stopped entry is resent at once. The loop runs from the end so that
     * removals do not shift entries still to be visited.
     */
    public void resend(boolean connected) {
        // A periodic check that finds the manager offline stops the loop without rescheduling and
        // allows markRead to start it again.
        if (connected && !isOnline()) {
            scheduled = false;
            return;
        }
        synchronized (pendingQueue) {
            for (int i = pendingQueue.size() - 1; i >= 0; i--) {
                MessageSendTask entry = (MessageSendTask) pendingQueue.get(i);
                if (entry == null || !entry.isStopped())
                    continue;
                long now = System.currentTimeMillis();
                long last = entry.getLastSendTime();
                // For example, an entry at retry 1 becomes attempt 2 and needs 30 s since its last
                // send.
                int retryCount = entry.getRetryCount() + 1;
                if (!connected || (connected && (now - last) >= getRetryDelay(retryCount))) {
                    String key = entry.getTitle();
                    // The vector's monitor is reentrant, so send can queue a new task while this
                    // lock is held; the new task is appended past the current index and is not
                    // revisited in this pass.
                    send(entry.getMessageSource(), key, key, retryCount);

                    entry.destroy();
                    pendingQueue.remove(entry);
                }
            }
        }
        if (pendingQueue.size() > 0) {
            this.handler.removeMessages(MSG_CHECK_PENDING);
            // While entries remain, the check repeats every 10 s.
            this.handler.sendEmptyMessageDelayed(MSG_CHECK_PENDING, RETRY_INTERVAL);
        } else {
            scheduled = false;
        }
    }

    @Override
    protected synchronized void onTaskFinished(final CancellableWorker r) {
        if (r == null)
            return;

        if (!(r instanceof MessageSendTask)) {
            return;
        }
        Vector queue = pendingQueue;
        if (queue != null) {
            synchronized (queue) {
                MessageSendTask task = (MessageSendTask) r;
                BaseMessage msg = task.getMessageSource();
                if (msg.isRead() || msg != null && msg.getMtype() > 0) {
                    queue.add(task);
                }
            }
            postDelayedMessage(tag, null);
            super.onTaskFinished(r);
        }
    }

    public boolean isOnline() {
        // Online means both that the device has a network and that the client reports itself
        // online.
        if (!AppUtils.isNetworkAvailable(context))
            return false;

        if (client == null || !client.isOnline())
            return false;

        return true;
    }

    @Override
    public void cancelTask(String key) {
        super.cancelTask(key);
        String msgId = removeByMessageId(key);
        if (client != null && msgId != null) {
            client.removeMessage(msgId);
        }
    }

    public void startWorker() {
        if (started)
            return;
        if (destroyed)
            return;
        started = true;
        // The account loader runs on a new thread of its own, not on the send executor.
        Thread thread = new Thread(new AccountLoadTask(this));
        thread.start();
    }

    @Override
    protected  synchronized void onTaskStart(CancellableWorker r) {
        super.onTaskStart(r);
    }

    /**
     * Removes the task by name, then destroys and removes the first queued task carrying this
     * message id, and returns its title, which is the stored row id, or null if none matched.
     */
    public String removeMessage(String messageId) {
        if (messageId == null || pendingQueue == null)
            return null;
        synchronized (pendingQueue) {
            removeByName(messageId);
            int size = pendingQueue.size();
            for (int i = 0; i < size; i++) {
                MessageSendTask value = (MessageSendTask) pendingQueue.get(i);
                if (value == null)
                    continue;
                BaseMessage msg = value.getMessageSource();
                if (msg == null)
                    continue;
                if (messageId.equals(msg.getId())) {
                    value.destroy();
                    pendingQueue.remove(i);
                    return value.getTitle();
                }
            }
        }
        return null;
    }

    /**
     * Marks the queued tasks for this message id stopped so that resend will pick them up, and
     * schedules a check 10 s later unless one is already pending or the manager is offline.
     */
    public void markRead(String messageId) {
        if (messageId == null || pendingQueue == null)
            return;
        synchronized (pendingQueue) {
            int size = pendingQueue.size();
            for (int i = 0; i < size; i++) {
                MessageSendTask value = (MessageSendTask) pendingQueue.get(i);
                if (value == null)
                    continue;
                BaseMessage msg = value.getMessageSource();
                if (msg == null)
                    continue;
                if (messageId.equals(msg.getId())) {
                    value.markStopped();
                }
            }
        }
        if (!scheduled && isOnline()) {
            scheduled = true;
            this.handler.removeMessages(MSG_CHECK_PENDING);
            this.handler.sendEmptyMessageDelayed(MSG_CHECK_PENDING, 10000);
        }
    }

    /**
     * Matches on task data, which is the title passed to send, and returns the message id of the
     * removed task, or null.
     */
    public String removeByMessageId(String messageId) {
        if (pendingQueue == null || messageId == null)
            return null;
        synchronized (pendingQueue) {
            int size = pendingQueue.size();
            for (int i = 0; i < size; i++) {
                CancellableWorker value = (CancellableWorker) pendingQueue
                        .get(i);
                if (value == null)
                    continue;
                if (!(value instanceof MessageSendTask))
                    continue;
                Object obj = value.getData();
                if (messageId.equals(obj)) {
                    BaseMessage msg = ((MessageSendTask) value)
                            .getMessageSource();
                    String id = null;
                    if (msg != null)
                        id = msg.getId();
                    pendingQueue.remove(i);
                    value.destroy();
                    return id;
                }
            }
        }
        return null;
    }

    public void setCurrentChat(String userId) {
        currentChat = userId;
    }
}
