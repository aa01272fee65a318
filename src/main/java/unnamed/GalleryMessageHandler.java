/*
 * Runs ProfileSync follow-up work on the handler's thread. Message 1 drops the profile task.
 * Message 2 drops the upload task and its pending token. Message 3 fetches the profile again with
 * the current forceRefresh flag. Message 5 calls MyInfoHelper.refreshProfile with the owner's
 * context. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class GalleryMessageHandler extends Handler {
    final ProfileSync owner;
    
    GalleryMessageHandler(ProfileSync owner) {
        this.owner = owner;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.profileTask = null;
                break;

            case 2:
                owner.uploadTask = null;
                owner.pendingToken = null;
                break;
            case 3:
                owner.fetchProfile(false, owner.forceRefresh);
                break;
            case 5:
                MyInfoHelper.refreshProfile(owner.context);
                break;
            default:
                break;
        }
    }
}
