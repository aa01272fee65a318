/*
 * Records microphone audio as AMR narrowband files in the audio directory. startRecording resets
 * the shared MediaRecorder and sets it up for a new file; stopRecording then either deletes that
 * file or records its path and a title built from a persisted counter; release frees the recorder.
 * Once the recorder is null, after a failed prepare or after release, start, stop and amplitude
 * calls return early.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

import com.valronia.huanhuan.android.activity.R;

import java.io.File;

public class AudioRecorder {

    private final Context context;
    MediaRecorder recorder;
    private File audioFile;
    private UriCallback currentInfo = null;
    private long startTime = 0;
    private long stopTime = 0;
    private String audioTitle = null;
    private String recordedPath = null;

    /**
     * The constructor sets source, format and encoder once. startRecording repeats them because
     * reset returns the MediaRecorder to its idle state, which drops that setup.
     */
    public AudioRecorder(Context ctx) {
        context = ctx;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    /**
     * Increments the persisted recording counter and appends the new count to the title string
     * resource, e.g. a stored count of 4 becomes 5 and the title ends in 5. Returns null without a
     * context.
     */
    private String registerRecording(File file, String type) {
        if (context == null) {
            return null;
        }
        String title = context.getResources().getString(R.string.audio_title_name);
        int currentCount = loadRecordCount();
        currentCount++;
        saveRecordCount(currentCount);

        audioTitle = title + currentCount;
        String path = file.getAbsolutePath();
        return path;
    }

    private void saveRecordCount(int currentCount) {
        PreferenceUtil.setAudioNum(context, currentCount);
    }

    private int loadRecordCount() {
        return PreferenceUtil.getAudioNum(context, 0);
    }

    public void startRecording() {

        if (recorder == null) {
            return;
        }

        File baseDir = new File(StoragePaths.audioDir);

        try {
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The current time in milliseconds names the file, so each start normally gets a new file.
        String acache = (System.currentTimeMillis() + ".amr");
        audioFile = new File(baseDir, acache);
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (Exception e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
        startTime = System.currentTimeMillis();
    }

    /**
     * With forRemove true the file is deleted and no title or path is recorded. Otherwise
     * getRecordedPath and getAudioTitle get new values. If stop throws, both are skipped.
     */
    public void stopRecording(boolean forRemove) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            stopTime = System.currentTimeMillis();
            if (forRemove) {
                audioFile.delete();
            } else {
                recordedPath = registerRecording(audioFile, getMimeType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds between the last start and the last stop, e.g. start 1000 and stop 4500 gives
     * 3500.
     */
    public int getDuration() {
        return (int) (stopTime - startTime);
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getRecordedPath() {
        return recordedPath;
    }

    public String getMimeType() {
        return "audio/amr";
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public void startWorker() {
        new Thread(new ResetRunnable(this)).start();
    }

    public int getMaxAmplitude() {
        if (recorder == null)
            return 0;

        int volume = 0;
        try {
            volume = recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return volume;
    }

}
