// Stand-in for the app's backend, which can't be had: the in-memory state the replacement server's
// endpoints share (users and their profiles, tokens, friendships) and the pushes it sends over the
// chat server. The passwords stay in the one Accounts store.
package com.valronia.stubserver;

import com.valronia.op.common.vo.Message;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {

	/** Where the profile says nothing else, the profile version the app writes. */
	static final String PROFILE_VERSION = "1.7";

	static final class User {
		final String lid;
		String name;
		/** The profile JSON as uploaded (UserProfile's format) and when it last changed. */
		String profile;
		long profileTime;
		String vcard;
		String imei;
		final List<String> activation = new ArrayList<String>();
		/** friend lid -> the friendship as this user sees it */
		final Map<String, Friend> friends = new LinkedHashMap<String, Friend>();
		/** phone numbers (normalized) and md5 hashes of them from the uploaded contact book */
		final Set<String> contacts = new HashSet<String>();
		/** when this user last fetched his roster (0: never) */
		long rosterFetched;
		/** recommendations this user turned down */
		final Set<String> ignored = new HashSet<String>();
		/** friend lid -> remark records by id */
		final Map<String, Map<String, Map<String, Object>>> remarks = new LinkedHashMap<String, Map<String, Map<String, Object>>>();

		User(String lid, String name) {
			this.lid = lid;
			this.name = name;
		}
	}

	static final class Friend {
		/** 1 = friends, 3 = removed (the roster's delete mark) */
		int status = 1;
		long created, updated;
		String remarkName = "";
	}

	final Accounts accounts;
	final ChatServer chat;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private long clock;
	private long lastLid = 1000000000L;
	/** this server's HTTP and chat ports, for the server list */
	int httpPort, chatPort;
	/** the latest release of the app and the oldest still served (StubServer's options); null = none */
	volatile String latestVersion, oldestVersion;

	public Backend(Accounts accounts, ChatServer chat) {
		this.accounts = accounts;
		this.chat = chat;
	}

	/** Milliseconds, strictly increasing: the sync cursors (timestamp) the app sends back. */
	synchronized long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** The user of an account, or null. Accounts given at the start get a user on first use. */
	User user(String lid) {
		User u = lid == null ? null : users.get(lid);
		if (u == null && lid != null && accounts.exists(lid)) {
			u = new User(lid, lid);
			users.put(lid, u);
		}
		return u;
	}

	User newUser(String name, String password) {
		String lid;
		do {
			lid = String.valueOf(++lastLid);
		} while (accounts.exists(lid));
		accounts.add(lid, password);
		User u = new User(lid, name);
		u.profile = Json.write(Json.obj("name", name, "ver", PROFILE_VERSION));
		u.profileTime = now();
		users.put(lid, u);
		return u;
	}

	String newToken(String lid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, lid);
		return token;
	}

	/** The user of the request's token; refused with rc 401 when it is missing or unknown. */
	User auth(WebServer.Request r) {
		User u = user(tokens.get(r.get("token", "")));
		if (u == null)
			throw new WebServer.ApiError("401", "not logged in");
		return u;
	}

	/** The user named by a parameter; refused with rc 1 when unknown. */
	User target(WebServer.Request r, String key) {
		User u = user(r.get(key));
		if (u == null)
			throw new WebServer.ApiError("1", "no such account");
		return u;
	}

	// ---- what the profile says

	Map<String, Object> profile(User u) {
		try {
			Map<String, Object> p = Json.map(u.profile);
			return p == null ? new LinkedHashMap<String, Object>() : p;
		} catch (IllegalArgumentException e) {
			return new LinkedHashMap<String, Object>();
		}
	}

	/** field of the first entry of the profile's array key, or "". */
	String first(User u, String key, String field) {
		for (Object o : Json.list(profile(u).get(key))) {
			String v = Json.str(Json.map(o), field);
			if (v != null && !v.isEmpty())
				return v;
		}
		return "";
	}

	List<String> phones(User u) {
		List<String> out = new ArrayList<String>();
		for (Object o : Json.list(profile(u).get("phone"))) {
			String v = Json.str(Json.map(o), "phone");
			if (v != null && !v.trim().isEmpty())
				out.add(v.trim());
		}
		return out;
	}

	/** The bound phone, as the app counts it (UserProfile.getVerifiedPhone(0)): a mobile (type 0) of status 0; or "". */
	String boundPhone(User u) {
		for (Object o : Json.list(profile(u).get("phone"))) {
			Map<String, Object> p = Json.map(o);
			String v = Json.str(p, "phone");
			if (v != null && !v.trim().isEmpty() && Json.num(p, "type", 0) == 0 && Json.num(p, "status", 0) == 0)
				return v.trim();
		}
		return "";
	}

	String name(User u) {
		String n = Json.str(profile(u), "name");
		return n == null || n.isEmpty() ? u.name : n;
	}

	/** The avatar image the profile carries (avatar.data, base64), or null. */
	byte[] avatar(User u) {
		String data = Json.str(Json.map(profile(u).get("avatar")), "data");
		try {
			return data == null || data.isEmpty() ? null : Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Digits only, the last 11: how phone numbers are compared. */
	static String normalPhone(String phone) {
		String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}

	User userByPhone(String phone) {
		String p = normalPhone(phone);
		if (p.length() < 5)
			return null;
		for (User u : users.values())
			for (String own : phones(u))
				if (normalPhone(own).equals(p))
					return u;
		return null;
	}

	/** The short card of a user as the lists (search, roster, recommendations) show it. */
	Map<String, Object> card(User u) {
		return Json.obj("lid", u.lid, "name", name(u), "duty", first(u, "company", "duty"),
				"company", first(u, "company", "company"), "has_avatar", avatar(u) != null ? 1 : 0);
	}

	// ---- friendships

	boolean areFriends(User a, User b) {
		Friend f = a.friends.get(b.lid);
		return f != null && f.status != 3;
	}

	List<User> friendsOf(User u) {
		List<User> out = new ArrayList<User>();
		for (Map.Entry<String, Friend> e : u.friends.entrySet())
			if (e.getValue().status != 3)
				out.add(user(e.getKey()));
		return out;
	}

	/** Makes a and b friends and tells both their friends changed (258). */
	void befriend(User a, User b) {
		if (a == b || areFriends(a, b))
			return;
		long t = now();
		for (User[] pair : new User[][] { { a, b }, { b, a } }) {
			Friend f = pair[0].friends.get(pair[1].lid);
			if (f == null)
				pair[0].friends.put(pair[1].lid, f = new Friend());
			f.status = 1;
			f.created = f.updated = t;
			push(pair[0].lid, 258, Json.obj("type", 1, "friends", Json.write(List.of(pair[1].lid))), true);
		}
	}

	/** The roster entry of friend f as user u sees it (FriendListParser's fields). */
	Map<String, Object> rosterEntry(User u, User f, long since) {
		Friend edge = u.friends.get(f.lid);
		Map<String, Object> m = card(f);
		m.put("remark_name", edge.remarkName);
		m.put("phone", boundPhone(f));
		m.put("email", first(f, "email", "email"));
		if (avatar(f) != null)
			m.put("avatar_url", Json.obj("addr", "/example/manager/file/downloadavatar.htm?lid=" + f.lid));
		m.put("status", edge.status);
		// the account type the app stores the row under: 1 = a friend with an account
		m.put("type", 1);
		m.put("is_new", since > 0 && edge.created > since ? 1 : 0);
		return m;
	}

	/** When the entry of f in u's roster last changed: the friendship or f's profile. */
	long rosterTime(User u, User f) {
		return Math.max(u.friends.get(f.lid).updated, f.profileTime);
	}

	// ---- pushes over the chat server (sender "", never the recipient's lid)

	void push(String to, int mtype, Map<String, Object> body, boolean store) {
		if (chat == null)
			return;
		Message m = Message.newMessage(mtype, Json.write(body));
		m.setNeedStore(store);
		m.setNeedEcho(false);
		chat.push(to, m);
	}
}
