package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

/**
 * Watches the search box of the friends screen. Every change queues handler message 1, which runs
 * the search for the current text (an empty text ends the search).
 */
public class FriendsTextWatcher implements TextWatcher {
    final FriendsActivity activity;

    public FriendsTextWatcher(FriendsActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // One pending search at a time: a newer text replaces the queued one.
        Handler handler = FriendsActivity.getHandler(activity);
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }
}
