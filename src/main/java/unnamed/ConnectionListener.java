package unnamed;

import com.valronia.op.common.vo.Message;

/**
 * Connection events of the chat client, handed on by ClientManager through its eventSink (see
 * ClientEventAdapter, which answers the op client's events).
 */
public interface ConnectionListener {

    /** Login to a login server starts. */
    void onConnecting();

    /** A login failed; the client tries again. */
    void onLoginFailed();

    /** The login succeeded. */
    void onLoggedIn();

    /** The sockets to the chat server are being opened. */
    void onOpening();

    /** Both sockets are open: the client is online. */
    void onOnline();

    /** The connection failed or the client logged out. */
    void onLogout();

    /** The client stopped trying after too many failed passes. */
    void onSuspended();

    /** The server refused the login. */
    void onLoginDenied();

    /** The server logged this client out. */
    void onForcedLogout();

    /** A message came in. */
    void onMessageIncoming(Message msg);

    /** A message was delivered to the server. */
    void onMessageDelivered(Message msg);

    /** A message could not be delivered. */
    void onMessageFailed(Message msg);
}
