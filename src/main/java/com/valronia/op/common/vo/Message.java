/*
 * Holds one message's addressing, timing, flag and body fields, and converts it to and from a
 * key/value PacketParams map and that map's packed byte form. Outbound, toBytes calls toParams,
 * which writes only the fields that differ from the shared DEFAULT_MESSAGE, and then calls
 * PacketParams.pack. Inbound, newMessage(byte[]) unpacks the bytes, and newMessage(PacketParams)
 * fills each absent key from the same defaults. Both directions compare against DEFAULT_MESSAGE,
 * so changing a field initializer changes what is sent and how missing keys are read back.
 */
package com.valronia.op.common.vo;

import com.valronia.op.tool.PacketUtil;
import com.valronia.op.tool.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Message {
	/**
	 * Reference instance built purely from the field initializers; toParams and
	 * newMessage(PacketParams) both read it and nothing here modifies it, since modifying it would
	 * shift both directions at once.
	 */
	private static final Message DEFAULT_MESSAGE = new Message();
	
	private String id = "";
	private int mtype = 0;
	private String to = "";
	private String body = "";
	private boolean isNeedEcho = true;
	private boolean isNeedStore = true;
	/**
	 * Computed in int arithmetic as 7,776,000 before widening to long, well inside int range; a
	 * message keeping this value sends no etime key.
	 */
	private long expTime = 86400*90;
	private long sentTime = 0;
	private long receivedTime = 0;
	private long createTime = 0;
	private String senderHost = "";
	private String sender = "";
	private String receiverHost = "";
	private String receiver = "";

	private int flag = 0;
	private int priority = 0;
	/**
	 * Defaults to 1 rather than 0, so any other type, including 0, is the value that gets written
	 * as a type key.
	 */
	private int type = 1;
	/**
	 * Returns null when unpack rejects a key or value length; a non-numeric value under an int or
	 * long key still throws NumberFormatException out of newMessage(PacketParams).
	 */
	public static final Message newMessage(byte[] bytes){
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		PacketParams pp = new PacketParams();
		try {
			pp.unpack(in,bytes.length);
			return newMessage(pp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final Message newMessage(PacketParams params){
		Message ret = new Message();
		// Each key missing from params takes the DEFAULT_MESSAGE value, mirroring toParams leaving
		// default-valued fields out, so a pack and unpack round trip restores every field.
		ret.id = params.getString("id",DEFAULT_MESSAGE.id);
		ret.mtype = params.getInt("mtype",DEFAULT_MESSAGE.mtype);
		ret.to = params.getString("to",DEFAULT_MESSAGE.to);
		ret.body = params.getString("body",DEFAULT_MESSAGE.body);
		// Only the exact text true or false changes these flags; any other stored value leaves the
		// default in place.
		ret.isNeedEcho = params.getBoolean("echo",DEFAULT_MESSAGE.isNeedEcho);
		ret.isNeedStore = params.getBoolean("store",DEFAULT_MESSAGE.isNeedStore);
		ret.expTime = params.getLong("etime",DEFAULT_MESSAGE.expTime);
		ret.sentTime = params.getLong("stime",DEFAULT_MESSAGE.sentTime);
		ret.receivedTime = params.getLong("rtime",DEFAULT_MESSAGE.receivedTime);
		ret.createTime = params.getLong("ctime",DEFAULT_MESSAGE.createTime);
		ret.senderHost = params.getString("sender_host",DEFAULT_MESSAGE.senderHost);
		ret.sender = params.getString("sender",DEFAULT_MESSAGE.sender);
		ret.receiverHost = params.getString("receiver_host",DEFAULT_MESSAGE.receiverHost);
		ret.receiver = params.getString("receiver",DEFAULT_MESSAGE.receiver);

		ret.flag = params.getInt("flag",DEFAULT_MESSAGE.flag);
		ret.priority = params.getInt("priority", DEFAULT_MESSAGE.priority);
		ret.type = params.getInt("type",DEFAULT_MESSAGE.type);

		return ret;
	}
	public static final Message newMessage(String body){
		return newMessage(0,body);
	}
	public static final Message newMessage(int mtype, String body){
		Message m = new Message();
		// Only id, body and mtype are set and every other field keeps its initializer; for example
		// newMessage("hi") packs to just id and body, because mtype 0 equals the default.
		m.setId(Util.trimString(UUID.randomUUID().toString(),'-'));
		m.setBody(body);
		m.setMtype(mtype);
		return m;
	}
	/**
	 * Returns null if packing throws, so callers must handle a null array.
	 */
	public byte[] toBytes(){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PacketParams pp = toParams();
		try {
			pp.pack(out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public PacketParams toParams(){
		// Comparing each field against DEFAULT_MESSAGE keeps the packet minimal: echo and store
		// are written only when false, and an empty string field is also dropped by
		// setParam(String,String).
		PacketParams ret = new PacketParams();
		if(Util.notEquals(DEFAULT_MESSAGE.id, id))
			ret.setParam("id", id);
		if(DEFAULT_MESSAGE.mtype != mtype)
			ret.setParam("mtype", mtype);
		if(Util.notEquals(DEFAULT_MESSAGE.to, to))
			ret.setParam("to", to);
		if(Util.notEquals(DEFAULT_MESSAGE.body, body))
			ret.setParam("body", body);
		if(DEFAULT_MESSAGE.isNeedEcho != isNeedEcho)
			ret.setParam("echo", isNeedEcho);
		if(DEFAULT_MESSAGE.isNeedStore != isNeedStore)
			ret.setParam("store", isNeedStore);
		if(DEFAULT_MESSAGE.expTime != expTime)
			ret.setParam("etime", expTime);
		if(DEFAULT_MESSAGE.sentTime != sentTime)
			ret.setParam("stime", sentTime);
		if(DEFAULT_MESSAGE.receivedTime != receivedTime)
			ret.setParam("rtime", receivedTime);
		if(DEFAULT_MESSAGE.createTime != createTime)
			ret.setParam("ctime", createTime);
		if(Util.notEquals(DEFAULT_MESSAGE.senderHost, senderHost))
			ret.setParam("sender_host", senderHost);
		if(Util.notEquals(DEFAULT_MESSAGE.sender, sender))
			ret.setParam("sender", sender);
		if(Util.notEquals(DEFAULT_MESSAGE.receiverHost, receiverHost))
			ret.setParam("receiver_host", receiverHost);
		if(Util.notEquals(DEFAULT_MESSAGE.receiver, receiver))
			ret.setParam("receiver", receiver);
		if(DEFAULT_MESSAGE.flag != flag)
			ret.setParam("flag", flag);
		if(DEFAULT_MESSAGE.priority != priority)
			ret.setParam("priority", priority);
		if(DEFAULT_MESSAGE.type != type)
			ret.setParam("type", type);
		return ret;
	}
	
	@Override
	public String toString() {
		// Shows only non-default fields, one key:value per line, in HashMap order.
		return toParams().toString();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getMtype() {
		return mtype;
	}
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	} 
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		PacketUtil.stringToBytes(body);
		
		this.body = body;
	}
	public boolean isNeedEcho() {
		return isNeedEcho;
	}
	public void setNeedEcho(boolean isNeedEcho) {
		this.isNeedEcho = isNeedEcho;
	}
	public boolean isNeedStore() {
		return isNeedStore;
	}
	public void setNeedStore(boolean isNeedStroe) {
		this.isNeedStore = isNeedStroe;
	}
	public long getExpTime() {
		return expTime;
	}
	public void setExpTime(long expTime) {
		this.expTime = expTime;
	}
	public long getSentTime() {
		return sentTime;
	}
	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
	public long getReceivedTime() {
		return receivedTime;
	}
	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getSenderHost() {
		return senderHost;
	}
	public void setSenderHost(String senderHost) {
		this.senderHost = senderHost;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getReceiverHost() {
		return receiverHost;
	}
	public void setReceiverHost(String receiverHost) {
		this.receiverHost = receiverHost;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
