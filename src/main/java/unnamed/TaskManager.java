/*
 * Tracks CancellableWorker tasks, identified by the string from getData, and reports their
 * lifecycle to a RequestListener. Workers run on a ThreadPoolExecutor that createExecutor builds
 * over the shared workQueue, and removing a task takes it out of both the tracked list and that
 * queue. The finished and cancelled callbacks drop the worker from the list before notifying the
 * listener. After release the list is null, so lookups and cancels do nothing and getTasks returns
 * null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    protected Context context = null;

    protected String tag;

    protected String token;

    /**
     * Locked on itself by every method that walks it; release sets it to null.
     */
    protected Vector tasks = new Vector();

    protected ThreadPoolExecutor executor = null;

    protected int maxThreads = 10;

    protected RequestListener listener = null;

    protected MessageListener statusListener = null;

    /**
     * The queue is unbounded, so the pool never grows past its core size and queues extra work
     * instead.
     */
    protected final BlockingQueue workQueue = new LinkedBlockingQueue();

    TaskListener loader = new ShareCallbackAdapter(this);

    protected Handler handler = new HistoryRecordHandler(this);

    protected void createExecutor(int num) {
        // Core and maximum size are both num, so the 10-second keep-alive applies to no thread;
        // until this runs, executor is null.
        executor = new ThreadPoolExecutor(num, num, 10L, TimeUnit.SECONDS, workQueue);
    }

    public TaskManager(Context cxt) {
        context = cxt;
    }

    public void release() {
        if (executor != null) {
            // shutdown lets already queued work finish but accepts no new submissions.
            executor.shutdown();
            executor = null;
        }
        listener = null;

        if (tasks != null) {
            // Only workers whose status is RUNNING are cancelled; the list is then cleared and set
            // to null.
            synchronized (tasks) {
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    CancellableWorker worker = (CancellableWorker) tasks.get(i);
                    if (worker != null
                            && (worker.getTaskStatus() == TaskStatus.RUNNING || worker
                                    .getTaskStatus() == TaskStatus.RUNNING)) {
                        worker.cancel();
                    }
                }
                tasks.clear();
                tasks = null;
            }
        }

    }

    public void setListener(RequestListener l) {
        listener = l;

    }

    public void setStatusListener(MessageListener sl) {
        statusListener = sl;
    }

    protected void onMessage(Message msg) {

    }

    public void setToken(String name) {
        this.token = name;
    }

    /**
     * Debounces: any pending message 1000 is removed before the new one is queued 300 ms later, so
     * a burst of calls delivers only the last url and p, joined by a comma. Example: calls at 0 ms
     * and 100 ms deliver only the second one, at 400 ms.
     */
    public void postDelayedMessage(String url, String p) {
        if (context != null && GlobalManager.getInstance() != null) {
            Message s = new Message();
            s.what = 1000;
            s.obj = url + "," + p;
            handler.removeMessages(1000);
            handler.sendMessageDelayed(s, 300L);
        }
    }

    protected synchronized void onTaskError(CancellableWorker w, Exception e) {
        // An IOException also reports a server failure with code 0 to the status listener; the
        // request listener hears of every error that has both a worker and a listener.
        if (e != null && statusListener != null && e instanceof IOException) {
            statusListener.onServerFailure(0);
        }
        if (w != null && listener != null) {
            listener.onRequestFailed(w, e);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected synchronized void onTaskFinished(CancellableWorker worker) {
        if (worker != null) {
            if (tasks != null) {
                synchronized (tasks) {
                    // The worker is removed before the listener is called, so a listener that
                    // calls containsTask already sees it gone.
                    tasks.remove(worker);
                }
            }
            if (listener != null) {
                listener.onRequestSucceeded(worker);
            }
        }
    }

    /**
     * Cancels every tracked worker whatever its status, but leaves them all in the list.
     */
    public void cancelAll() {
        if (tasks != null) {
            synchronized (tasks) {
                int count = tasks != null ? tasks.size() : 0;
                for (int i = 0; i < count; i++) {
                    CancellableWorker worker = (CancellableWorker) tasks.get(i);
                    if (worker != null) {
                        worker.cancel();
                    }
                }
            }
        }
    }

    /**
     * Delegates to removeByName, which removes only the first task whose data equals name.
     */
    public void cancelTask(String name) {
        if (tasks != null) {
            removeByName(name);
        }
    }

    protected synchronized void onTaskCancelled(CancellableWorker worker) {
        if (worker != null) {
            if (tasks != null) {
                synchronized (tasks) {
                    tasks.remove(worker);
                }
            }
            if (listener != null) {
                listener.onRequestCancelled(worker);
            }
        }
    }

    public Vector getTasks() {
        return tasks;
    }

    public void cancelByPrefix(String prefix) {
        if (prefix != null && tasks != null) {
            synchronized (tasks) {
                CancellableWorker worker;
                // Walks backwards because removeTask shrinks the list; its nested lock on tasks is
                // re-entered, which Java monitors allow. Example: with tasks a1, b, a2 and prefix
                // "a", index 2 removes a2 and index 0 removes a1, leaving b.
                for (int i = tasks != null ? tasks.size() - 1 : -1; i >= 0; --i) {
                    worker = (CancellableWorker) tasks.get(i);
                    if (worker != null && worker.getData() != null
                            && worker.getData().startsWith(prefix)) {
                        this.removeTask(worker);
                    }
                }
            }
        }
    }

    public void removeTask(CancellableWorker worker) {
        if (worker != null && tasks != null && workQueue != null) {
            // Only a RUNNING worker is cancelled; any other worker is just taken out of the
            // tracked list and, if it is there, the executor's queue.
            if (worker.getTaskStatus() == TaskStatus.RUNNING || worker.getTaskStatus() == TaskStatus.RUNNING) {
                worker.cancel();
            }
            synchronized (tasks) {
                tasks.remove(worker);
                workQueue.remove(worker);
            }
        }

    }

    public void removeByName(String name) {
        if (name != null && tasks != null) {
            synchronized (tasks) {
                int count = tasks != null ? tasks.size() : 0;
                for (int i = 0; i < count; i++) {
                    CancellableWorker worker = (CancellableWorker) tasks.get(i);
                    if (worker != null && name.equals(worker.getData())) {
                        this.removeTask(worker);
                        // Stopping at the first match limits removal to one task and avoids
                        // reading indexes that shifted after the removal.
                        break;
                    }
                }
            }
        }
    }

    protected synchronized void onTaskStart(CancellableWorker worker) {
        if (worker != null && listener != null) {
            listener.onRequestStarted(worker);
        }

    }

    protected synchronized void onTaskProgress(CancellableWorker worker) {
        if (worker != null && listener != null) {
            listener.onRequestProgress(worker);
        }
    }

    public boolean containsTask(String name) {
        boolean rs = false;
        if (name != null && tasks != null) {
            synchronized (tasks) {
                int count = tasks != null ? tasks.size() : 0;
                for (int i = 0; i < count; i++) {
                    CancellableWorker worker = (CancellableWorker) tasks.get(i);
                    // Linear scan comparing name with getData; the first match ends it.
                    if (worker != null && name.equals(worker.getData())) {
                        rs = true;
                        break;
                    }
                }
            }
        }
        return rs;
    }

    public CancellableWorker getTask(String name) {
        CancellableWorker rs = null;
        if (name != null && tasks != null) {
            synchronized (tasks) {
                int count = tasks != null ? tasks.size() : 0;
                for (int i = 0; i < count; i++) {
                    CancellableWorker worker = (CancellableWorker) tasks.get(i);
                    if (worker != null && name.equals(worker.getData())) {
                        rs = worker;
                        break;
                    }
                }
            }
        }
        return rs;
    }

}
