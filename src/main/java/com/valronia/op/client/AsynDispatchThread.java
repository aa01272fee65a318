/*
 * Fans client callbacks out to a list of added IClientEvent handlers and, as a thread, drains a
 * message queue into those handlers. Each execute call peeks at the head message, delivers it
 * through onReceiveMessage and then afterReceiverMessage, and removes it only afterwards; an empty
 * queue makes it call pause instead. The handler list is changed under the object lock, and the
 * two message callbacks copy it under that lock before iterating, while the other callbacks walk
 * the live list. The Client passed with queued messages is the first one given to afterConnect.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.util.ArrayList;

/**
 * 分发线程：从队列中逐条取出消息，依次回调已添加的事件，队列为空时暂停
 */
public class AsynDispatchThread extends SafeThread implements IClientEvent{
	/**
	 * Set by the first afterConnect and passed to handlers for every queued message; it is null
	 * until then.
	 */
	private Client client;
	IMessageQueue queue;

    @Override
    protected void execute() throws InterruptedException {
        // first only peeks, so if a handler throws, removeFirst is never reached and the message
        // stays at the head of the queue.
        Message message = queue.first();
        if (message!=null){
            onReceiveMessage(client,message);
            afterReceiverMessage(client,message);
            queue.removeFirst();
        }else{
            pause();
        }
    }

    @Override
    public synchronized void shutdown() {
        super.shutdown();
        // Nested AsynClientEvent handlers own their own threads and queues, so shutting this
        // dispatcher down closes them too.
        for (int i = 0; i < items.size(); i++){
            IClientEvent item = getItem(i);
            if (item!=null && (item instanceof AsynClientEvent)){
                ((AsynClientEvent)item).close();
            }
        }
    }

    public void setQueue(IMessageQueue queue) {
        this.queue = queue;
    }
	private ArrayList<IClientEvent> items = new ArrayList<IClientEvent>();
	protected synchronized void appendEvent(IClientEvent item) {
		if (item != null) {
			items.add(item);
		}
	}

	protected synchronized void removeEvent(IClientEvent item) {
		if (item != null) {
			items.remove(item);
		}
	}

    /**
     * Returns null for an out-of-range index; a null entry found at the index is removed from the
     * list and null is returned.
     */
    private IClientEvent getItem(int index) {
        IClientEvent ret;
        if (index >= 0 && index < items.size()) {
            ret = items.get(index);
            if (ret == null) {
                items.remove(index);
            }
        } else {
            ret = null;
        }
        return ret;
    }
	@Override
	public void afterConnect(Client client) {
		// Only the first client is kept; later calls with another client still notify handlers but
		// do not replace it.
		if (this.client==null){
			this.client = client;
		}
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.afterConnect(client);
			}
		}
	}

	@Override
	public void afterLogin(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.afterLogin(client);
			}
		}
	}

	@Override
	public void afterLogout(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.afterLogout(client);
			}
		}
	}

	@Override
	public void afterReceiverMessage(Client client, Message message) {
		ArrayList<IClientEvent> snapshot;
		// Copying under the lock lets appendEvent or removeEvent run from other threads while the
		// dispatch thread iterates the copy.
		synchronized (this) {
			snapshot = new ArrayList<IClientEvent>(items);
		}
		for (int i = 0; i < snapshot.size(); i++) {
			IClientEvent item = snapshot.get(i);
			if (item != null) {
				item.afterReceiverMessage(client, message);
			}
		}
	}

	@Override
	public void afterSend(Client client, Message message) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.afterSend(client, message);
			}
		}
	}

	@Override
	public void onConnect(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onConnect(client);
			}
		}
	}

	@Override
	public void onConnectFail(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onConnectFail(client);
			}
		}
	}

	@Override
	public void onLogin(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onLogin(client);
			}
		}
	}

	@Override
	public void onLoginAccessDenied(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onLoginAccessDenied(client);
			}
		}
	}

	@Override
	public void onLoginFail(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onLoginFail(client);
			}
		}
	}

	@Override
	public void onLogout(Client client) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onLogout(client);
			}
		}
	}

	@Override
	public void onReceiveMessage(Client client, Message message) {
		ArrayList<IClientEvent> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<IClientEvent>(items);
		}
		for (int i = 0; i < snapshot.size(); i++) {
			IClientEvent item = snapshot.get(i);
			if (item != null) {
				item.onReceiveMessage(client, message);
			}
		}
	}

	@Override
	public void onSend(Client client, Message message) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onSend(client, message);
			}
		}
	}

	@Override
	public void onSendFail(Client client, Message message) {
		for (int i = 0; i < items.size(); i++) {
			IClientEvent item = getItem(i);
			if (item != null) {
				item.onSendFail(client, message);
			}
		}
	}

	/**
	 * Fixed values; these hooks are not fanned out to the handlers.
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
