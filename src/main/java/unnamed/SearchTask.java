/*
 * HTTP task that parses a successful response into a Vector of friend ids and posts it to the
 * given handler as message 4, with the vector as obj. A null body, a failed response code, a
 * nonzero error code or cancellation all post message 5 instead. Nothing is posted when no handler
 * was given.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.Vector;

public class SearchTask extends HttpRequestTask
{
    private android.os.Handler handler;

    public SearchTask(String url, Map params, Context ctx,
                      Handler handler) {
        super(url, params, ctx);
        this.handler = handler;
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
    }

    @Override
    protected void onSuccess() {
        if (errorCode == 0) {
            String result = getResult();
            if (result == null || !BaseMessage.isRcOk(result)) {
                if (handler != null)
                    handler.sendEmptyMessage(5);
                // The base handler still runs on the early return, so every path reaches it
                // exactly once.
                super.onSuccess();
                return;
            }
            Vector hashes = FriendListParser.parseFriendIds(result);

            if (handler != null) {
                Message msg = handler.obtainMessage(4);
                msg.obj = hashes;
                handler.sendMessage(msg);
            }
        } else {
            if (handler != null)
                handler.sendEmptyMessage(5);
        }
        super.onSuccess();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (handler != null)
            handler.sendEmptyMessage(5);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }
}
