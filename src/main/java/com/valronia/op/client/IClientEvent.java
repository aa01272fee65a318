package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

/**
 * 客户端事件担当
 */
public interface IClientEvent {
	// 登陆被拒绝
	void onLoginAccessDenied(Client sender);

	// 登录成功
	void afterLogin(Client sender);

	// 连接成功
	void afterConnect(Client sender);

	// 消息发送
	void onSend(Client sender, Message message);

	// 消息发送失败
	void onSendFail(Client sender, Message message);

	// 消息发送结束
	void afterSend(Client sender, Message message);

	// 接受到消息
	void onReceiveMessage(Client sender, Message message);

	// 消息接受结束
	void afterReceiverMessage(Client sender, Message message);

	// 注销
	void onLogout(Client sender);

	// 注销结束
	void afterLogout(Client sender);

	// 强制注销
	void onForceLogout(Client client);

	// 连接
	void onConnect(Client client);

	// 登录开始
	void onLogin(Client sender);

	// 暂停主动登录
	boolean onAutoConnectStoped(Client sender);

	// 取得运营商编号
	int getIsp();

	// 连接失败
	void onConnectFail(Client sender);

	// 登录失败
	void onLoginFail(Client sender);

	// 网络不可用
	void onUnavailable(Client sender);

	// 网络检测
	boolean netIsAvailable();

}
