// Stand-in for the app's backend, which can't be had: the replacement server's friendship
// endpoints (roster sync, a friend's friends, friends in common, recommendations, invitations,
// inviting a phone by SMS) and the "@contacts" service that takes the uploaded contact book.
package com.valronia.stubserver;

import com.valronia.op.common.vo.Message;
import com.valronia.stubserver.Backend.User;
import com.valronia.stubserver.WebServer.ApiError;
import com.valronia.stubserver.WebServer.Request;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FriendApi {

	static final class Invite {
		int id;
		String from, to, type, description, gatheringId;
		/** 0 = waiting, 2 = accepted, 3 = turned down (InviteDao's pending status is 0) */
		int status = 0;
		long time, updated;
	}

	private final Backend b;
	private final Map<Integer, Invite> invites = new LinkedHashMap<Integer, Invite>();
	private final Map<String, String> inviteCodes;

	FriendApi(Backend b, Map<String, String> inviteCodes) {
		this.b = b;
		this.inviteCodes = inviteCodes;
	}

	void register(WebServer w) {
		w.on("/valronia/manager/account/getfriends.htm", this::roster);
		w.on("/valronia/sns/friendships/friends/list.htm", this::friendsOfFriend);
		w.on("/valronia/sns/friendships/friends/in_common.htm", this::inCommon);
		w.on("/valronia/sns/friendships/recommandations/list.htm", this::recommendations);
		w.on("/valronia/sns/friendships/recommandations/confirm_recommand.htm", r -> {
			User me = b.auth(r);
			User other = b.target(r, "lid");
			int[] rec = recommendation(me, other);
			invite(me, other, rec == null ? "0" : String.valueOf(rec[1]), "", null);
			return AccountApi.ok();
		});
		w.on("/valronia/sns/friendships/recommandations/cancel_recommand.htm", r -> {
			b.auth(r).ignored.add(b.target(r, "lid").lid);
			return AccountApi.ok();
		});
		w.on("/valronia/sns/friendships/invitations/invite.htm", r -> {
			invite(b.auth(r), b.target(r, "target_lid"), r.get("type", "0"), r.get("description", ""), r.get("gathering_id"));
			return AccountApi.ok();
		});
		w.on("/valronia/sns/friendships/invitations/list.htm", this::invitations);
		w.on("/valronia/sns/friendships/invitations/confirm_invite.htm", r -> answer(r, true));
		w.on("/valronia/sns/friendships/invitations/cancel_invite.htm", r -> answer(r, false));
		w.on("/valronia/manager/account/invitefriend.htm", this::inviteByPhone);
		if (b.chat != null)
			b.chat.addService("@contacts", (sender, m) -> {
				synchronized (b) {
					contacts(sender, m);
				}
			});
	}

	/** Entries of the roster changed after timestamp ("0": all), and the cursor for the next call. */
	private Object roster(Request r) {
		User me = b.auth(r);
		long since = r.getLong("timestamp", 0);
		long now = b.now();
		List<Object> list = new ArrayList<Object>();
		// friends made since the user last fetched the roster are new to him (none on his first fetch)
		long seen = Math.max(since, me.rosterFetched);
		for (String lid : me.friends.keySet()) {
			User f = b.user(lid);
			// a removal reaches only the devices that knew the friend
			if (b.rosterTime(me, f) > since && (me.friends.get(lid).status != 3 || since > 0))
				list.add(b.rosterEntry(me, f, seen));
		}
		me.rosterFetched = now;
		return AccountApi.ok("timestamp", now, "friends", list);
	}

	private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
		int offset = Math.max(0, r.getInt("offset", 0));
		int size = Math.abs(r.getInt("page_size", defaultSize));
		return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + (size == 0 ? defaultSize : size)));
	}

	private Object friendsOfFriend(Request r) {
		User me = b.auth(r);
		User target = b.target(r, "target_lid");
		List<User> all = b.friendsOf(target);
		List<Object> list = new ArrayList<Object>();
		for (User f : page(all, r, 20)) {
			// what the requester can do with each (the app's row action): 2 = already a friend,
			// 1 = invite (a friend's friend), 0 = add (in the requester's contact book)
			Map<String, Object> m = b.card(f);
			int[] rec = recommendation(me, f);
			m.put("category", b.areFriends(me, f) ? 2 : rec != null ? rec[0] : 1);
			m.put("type", rec != null ? rec[1] : 1);
			list.add(m);
		}
		return AccountApi.ok("total_count", all.size(), "timestamp", b.now(), "friends", list);
	}

	private Object inCommon(Request r) {
		User me = b.auth(r);
		User target = b.target(r, "target_lid");
		List<Object> lids = new ArrayList<Object>();
		for (User f : b.friendsOf(target))
			if (b.areFriends(me, f))
				lids.add(f.lid);
		return AccountApi.ok("friends", lids);
	}

	/**
	 * {category, type} of other as a recommendation to me, or null when he isn't one. Category 0 =
	 * in my contact book (the app offers "add"), 1 = a friend's friend (the app offers "invite");
	 * type as the app's InviteTypeResolver reads it: 6 = in my address book, 1 = friends in common.
	 */
	private int[] recommendation(User me, User other) {
		if (other == me || b.areFriends(me, other))
			return null;
		for (String phone : b.phones(other))
			if (me.contacts.contains(Backend.normalPhone(phone)) || me.contacts.contains(md5(Backend.normalPhone(phone))))
				return new int[] { 0, 6 };
		for (User f : b.friendsOf(me))
			if (b.areFriends(f, other))
				return new int[] { 1, 1 };
		return null;
	}

	/** People in my contact book, then friends of my friends; not those turned down or already asked. */
	private Object recommendations(Request r) {
		User me = b.auth(r);
		List<Object> all = new ArrayList<Object>();
		for (int category = 0; category <= 1; category++)
			for (User other : b.users.values()) {
				int[] rec = recommendation(me, other);
				if (rec == null || rec[0] != category || me.ignored.contains(other.lid) || pending(me, other) != null)
					continue;
				Map<String, Object> m = b.card(other);
				List<String> common = new ArrayList<String>();
				for (User f : b.friendsOf(me))
					if (b.areFriends(f, other))
						common.add(b.name(f));
				m.put("description", common.isEmpty() ? "In your contacts" : "Friends in common: " + String.join(", ", common));
				m.put("category", rec[0]);
				m.put("type", rec[1]);
				all.add(m);
			}
		return AccountApi.ok("total_count", all.size(), "timestamp", b.now(), "probably_friends", page(all, r, 50));
	}

	private Invite pending(User from, User to) {
		for (Invite i : invites.values())
			if (i.status == 0 && i.from.equals(from.lid) && i.to.equals(to.lid))
				return i;
		return null;
	}

	/** A friend request, announced to its addressee (280); asking back someone who asked you makes friends. */
	private void invite(User me, User other, String type, String description, String gatheringId) {
		if (other == me)
			throw new ApiError("2", "that is you");
		if (b.areFriends(me, other))
			return;
		Invite back = pending(other, me);
		if (back != null) {
			accept(back, true);
			return;
		}
		Invite i = pending(me, other);
		if (i == null) {
			i = new Invite();
			i.id = invites.size() + 1;
			i.from = me.lid;
			i.to = other.lid;
			invites.put(i.id, i);
		}
		i.type = type;
		i.description = description;
		i.gatheringId = gatheringId;
		i.time = i.updated = b.now();
		b.push(other.lid, 280, Json.obj("type", Integer.parseInt(type.matches("-?\\d{1,9}") ? type : "0"), "accept", 0, "lid", me.lid), true);
	}

	/** The requests sent to me that changed after timestamp. */
	private Object invitations(Request r) {
		User me = b.auth(r);
		long since = r.getLong("timestamp", 0);
		List<Object> list = new ArrayList<Object>();
		for (Invite i : invites.values())
			if (i.to.equals(me.lid) && i.updated > since) {
				Map<String, Object> m = b.card(b.user(i.from));
				m.put("invite_id", i.id);
				m.put("description", i.description);
				m.put("type", Integer.parseInt(i.type.matches("-?\\d{1,9}") ? i.type : "0"));
				m.put("timestamp", String.valueOf(i.time / 1000));
				m.put("status", i.status);
				if (i.gatheringId != null)
					m.put("gathering_id", i.gatheringId);
				list.add(m);
			}
		return AccountApi.ok("timestamp", b.now(), "invite_list", list);
	}

	private Object answer(Request r, boolean yes) {
		User me = b.auth(r);
		Invite i = invites.get(r.getInt("invite_id", -1));
		if (i == null || !i.to.equals(me.lid))
			throw new ApiError("2", "no such invitation");
		if (i.status == 0)
			accept(i, yes);
		return AccountApi.ok();
	}

	/** Answers a request and tells the one who sent it (281); yes makes them friends. */
	private void accept(Invite i, boolean yes) {
		i.status = yes ? 2 : 3;
		i.updated = b.now();
		if (yes)
			b.befriend(b.user(i.from), b.user(i.to));
		b.push(i.from, 281, Json.obj("type", 0, "accept", yes ? 1 : 0, "lid", i.to), true);
	}

	/** rc 8 = the phone is a member's; else the SMS text with an invitation code for regist.htm. */
	private Object inviteByPhone(Request r) {
		User me = b.auth(r);
		String phone = r.get("phone", "");
		User member = b.userByPhone(phone);
		if (member != null)
			return Json.obj("rc", "8", "phone", phone, "timestamp", b.now());
		String code = UUID.randomUUID().toString().substring(0, 8);
		inviteCodes.put(code, me.lid);
		String text = b.name(me) + " invites you to exchange cards. Invitation code: " + code;
		return AccountApi.ok("phone", phone, "content", text, "timestamp", b.now());
	}

	/**
	 * mtype 257 to "@contacts": {"encrypt":1,"contacts":"..."}. Whatever its layout, the phone
	 * numbers (digit runs) and MD5 hashes of numbers in it are kept; the answer (257) counts the
	 * members found in it, and those who have the sender in their own book become friends. mtype 259 (an invitation code) befriends its inviter.
	 */
	private void contacts(String sender, Message m) {
		User me = b.user(sender);
		if (me == null)
			return;
		Map<String, Object> body = Json.map(m.getBody());
		if (m.getMtype() == 259) {
			User inviter = b.user(inviteCodes.get(Json.str(body, "invitecode")));
			if (inviter != null)
				b.befriend(inviter, me);
			return;
		}
		if (m.getMtype() != 257)
			return;
		String text = body == null ? m.getBody() : Json.str(body, "contacts");
		Matcher hex = Pattern.compile("\\b[0-9a-fA-F]{32}\\b").matcher(text == null ? "" : text);
		while (hex.find())
			me.contacts.add(hex.group().toLowerCase());
		Matcher digits = Pattern.compile("\\+?\\d[\\d -]{4,}\\d").matcher(text == null ? "" : text.replaceAll("\\b[0-9a-fA-F]{32}\\b", ""));
		while (digits.find())
			me.contacts.add(Backend.normalPhone(digits.group()));
		int found = 0;
		List<User> mutual = new ArrayList<User>();
		for (User other : b.users.values()) {
			int[] rec = recommendation(me, other);
			if (rec != null && rec[0] == 0) {
				found++;
				// members who have each other in their books become friends (the app then fetches
				// its roster); the others stay recommended ("add")
				if (recommendation(other, me) != null && recommendation(other, me)[0] == 0)
					mutual.add(other);
			}
		}
		for (User other : mutual)
			b.befriend(me, other);
		b.push(me.lid, 257, Json.obj("rc", 0, "friends_count", found), true);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
