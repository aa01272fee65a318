/*
 * Implements IMessageQueue as a LinkedList guarded by the instance monitor, so append, first and
 * the remove methods can be called from different threads. SenderThread reads the head with first
 * and, after a send succeeds, removes that same object with removeByMessage.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.util.LinkedList;

/**
 * SafeMessageQueue 安全消息队列（内存缓存中）
 */
public class SafeMessageQueue implements IMessageQueue {

	private LinkedList<Message> buffer = new LinkedList<Message>();
	private int maxSize = 150;

	@Override
	public synchronized boolean append(Message newMessage) {
		// The check runs before adding, so with maxSize 150 the list can reach 151 entries before
		// append throws.
		if (buffer.size() > maxSize) {
			throw new RuntimeException("SafeMessageQueue Overflow,maxsize is "+ maxSize);
		}
		buffer.addLast(newMessage);
		
		return true;
	}

	@Override
	public synchronized boolean removeFirst() {
		if (buffer != null && buffer.size() > 0) {
			buffer.remove(0);
		}
		return true;
	}

	public synchronized boolean removeByMessageID(String id) {
		if (id == null || buffer == null || buffer.size() == 0)
			return false;

		int size = buffer.size();

		for (int i = 0; i < size; i++) {
			Message message = buffer.get(i);
			// Only the first entry whose id matches is removed. Later entries with the same id
			// stay.
			if (message != null && id.equals(message.getId())) {
				buffer.remove(i);
				return true;
			}
		}

		return false;
	}

	public synchronized boolean removeByMessage(Message message) {
		if (message == null || buffer == null || buffer.size() == 0)
			return false;

		int size = buffer.size();

		for (int i = 0; i < size; i++) {
			Message message2 = buffer.get(i);
			// This compares by reference, not equals, so only the very object passed in is
			// removed.
			if (message == message2) {
				buffer.remove(i);
				return true;
			}
		}

		return false;
	}

	@Override
	public void close() {
	}

	@Override
	public synchronized Message first() {
		return (buffer != null && buffer.size() > 0) ? buffer.get(0) : null;
	}

	/**
	 * Unlike the other accessors, this one is not synchronized.
	 */
	public int getSize() {
		return buffer.size();
	}
	
	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public static void main(String args[]) {
		SafeMessageQueue queue = new SafeMessageQueue();
		queue.append(Message.newMessage("1"));
		queue.append(Message.newMessage("2"));
		queue.append(Message.newMessage("3"));

		System.out.println(queue.buffer.size());
		System.out.println(queue.first());
		System.out.println(queue.first());
		queue.removeFirst();
		System.out.println(queue.first());
		System.out.println(queue.first());
		System.out.println(queue.first());
	}
}
