package com.valronia.op.client;

/**
 * The factory's logger until setLogger names another: info to standard output, errors to standard
 * error, debug off.
 */
public class DefaultClientLogger implements IClientLogger {

	public void info(Object o) {
		System.out.println(o);
	}

	public void debug(Object o) {
		System.out.println(o);
	}

	public void error(Object o) {
		System.err.println(o);
	}

	public boolean isDebugEnabled() {
		return false;
	}
}
