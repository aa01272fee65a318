package com.valronia.op.client;

import com.valronia.op.common.vo.PacketParams;

/**
 * Login ticket: the login server's reply to cmd 1. It names the ip:port of the data sockets and
 * the session granted to the user, and goes back with cmd 2 on each of them. type tells the
 * sockets apart: 1 for the send socket, the received value (2) for the listen socket.
 * Wire keys: ip, port, type, user, key.
 */
public class Ticket implements Cloneable {

	private String ip;
	private int port;
	private int type;
	private String user;
	private String key;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void parsePacketParams(PacketParams params) {
		ip = params.getString("ip");
		port = params.getInt("port");
		type = params.getInt("type");
		user = params.getString("user");
		key = params.getString("key");
	}

	public PacketParams toPacketParms() {
		PacketParams ret = new PacketParams();
		ret.setParam("ip", ip);
		ret.setParam("port", port);
		ret.setParam("type", type);
		ret.setParam("user", user);
		ret.setParam("key", key);
		return ret;
	}

	@Override
	public Ticket clone() {
		try {
			return (Ticket) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
