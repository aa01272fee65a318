/*
 * Logging sink; ErlTCP checks isDebugEnabled before each debug call.
 */
package com.valronia.op.client;

public interface IClientLogger {	
	public void info(Object o);
	
	public void debug(Object o);
	
	public void error(Object o);
	
	public boolean isDebugEnabled();
}
