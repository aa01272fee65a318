package unnamed;

import android.content.Intent;

import java.util.Set;
import java.util.Vector;

/**
 * Cancels everything in the controller's pendingIds. It stops the tasks, drops matching upload and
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
		TransferTracker transferTracker = this.clickListener.controller.tracker;
		if ( transferTracker == null ) {
			return;
		}
		Set set = this.clickListener.controller.pendingIds
			.keySet();
		// The ids are copied here because pendingIds is cleared before deleteMessages needs them.
		long cancelIds[] = new long[set.size()];
		int i = 0;
		java.util.Iterator iterator = set.iterator();
		while ( iterator.hasNext() )
		{
			Long pendingId = (Long)iterator.next();
			cancelIds[i] = pendingId.longValue();
			i++;
			if ( this.clickListener.controller.taskManager != null ) {
				this.clickListener.controller.taskManager.cancelTask(
					(new StringBuilder()).append("").append(pendingId).toString());
			}
			if ( this.clickListener.controller.activeId == pendingId.longValue()
						 && this.clickListener.controller.activeState == 2 )
    			this.clickListener.controller.notifyFinished();
		}
		try
		{
			if ( this.clickListener.controller.uploadManager != null ) {
				Vector uploadTasks = this.clickListener.controller.uploadManager
					.getTasks();
				synchronized ( uploadTasks )
				{
					// Walking from the end keeps unvisited indexes valid if removeTask shrinks
					// this Vector.
					for ( int index = uploadTasks.size() - 1; index >= 0; index-- )
					{
						CancellableWorker worker = (CancellableWorker)uploadTasks
							.get(index);
						String title = worker.getTitle();
						// A title that is not a decimal long makes Long.valueOf throw, and the
						// catch below then ends both scans early.
						if ( !AppUtils.isBlank(title)
								 && this.clickListener.controller.pendingIds
									 .containsKey(Long.valueOf(title)) ) {
							this.clickListener.controller.uploadManager
								.removeTask(worker);
						}
					}

				}
			}
			if ( this.clickListener.controller.downloadManager != null ) {
				Vector downloadTasks = this.clickListener.controller.downloadManager
					.getTasks();
				synchronized ( downloadTasks )
				{
					for ( int index = downloadTasks.size() - 1; index >= 0; index-- ) {
						CancellableWorker worker = (CancellableWorker)downloadTasks
							.get(index);
						String title = worker.getTitle();
						if ( !AppUtils.isBlank(title)
								 && this.clickListener.controller.pendingIds
									 .containsKey(Long.valueOf(title)) ) {
							this.clickListener.controller.downloadManager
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
		// The pending map is cleared and the messages deleted only when the controller has a
		// context.
		if ( this.clickListener.controller.context != null )
		{
			this.clickListener.controller.pendingIds.clear();
			MessageDao.deleteMessages(this.clickListener.controller.context, cancelIds,
				transferTracker.batchId);
			if ( this.clickListener.controller.context != null ) {
				Intent intent = new Intent(
					"Broadcast_HistoryRecord_Changed");
				this.clickListener.controller.context.sendBroadcast(intent);
			}
		}
	}
}
