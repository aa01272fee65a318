/*
 * MediaPlayer prepared callback with an empty body; it keeps the AudioPlayer it was made for.
 */
package unnamed;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener 
{
	final AudioPlayer player;
	PlayerPreparedListener(AudioPlayer player)
	{
		this.player= player;
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) 
	{
	}
}
