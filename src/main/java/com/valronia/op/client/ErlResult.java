/*
 * Outcome of an ErlTCP call: either OK with an optional socket or data, or ERROR with an errorCode
 * from the constants below. The constructor chosen sets the state, so callers test isOk before
 * using getSocket or getData, which stay null otherwise.
 */
package com.valronia.op.client;

import java.net.Socket;

public class ErlResult {
    public static final int OK = 1;

    // 错误信息
    public static final int ERROR = 2;

    // 未知主机
    public static final int ERROR_UNKNOWN_HOST = 500;

    // 结束等待
    public static final int ERROR_TIMEOUT = 501;

    // socket为null
    public static final int ERROR_SOCKET_NOT_INIT = 502;

    // socket close error
    public static final int ERROR_SOCKET_CLOSE = 503;

    // 异常错误
    public static final int ERROR_UNKNOW = 600;

    private int state;

    private Socket socket;

    private byte[] data;

    private int errorCode;

    public ErlResult() {
        this.state = OK;
    }

    /**
     * Only this constructor marks a failure; errorCode stays 0 for OK results.
     */
    public ErlResult(int errorCode) {
        this.state = ERROR;
        this.errorCode = errorCode;
    }

    public ErlResult(Socket socket) {
        this.state = OK;
        this.socket = socket;
    }

    public ErlResult(byte[] data) {
        this.state = OK;
        this.data = data;
    }

    public boolean isOk() {
        return OK == this.state;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Socket getSocket() {
        return this.socket;
    }

    public byte[] getData() {
        return this.data;
    }
}
