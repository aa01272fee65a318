/*
 * Focuses the invite description edit box of the activity, reached through the listener's
 * controller. It then toggles the soft keyboard for that box's window so the user can type right
 * away.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;

class FocusDescriptionInputRunnable
    implements Runnable
{

    final DescriptionAnimationListener target;

    FocusDescriptionInputRunnable(final DescriptionAnimationListener animationlistener)
    {
        target = animationlistener;
    }

    public void run()
    {
        final EditText edittext = (EditText)target.controller.activity.findViewById(R.id.EditText_Invite_Description);
        edittext.requestFocus();
        final InputMethodManager inputmethodmanager = (InputMethodManager)target.controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // As a toggle, this closes the keyboard rather than opening it when the keyboard is
        // already visible.
        inputmethodmanager.toggleSoftInputFromWindow(edittext.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
