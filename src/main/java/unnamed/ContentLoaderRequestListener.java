/*
 * Turns task callbacks into messages on the LocationHelper's handler, which LoaderMessageHandler
 * then carries out; it reacts only to FriendsSyncTask and ContactsUploadTask by type.
 */
package unnamed;

import android.os.Message;

class ContentLoaderRequestListener implements TaskListener {
	
    final LocationHelper loader;
    
    @Override
    public void onTaskStarted(CancellableWorker task) {
    	
        // Starting a sync schedules message 4 after 200 ms.
        if (task instanceof FriendsSyncTask) {
        	
            Message introMessage = this.loader.handler.obtainMessage(4);
            this.loader.handler.sendMessageDelayed(introMessage, 200L);
        }
    }

    @Override
    public void onTaskFailed(CancellableWorker task, Exception e) {
    	
    }

    @Override
    public void onTaskSucceeded(CancellableWorker task) {
    	
        Message message;
        
        //error
        if (task.getErrorCode() != 0) {
        	
        	//notify error happening
            message = this.loader.handler.obtainMessage(5);
            message.arg1 = 0;
            
            if (task instanceof FriendsSyncTask) {
            	
                message.arg1 = 1;
            }

            this.loader.handler.sendMessage(message);
            
        } else if (task instanceof ContactsUploadTask) {
        	
            ContactsUploadTask contactsTask = (ContactsUploadTask)task;
            // enabled is stored before message 2 is sent, because the handler reads it while
            // handling message 2.
            this.loader.enabled = contactsTask.needsUpload();
            this.loader.handler.sendEmptyMessage(2);
            
            
        } else if (task instanceof FriendsSyncTask) {
        	
            this.loader.secondaryTask = null;
            
            if (task.getErrorCode() == 0) {
            	
                // The friend count is stored before message 3 is scheduled, since message 3 seeks
                // to pendingState; a queued message 1 is dropped.
                this.loader.pendingState = ((FriendsSyncTask)task).getFriendCount();
                
                this.loader.handler.removeMessages(1);
                message = this.loader.handler.obtainMessage(3);
                this.loader.handler.sendMessageDelayed(message, 200L);
                
            } else {
            	
                this.loader.sendUpdateMessage();
            }
        }
    }

    @Override
    public void onTaskCancelled(CancellableWorker task) {
    	
        // Only a cancelled sync clears secondaryTask.
        if (!(task instanceof ContactsUploadTask) &&
        		(task instanceof FriendsSyncTask)) {
        	
            this.loader.secondaryTask = null;
        }
    }

    @Override
    public void onTaskProgress(CancellableWorker task) {
    	
    }

    ContentLoaderRequestListener(LocationHelper helper) {
    	
        this.loader = helper;
    }
}
