/*
 * Callback for voice recording: the start, progress values and volume levels as floats.
 */
package unnamed;

public abstract interface VoiceRecordListener
{
    public abstract void onStart();

    public abstract void onProgress(float paramFloat);

    public abstract void onVolume(float paramFloat);
}
