package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

/**
 * The demo's event (ClientFactory.main): prints what happens to the client.
 */
public class TestClientEvent extends BaseClientEvent {

	private void print(Client client, String what) {
		System.out.println(client.getUser() + " " + what);
	}

	public void afterLogin(Client client) {
		print(client, "logged in");
	}

	public void afterConnect(Client client) {
		print(client, "online");
	}

	public void afterSend(Client client, Message message) {
		print(client, "sent " + message.getId() + " to " + message.getTo());
	}

	public void onReceiveMessage(Client client, Message message) {
		print(client, "received from " + message.getSender() + ": " + message.getBody());
	}

	public void onLoginAccessDenied(Client client) {
		print(client, "login denied");
	}

	public void onLoginFail(Client client) {
		print(client, "login failed");
	}

	public void onConnectFail(Client client) {
		print(client, "connect failed");
	}

	public void onForceLogout(Client client) {
		print(client, "forced to log out");
	}

	public void onLogout(Client client) {
		print(client, "logging out");
	}
}
