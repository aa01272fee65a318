/*
 * Runs one reconnect attempt per execute call for a Client whose sockets, threads and isOnline
 * flag it reads and rewrites. Each attempt first tears down any earlier connection. It then chains
 * three handlers: a network check, a Util.isLocal check, and a login that opens the send and
 * listen sockets, stopping at the first that fails. Each handler keeps its own failure count and
 * sleeps 2^count seconds before its next try, capped at maxSleep. mConnectTryCount stops
 * auto-connect after five failed rounds, and a successful connect starts the sender and listener
 * threads and sets the inherited suspended flag.
 */
package com.valronia.op.client;

import java.net.Socket;

public class ConnectThread extends SafeThread {
    /**
     * Consecutive failed rounds in execute; back to 0 on success or once it reaches 5.
     */
    private int mConnectTryCount = 0;

    /**
     * Cap in milliseconds applied by calcSleep.
     */
    private int maxSleep = 3 * 60 * 1000;// 3分钟

    private CheckNetHandler checkNetHander = new CheckNetHandler();
    private CheckIpHandler checkIpHandler = new CheckIpHandler();
    private ConnectHandler connectHandler = new ConnectHandler();

    private Client client;
    private IClientEvent event;

    public ConnectThread(Client client) {
        this.client = client;
        this.event = client.event;
    }

    @Override
    protected void execute() throws InterruptedException {
        // Cleared at the start of each round; the handlers, the retry limit and the access-denied
        // path set it back to true.
        this.suspended = false;// 让循环开始
        // Closing leftovers first releases sockets kept from a partly failed connect, such as a
        // send socket whose listen socket failed, before the next try.
        disconnect();

        boolean isConnected = false;

        try {
            // && short-circuits, so a failed network check skips the IP check and login, and only
            // the handler that failed raises its own count.
            isConnected = checkNetHander.execute() && checkIpHandler.execute() && connectHandler.execute();

            if (isConnected) {
                mConnectTryCount = 0;
            }

            if (!isConnected) {// 如果连接不通，则+1，相应代码是通的，不需要+1
                this.mConnectTryCount++;

                // After five failed rounds the client is told auto-connect stopped, and both the
                // round counter and the connect handler's backoff start over from zero.
                if (this.mConnectTryCount >= 5) {
                    this.event.onAutoConnectStoped(this.client);
                    this.suspended = true;
                    this.mConnectTryCount = 0;
                    this.connectHandler.count = 0;
                }
            }
        } catch (InterruptedException e) {
            // ignore
        } catch (LoginAccessDeniedException e) {
            // A denied login suspends at once without counting as a failed round.
            this.event.onLoginAccessDenied(this.client);
            this.suspended = true;
        }
    }

    @Override
    public synchronized void replay() {
        // Clearing the connect backoff lets the next attempt after replay connect without sleeping
        // first.
        if (this.connectHandler != null)
            this.connectHandler.count = 0;

        super.replay();
    }

    /**
     * 退出类
     */
    @Override
    public void onShutdown() {
        super.onShutdown();
        disconnect();
    }

    /**
     * Exponential backoff: count 1 gives 2000 ms, 3 gives 8000 ms and 5 gives 32000 ms. Results
     * above maxSleep (180000 ms) are clamped, and zero or negative counts give no delay.
     */
    private int calcSleep(int count) {
        if (count <= 0) return 0;

        int s = (int) Math.round(Math.pow(2, count)) * 1000;

        return s > maxSleep ? maxSleep : s;
    }

    class CheckNetHandler {
        private int count = 0;

