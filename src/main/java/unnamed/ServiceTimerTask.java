/*
 * Timer callback that ends an active search on the popup and posts message 5 to its UI handler; it
 * posts message 4 when the popup has been cancelled, and one run can do both.
 */
package unnamed;

import java.util.TimerTask;

class ServiceTimerTask extends TimerTask {
    final ShakeMatchPopup owner;

    ServiceTimerTask(ShakeMatchPopup owner) {
        super();
        this.owner = owner;

    }

    @Override
    public void run() {
        if (owner.isSearching) {
            owner.isSearching = false;
            owner.uiHandler.sendEmptyMessage(5);
        }
        if (owner.isCancelled)
            owner.uiHandler.sendEmptyMessage(4);
    }
}
