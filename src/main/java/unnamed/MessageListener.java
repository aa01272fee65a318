package unnamed;

/**
 * Told which server list failed: 0 the main (HTTP) servers, 1 the chat servers.
 */
public interface MessageListener {

    void onServerFailure(int which);
}
