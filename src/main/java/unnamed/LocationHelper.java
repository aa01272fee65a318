package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the background requests started from an activity and passes their
 * results to its handler.
 */
public class LocationHelper {

	private ContactsUploadTask primaryTask;

	FriendsSyncTask secondaryTask;

	/**
	 * Set to null by reset(). After that, startSearch and startTask start nothing.
	 */
	Activity activity = null;

	/**
	 * The last search term. It is stored even when no new search starts, and startTask reuses it.
	 */
	private String address = null;
	int pendingState = 0;
	boolean searching = false;
	boolean enabled = true;

	private boolean paused = false;
	PlaybackController callback = null;
	public Handler handler = new LoaderMessageHandler(this);

	TaskListener taskListener = new ContentLoaderRequestListener(this);

	private ItemFilter connectivityListener = new MessageRouter(this);

	/**
	 * Instantiate a LocationHelper
	 * 
	 * @param owner
	 *            The activity that created this helper
	 */
	public LocationHelper(Activity owner) {
		activity = owner;
	}

	/**
	 * Starts the second task on a background thread
	 */
	final void startTask() {
		// primaryTask is dropped here without being cancelled. A FriendsSyncTask then starts on
		// the last search term with type "4".
		if (activity != null) {
			primaryTask = null;
			secondaryTask = new FriendsSyncTask(
					activity.getApplicationContext(), address, "4", false);

			secondaryTask.setListener(taskListener);
			secondaryTask.start();
		}
	}

	/**
	 * Adds or removes the filter on the message dispatcher depending on the
	 * value of start
	 * 
	 * @param start
	 *            Provide true to add the filter and false to remove it
	 */
	final void registerListener(boolean start) {
		// Does nothing when the manager or its dispatcher is missing.
		GlobalManager ctx = GlobalManager.getInstance();

		if (ctx != null) {

			MessageDispatcher disp = ctx.getMessageDispatcher();
			if (disp != null)
				if (start)
					disp.addFilter(connectivityListener);
				else
					disp.removeFilter(connectivityListener);
		}

	}

	/**
	 * Sends an update message to the handler
	 */
	final void sendUpdateMessage() {
		// Message 5 with arg1 = 1 is the update message.
		Message msg = handler.obtainMessage(5);
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Cancels any pending requests
	 */
	public void cancelAll() {
		// Messages 1, 2, 3, 4 and 6 are removed, but queued update messages (5) are kept.
		if (primaryTask != null)
			primaryTask.cancel();
		primaryTask = null;

		if (secondaryTask != null)
			secondaryTask.cancel();
		secondaryTask = null;
		searching = false;
		handler.removeMessages(4);
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(6);
	}

	/**
	 * Entry method to invoke a search
	 * 
	 * @param term
	 *            The value to search for
	 */
	public void startSearch(String term, String selectedType) {
		// A null activity, term or type, or no logged-in user info, returns without doing
		// anything.
		if (activity == null || term == null || selectedType == null)
			return;
		GlobalManager ctx = GlobalManager.getInstance();
		if (ctx != null) {
			UserManager logger = ctx.getUserManager();

			if (logger == null || logger.getUserInfo() == null)
				return;

			address = term;

			// While searching is true, the term is updated but no new task is started.
			if (!searching) {
				if (callback != null)
					callback.play();

				primaryTask = new ContactsUploadTask(
						activity.getApplicationContext(), term, selectedType,
						true);

				primaryTask.setListener(taskListener);
				primaryTask.start();
			}
		}
	}

	/**
	 * Set the PlaybackController that is notified when a search starts
	 * 
	 * @param controller
	 *            The PlaybackController
	 */
	public void setCallback(PlaybackController controller) {
		callback = controller;
	}

	/**
	 * Reset this LocationHelper to a default state
	 * 
	 * @param cancel
	 *            True cancels the running tasks
	 */
	public void reset(boolean cancel) {
		// The tasks are cancelled only when asked. The filter, the task references, the callback
		// and the activity are always dropped.
		if (cancel) {
			if (primaryTask != null)
				primaryTask.cancel();

			if (secondaryTask != null)
				secondaryTask.cancel();
		}

		registerListener(false);
		searching = false;
		primaryTask = null;
		secondaryTask = null;
		callback = null;
		activity = null;
	}

}
