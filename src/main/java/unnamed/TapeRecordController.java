/*
 * Ties a press-to-record button to AudioRecorder: the constructor attaches touchListener to the
 * anchor view, startRecording shows the panel and begins capture, and stopRecording ends it. A
 * recording of at least one second, or one stopped with showWarning set, goes into a SongInfo
 * inside a ShareEntry2, is added to bucket 3 of the share buckets and is reported with
 * onRecordingQueued. Shorter ones show a warning and report onRecordingFailed(1), and missing
 * external storage reports onRecordingFailed(0). pannelShown and recording keep a start from
 * repeating and a stop from acting when idle.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.TapePannelProgressWidget;

/**
 * Press-to-record controller. It shows a popup panel while AudioRecorder captures audio, polls the
 * amplitude every 500 ms, and reports to RecordingListener.
 */
public class TapeRecordController {

	/**
	 * Id of the view that receives touchListener and anchors the popup; it must be a Button.
	 */
	int anchorId = 0;
	private Activity activity;
	private View pannelView;
	private AudioRecorder recorder;
	private boolean recording;
	PopupWindow popup;

	/**
	 * Wall-clock start time, used to measure the one-second minimum.
	 */
	private long startTime;
	private RecordingListener listener;
	/**
	 * Set while the panel is up; a second startRecording call then returns early instead of
	 * starting another capture.
	 */
	private boolean pannelShown;

	/**
	 * Posted every 500 ms by updateProgress while recording.
	 */
	private final Runnable progressUpdater = new StopRunnable(this);

	View.OnTouchListener touchListener = new TouchListener(this);
	
	
	public TapeRecordController(Activity activityParameter, int id) {
		activity = activityParameter;
		anchorId = id;
		activityParameter.findViewById(anchorId).setOnTouchListener(
				touchListener);

	}

