/*
 * HTTP task that sends a remark-name change for FriendsInfoActivity and reports the result to the
 * activity's handler: message 7 with the new name on success, message 6 otherwise. onFinished
 * clears the activity's reference to this task before the base class finishes.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

import java.util.Map;

/**
 * remark name http request task
 */
public class FriendsInfoTask extends HttpRequestTask {
    final FriendsInfoActivity activity;

    public FriendsInfoTask(FriendsInfoActivity activity, String url,
                           Map params, Context context, String name) {
        super(url, params, context);
        this.activity = activity;
        this.name = name;
    }

    @Override
    protected void onFinished() {
        FriendsInfoActivity.setRemarkNameTask(activity, (FriendsInfoTask) null);
        super.onFinished();
    }

    private String name = null;

    @Override
    protected void onSuccess() {
        String jsonStr = getResult();
        // The request succeeds only when the base task counted no failures and the reply's rc is
        // ok. Otherwise message 6 is sent, even from this success callback.
        boolean success = failureCount == 0 && BaseMessage.isRcOk(jsonStr);
        if (success) {
            Message m = new Message();
            m.what = 7;
            m.obj = name;
            activity.handler.sendMessage(m);
        } else {
            Message m = new Message();
            m.what = 6;
            activity.handler.sendMessage(m);
        }
        super.onSuccess();
    }

}
