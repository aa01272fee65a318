/*
 * Runs the receive loop on the listen socket. Each execute pass checks idle time and network
 * interfaces, waits up to 150 s for one packet and passes it to processMessage, which delivers
 * each new message id once through the event callbacks and acknowledges it with cmd 6. If a read
 * fails, a check trips or an ack cannot be sent, the thread pauses itself and resumes the
 * ConnectThread.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.net.Socket;

public class ListenerThread extends SafeThread {

	/**
	 * This is longer than idleTimeout (120 s), so after one empty receive the next pass is past
	 * the heartbeat interval and sends a ping.
	 */
	private static final int RECV_TIMEOUT = 150000;//150s
	private Client client;
	private ConnectThread connectThread;

	protected BufferList recvBuffer;
	private IClientEvent event;
	protected String curNetInterfaceNames;// 网卡名称集合
	private Socket listenSocket;
	
	private long lastReceiveServerOKTime = System.currentTimeMillis();
	private long lastReceiveServerTime;
	private long idleTime;// 当前空闲时间
	private int idleMaxTime = 180000;// 最大空闲时间3min
	
	private int idleTimeout = 120000;// 空闲连接提交心跳
	
	public ListenerThread(Client client) {
		this.client = client;
		this.connectThread = client.connectThread;
		this.recvBuffer = client.recvBuffer;
		this.event = client.event;
		this.curNetInterfaceNames = Util.getNetInterfaceNames();
		this.listenSocket = client.listenSocket;

		resetIdleTime();
	}

	@Override
	protected void execute() throws InterruptedException {

		if (!isIdleTimeout(true) && !checkNet()) {

			ErlResult ret = ErlTCP.recv(listenSocket, RECV_TIMEOUT);// 长链接

			// A receive timeout returns without pausing, so SafeThread.run calls execute again and
			// the next isIdleTimeout(true) can ping.
			if (stoped||ret.getErrorCode()==ErlResult.ERROR_TIMEOUT)
				return;
			
			if (ret.isOk()) {
				lastReceiveServerOKTime = System.currentTimeMillis();
				Packet p = new Packet();
				p.unpack(ret.getData());
				
				if(processMessage(p)) {//可能是心跳
					resetIdleTime();
					return;
				}
			}
		}
		
		// This is reached on idle timeout, an interface change, a failed read or a false
		// processMessage. The thread suspends once execute returns and stays suspended until
		// replay is called on it.
		pause();
		if (connectThread != null) {
			connectThread.replay();
		}
	}
	
	private boolean sendMessage(Message newMessage) {
		int tryCount = 0;
		while (!stoped && !suspended) {
			if (isIdleTimeout(false)) {
				return false;
			}
			if (sendReceiveOk(newMessage)) {
				return true;
			}
			// Counts failed sends. The eleventh failure (tryCount 11) gives up, so there are at
			// most 11 attempts with 3 s sleeps between them.
			if (++tryCount > 10) {
				return false;
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			continue;
		}
		return false;
	}
	

	private boolean processMessage(Packet request) {
		
		if (5 == request.getCmd()) {
			// 收到消息
			Message newMessage = Message.newMessage(request.getParams());

			// 消息不在接收缓存中
			if (!recvBuffer.contains(newMessage.getId())) {
				event.onReceiveMessage(client, newMessage);

				if (!sendMessage(newMessage)) {
					// 服务器接收回应没有发送成功 且重试10次都没有成功
					return false;
				}

				event.afterReceiverMessage(client, newMessage);
				// The id is recorded only after the ack succeeds, so a message whose ack failed
				// reaches onReceiveMessage again if it is redelivered.
				recvBuffer.add(newMessage.getId());
			} else {
				// 消息缓存中已经存在，没有操作
				// 向服务器回应收到消息
				if (!sendMessage(newMessage)) {
					return false;
				}
			}
		} else if (7 == request.getCmd()) {
			// 强制下线
			event.onForceLogout(client);
			client.pause();
		}
		
		return true;
	}

	
	/**
	 * 返回空闲状态是否超过了最大空闲时间
	 * 
	 * @param flag
	 *            是否在超过心跳间隔时向服务器发送 PING 包
	 * @return 空闲状态是否超过指定时间
	 */
	private boolean isIdleTimeout(boolean flag) {
		long now = System.currentTimeMillis();
		long time1 = now - lastReceiveServerTime;
		long time2 = now - idleTime;

		// If no read has succeeded for over 180 s, the client is told the network changed. With a
		// null client this check is skipped.
		if (now - lastReceiveServerOKTime > idleMaxTime) {
			if (client != null) {
				// 长时间没有成功收到服务器数据，通知网络变化
				client.networkChange();
				return true;
			}
		}

		if (flag && time1 > idleTimeout) {// 从服务器接受消息至今超过心跳间隔
			// 向服务器发送一次 PING 包
			if (!ping()) {
				return true;
			}
			lastReceiveServerTime = System.currentTimeMillis();

		}
		// idleTime moves only in resetIdleTime, so a successful ping does not hold off this 180 s
		// limit.
		return (time2 > idleMaxTime);
	}

	private void resetIdleTime() {
		lastReceiveServerTime = System.currentTimeMillis();
		idleTime = lastReceiveServerTime;
	}

	private boolean ping() {
		Packet p = new Packet();
		p.setCmd(0);// 提交心跳
		ErlResult ret = ErlTCP.send(listenSocket, p.pack(), client.tcpSendTimeout);
		return ret.isOk();
	}

	/**
	 * 向服务器发送一个回应
	 * 
	 * @param recvMessage
	 *            消息
	 * @return 是否发送成功
	 */
	private boolean sendReceiveOk(Message recvMessage) {
		Packet rp = new Packet();
		rp.setCmd(6);
		rp.getParams().setParam("message_id", recvMessage.getId());
		ErlResult ret = ErlTCP.send(listenSocket, rp.pack(),client.tcpSendTimeout);
		return ret.isOk();
	}

	/**
	 * 检测网卡是否变化
	 * 
	 * @return true: 网卡名称集合已改变
	 */
	private boolean checkNet() {
		boolean ret =false;
		
		// If no names were captured at construction (null or empty), this check never reports a
		// change.
		if (curNetInterfaceNames != null&& !"".equals(curNetInterfaceNames)) {
			String newNames = Util.getNetInterfaceNames();
			ret = !curNetInterfaceNames.equals(newNames);
		}
		
		return ret;
		
	}
}
