/*
 * Turns callbacks from the messaging client into calls on the owning ClientManager's eventSink,
 * and skips each one when no sink is set. Connection-lifecycle callbacks become sink state
 * notifications: opening, online, connecting, logged in, logout, login failed or denied, and
 * suspended. Message callbacks are forwarded only for messages whose type is nonzero. Several
 * handlers catch exceptions thrown by the sink, so these do not travel back into the client. The
 * client's questions about the ISP and network availability are answered from ClientManager
 * fields.
 */
package unnamed;

import com.valronia.op.client.Client;
import com.valronia.op.client.IClientEvent;
import com.valronia.op.common.vo.Message;

class ClientEventAdapter implements IClientEvent {
    final ClientManager owner;

    ClientEventAdapter(ClientManager owner) {
        this.owner = owner;
    }

    @Override
    public void afterConnect(Client client) {
        try {
            if (owner.eventSink != null) {
                AppUtils.debugLog("afterConnect", "onConnectSuccess");
                owner.eventSink.onOnline();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void afterLogin(Client caller) {
        if (owner.eventSink != null) {
            owner.eventSink.onLoggedIn();
        }
    }

    @Override
    public void afterLogout(Client caller) {
    }

    @Override
    public void afterReceiverMessage(Client caller, Message msg) {
    }

    @Override
    public void afterSend(Client caller, Message msg) {
        if (msg == null)
            return;
        AppUtils.debugLog("afterSend", "type = " + msg.getMtype() + ", body ="
                + msg.getBody() + " ID=" + msg.getId());

        try {
            // Only messages with a positive type are reported as delivered; type zero and negative
            // types are logged but not passed on.
            if (owner.eventSink != null && msg.getMtype() > 0)
                owner.eventSink.onMessageDelivered(msg);
            else
                msg.getMtype();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getIsp() {
        // The stored isp is reported only while reconnectEnabled is false; otherwise the client
        // gets 0.
        if (!owner.reconnectEnabled)
            return owner.isp;
        return 0;
    }

    @Override
    public boolean netIsAvailable() {
        // Availability comes from the owner's autoReconnect flag, not from a query to the system.
        return owner.autoReconnect;
    }

    @Override
    public boolean onAutoConnectStoped(Client caller) {
        if (owner.eventSink != null)
            owner.eventSink.onSuspended();

        return true;
    }

    @Override
    public void onConnect(Client caller) {
        try {
            if (owner.eventSink != null)
                owner.eventSink.onOpening();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectFail(Client caller) {
        AppUtils.debugLog("onConnectFail", "onConnectFail");
        try {
            // A failed connect and a logout both reach the sink as onLogout.
            if (owner.eventSink != null)
                owner.eventSink.onLogout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onForceLogout(Client caller) {
        // Events from a client other than the owner's current one are ignored, so a replaced
        // client cannot force the current session out.
        if (owner.client == caller && owner.eventSink != null)
            owner.eventSink.onForcedLogout();
    }

    @Override
    public void onLogin(Client caller) {
        if (owner.eventSink != null)
            owner.eventSink.onConnecting();
    }

    @Override
    public void onLoginAccessDenied(Client caller) {
        if (owner.client == caller) {
            // The manager is paused before the sink is told, so the sink already sees it in the
            // paused state.
            owner.pause();
            if (owner.eventSink != null)
                owner.eventSink.onLoginDenied();
        }
    }

    @Override
    public void onLoginFail(Client caller) {
        AppUtils.debugLog("onLoginFail", "onLoginFail");
        if (owner.eventSink != null)
            owner.eventSink.onLoginFailed();
    }

    @Override
    public void onLogout(Client caller) {
        AppUtils.debugLog("onLogout", "onLogout");
        try {
            if (owner.eventSink != null)
                owner.eventSink.onLogout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceiveMessage(Client caller, Message msg) {
        try {
            if (msg == null)
                return;
            // Type-zero messages are dropped silently, and with no sink nothing is logged either.
            if (owner.eventSink == null || msg.getMtype() == 0)
                return;
            AppUtils.debugLog("onReceiveMessage", "type = "
                    + msg.getMtype() + ", body =" + msg.getBody());
            long time = System.currentTimeMillis();
            owner.eventSink.onMessageIncoming(msg);
            // Elapsed milliseconds spent inside the sink's handler, logged for timing.
            time = System.currentTimeMillis() - time;
            AppUtils.debugLog("onReceiveMessage", "End time=" + time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSend(Client caller, Message msg) {
    }

    @Override
    public void onSendFail(Client caller, Message msg) {
        try {
            if (msg == null)
                return;
            // As with incoming messages, type-zero messages and a missing sink produce no failure
            // report.
            if (owner.eventSink == null || msg.getMtype() == 0)
                return;
            AppUtils.debugLog("onSendFail", "send failed " + msg.toString());
            owner.eventSink.onMessageFailed(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUnavailable(Client caller) {
    }
}
