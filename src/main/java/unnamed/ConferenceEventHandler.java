/*
 * Applies gathering results to the conference screen it was built with, and ignores results for
 * any other conference id. By category it dismisses the progress dialog, reloads cached
 * conference, member or comment data through the activity's static helpers, and shows a toast for
 * the outcome. Several branches also reset the activity's request state (info flag, friend flag,
 * member or comment request) so that a new request can start.
 */
package unnamed;

import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

// handles request results for ConferenceInfoActivity.
public class ConferenceEventHandler implements GatheringListener {

    /**
     * The screen whose state is read and updated; all access goes through ConferenceInfoActivity's
     * static helpers.
     */
    final ConferenceInfoActivity activity;

    public ConferenceEventHandler(ConferenceInfoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns early unless the conference manager exists and key equals this screen's conference
     * id; unknown categories reach default and change nothing.
     */
    @Override
    public void onGatheringResult(String key,
                       boolean success,
                       int category,
                       int result,
                       int resultCode) {
    	
        if (ConferenceInfoActivity.getConferenceManager(this.activity) != null &&
                ConferenceInfoActivity.getConferenceId(this.activity).equals(key)) {
            switch(category) {
                case 3:
                    // Conference detail result: on success the manager's cached gathering replaces
                    // the screen's copy before the detail view is redrawn.
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);

                    if (success) {
                    	
                    	//update cache
                        ConferenceInfoActivity.setCachedConference(this.activity, ConferenceInfoActivity.getConferenceManager(this.activity).getCachedGathering(ConferenceInfoActivity.getConferenceId(this.activity)));
                        ConferenceInfoActivity.refreshConferenceDetail(this.activity);

                    } else {

                        // The join error text is tried first; when it gives none for this result
                        // code, the generic info-download error is shown.
                        String errorMessage = ConferenceContent.getJoinErrorMessage(result, this.activity);
                        if (errorMessage == null) {
                            errorMessage = this.activity.getString(R.string.conference_download_info_err);
                        }

                        AppUtils.showToast(this.activity, errorMessage, 1000);
                    }

                    // Cleared on both outcomes so the detail can be requested again.
                    ConferenceInfoActivity.setInfoRequested(this.activity, false);
                    break;

                case 4:
                    // Join result: the conference info and join buttons are refreshed whether or
                    // not it succeeded, and the message text is chosen from result.
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);

                    ConferenceInfoActivity.setConferenceInfo(this.activity, ConferenceInfoActivity.getConferenceManager(this.activity).findGathering(ConferenceInfoActivity.getConferenceId(this.activity)));
                    ConferenceInfoActivity.updateJoinButtonsFor(this.activity);

                    String message = ConferenceContent.getJoinResultMessage(result, this.activity);
                    // Only result 0 reloads the members and comments.
                    if (result == 0) {

                    	//reload members and comments
                        ConferenceInfoActivity.triggerLoadMembers(this.activity, true, false, true, true);
                        ConferenceInfoActivity.triggerLoadComments(this.activity, true, false);
                    }

                    AppUtils.showToast(this.activity, message, 1000);
                    ConferenceInfoActivity.setFriendRequested(this.activity, false);
                    // A screen opened from an invitation closes after the toast.
                    if (ConferenceInfoActivity.isFromInvite(activity)) {
                        this.activity.finish();
                    }

                    break;

                case 5:
                    // Member list result: the stored member request is cleared on both outcomes.
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);
                    ConferenceInfoActivity.setMemberRequest(this.activity, (MessageRequestTask) null);

                    if (success) {
                    	
                    	//cache the members
                        ConferenceInfoActivity.setMemberList(this.activity, ConferenceInfoActivity.getConferenceManager(this.activity).getMemberItems(ConferenceInfoActivity.getConferenceId(this.activity)));
                        ConferenceInfoActivity.getMemberAdapter(this.activity).notifyDataSetChanged();
                        ConferenceInfoActivity.updateMemberFooterFor(this.activity);
                        ConferenceInfoActivity.getMemberListView(this.activity).refreshComplete(AppUtils.getCurrentLastUpdateText(this.activity));
                    } else {

                        // Same fallback as the detail case, using the member-download string.
                        String errMsg = ConferenceContent.getJoinErrorMessage(result, this.activity);
                        if (errMsg == null) {
                            errMsg = this.activity.getString(R.string.conference_download_member_err);
                        }

                        AppUtils.showToast(this.activity, errMsg, 1000);
                        ConferenceInfoActivity.getMemberListView(this.activity).refreshFailed();
                        ConferenceInfoActivity.updateMemberFooterFor(this.activity);
                    }

                    break;

                // Invite request result: only a toast, with no change to screen data.
                case 12:
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);
                    if (success) {
                        AppUtils.showToastByResId(this.activity, R.string.conference_request_invite_success, 1000);
                    } else {
                        AppUtils.showToastByResId(this.activity, R.string.conference_request_invite_err, 1000);
                    }
                    break;

                case 14:
                    // Comment list result, handled like the member list but with a fixed failure
                    // message.
                    ConferenceInfoActivity.setCommentRequest(this.activity, (MessageRequestTask) null);
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);

                    if (success) {
                    	
                        ConferenceInfoActivity.setCommentList(this.activity, ConferenceInfoActivity.getConferenceManager(this.activity).getReviewItems(ConferenceInfoActivity.getConferenceId(this.activity)));
                        ConferenceInfoActivity.getCommentAdapter(this.activity).notifyDataSetChanged();
                        ConferenceInfoActivity.refreshCommentFooter(this.activity);
                        ConferenceInfoActivity.getCommentListView(this.activity).refreshComplete(AppUtils.getCurrentLastUpdateText(this.activity));
                    } else {
                        ConferenceInfoActivity.refreshCommentFooter(this.activity);
                        AppUtils.showToastByResId(this.activity, R.string.conference_comment_download_fail_prompt, 1000);
                        ConferenceInfoActivity.getCommentListView(this.activity).refreshFailed();
                    }
                    break;

                case 15:
                    // Comment posting result: success reloads the comments and empties the message
                    // box before the confirmation toast.
                    ConferenceInfoActivity.dismissProgressDialogFor(this.activity);
                    if (success) {
                        ConferenceInfoActivity.triggerLoadComments(this.activity, true, true);
                        EditText editContent = (EditText) this.activity.findViewById(R.id.EditText_Message);
                        editContent.setText("");
                        AppUtils.showToastByResId(this.activity, R.string.conference_comment_create_success_prompt, 1000);
                    } else {

                        AppUtils.showToastByResId(this.activity, R.string.conference_comment_create_fail_prompt, 1000);
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
