/*
 * A subclass that overrides only some callbacks inherits do-nothing behaviour for the rest, which
 * matters when it is added to a dispatcher that calls every callback on each handler.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

/**
 * IClientEvent的空实现，子类只需覆盖关心的事件
 */
public class BaseClientEvent implements IClientEvent {
	/**
	 * 连接到服务前触发
	 */
	public void onConnect(Client client) {
	}

	/**
	 * 登录到服务器前触发
	 */
	public void onLogin(Client client) {
	}

	/**
	 * 收到消息后触发
	 */
	public void onReceiveMessage(Client client, Message message) {
	}

	/**
	 * 发送消息后触发
	 */
	public void afterSend(Client client, Message message) {
	}

	/**
	 * 发送消息前触发
	 */
	public void onSend(Client client, Message message) {
	}
	
	/**
	 * 发送消息失败后触发
	 */
	public void onSendFail(Client client, Message message) {
	}


	/**
	 * 收到消息以后执行
	 */
	public void afterReceiverMessage(Client client, Message message) {
	}

	/**
	 * 登录失败后触发
	 */
	public void onLoginFail(Client client) {
	}

	/**
	 * 登录被拒绝时触发
	 */
	public void onLoginAccessDenied(Client client) {
	}

	/**
	 * 登录成功后触发
	 */
	public void afterLogin(Client client) {
	}

	/**
	 * 连接到服务器失败
	 */
	public void onConnectFail(Client client) {
	}

	/**
	 * 连接成功后触发
	 */
	public void afterConnect(Client client) {
	}

	/**
	 * 注销前触发
	 */
	public void onLogout(Client client) {
	}

	/**
	 * 注销后触发
	 */
	public void afterLogout(Client client) {
	}

	/**
	 * Defaults given to callers of the status hooks: ISP 0, network reported as available, and
	 * false from onAutoConnectStoped.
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
