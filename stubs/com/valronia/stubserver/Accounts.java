// Stand-in for the app's backend, which can't be had: the accounts of the replacement server.
// One store for the whole program; the chat server and the HTTP logins check against it. The
// password is kept as the clients send it (the app sends the lowercase hex MD5 of what was typed).
package com.valronia.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	public void add(String user, String password) {
		passwords.put(user, password);
	}

	public boolean exists(String user) {
		return user != null && passwords.containsKey(user);
	}

	/** True when the user exists and the password is his. */
	public boolean check(String user, String password) {
		return user != null && password != null && password.equals(passwords.get(user));
	}
}
