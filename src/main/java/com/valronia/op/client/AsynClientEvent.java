/*
 * Wraps a list of added event handlers so that received messages are handled on a separate
 * dispatch thread, while all other client callbacks are passed straight through. onReceiveMessage
 * only stores the message in the queue, and afterReceiverMessage wakes the dispatcher, which then
 * takes queued messages and calls the added handlers from its own thread. Connection, login,
 * logout and send callbacks go to the dispatcher on the caller's thread, so those handlers run
 * synchronously. The queue object is shared by this class and the dispatcher, and close shuts the
 * thread down before closing the queue.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

/**
 * 异步事件处理对象<br>
 * <br>
 * 收到的消息先压入队列，再由分发线程依次回调已添加的事件<br>
 * 这样事件处理中的耗时操作（如磁盘IO）不会阻塞消息接收<br>
 */
public class AsynClientEvent implements IClientEvent{
    /**
     * Created together with the object, so each instance owns exactly one dispatch thread.
     */
    private AsynDispatchThread dispatcher = new AsynDispatchThread();
    private IMessageQueue queue;

    /**
     * 创建一个采用内存做缓冲的消息事件处理对象<br>
     * 不创建磁盘文件
     * @return
     */
    public static AsynClientEvent getInstance(){
        MemoryMessageQueue mmq = new MemoryMessageQueue();
        AsynClientEvent ret = new AsynClientEvent(mmq);
        return ret;
    }

    /**
     * 创建一个采用磁盘文件做缓冲的消息事件处理对象<br>
     * @param dataFile 消息缓存文件
     * @param posFile 消息缓存文件的位置记录文件
     * @return
     */
    public static AsynClientEvent getInstance(String dataFile,String posFile){
        FileMessageQueue fmq = new FileMessageQueue(dataFile,posFile);
        AsynClientEvent ret = new AsynClientEvent(fmq);
        return ret;
    }

    /**
     * 使用指定的消息队列创建，并启动分发线程
     * @param queue 消息缓冲队列
     */
    public AsynClientEvent(IMessageQueue queue){
        // The queue is handed over before startup so the dispatcher already has it when the thread
        // is started.
        dispatcher.setQueue(queue);
        dispatcher.startup();
        this.queue = queue;
    }

    /**
     * 关闭本事件
     */
    public void close(){
        // The dispatcher is shut down before the queue it reads from is closed; its shutdown also
        // closes any nested AsynClientEvent added to it.
        if (dispatcher!=null){
            dispatcher.shutdown();
        }
        if (queue!=null){
            queue.close();
        }
    }

    /**
     * 添加消息处理事件
     * 一个客户端事件对象中可以包含多个事件
     * @param item
     */
    public void appendEvent(IClientEvent item) {
        dispatcher.appendEvent(item);
    }

    /**
     * 删除消息处理事件
     * 一个客户端事件对象中可以包含多个事件
     * @param item
     */
    public void removeEvent(IClientEvent item) {
        dispatcher.removeEvent(item);
    }

    /**
     * 连接成功后触发
     */
    public void afterConnect(Client client) {
        dispatcher.afterConnect(client);
    }

    /**
     * 登录成功后触发
     */
    public void afterLogin(Client client) {
        dispatcher.afterLogin(client);
    }

    /**
     * 注销后触发
     */
    public void afterLogout(Client client) {
        dispatcher.afterLogout(client);
    }

    /**
     * 发送消息后触发
     */
    public void afterSend(Client client, Message message) {
        dispatcher.afterSend(client, message);
    }

    /**
     * 连接到服务前触发
     */
    public void onConnect(Client client) {
        dispatcher.onConnect(client);
    }

    /**
     * 连接到服务器失败
     */
    public void onConnectFail(Client client) {
        dispatcher.onConnectFail(client);
    }

    /**
     * 登录到服务器前触发
     */
    public void onLogin(Client client) {
        dispatcher.onLogin(client);
    }

    /**
     * 登录被拒绝时触发
     */
    public void onLoginAccessDenied(Client client) {
        dispatcher.onLoginAccessDenied(client);
    }

    /**
     * 登录失败后触发
     */
    public void onLoginFail(Client client) {
        dispatcher.onLoginFail(client);
    }

    /**
     * 注销前触发
     */
    public void onLogout(Client client) {
        dispatcher.onLogout(client);
    }

    /**
     * 收到消息后触发，只将消息压入队列
     */
    public void onReceiveMessage(Client client, Message message) {
        // Runs on the receiving thread, so slow handlers cannot delay receipt; nothing reaches the
        // handlers until afterReceiverMessage wakes the dispatcher.
        queue.append(message);
    }

    /**
     * 收到消息以后执行，唤醒分发线程处理队列
     */
    public void afterReceiverMessage(Client client, Message message) {
        // The message argument is not used here; the dispatcher reads messages from the shared
        // queue in order.
        dispatcher.replay();
    }
	
	/**
     * 发送消息前触发
     */
	public void onSend(Client client, Message message) {
		dispatcher.onSend(client, message);
	}
	
	/**
     * 发送消息失败后触发
     */
	public void onSendFail(Client client, Message message) {
		dispatcher.onSendFail(client, message);
	}

	/**
	 * These status hooks return fixed values and are not forwarded to the added events.
	 */
	public int getIsp() {
		return 0;
	}

	public void onUnavailable(Client client) {
	}

	public boolean netIsAvailable() {
		return true;
	}

	public void onForceLogout(Client client) {
		
	}

	public boolean onAutoConnectStoped(Client client) {
		return false;
	}
}