	/**
	 * Inflates a fresh panel in its input state and shows it centred over the anchor; pannelView
	 * is kept for showWarning and updateProgress.
	 */
	private void showPannel() {
		if (activity == null) {
			return;
		}
		LayoutInflater factory = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		pannelView = factory.inflate(R.layout.tape_pannel, null);
		pannelView.findViewById(R.id.ImageView_Tape_Pannel_Input)
				.setVisibility(View.VISIBLE);
		pannelView.findViewById(R.id.ImageView_Tape_Pannel_Warning)
				.setVisibility(View.GONE);
		pannelView.findViewById(R.id.TextView_Tape_Pannel_Warning)
				.setVisibility(View.GONE);
		pannelView.findViewById(R.id.TapePannelProgressWidget).setVisibility(
				View.VISIBLE);
		popup = new PopupWindow(pannelView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Button button = (Button) activity.findViewById(anchorId);
		popup.showAtLocation(button, Gravity.CENTER, 0, 0);
	}

	public void setListener(RecordingListener connectionListener) {
		listener = connectionListener;
		return;
	}

	public void stopRecording(boolean showWarning) {
		
		
		if (recording) {
			// Example: released after 800 ms with showWarning false, long_enough is false,
			// recorder.stopRecording gets true, the panel shows its warning and
			// onRecordingFailed(1) fires; released after 1500 ms, the file is queued.
			long endTime = System.currentTimeMillis();
			recording = false;
			int duration = 0;

			// Recordings shorter than one second are discarded unless forced.
			boolean long_enough = (endTime - startTime >= 1000);	
			String filePath = null;
			String suffix = null;
			String title = null;
			// The results are read before startWorker runs and the reference is dropped, so the
			// next start creates a new AudioRecorder.
			if (recorder != null) {
				recorder.stopRecording(!long_enough);
				duration = recorder.getDuration();
				filePath = FileUtils.stripMntPrefix(recorder.getRecordedPath());
				suffix = recorder.getMimeType();
				title = recorder.getAudioTitle();
				recorder.startWorker();
				recorder = null;
			}
			pannelShown = false;
			// With showWarning set, even a short recording is queued and the panel closed.
			if (long_enough || showWarning) {
				dismissPannel();
				GlobalManager app = GlobalManager.getInstance();
				if (app != null) {
					ShareEntry2 task = new ShareEntry2();
					BitmapBucketCache manager = app.getShareBuckets();
					SongInfo song = new SongInfo();
					task.parser = song;
					task.name = filePath;
					task.url = filePath;
					task.md5 = suffix;
					song.setMtypeFromServer(4);
					song.setLocalPath(filePath);

					song.setDuration(duration);
					song.setMimeType(suffix);
					if (activity != null) {
						song.setArtist(activity.getResources().getString(R.string.audio_playlist_name));
					}
					song.setTitle(title);
					manager.addItem(3, task);
				}
				if (listener != null) {
					listener.onRecordingQueued(showWarning);
				}
			} else {
				// Here the panel stays open to show the warning.
				showWarning();
				if (listener != null) {
					listener.onRecordingFailed(1);
				}
			}
		}

		return;
	}

	/**
	 * Returns false only when no activity is attached; otherwise true, even if the start was
	 * refused for lack of storage or a panel was already up.
	 */
	public boolean startRecording() {

		boolean result = false;

		if (activity == null) {
			return result;

		}

		if (pannelShown) {
			result = true;
			return result;
		}
		if (!AppUtils.isExternalStorageMounted()) {
			Toast.makeText(activity,
					activity.getString(R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onRecordingFailed(0);
			}
			result = true;
		} else {
			pannelShown = true;
			showPannel();
			recording = true;
			if (recorder == null) {
				// Created on first use with the application context.
				recorder = new AudioRecorder(activity.getApplicationContext());
			}
			recorder.startRecording();

			startTime = System.currentTimeMillis();
			// Starts the amplitude polling loop.
			updateProgress();
			if (listener != null) {
				listener.onRecordingStarted();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Works with no popup shown; the listener is told either way.
	 */
	public void dismissPannel() {
		pannelShown = false;
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
		if (listener != null) {
			listener.onPanelDismissed();
		}
		return;
	}

	/**
	 * Needs the panel from showPannel: it swaps the input and progress views for the warning views
	 * and posts RefreshRunnable after 500 ms.
	 */
	public void showWarning() {
		pannelView.findViewById(R.id.ImageView_Tape_Pannel_Input)
				.setVisibility(View.GONE);
		pannelView.findViewById(R.id.TapePannelProgressWidget).setVisibility(
				View.GONE);
		pannelView.findViewById(R.id.ImageView_Tape_Pannel_Warning)
				.setVisibility(View.VISIBLE);

		View textView = pannelView
				.findViewById(R.id.TextView_Tape_Pannel_Warning);
		textView.setVisibility(View.VISIBLE);
		textView.postDelayed(new RefreshRunnable(this), 500);

		return;
	}

	/**
	 * Feeds the recorder's peak amplitude into the panel widget, printing any read error; the
	 * finally block reposts progressUpdater every 500 ms while recording is true, or dismisses a
	 * still-open popup once it is false.
	 */
	public void updateProgress() {
		if (recorder == null) {
			return;
		}
		TapePannelProgressWidget progress = ((TapePannelProgressWidget) pannelView
				.findViewById(R.id.TapePannelProgressWidget));
		try {
			try {

				int amlitude = recorder.getMaxAmplitude();

				progress.setAmplitude(amlitude);
				progress.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Keep polling while recording; otherwise close the panel.
			if (recording) {
				progress.postDelayed(progressUpdater, 500);
			} else {
				if (popup != null) {
					dismissPannel();
					return;
				}
			}
		}
	}

	/**
	 * dismissPannel runs before listener is cleared, so onPanelDismissed still reaches it.
	 */
	public void release() {
		// The recorder is released without stopRecording, so nothing is queued.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		dismissPannel();
		listener = null;
		activity = null;
	}

}