        public boolean execute() throws InterruptedException {
            boolean ok = false;

            // Sleeps only after earlier failures; each handler count returns to 0 at 6, so the
            // delay here is at most calcSleep(5), 32 seconds.
            if (this.count > 0) {
                int s = ConnectThread.this.calcSleep(count);

                Thread.sleep(s);
            }

            if (!ConnectThread.this.event.netIsAvailable()) {
                ConnectThread.this.event.onUnavailable(ConnectThread.this.client);

                this.count = this.count + 1;

                // After six unavailable checks in a row this handler sets suspended itself and
                // restarts its count.
                if (this.count >= 6) {
                    ConnectThread.this.suspended = true;
                    this.count = 0;
                }

            } else {
                this.count = 0;
                ok = true;
            }

            return ok;
        }
    }

    class CheckIpHandler {
        private int count = 0;

        public boolean execute() throws InterruptedException {
            boolean ok = false;

            if (count > 0) {
                int s = ConnectThread.this.calcSleep(count);

                Thread.sleep(s);
            }

            // A local address is treated like no network: the client gets onUnavailable and the
            // count grows for the next backoff.
            if (Util.isLocal()) {
                ConnectThread.this.event.onUnavailable(ConnectThread.this.client);

                this.count = this.count + 1;

                // Wraps to 0 after six failures, so the backoff restarts with no delay.
                if (this.count >= 6) {
                    this.count = 0;
                }

            } else {
                this.count = 0;
                ok = true;
            }

            return ok;
        }
    }

    class ConnectHandler {
        private int count = 0;

        public boolean execute() throws InterruptedException, LoginAccessDeniedException {
            boolean ok = false;

            if (this.count > 0) {
                int s = ConnectThread.this.calcSleep(count);

                Thread.sleep(s);
            }

            if (!ConnectThread.this.connect()) {
                this.count = this.count + 1;

                if (this.count >= 6) {
                    this.count = 0;
                }

            } else {
                // The new threads fill the fields that disconnect cleared; isOnline turns true
                // only after both threads are started.
                ConnectThread.this.suspended = true;// 让通知线程停止，发送，监听线程开始

                ConnectThread.this.client.sendThread = new SenderThread(ConnectThread.this.client);
                ConnectThread.this.client.sendThread.startup();

                ConnectThread.this.client.listenThread = new ListenerThread(ConnectThread.this.client);
                ConnectThread.this.client.listenThread.startup();

                ConnectThread.this.client.isOnline = true;

                this.count = 0;
                ok = true;
            }

            return ok;
        }
    }

    /**
     * 断开连接，如果已连接
     */
    private void disconnect() {
        if (this.client.sendThread != null) {
            this.client.sendThread.shutdown();
            this.client.sendThread = null;
        }

        if (this.client.listenThread != null) {
            this.client.listenThread.shutdown();
            this.client.listenThread = null;
        }

        if (this.client.sendSocket != null) {
            ErlTCP.close(this.client.sendSocket);
            this.client.sendSocket = null;
        }

        if (this.client.listenSocket != null) {
            ErlTCP.close(this.client.listenSocket);
            this.client.listenSocket = null;
        }

        this.client.isOnline = false;
    }

    /**
     * Logs in for a ticket, then opens two sockets from it: the send socket from a clone with type
     * 1, the listen socket from the original. The listen socket is tried only if the send socket
     * succeeded. If either fails, the ticket is removed from ticketManager so the next login
     * fetches a new one. Any socket already opened stays on the client until the next disconnect.
     */
    private boolean connect() throws LoginAccessDeniedException {
        boolean ret = false;

        this.event.onLogin(this.client);

        // 返回登入凭证，非法用户返回null
        this.client.connTicket = _login(this.client.loginServers.getNext(), 2,
                this.client.user, this.client.password);

        if (this.client.connTicket == null) {
            this.event.onLoginFail(this.client);
            ret = false;
        } else {
            this.event.afterLogin(this.client);

            this.event.onConnect(this.client);

            Ticket sendTicket = this.client.connTicket.clone();
            sendTicket.setType(1);

            this.client.sendSocket = _connect(sendTicket);
            if (this.client.sendSocket != null) {
                this.client.listenSocket = _connect(this.client.connTicket);
            }

            if (this.client.sendSocket == null || this.client.listenSocket == null) {
                this.client.ticketManager.removeTicket(this.client.connTicket);

                this.event.onConnectFail(this.client);

                ret = false;
            } else {
                this.event.afterConnect(this.client);

                ret = true;
            }
        }

        return ret;
    }

