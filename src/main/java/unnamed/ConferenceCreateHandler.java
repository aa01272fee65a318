/*
 * Turns the two upload messages posted by ConferenceCreateTaskListener into UI on the handler's
 * looper thread. A what-1 message carries the poster upload percentage in arg1 and refreshes the
 * waiting text. A what-2 message checks the URLs stored on the current gathering and then either
 * publishes the conference or closes the progress dialog. Unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateHandler extends Handler {

    final ConferenceCreateActivity activity;

    public ConferenceCreateHandler(ConferenceCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        
        switch(msg.what) {
            case 1 :

                int progrss = msg.arg1;// 上传的百分比
                
                // The percentage fills the format argument of conference_uploading_poster, so an
                // arg1 of 40 shows that string formatted with 40.
                String message = activity.getString(R.string.conference_uploading_poster, 
                        progrss);
                ConferenceCreateActivity.showWaitingText(activity, message);
                
                break;
                
            // The conference is published only when hostUid (the thumbnail url) is non-blank and
            // tags (the poster urls) has a non-blank first entry.
            case 2 :
                // 回调检测海报是否上传成功
                
                ConversationState item = ConferenceCreateActivity.getUserInfoManager(activity).getCurrentGathering();
                
                
                if ((item != null) && (!AppUtils.isBlank(item.hostUid)) && (item.tags != null)  
                    && item.tags.length != 0 && !AppUtils.isBlank(item.tags[0])) {
                   
                    ConferenceCreateActivity.publishConference(activity);
                }  else {
                    // The done flag is set by ConferenceCreateCancelListener. A user cancel
                    // therefore closes the dialog silently, while a failed upload also shows the
                    // error toast.
                    if (!ConferenceCreateActivity.isUploadDone(activity)) {
                        // 上传失败 提示
                        AppUtils.showToastByResId(activity.getApplicationContext(), R.string.conference_uploading_poster_error, Toast.LENGTH_SHORT);
                    }
                    
                    AppUtils.dismissDialog(ConferenceCreateActivity.getProgressDialog(activity));
                }
                
                // Cleared on both paths, so later callbacks from the finished worker no longer
                // match the activity's task and are dropped.
                ConferenceCreateActivity.setUploadTask(activity,null);
                
                break;
                
            default :
                break;
        }
    }
    
}
