// Stand-in for the app's backend, which can't be had: the accounts of the replacement server.
// One store for the whole program; the chat server checks logins against it.
package com.valronia.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	public void add(String user, String password) {
		passwords.put(user, password);
	}

	/** True when the user exists and the password is his. */
	public boolean check(String user, String password) {
		return user != null && password != null && password.equals(passwords.get(user));
	}
}
