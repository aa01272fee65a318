/*
 * Keeps UserManager's busy flags in step with its background workers. A worker whose data is "5"
 * sets rosterBusy while it runs. On success or cancellation a ContactsUploadTask clears
 * contactsUploading and an InviteSyncTask clears invitationTask. Only success can queue another
 * contacts upload, and onTaskFailed changes nothing.
 */
package unnamed;

class MessageSendCallback
  implements TaskListener
{
  final UserManager owner;

  MessageSendCallback(UserManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void onTaskStarted(CancellableWorker worker)
  {
    // The "5" check comes first in every handler, so such a worker never reaches the type checks.
    if ("5".equals(worker.getData()))
    {
    	this.owner.rosterBusy = true;
    }
  }

  @Override
  public void onTaskFailed(CancellableWorker worker, Exception exception)
  {
  }

  @Override
  public void onTaskSucceeded(CancellableWorker worker)
  {
    if ("5".equals(worker.getData()))
    	this.owner.rosterBusy = false;
    else
    {
      if ((worker instanceof ContactsUploadTask))
      {
    	this.owner.contactsUploading = false;
        // After a contacts upload another is sent after 100000 ms (100 s) while pageIndex is below 6
        // and an upload is still needed.
        if ((this.owner.pageIndex < 6) && (UserPrefs.isNeedUploadContact(this.owner.context))){
        	this.owner.handler.sendEmptyMessageDelayed(1, 100000L);
          }
      }
      if ((worker instanceof InviteSyncTask))
    	this.owner.invitationTask = null;
    }
  }

  @Override
  public void onTaskCancelled(CancellableWorker worker)
  {
    if ("5".equals(worker.getData()))
    	this.owner.rosterBusy = false;
    else
    {
      if ((worker instanceof ContactsUploadTask))
    	this.owner.contactsUploading = false;
      if ((worker instanceof InviteSyncTask))
    	this.owner.invitationTask = null;
    }
  }

  @Override
  public void onTaskProgress(CancellableWorker worker)
  {
  }
}
