/*
 * Handles the result of a request from InviteMessageActivity and picks its reaction by the
 * errorCode argument. Each handled code hides the loading indicator and may reload the message
 * list through the activity's static helpers. Code 11 also shows a toast unless the activity is
 * paused, with text that depends on success and on what. Failure text comes from
 * ConferenceContent.getJoinErrorMessage when that returns one, and from a fixed resource
 * otherwise.
 */
package unnamed;


import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

/**
 * 邀请通知的回调函数
 */
public class InviteMessageCallback2 implements GatheringListener {
    final InviteMessageActivity activity;

    public InviteMessageCallback2(InviteMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGatheringResult(String requestTag, boolean success,
                       int errorCode, int message, int what) {
        // Codes other than 4, 10 and 11 fall through the switch and do nothing, not even hide the
        // loading indicator.
        switch (errorCode) {
            // Code 4 reloads regardless of the success flag.
            case 4:
                InviteMessageActivity.hideLoading(activity);
                InviteMessageActivity.reloadMessages(activity);
                break;
            // Code 10 hides loading in every case but reloads only on success.
            case 10:
                InviteMessageActivity.hideLoading(activity);
                if (!success) {
                    return;
                }
                InviteMessageActivity.reloadMessages(activity);
                break;
            // In code 11, the messages reload before the paused check, so the list still refreshes
            // while the screen is paused.
            case 11:
                InviteMessageActivity.hideLoading(activity);
                if (success) {
                    InviteMessageActivity.reloadMessages(activity);
                }
                if (activity.paused) {
                    return;
                }
                String errorMsg;
                if (success) {
                    // what 1 selects the accept messages and what 2 the ignore messages; any other
                    // value shows no toast.
                    if (what == 1) {
                        AppUtils.showToastByResId(activity,
                                R.string.invite_message_accept_success, 1000);
                    }

                    if (what == 2) {
                        AppUtils.showToastByResId(activity,
                                R.string.invite_message_ignore_success, 1000);
                    }
                } else {
                    // A specific message from getJoinErrorMessage also triggers a reload, while a
                    // null result falls back to the generic accept error with no reload.
                    if (what== 1) {
                        String errorMsg2 = ConferenceContent
                                .getJoinErrorMessage(message, activity);
                        if (errorMsg2 == null) {
                            errorMsg = activity
                                    .getString(R.string.invite_message_accept_err);
                        } else {
                            errorMsg = errorMsg2;
                            InviteMessageActivity.reloadMessages(activity);
                        }
                        AppUtils.showToast(activity, errorMsg, 1000);
                    }

                    // Same rule as the accept branch above, with the generic ignore error as the
                    // fallback.
                    if (what == 2) {
                        String errorMsg2 = ConferenceContent
                                .getJoinErrorMessage(message, activity);
                        if (errorMsg2 == null) {
                            errorMsg = activity
                                    .getString(R.string.invite_message_ignore_err);
                        } else {
                            errorMsg = errorMsg2;
                            InviteMessageActivity.reloadMessages(activity);
                        }
                        AppUtils.showToast(activity, errorMsg, 1000);
                    }
                }
                break;
        }
    }
}
