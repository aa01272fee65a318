/*
 * Timer task that toggles the soft keyboard for the registration screen once its scheduled delay
 * elapses.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

import java.util.TimerTask;

/**
 * 用于显示键盘
 */
public class ShowKeyboardTask2 extends TimerTask{
    final RegisterActivity activity;
    public ShowKeyboardTask2(RegisterActivity a){
        activity = a;
    }
    public void run(){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so it opens the keyboard only if the
        // keyboard is hidden when this runs.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
    }
}
