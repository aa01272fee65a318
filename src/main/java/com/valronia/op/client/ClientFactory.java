/*
 * Process-wide registry that creates one Client per user name and supplies the shared login
 * servers, event handler and logger. Configuration must come first: a Client copies the login
 * servers when created, and getClient hands each new client whatever event is set at that moment.
 * The status map is a counter table keyed by name.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.util.HashMap;
import java.util.Map;

public class ClientFactory {
	private Map<String, Client> clients = new HashMap<String, Client>();

	private IClientEvent event;
	private LoginServers loginServers;
	private IClientLogger logger = new DefaultClientLogger();

	/**
	 * Public and created lazily by getInstance, which is synchronized; the other methods are not.
	 */
	public static ClientFactory instance;

	private ClientFactory() {
	}

	/**
	 * 获取客户端工厂,使用前,需要先指定登录服务器!<br>
	 * 
	 * @return
	 */
	public synchronized static ClientFactory getInstance() {
		if (instance == null) {
			instance = new ClientFactory();
		}
		return instance;
	}
	
	private Map<String, Long> status = new HashMap<String, Long>();
	/**
	 * A missing key starts from zero, so inc("x", 3) on a new key stores 3 and a second inc("x",
	 * 3) stores 6.
	 */
	public void inc(String key,int inc){
		Object o = instance.status.get(key);
		if(o!=null){
			status.put(key,(Long) o + inc);
		}else{
			status.put(key, 0l + inc);
		}
	}
	
	public Map<String, Long> getStatus() {
		return status;
	}

	/**
	 * 获取一个客户端,不存在时创建
	 * 
	 * @param user
	 * @return 返回用户的客户端对象
	 */
	public Client getClient(String user) {
		// A client is created only for a user with no entry; an existing client keeps the event it
		// was built with even after setEvent.
		if (clients.get(user) == null) {
			Client newClient = new Client(this, user, event);
			clients.put(user, newClient);
		}
		return clients.get(user);
	}

	/**
	 * 返回接收消息事件(可手动指定)
	 * 
	 * @return
	 */
	public IClientEvent getEvent() {
		return event;
	}

	/**
	 * 接收消息事件(可手动指定)
	 * 
	 * @return
	 */
	public void setEvent(IClientEvent event) {
		// Affects only clients created after this call.
		this.event = event;
	}

	/**
	 * 获取所有用户
	 * 
	 * @return
	 */
	public Map<String, Client> getClients() {
		return clients;
	}

	/**
	 * 配置登录服务器<br>
	 * 使用前,需要在此指定登录服务器!
	 * 
	 * @param loginServers
	 */
	public void setLoginServers(String loginServers) {
		LoginServers all = new LoginServers(loginServers);
		// An empty server list is rejected with an exception and the previous setting is kept.
		if (all.getLength() <= 0) {
			throw new RuntimeException("loginServers is empty!");
		} else {
			this.loginServers = all;
		}
	}

	/**
	 * 自定义client运行过程日志接口
	 * 
	 * @param logger
	 */
	public void setLogger(IClientLogger logger) {
		this.logger = logger;
	}

	/**
	 * 获取client当前设置的日志接口
	 * 
	 * @return
	 */
	public IClientLogger getLogger() {
		return this.logger;
	}

	/**
	 * @return the loginServers
	 */
	public LoginServers getLoginServers() {
		return loginServers;
	}

	/**
	 * Demo: configures the factory, creates and starts one client, queues a single message, then
	 * sleeps so the background threads keep running.
	 */
	public static void main(String[] args) throws InterruptedException {
		System.out.println(Math.round(Math.pow(2, 3)));
		ClientFactory factory = ClientFactory.getInstance();
		factory.setLoginServers(System.getProperty("op.loginServers", "203.0.113.10:2011"));
		factory.setEvent(new TestClientEvent());
		factory.setLogger(new DefaultClientLogger());
		Client client = factory.getClient("1000000001");
		client.setPassword("<password>");

		System.out.println(factory.getClient("100000001").getUser());
		client.startup();
		Message m = Message.newMessage("\u6d93\ue15e\u6d57\u934f\u53d8\u9a87\u934f\u6c2b\u7afe\u5b80\ufffd ");
		m.setTo("1000000002");
		client.send(m);
		Thread.sleep(10000000);
	}

}
