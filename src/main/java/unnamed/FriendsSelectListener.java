/*
 * Letter-index callback for FriendsActivity: scrolls the list of the current mode, 1 or 2, to the
 * chosen letter and then shows the letter hint.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

public class FriendsSelectListener implements StringCallback {
    final FriendsActivity activity;

    public FriendsSelectListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onValue(String id) {
        // Any other mode skips the scroll but still shows the hint.
        switch (FriendsActivity.getMode(activity)) {
            case 2:
                activity.scrollToLetter(id,
                        2);
                break;
            case 1:
                activity.scrollToLetter(id,
                        1);
                break;
        }
        activity.showLetterHint(id);
    }
}
