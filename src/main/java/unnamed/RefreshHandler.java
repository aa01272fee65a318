/*
 * Handler that refreshes the share list through the controller's adapter. The no-argument
 * constructor binds it to the creating thread's Looper, so messages are handled on that thread;
 * codes other than 1 are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
        final ShareListController owner;

        RefreshHandler(ShareListController owner) {
            super();
            this.owner = owner;
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            // 1 requests a list refresh
            if (msg.what == 1) {
                owner.adapter.notifyDataSetChanged();
            }
        }
    }
