/*
 * Routes the messaging client's error, info and debug output through AppUtils.debugLog under a
 * single tag, each entry prefixed with the current time in milliseconds and ">>". All three levels
 * are handled the same way, and debug is always reported as enabled.
 */
package unnamed;

import com.valronia.op.client.IClientLogger;

class ClientLoggerAdapter implements IClientLogger {
    final ClientManager owner;

    ClientLoggerAdapter(ClientManager owner) {
        this.owner = owner;
    }

    @Override
    public void error(Object msg) {
        AppUtils.debugLog("OPClientLogger", System.currentTimeMillis()+">>" + msg.toString());
    }

    @Override
    public void info(Object msg) {
        AppUtils.debugLog("OPClientLogger", System.currentTimeMillis()+">>" + msg.toString());
    }

    @Override
    public void debug(Object msg) {
        AppUtils.debugLog("OPClientLogger", System.currentTimeMillis()+">>" + msg.toString());
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }
}
