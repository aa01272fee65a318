/*
 * Playback commands: play, pause, stop, track stepping, seeking in milliseconds and volume.
 */
package unnamed;

public interface PlaybackController {
	public void play();
	
	public void pause();
	
	public void stop();
	
	public void previous();
	
	public void next();
	
	public void seekTo(int msec);
	
	public void setVolume(int progress);
}
