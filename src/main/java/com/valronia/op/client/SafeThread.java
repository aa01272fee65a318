/*
 * Base thread that repeats execute until shutdown and waits on its own monitor between passes
 * while suspended. pause sets the flag and replay clears it and wakes the waiter. shutdown sets
 * stoped and interrupts any wait, so the loop exits.
 */
package com.valronia.op.client;

public abstract class SafeThread extends Thread {

	protected boolean stoped = true;
	protected boolean suspended = false;
	protected boolean isRun = false;

	@Deprecated
	public synchronized void start() {	
		super.start();
	}

	@Deprecated
	public void interrupt() {
		super.interrupt();
	}

	public void run() {
		this.isRun = true;
		while (true) {
			if (stoped) {
				break;
			}
			try {
				execute();
				// The wait happens only after execute returns, so pause takes effect at the end of
				// the current pass.
				synchronized (this) {
					while (suspended)
						wait();
				}
			} catch (InterruptedException e) {
			}
			
		}
		onShutdown();
		stoped = true;
		suspended = false;
	}

	protected abstract void execute() throws InterruptedException;

	public synchronized void startup() {
		if (!isRun && stoped) {
			stoped = false;
			start();
		}
	}

	public synchronized void shutdown() {
		if (!stoped) {
			stoped = true;
			interrupt();
		}
	}

	public synchronized void pause() {
		if (!stoped && !suspended) {
			suspended = true;
		}
	}

	public synchronized void replay() {
		if (!stoped && suspended) {
			suspended = false;
			notify();
		}
	}

	public boolean isSuspended() {
		return suspended;
	}

	protected void onShutdown() {
	}
}
