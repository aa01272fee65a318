/*
 * Performs the cancel action for the shared controller reached through the click listener; all the
 * state it reads and changes, namely checkedItems, the upload sender, the download data source and
 * the playback fields, lives on that controller. The steps run in a fixed order: each checked id
 * becomes a cancelled task, matching queued workers are then removed, and only after that are the
 * messages deleted and the selection cleared.
 */
package unnamed;

import android.content.Intent;

import java.util.Set;
import java.util.Vector;

/**
 * Cancels everything in the controller's checkedItems. It stops the tasks, drops matching upload and
 * download workers, deletes their messages and broadcasts Broadcast_HistoryRecord_Changed.
 */
class HistoryRefreshTask implements Runnable {
	
	final BottomBarClickListener clickListener;
	
	HistoryRefreshTask(BottomBarClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void run()
	{
		// Without a contact there is no conversation id for deleteMessages, so nothing is
		// cancelled and checkedItems is left as it was.
		TransferRecord transferTracker = this.clickListener.controller.contact;
		if ( transferTracker == null ) {
			return;
		}
		Set set = this.clickListener.controller.checkedItems
			.keySet();
		// The ids are copied here because checkedItems is cleared before deleteMessages needs them.
		long cancelIds[] = new long[set.size()];
		int i = 0;
		java.util.Iterator iterator = set.iterator();
		while ( iterator.hasNext() )
		{
			Long pendingId = (Long)iterator.next();
			cancelIds[i] = pendingId.longValue();
			i++;
			// Task ids are passed as the decimal string of the message id, so id 42 becomes "42".
			if ( this.clickListener.controller.historyUpdater != null ) {
				this.clickListener.controller.historyUpdater.cancelTask(
					(new StringBuilder()).append("").append(pendingId).toString());
			}
			// Playback is reset only when the cancelled id is the one playing and playState is 2.
			if ( this.clickListener.controller.playingId == pendingId.longValue()
						 && this.clickListener.controller.playState == 2 )
    			this.clickListener.controller.resetPlayback();
		}
		try
		{
			if ( this.clickListener.controller.sender != null ) {
				Vector uploadTasks = this.clickListener.controller.sender
					.getTasks();
				synchronized ( uploadTasks )
				{
					// Walking from the last index down still visits every remaining worker even if
					// removeTask shrinks the vector; the synchronized block holds the vector's own
					// lock for the whole scan.
					for ( int index = uploadTasks.size() - 1; index >= 0; index-- )
					{
						CancellableWorker worker = (CancellableWorker)uploadTasks
							.get(index);
						String title = worker.getTitle();
						// A worker's title is parsed as a message id; a non-numeric title makes
						// Long.valueOf throw NumberFormatException, which the catch below logs,
						// ending the remaining scans early.
						if ( !AppUtils.isBlank(title)
								 && this.clickListener.controller.checkedItems
									 .containsKey(Long.valueOf(title)) ) {
							this.clickListener.controller.sender
								.removeTask(worker);
						}
					}

				}
			}
			if ( this.clickListener.controller.dataSource != null ) {
				Vector downloadTasks = this.clickListener.controller.dataSource
					.getTasks();
				synchronized ( downloadTasks )
				{
					for ( int index = downloadTasks.size() - 1; index >= 0; index-- ) {
						CancellableWorker worker = (CancellableWorker)downloadTasks
							.get(index);
						String title = worker.getTitle();
						if ( !AppUtils.isBlank(title)
								 && this.clickListener.controller.checkedItems
									 .containsKey(Long.valueOf(title)) ) {
							this.clickListener.controller.dataSource
								.removeTask(worker);
						}
					}
				}
			}
		}
		catch ( Exception exception )
		{
			exception.printStackTrace();
		}
		// Messages are deleted and the broadcast sent only when the controller has an activity;
		// without one, checkedItems is left uncleared.
		if ( this.clickListener.controller.activity != null )
		{
			this.clickListener.controller.checkedItems.clear();
			MessageDao.deleteMessages(this.clickListener.controller.activity, cancelIds,
				transferTracker.id);
			if ( this.clickListener.controller.activity != null ) {
				Intent intent = new Intent(
					"Broadcast_HistoryRecord_Changed");
				this.clickListener.controller.activity.sendBroadcast(intent);
			}
		}
	}
}
