package com.valronia.op.tool;

/**
 * String helpers of the wire classes (PacketParams, Message). All of them accept null.
 */
public class Util {

	/**
	 * Removes every c from s, e.g. a UUID without its '-' gives 32 hex chars. Null stays null.
	 */
	public static final String trimString(String s, char c) {
		return (s != null) ? s.replace(String.valueOf(c), "") : null;
	}

	public static final boolean notEquals(String s1, String s2) {
		return (s1 != null) ? !s1.equals(s2) : s2 != null;
	}

	public static final boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
