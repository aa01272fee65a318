/*
 * InviteCallback for FriendsActivity that refreshes the controller's recognize list after a
 * success reported as a detail, a list or a message. Successes reported only as a code, and all
 * failure reports, are ignored.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

import java.util.Vector;

public class FriendsListListener implements InviteCallback {
    final FriendsActivity activity;

    public FriendsListListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onFailureCode(boolean isList, int rc) {
        // no need currently
    }

    public void onFailureDetail(boolean isList, String msg) {
        // no need currently
    }

    public void onFailureMessage(String msg) {
        // no need currently
    }

    public void onFailureList(Vector regInfo) {
        // no need currently
    }

    public void onSuccessDetail(boolean isList, String msg) {
        // The activity may have no friends controller, so each refresh first checks it for null.
        if (FriendsActivity.getFriendsController(activity) != null) {
            FriendsActivity.getFriendsController(activity).refreshRecognize();
        }
    }

    public void onSuccessCode(boolean isList, int rc) {
        // no need currently
    }

    public void onSuccessList(Vector regInfo) {
        if (FriendsActivity.getFriendsController(activity) != null) {
            FriendsActivity.getFriendsController(activity).refreshRecognize();
        }
    }

    public void onSuccessMessage(String msg) {
        if (FriendsActivity.getFriendsController(activity) != null) {
            FriendsActivity.getFriendsController(activity).refreshRecognize();
        }
    }
}
