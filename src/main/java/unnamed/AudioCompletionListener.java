/*
 * Puts the shared AudioPlayer back to idle when playback ends: it resets the player if one exists,
 * sets playState to 1, and leaves exactly one pending message 103 so the handler resets the
 * playing views.
 */
package unnamed;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer controller;
    
    AudioCompletionListener(AudioPlayer audioController) {
        controller = audioController;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (controller.mediaPlayer != null) {
            controller.mediaPlayer.reset();
        }
        controller.playState = 1;
        controller.handler.removeMessages(103);
        controller.handler.sendEmptyMessage(103);        
    }
    
}
