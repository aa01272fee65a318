/*
 * Routes clicks from the conference screen's views to actions on ConferenceInfoActivity, choosing
 * the action by the clicked view's id. Most branches call the activity's static helpers with the
 * stored activity. Others read text from the activity's views, start the map screen, open or
 * download comment images, or show and send invites. The listener keeps no state of its own beyond
 * the activity reference, and ids not listed fall to the default branch and do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.widget.CustomImageView;

/**
 * @see ConferenceInfoActivity
 */
public class ConferenceInfoClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor. Every branch reads views or calls static helpers through this
     * instance.
     */
    final ConferenceInfoActivity activity;

    public ConferenceInfoClickListener(ConferenceInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // One instance serves many views, so the view id alone picks the branch, and the same
        // listener must be registered on each view listed here.
        switch (v.getId()) {
            case R.id.Button_Conference_Join:
                ConferenceInfoActivity.joinConferenceFor(activity);
                break;
            case R.id.Button_Business_Card_Wall:
                ConferenceInfoActivity.showDefaultTabFor(activity);
                break;
            case R.id.Button_Conference_Info:
                // The info tab is index 2 and the comment tab is index 3 in switchTab.
                ConferenceInfoActivity.switchTab(activity, 2);
                ConferenceInfoActivity.requestConferenceInfoFor(activity);
                break;
            case R.id.Button_Conference_Comment:
                ConferenceInfoActivity.switchTab(activity, 3);
                // Comments are reloaded only when the adapter is missing or empty, so returning to
                // the tab keeps comments already loaded.
                if (ConferenceInfoActivity.getCommentAdapter(activity) == null
                        || ConferenceInfoActivity.getCommentAdapter(activity).getCount() <= 0)
                    ConferenceInfoActivity.resetCommentListFor(activity);
                break;
            case R.id.ImageView_Conference_Poster:
                CardRenderer cardRenderer = MyInfoHelper.getCardRenderer();
                // The poster opens full screen only when both the renderer and the bitmap exist;
                // otherwise the tap is ignored.
                if (cardRenderer != null && ConferenceInfoActivity.getPosterBitmap(activity) != null)
                    cardRenderer.showFullScreenBitmap(
                            activity, v, ConferenceInfoActivity.getPosterBitmap(activity));
                break;
            case R.id.Button_Map:
                // The map is opened only when the detail and its seatState exist. Latitude goes in
                // "pointy", longitude in "pointx", and the address comes from shareText.
                if (ConferenceInfoActivity.getConferenceDetail(activity) != null
                        && ConferenceInfoActivity.getConferenceDetail(activity).seatState != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MapViewActivity.class);
                    intent.putExtra("from_which_page", 1);
                    intent.putExtra("method", 2);
                    intent.putExtra("address", ConferenceInfoActivity.getConferenceDetail(activity).shareText);
                    intent.putExtra("pointy", ConferenceInfoActivity.getConferenceDetail(activity).seatState.latitude);
                    intent.putExtra("pointx", ConferenceInfoActivity.getConferenceDetail(activity).seatState.longitude);
                    activity.startActivity(intent);
                }
                break;
            case R.id.TextView_Conference_Website:
                // The URL opened is exactly the text the TextView currently shows.
                String website = ((TextView) activity.findViewById(R.id.TextView_Conference_Website))
                        .getText().toString();
                AppUtils.openUrl(activity, website);
                break;
            case R.id.TextView_Conference_Weibo:
                String weibo = ((TextView) activity.findViewById(R.id.TextView_Conference_Weibo))
                        .getText().toString();
                AppUtils.openUrl(activity, weibo);
                break;
            case R.id.ImageButton_Show_Panel:
                ConferenceInfoActivity.openPopupMenu(activity);
                break;
            case R.id.Button_Message_Send:
                String message = ((EditText) activity.findViewById(R.id.EditText_Message))
                        .getText().toString().trim();
                // The text is trimmed first, so a message of only spaces counts as blank and shows
                // the toast instead of being sent.
                if (AppUtils.isBlank(message))
                    AppUtils.showToastByResId(
                            activity, R.string.conference_comment_empty_prompt, 1000);
                else
                    ConferenceInfoActivity.triggerSendComment(activity, message, null);
                break;
            case R.id.ImageView_Photo_One:
            case R.id.ImageView_Photo_Two:
            case R.id.ImageView_Photo_Three:
            case R.id.ImageView_Photo_Four:
            case R.id.ImageView_Comment_Photo:
                // The cast requires each of these ids to belong to a CustomImageView, because the
                // user id, type and name are read from its fields.
                CustomImageView imageView = (CustomImageView) v;
                ConferenceInfoActivity.triggerOpenFriendInfo(activity,
                        imageView.userId, "", imageView.userType, imageView.userName);
                break;
            case R.id.RelativeLayout_Image:
                // The tag must hold an integer string, or parseInt throws. For example, tag "4"
                // gives prefix "commentb_4" and path tempDir/commentb_4.
                int viewType = Integer.parseInt(v.getTag().toString());//View type
                String fileNamePrefix = "commentb_" + viewType;//File name prefix
                String tempPath = StoragePaths.tempDir + "/" + fileNamePrefix;//Temporary file directory
                ImageMessage messageInfo = ConferenceInfoActivity.findCommentByType(activity, viewType);//Message container
                if (messageInfo != null) {
                    String fileUrl = messageInfo.getUrl();
                    //File extension priority: file raw extension->file MIME extension
                    String fileExtension = FileUtils.getFileExtension(messageInfo.getName());
                    // A name like "a.jpg" yields "jpg" and path tempDir/commentb_4.jpg. If the
                    // name has no extension, the MIME type is tried, and if both are blank the
                    // path keeps no extension.
                    if (AppUtils.isBlank(fileExtension))
                        fileExtension = MimeUtils.getExtensionFromMime(messageInfo.getMimeType());
                    if (!AppUtils.isBlank(fileExtension))
                        tempPath = tempPath + "." + fileExtension;
                    // A file already at the temp path is opened directly. Otherwise a download
                    // starts only when a URL exists, showing the progress bar inside the clicked
                    // layout. With neither, nothing happens.
                    if (FileUtils.fileExists(tempPath))
                        AppUtils.openImageFile(activity, tempPath); //Open original image
                    else if (!AppUtils.isBlank(fileUrl)) {//Download original image
                        View progressBarView = v.findViewById(R.id.ProgressBar_Image);
                        if (progressBarView != null)
                            progressBarView.setVisibility(View.VISIBLE);
                        ConferenceInfoActivity.triggerShareMessage(activity, fileUrl, tempPath, fileNamePrefix);
                    }
                }
                break;
            case R.id.TextView_Friends_Item_Invite:
                ListViewState status = ConferenceInfoActivity.getConferenceManager(activity)
                        .getMemberState(ConferenceInfoActivity.getConferenceId(activity));
                // Inviting is refused with a toast when the member state is absent or its mode is
                // 2.
                if (status == null || status.mode == 2) {
                    AppUtils.showToastByResId(activity, R.string.conference_info_unjoin_invite_friend, 1000);
                    break;
                }
                String positionValue = (String) v.getTag();
                // The tag holds the member's position in the member list, and a position not below
                // the list size is ignored.
                if (!AppUtils.isBlank(positionValue)) {
                    int position = Integer.parseInt(positionValue);
                    if (position < ConferenceInfoActivity.getMemberList(activity).size()) {
                        FriendInfo2 friendInfo = (FriendInfo2) ConferenceInfoActivity.getMemberList(activity).get(position);
                        // Members with friend status 1 get no invite menu. The lid is shown when the
                        // name is blank.
                        if (friendInfo.friendStatus != 1) {
                            String friendName = friendInfo.name;
                            if (AppUtils.isBlank(friendName))
                                friendName = friendInfo.lid;
                            ConferenceInfoActivity.getPopupMenu(activity).showInviteDialog(v, position, friendName);
                        }
                    }
                }
                break;
            case R.id.RelativeLayout_Indirect_Friends_More_Info:
                viewType = Integer.parseInt(v.getTag().toString());
                // Tag 1 loads more members and tag 3 loads more comments, each switching its
                // loading indicator on after triggering. Any other value does nothing.
                if (viewType == 1) {
                    ConferenceInfoActivity.triggerLoadMembers(activity, false, false, false, false);
                    ConferenceInfoActivity.refreshMemberLoading(activity, true);
                }
                if (viewType == 3) {
                    ConferenceInfoActivity.triggerLoadComments(activity, false, false);
                    ConferenceInfoActivity.refreshCommentLoading(activity, true);
                }
                break;
            case R.id.Button_Invite:
                // The tag carries the same list position used when the invite dialog was shown for
                // this member.
                positionValue = (String) v.getTag();
                if (!AppUtils.isBlank(positionValue)) {
                    int position = Integer.parseInt(positionValue);
                    if (position < ConferenceInfoActivity.getMemberList(activity).size()) {
                        FriendInfo2 info = (FriendInfo2) ConferenceInfoActivity.getMemberList(activity).get(position);
                        String invitePrompt = ((EditText) activity.findViewById(R.id.EditText_Invite_Description))
                                .getText().toString();
                        // The invite goes to the member's lid with the description text and the
                        // conference end time. The dialog is hidden afterwards only when a popup
                        // menu exists.
                        ConferenceInfoActivity.getConnectionManager(activity).sendInvite(
                                info.lid, "11",
                                invitePrompt, ConferenceInfoActivity.getConferenceInfo(activity).endTime);
                        if (ConferenceInfoActivity.getPopupMenu(activity) != null)
                            ConferenceInfoActivity.getPopupMenu(activity).hideInviteDialog();
                    }
                }
                break;
            case R.id.TextView_ListView_Item_Normal:
                ConferenceInfoActivity.openInviteOptions(activity);
                break;
            default:
                break;
        }
    }
}
