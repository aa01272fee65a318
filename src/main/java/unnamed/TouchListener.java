package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Push-to-talk on the record button: pressing starts recording, lifting (or a cancelled touch)
 * stops it and hands the clip on.
 */
public class TouchListener implements View.OnTouchListener {

	final TapeRecordController controller;

	public TouchListener(TapeRecordController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return controller.startRecording();
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			controller.stopRecording(false);
			return true;
		default:
			return false;
		}
	}
}
