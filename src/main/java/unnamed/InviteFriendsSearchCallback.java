/*
 * Implements PlaybackController, but each callback only shows a short toast on the activity. play,
 * next, seekTo, stop and previous show upload, download, result-count and failure messages. pause
 * and setVolume do nothing.
 */
package unnamed;

import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

/**
 * 搜索好友回调函数
 */
public class InviteFriendsSearchCallback implements PlaybackController {
    final InviteFriendsActivity activity;

    public InviteFriendsSearchCallback(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void play() {
        Toast.makeText(activity, R.string.uploading_addressbook_friends,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void seekTo(int count) {
        // A positive count is formatted into the completion text as a string argument, so 3 fills
        // in "3"; zero or a negative count shows the no-result message instead.
        if(count > 0) {
            String trackInfo = activity.getResources().getString(
                    R.string.search_friends_complete, count+"");
            Toast.makeText(activity, trackInfo,
                    Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(activity, R.string.search_friends_complete_none,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void stop() {

        Toast.makeText(activity, R.string.search_friends_fail,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void next() {
        Toast.makeText(activity, R.string.downloading_valronia_friends,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void previous() {
        Toast.makeText(activity, R.string.search_friends_fail,
                Toast.LENGTH_SHORT).show();
    }
}
