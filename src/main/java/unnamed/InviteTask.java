/*
 * HTTP task that sends an accept or a reject for one invite on behalf of RecommendManager. On an
 * ok reply it stores the new status in InviteDao, sends message 10 to the manager's handler and
 * broadcasts an invite notice; otherwise it sends message 11. Both messages carry the invite id in
 * arg2, and arg1 is 1 for accept or 0 for reject.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.Map;

/**
 * Accepts or rejects an invite over http.
 */
public class InviteTask extends HttpRequestTask {
    final RecommendManager manager;

    public InviteTask(RecommendManager manager, String url,
                      Map params, Context context, boolean accept) {
        super(url, params, context);
        this.manager = manager;
        // params must hold invite_id as a numeric String. A missing or non-numeric value throws
        // NumberFormatException, and a value of another type throws ClassCastException.
        inviteId = Integer.parseInt((String) params.get("invite_id"));
        this.accept = accept;
    }

    @Override
    protected void onFinished() {
        manager.inviteConfirmTask = null;
        super.onFinished();
    }

    private int inviteId = 0;

    private boolean accept = false;

    @Override
    protected void onSuccess() {
        String jsonStr = getResult();
        // Success needs no counted failures and an ok rc. For example, an accepted invite is
        // stored with status 2 and a rejected one with status 3.
        boolean success = failureCount == 0 && BaseMessage.isRcOk(jsonStr);
        if (success) {
            Message m = new Message();
            m.what = 10;
            m.arg2 = inviteId;
            if (accept) {
                m.arg1 = 1;
                InviteDao.updateStatus(context,
                        2, inviteId);
            } else {
                m.arg1 = 0;
                InviteDao.updateStatus(context,
                        3, inviteId);
            }
            manager.handler.sendMessage(m);

            // send broadcast
            Intent intent = new Intent();
            // The broadcast carries invite_status 2 whether the invite was accepted or rejected.
            intent.putExtra("invite_status",
                    2);
            intent.setAction("Broadcast_Invited_Notify");
            context.sendBroadcast(intent);

        } else {
            Message m = new Message();
            m.what = 11;
            m.arg2 = inviteId;
            if (accept) {
                m.arg1 = 1;
            } else {
                m.arg1 = 0;
            }
            manager.handler.sendMessage(m);
        }
        super.onSuccess();
    }

}
