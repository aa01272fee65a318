/*
 * Holds one user's connection state, send queue and settings, and drives its lifecycle through a
 * ConnectThread. startup creates that thread once, pause stops it and waits for it to report
 * stopped while raising logout events, and shutdown pauses, fails each unsent message through the
 * event and removes the user from the factory's client map. send only enqueues and nudges the
 * sender thread, so delivery happens elsewhere.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.net.Socket;

public class Client {

	protected Ticket connTicket;
	protected TicketManager ticketManager;
	protected ConnectThread connectThread;
	protected Socket listenSocket, sendSocket;
	protected LoginServers loginServers;
	protected SenderThread sendThread;
	protected ListenerThread listenThread;
	protected String user, password;
	protected IClientEvent event;
	protected SafeMessageQueue sendQueue;
	protected BufferList recvBuffer;

	protected ClientFactory factory;

	protected String os;
	protected String osVer;
	protected int tcpConnectTimeout = 6000;
	protected int tcpSendTimeout = 5000;
	protected int tcpRecvTimeout = 5000;
	protected int tcpTryConnectSleep = 500;
	protected boolean isOnline = false;
	protected String curNetInterfaceNames = null;

	{
		ticketManager = new TicketManager();
	}

	/**
	 * 创建一个客户端需要的参数
	 * 
	 * @param factory
	 * @param user
	 * @param event
	 */
	public Client(ClientFactory factory, String user, IClientEvent event) {
		this.factory = factory;
		// Login servers are read from the factory once here, so setLoginServers must be called
		// before the client is created; later changes do not reach this client.
		this.loginServers = factory.getLoginServers();
		this.user = user;
		this.event = event;

		sendQueue = new SafeMessageQueue();
		// send returns false whenever this queue's append refuses a message.
		sendQueue.setMaxSize(150);
		recvBuffer = new BufferList(500);
	}

	/**
	 * 启动客户端
	 */
	public synchronized boolean startup() {
		// Repeated calls while a thread exists do nothing and still return true.
		if (connectThread == null) {
			connectThread = new ConnectThread(this);
			connectThread.startup();
		}
		return true;
	}

	public void networkChange() {
		if (connectThread != null) {
			connectThread.replay();
		}
	}

	/**
	 * 暂停客户端运行
	 * 
	 * @return
	 */
	public synchronized boolean pause() {
		if (connectThread != null) {
			event.onLogout(this);
			connectThread.shutdown();
			// Polls every 30 ms until the thread marks itself stoped; an interrupt is only printed
			// and the wait continues.
			while (!connectThread.stoped) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			event.afterLogout(this);
			// Clearing the reference lets a later startup create a fresh ConnectThread and makes
			// getState report paused.
			connectThread = null;
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 关闭客户端,关闭客户端后,一些持久队列等将无效
	 * 
	 * @return
	 */
	public synchronized boolean shutdown() {
		if (pause()) {
			if (sendQueue != null) {
				// Each message still queued is reported through onSendFail and removed.
				while (sendQueue != null && sendQueue.first() != null) {
					Message message = sendQueue.first();
					event.onSendFail(this, message);
					sendQueue.removeFirst();
				}
				sendQueue.close();
				sendQueue = null;
			}
			recvBuffer = null;
			// Uses the singleton's map rather than the factory field; after this the client has no
			// send queue, so send throws.
			ClientFactory.getInstance().getClients().remove(user);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回当前是否在线
	 * 
	 * @return
	 */
	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * 设置用户密码
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 发送消息
	 * 
	 * @param m
	 * @return
	 */
	public synchronized boolean send(Message m) {
		if (m == null)
			throw new RuntimeException("message is empty!");
		if (sendQueue == null)
			throw new RuntimeException("sendQueue is null!");
		// 进入发送队列并通知发送线程
		if (sendQueue != null && sendQueue.append(m)) {
			// Without a sender thread the message just waits in the queue.
			if (sendThread != null) {
				sendThread.replay();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 移除发送队列中的某条消息
	 * 
	 * @param messageID
	 * @return
	 */
	public boolean removeMessage(String messageID) {
		if (sendQueue != null) {
			sendQueue.removeByMessageID(messageID);
			return true;
		}
		return false;
	}

	/**
	 * 返回客户端用户
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 返回ticket
	 * 
	 * @return
	 */
	public Ticket getConnTicket() {
		return connTicket;
	}

	/**
	 * 返回发送队列
	 * 
	 * @return
	 */
	public SafeMessageQueue getSendQueue() {
		return sendQueue;
	}

	/**
	 * 返回状态,0-运行中,1-未运行或已暂停
	 * 
	 * @return
	 */
	public int getState() {
		// Paused when no connect thread exists or the thread is suspended.
		return ((connectThread == null) || (connectThread.suspended)) ? Constant.CLIENT_STATE_PAUSE
				: Constant.CLIENT_STATE_RUN;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}
}
