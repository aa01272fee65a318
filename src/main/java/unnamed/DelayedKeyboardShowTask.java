/*
 * Timer task that toggles the soft keyboard for the feedback screen once its delay has passed. It
 * runs on the Timer's thread, with no show flags and HIDE_NOT_ALWAYS as the hide flag.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;

import java.util.TimerTask;

public class DelayedKeyboardShowTask extends TimerTask {

	final FeedbackActivity activity;
	
	public DelayedKeyboardShowTask(FeedbackActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
