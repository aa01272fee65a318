/*
 * Sends queued messages one at a time over the send socket. Each pass takes the head of the
 * SafeMessageQueue, submits it as cmd 4 and waits for a cmd 200 reply. An empty queue or a failed
 * send pauses the thread, and a failure also resumes the ConnectThread.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.net.Socket;

public class SenderThread extends SafeThread {

	private Client client;
	private IClientEvent event;
	private ConnectThread connectThread;
	private SafeMessageQueue sendQueue;
	private Socket sendSocket;

	public SenderThread(Client client) {
		this.client = client;
		this.event = client.event;
		this.connectThread = client.connectThread;
		this.sendQueue = client.sendQueue;
		this.sendSocket = client.sendSocket;
	}

 
	
	@Override
	protected void execute() throws InterruptedException {

		if (sendQueue != null) {
			Message message = sendQueue.first();

			if (message != null) { // 将消息取出
				
				event.onSend(client, message);	
				
				boolean ret = sendMessage(message);
				
				if (ret) {
					event.afterSend(client, message);
					// 发送成功后从发送队列中删除该消息
					sendQueue.removeByMessage(message);
					return;// 发送成功恢复到while继续执行
				}
				if (connectThread != null) {
					connectThread.replay();
				}
			}
		}
		pause();
	}

	private boolean sendMessage(Message newMessage) {
		Packet p = new Packet();
		p.setCmd(4);// 客户端提交消息
		p.setParams(newMessage.toParams());
		ErlResult ret = ErlTCP.send(sendSocket, p.pack(),client.tcpSendTimeout);
		if (ret.isOk()) {
			ErlResult recvRet = ErlTCP.recv(sendSocket, client.tcpRecvTimeout);
			if (recvRet.isOk()) {
				Packet rp = new Packet();
				rp.unpack(recvRet.getData());
				if (rp != null && 200 == rp.getCmd()) {
					return true;
				}
			}
		}
		return false;
	}
}