    /**
     * 返回Socket，连接失败返回null
     */
    private Socket _connect(Ticket ticket) {
        // Handshake: connect to the ticket's address, send a command 2 packet carrying the
        // ticket's parameters, and keep the socket only if the reply's command is 200.
        Socket ret = null;

        if (ticket != null && this.client != null) {
            ErlResult retC = ErlTCP.connect(ticket.getIp(), ticket.getPort(), "", this.client.tcpConnectTimeout);

            if (retC.isOk()) {
                Packet p = new Packet();
                p.setCmd(2);
                p.setParams(ticket.toPacketParms());

                ErlResult retSend = ErlTCP.send(retC.getSocket(), p.pack(), this.client.tcpSendTimeout);

                if (retSend.isOk()) {
                    ErlResult retRecv = ErlTCP.recv(retC.getSocket(), this.client.tcpRecvTimeout);

                    if (retRecv.isOk()) {
                        p.unpack(retRecv.getData());

                        if (200 == p.getCmd()) {
                            ret = retC.getSocket();
                        }
                    }
                }
            }

            // ErlTCP.close catches every exception, so this also runs without throwing when the
            // connect failed and getSocket returns null.
            if (ret == null) {
                ErlTCP.close(retC.getSocket());
            }
        }

        return ret;
    }

    /**
     * @param host 服务地址（域名或ip:port）
     * @param type 连接类型
     */
    private Ticket _login(String host, int type, String user, String password) throws LoginAccessDeniedException {
        Ticket ret = null;

        // The ISP from the event selects the cached ticket; a cache hit skips the login server
        // entirely.
        int ISP = this.event.getIsp();

        // 一个用户在一个isp下只有一个ticket
        ret = this.client.ticketManager.getTicket(ISP);

        if (ret == null) {
            // host must be "ip:port", because ErlTCP.connect splits it on ':'.
            ErlResult retL = ErlTCP.connect(host, "", this.client.tcpConnectTimeout);

            if (retL.isOk()) {
                Packet p = new Packet();
                p.setCmd(1);
                p.getParams().setParam("type", type);
                p.getParams().setParam("username", user);
                p.getParams().setParam("password", password);
                p.getParams().setParam("os", this.client.os);
                p.getParams().setParam("osver", this.client.osVer);
                p.getParams().setParam("isp", ISP);

                ErlResult retLogin = ErlTCP.send(retL.getSocket(), p.pack(), client.tcpSendTimeout);

                if (retLogin.isOk()) {
                    ErlResult retRecv = ErlTCP.recv(retL.getSocket(), this.client.tcpRecvTimeout);

                    if (retRecv.isOk()) {
                        p.unpack(retRecv.getData());

                        // 401 closes the socket and throws, which skips the close below and makes
                        // execute suspend reconnecting.
                        if (401 == p.getCmd()) {
                            ErlTCP.close(retL.getSocket());
                            throw new LoginAccessDeniedException();
                        } else if (200 == p.getCmd()) {
                            ret = new Ticket();
                            ret.parsePacketParams(p.getParams());

                            // A ticket for an ISP of 0 or less is returned but not cached, so each
                            // later login for it contacts the server again.
                            if (ISP > 0) {// 正常情况下，ISP都大于0
                                this.client.ticketManager.addTicket(ISP, ret);
                            }
                        }
                    }
                }
            }

            // Reached for every other outcome, including a failed connect, send or receive and
            // replies other than 200 or 401; in those cases null is returned.
            ErlTCP.close(retL.getSocket());
        }

        return ret;
    }
}
