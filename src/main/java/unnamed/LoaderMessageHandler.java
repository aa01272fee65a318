/*
 * Carries out the steps that messages to LocationHelper's handler ask for, calling the helper's
 * callback when one is set and clearing its searching flag when a search ends. Message 2 schedules
 * message 6 for 20 seconds later. If secondaryTask is still null by then, message 6 cancels all
 * tasks and calls previous.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class LoaderMessageHandler extends Handler {

    final LocationHelper loader;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so it must
     * be built on a thread that has one.
     */
    LoaderMessageHandler(LocationHelper loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch(msg.what) {
            case 1:
                if (this.loader.callback != null) {
                    this.loader.callback.setVolume(msg.arg1);
                }
                break;
            case 2:
                // enabled must already be set; ContentLoaderRequestListener stores it before
                // sending message 2.
                this.loader.registerListener(true);

                if (this.loader.enabled) {

                    this.loader.handler.sendEmptyMessageDelayed(6, 20000L);

                    if (this.loader.callback != null) {
                        this.loader.callback.pause();
                    }
                } else {
                    if (this.loader.callback != null) {
                        this.loader.callback.seekTo(0);
                    }

                    this.loader.searching = false;
                }
                break;
            case 3:
                if (this.loader.callback != null) {
                    this.loader.callback.seekTo(this.loader.pendingState);
                }

                this.loader.searching = false;
                break;
            case 4:
                if (this.loader.callback != null) {
                    this.loader.callback.next();
                }
                break;
            case 5:
                // Error report: after all tasks are cancelled, arg1 0 calls stop and any other
                // value calls previous; nothing happens once activity is null.
                if (this.loader.activity != null) {

                    this.loader.cancelAll();

                    if (this.loader.callback != null) {
                        if (msg.arg1 == 0) {
                            this.loader.callback.stop();
                        } else {

                            this.loader.callback.previous();
                        }
                    }

                }
                break;
            case 6:
                if (this.loader.secondaryTask == null) {
                    this.loader.cancelAll();
                    if (this.loader.callback != null) {
                        this.loader.callback.previous();
                    }
                }
                break;
            case 7:
                // arg1 above 0 starts the task; 0 or less ends the search and seeks to 0.
                this.loader.registerListener(false);

                if (msg.arg1 > 0) {

                    this.loader.startTask();
                } else {
                    this.loader.searching = false;
                    if (this.loader.callback != null) {
                        this.loader.callback.seekTo(0);
                    }
                }
                break;
        }

    }
}
