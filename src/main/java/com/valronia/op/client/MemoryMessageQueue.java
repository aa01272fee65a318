/*
 * Implements IMessageQueue as an in-memory FIFO on a ConcurrentLinkedQueue, with a size cap
 * checked on append. close has nothing to release.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryMessageQueue implements IMessageQueue {

	ConcurrentLinkedQueue<Message> queue = new ConcurrentLinkedQueue<Message>();
	
	private int maxSize = 500;
	
	public boolean append(Message newMessage) {
		// The check runs before adding, so with maxSize 500 appends succeed up to 501 elements.
		// ConcurrentLinkedQueue.size walks the whole queue, so each append takes time linear in
		// its length.
		if(queue.size()>maxSize){
			throw new RuntimeException("MemoryMessageQueue Overflow,maxsize is "+maxSize);
		}
		return queue.add(newMessage);
	}

	/**
	 * peek leaves the head in place, like SafeMessageQueue.first. removeFirst takes it off the
	 * queue and always returns true.
	 */
	public Message first() {
		return queue.peek();
	}

	public boolean removeFirst() {
		queue.poll();
		return true;
	}

	public void close() {
	}
	
	
	
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * A new cap affects only later appends. Elements already queued stay.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}



	public static void main (String args[]){
		MemoryMessageQueue queue = new MemoryMessageQueue();
		queue.append(Message.newMessage("1"));
		queue.append(Message.newMessage("2"));
		queue.append(Message.newMessage("3"));
		
		System.out.println(queue.queue.size());
		System.out.println(queue.first());
		System.out.println(queue.first());
		queue.removeFirst();
		System.out.println(queue.first());
		System.out.println(queue.first());
		System.out.println(queue.first());
	}
}
