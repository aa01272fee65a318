/*
 * Focuses the content edit box of the activity held by the map animation listener. It then toggles
 * the soft keyboard for that box's window, so typing can begin as soon as the runnable runs.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;

class FocusContentInputRunnable
    implements Runnable
{

    final MapAnimationListener target;

    FocusContentInputRunnable(final MapAnimationListener mapanimationlistener)
    {
        target = mapanimationlistener;
    }

    public void run()
    {
        final EditText edittext = (EditText)target.activity.findViewById(R.id.EditText_Content);
        edittext.requestFocus();
        final InputMethodManager inputmethodmanager = (InputMethodManager)target.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Being a toggle, this call hides the keyboard instead when it is already shown.
        inputmethodmanager.toggleSoftInputFromWindow(edittext.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
