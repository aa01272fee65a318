/*
 * Turns message codes into calls on the shared AudioPlayer, running wherever this handler runs.
 * Code 103 resets the playing views, 101 enables auto-scroll and scrolls to the bottom, 102 polls
 * the playback position, 100 applies a reported progress and 105 hides the hint. Any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    
    final AudioPlayer controller;
    
    PlayerHandler(AudioPlayer audioController) {
        controller =audioController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
        case 103:
            controller.resetPlayingViews();
            break;
        case 101:
            controller.setAutoScroll(true);
            controller.scrollToBottom();
            break;
        case 102:
        {
            long playId = controller.playingId;
            int progress = 0;
            int length = 0;
            if (controller.mediaPlayer != null) {
                progress = controller.mediaPlayer.getCurrentPosition();
                length = controller.mediaPlayer.getDuration();
            }
            // keep polling the position while still playing
            if (controller.playState == 2 && progress < length) {
                controller.handler.removeMessages(102);
                controller.handler.sendEmptyMessageDelayed(102, 250);
            }
            controller.playPosition = progress;
            controller.updateProgress(playId, progress, controller.playType);
            break;
        }
        case 100:
        {
            // obj carries the id as a decimal string, arg1 the type and arg2 the progress; a blank
            // id is dropped.
            String id = (String)msg.obj;
            if (!AppUtils.isBlank(id)) {
                long lid = Long.parseLong(id);
                int progress = msg.arg2;
                int type = msg.arg1;
                controller.updateProgress(lid, progress, type);                
            }
            break;
        }
        case 105:
            controller.hideHint();
            break;
        default:
            break;
        }
    }
    
}
