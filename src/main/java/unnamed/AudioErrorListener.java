/*
 * Handles a playback error with the same reset as the completion listener: it resets the player,
 * sets playState to 1 and queues a single message 103.
 */
package unnamed;

import android.media.MediaPlayer;

class AudioErrorListener implements MediaPlayer.OnErrorListener {

    final AudioPlayer controller;

    AudioErrorListener(AudioPlayer listener) {
        controller = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (controller.mediaPlayer != null) {
            controller.mediaPlayer.reset();
        }
        controller.playState = 1;
        controller.handler.removeMessages(103);
        controller.handler.sendEmptyMessage(103);
        // By the MediaPlayer contract, returning false means the error is not handled, so the
        // completion listener also runs.
        return false;
    }

}
