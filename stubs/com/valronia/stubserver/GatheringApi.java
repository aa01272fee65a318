// Stand-in for the app's backend, which can't be had: the replacement server's gathering
// (conference) endpoints: publish, the lists (around by distance and time, hot, a user's history
// and future, a friend's, invitations), detail, join, members, invite and answers, reviews; with
// the 282 push to those invited. Times on the wire are epoch seconds.
package com.valronia.stubserver;

import com.valronia.stubserver.Backend.User;
import com.valronia.stubserver.WebServer.ApiError;
import com.valronia.stubserver.WebServer.Request;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GatheringApi {

	static final String PRIVATE = "82", DELETED = "83";
	/** a member's role, as "roler" and "creator" say it; 2 = not a member */
	static final int CREATOR = 0, MEMBER = 1, OUTSIDER = 2;

	static final class Gathering {
		int id;
		String creator;
		/** the published object (gatheringToJson), as sent */
		Map<String, Object> data;
		long start, end;
		boolean isPrivate;
		/** lid -> joined (seconds) */
		final Map<String, Long> members = new LinkedHashMap<String, Long>();
		final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();

		/** Without an end time a gathering lasts its day. */
		long until() {
			return end > 0 ? end : start + 86400;
		}
	}

	static final class Invite {
		int id, gathering;
		String from, to;
		/** 1 = waiting, 2 = accepted, 3 = declined */
		int status = 1;
		long time, updated;
	}

	private final Backend b;
	private final Map<Integer, Gathering> gatherings = new LinkedHashMap<Integer, Gathering>();
	private final Map<Integer, Invite> invites = new LinkedHashMap<Integer, Invite>();
	private int lastReview;

	GatheringApi(Backend b) {
		this.b = b;
	}

	void register(WebServer w) {
		w.on("/valronia/gathering/publish.htm", this::publish);
		w.on("/valronia/gathering/list_around.htm", this::around);
		w.on("/valronia/gathering/system_advice.htm", r -> {
			User me = b.auth(r);
			List<Gathering> list = visible(me, g -> !g.isPrivate && g.until() >= Backend.seconds());
			list.sort(Comparator.comparingInt((Gathering g) -> -g.members.size()).thenComparingLong(g -> g.start));
			return list(me, list, r, null);
		});
		w.on("/valronia/gathering/my_history.htm", r -> {
			User me = b.auth(r);
			List<Gathering> list = visible(me, g -> g.members.containsKey(me.lid) && g.until() < Backend.seconds());
			list.sort(Comparator.comparingLong((Gathering g) -> -g.start));
			return list(me, list, r, null);
		});
		w.on("/valronia/gathering/my_future_list.htm", r -> {
			User me = b.auth(r);
			List<Gathering> list = visible(me, g -> g.members.containsKey(me.lid) && g.until() >= Backend.seconds());
			list.sort(Comparator.comparingLong((Gathering g) -> g.start));
			return list(me, list, r, null);
		});
		w.on("/valronia/gathering/friend_list.htm", r -> {
			User me = b.auth(r);
			User friend = b.target(r, "friendId");
			// query_type 2: the ones both are in; 1: all of the friend's that I may see
			boolean shared = "2".equals(r.get("query_type"));
			List<Gathering> list = visible(me, g -> g.members.containsKey(friend.lid) && (!shared || g.members.containsKey(me.lid)));
			list.sort(Comparator.comparingLong((Gathering g) -> -g.start));
			return list(me, list, r, null);
		});
		w.on("/valronia/gathering/friend_invite.htm", this::invitations);
		w.on("/valronia/gathering/gathering_detail.htm", r -> {
			User me = b.auth(r);
			Gathering g = gathering(r);
			Map<String, Object> d = new LinkedHashMap<String, Object>(g.data);
			d.remove("friend_list");
			d.putAll(item(me, g, null));
			return AccountApi.ok("gathering_detail", d);
		});
		w.on("/valronia/gathering/join.htm", r -> {
			join(b.auth(r), gathering(r));
			return AccountApi.ok();
		});
		w.on("/valronia/gathering/list_member.htm", this::members);
		w.on("/valronia/gathering/invite.htm", r -> {
			User me = b.auth(r);
			Gathering g = gathering(r);
			if (role(me, g) == OUTSIDER)
				throw new ApiError(PRIVATE, "only members invite");
			// friend_list is {"friend_list": [...]} (friendsToJsonString)
			Map<String, Object> wrapped = Json.map(r.get("friend_list", "{}"));
			invite(me, g, Json.list(wrapped == null ? null : wrapped.get("friend_list")));
			return AccountApi.ok();
		});
		w.on("/valronia/gathering/dowith_invite.htm", this::answer);
		w.on("/valronia/gathering/post_review.htm", this::postReview);
		w.on("/valronia/gathering/get_reviews.htm", this::reviews);
	}

	interface Filter {
		boolean test(Gathering g);
	}

	private Gathering gathering(Request r) {
		Gathering g = gatherings.get(r.getInt("gathering_id", -1));
		if (g == null)
			throw new ApiError(DELETED, "no such gathering");
		return g;
	}

	private int role(User u, Gathering g) {
		return g.creator.equals(u.lid) ? CREATOR : g.members.containsKey(u.lid) ? MEMBER : OUTSIDER;
	}

	private boolean invited(User u, Gathering g) {
		return invite(u, g, false) != null;
	}

	/** An invitation of u to g (only a waiting one, if waiting), or null. */
	private Invite invite(User u, Gathering g, boolean waiting) {
		for (Invite i : invites.values())
			if (i.gathering == g.id && i.to.equals(u.lid) && (!waiting || i.status == 1))
				return i;
		return null;
	}

	/** The gatherings a user may see (private ones only to their members and those invited) that pass the filter. */
	private List<Gathering> visible(User me, Filter f) {
		List<Gathering> out = new ArrayList<Gathering>();
		for (Gathering g : gatherings.values())
			if ((!g.isPrivate || g.members.containsKey(me.lid) || invited(me, g)) && f.test(g))
				out.add(g);
		return out;
	}

	/** A list entry (ConferenceContent.parseGathering's keys); distance in whole metres from here, if given. */
	private Map<String, Object> item(User me, Gathering g, double[] here) {
		Map<String, Object> d = g.data;
		Map<String, Object> m = Json.obj("gathering_id", String.valueOf(g.id), "lid", g.creator,
				"publisher", b.name(b.user(g.creator)), "title", Json.str(d, "title"), "icon", Json.str(d, "icon"),
				"start_time", String.valueOf(g.start), "end_time", g.end > 0 ? String.valueOf(g.end) : "",
				"display_address", Json.str(d, "display_address"), "industry", Json.str(d, "industry"),
				"tag", Json.str(d, "tag"), "attend_count", g.members.size(), "creator", role(me, g),
				"private", g.isPrivate ? 2 : 0, "address", Json.map(d.get("address")));
		if (here != null)
			m.put("distance", String.valueOf(Math.round(distance(here, g))));
		return m;
	}

	private static double[] location(Object o) {
		Map<String, Object> l = Json.map(o);
		if (l == null)
			return null;
		return new double[] { Json.num(l, "latitude", 0), Json.num(l, "longitude", 0) };
	}

	/** Metres between a point and the gathering's location (haversine). */
	private static double distance(double[] here, Gathering g) {
		double[] there = location(g.data.get("location"));
		if (there == null)
			return Double.MAX_VALUE;
		double dLat = Math.toRadians(there[0] - here[0]), dLon = Math.toRadians(there[1] - here[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(here[0])) * Math.cos(Math.toRadians(there[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** {rc, total_count, gathering_list} of one page (offset, page_size). */
	private Map<String, Object> list(User me, List<Gathering> all, Request r, double[] here) {
		int offset = Math.max(0, r.getInt("offset", 0));
		int size = Math.abs(r.getInt("page_size", 20));
		List<Object> page = new ArrayList<Object>();
		for (int i = offset; i < all.size() && i < offset + (size == 0 ? 20 : size); i++)
			page.add(item(me, all.get(i), here));
		return AccountApi.ok("total_count", all.size(), "gathering_list", page);
	}

	/**
	 * area: metres from location ("0" = any); type: 20 today, 21 tomorrow, 22 this week, 23 this
	 * month (the next 7 / 30 days), else any time. Nearest first.
	 */
	private Object around(Request r) {
		User me = b.auth(r);
		double[] here = location(r.get("location"));
		if (here == null)
			throw new ApiError("2", "no location");
		long area = r.getLong("area", 0);
		ZoneId zone = ZoneId.systemDefault();
		long now = Backend.seconds();
		long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
		long from = now, to;
		switch (r.get("type", "0")) {
		case "20": to = today + 86400; break;
		case "21": from = today + 86400; to = today + 2 * 86400; break;
		case "22": to = now + 7 * 86400; break;
		case "23": to = now + 30 * 86400; break;
		default: to = Long.MAX_VALUE;
		}
		final long a = from, z = to;
		List<Gathering> list = visible(me, g -> !g.isPrivate && g.until() >= a && g.start < z
				&& (area <= 0 || distance(here, g) <= area));
		list.sort(Comparator.comparingDouble(g -> distance(here, g)));
		return list(me, list, r, here);
	}

	/** gathering: the object of gatheringToJson; friend_list in it are invited. Answers the new id. */
	private Object publish(Request r) {
		User me = b.auth(r);
		Map<String, Object> data = Json.map(r.get("gathering", ""));
		if (data == null || Json.str(data, "title") == null)
			throw new ApiError("2", "no gathering");
		Gathering g = new Gathering();
		g.id = gatherings.size() + 1;
		g.creator = me.lid;
		g.data = data;
		g.start = (long) Json.num(data, "start_time", Backend.seconds());
		g.end = (long) Json.num(data, "end_time", 0);
		g.isPrivate = Json.num(data, "private", 0) != 0;
		g.members.put(me.lid, Backend.seconds());
		gatherings.put(g.id, g);
		invite(me, g, Json.list(data.get("friend_list")));
		return AccountApi.ok("gathering_id", String.valueOf(g.id));
	}

	/** friend_list entries {lid} or {mobile_code} (a member's phone); each gets an invitation and a 282. */
	private void invite(User me, Gathering g, List<Object> friends) {
		for (Object o : friends) {
			Map<String, Object> f = Json.map(o);
			User u = b.user(Json.str(f, "lid"));
			if (u == null && Json.str(f, "mobile_code") != null)
				u = b.userByPhone(Json.str(f, "mobile_code"));
			if (u == null || g.members.containsKey(u.lid) || invite(u, g, true) != null)
				continue;
			Invite i = new Invite();
			i.id = invites.size() + 1;
			i.gathering = g.id;
			i.from = me.lid;
			i.to = u.lid;
			i.time = Backend.seconds();
			i.updated = b.now();
			invites.put(i.id, i);
			b.push(u.lid, 282, Json.obj("gathering_id", g.id, "lid", me.lid), true);
		}
	}

	/**
	 * The waiting invitations to me that came after timestamp, as list entries with the inviter
	 * (the app's parser reads no status: whatever it is sent it stores as pending).
	 */
	private Object invitations(Request r) {
		User me = b.auth(r);
		long since = r.getLong("timestamp", 0);
		List<Object> list = new ArrayList<Object>();
		for (Invite i : invites.values())
			if (i.to.equals(me.lid) && i.status == 1 && i.updated > since) {
				Map<String, Object> m = item(me, gatherings.get(i.gathering), null);
				m.put("invite_id", String.valueOf(i.id));
				m.put("invited_lid", i.from);
				m.put("invited_name", b.name(b.user(i.from)));
				m.put("invited_time", String.valueOf(i.time));
				list.add(m);
			}
		return AccountApi.ok("timestamp", b.now(), "total_count", list.size(), "gathering_list", list);
	}

	/** rc 0 joined (or already in), 82 private and not invited. The app publishes no capacity (its
	 * attend_count is the count of those attending, 1 at first), so no gathering is ever full (81). */
	private void join(User me, Gathering g) {
		if (g.members.containsKey(me.lid))
			return;
		if (g.isPrivate && !invited(me, g))
			throw new ApiError(PRIVATE, "private gathering");
		long t = Backend.seconds();
		g.members.put(me.lid, t);
		// the wall shows who joined (review type 1)
		Map<String, Object> joined = Json.obj("lid", me.lid, "name", b.name(me), "logo", b.avatar(me) != null ? 1 : 0,
				"joined_time", String.valueOf(t));
		g.reviews.add(Json.obj("id", ++lastReview, "parent_id", 0, "lid", me.lid, "updated", t,
				"content", Json.obj("retype", 1, "message", List.of(joined))));
	}

	private Object answer(Request r) {
		User me = b.auth(r);
		Invite i = invites.get(r.getInt("invite_id", -1));
		if (i == null || !i.to.equals(me.lid))
			throw new ApiError("2", "no such invitation");
		if ("1".equals(r.get("answer"))) {
			Gathering g = gatherings.get(i.gathering);
			if (g == null)
				throw new ApiError(DELETED, "no such gathering");
			join(me, g);
			i.status = 2;
		} else {
			i.status = 3;
		}
		i.updated = b.now();
		return AccountApi.ok();
	}

	private Object members(Request r) {
		User me = b.auth(r);
		Gathering g = gathering(r);
		List<String> lids = new ArrayList<String>(g.members.keySet());
		int offset = Math.max(0, r.getInt("offset", 0));
		int size = Math.abs(r.getInt("page_size", 20));
		List<Object> page = new ArrayList<Object>();
		for (int i = offset; i < lids.size() && i < offset + (size == 0 ? 20 : size); i++) {
			User u = b.user(lids.get(i));
			Map<String, Object> m = b.card(u);
			m.put("phone", b.phones(u).isEmpty() ? "" : b.phones(u).get(0));
			m.put("creator", role(u, g));
			m.put("friend_status", b.areFriends(me, u) ? 1 : 0);
			page.add(m);
		}
		return AccountApi.ok("roler", role(me, g), "total_count", lids.size(), "info_list", page);
	}

	/** review: {gathering_id, parent_id, content: {retype, message}}; members only. */
	private Object postReview(Request r) {
		User me = b.auth(r);
		Map<String, Object> review = Json.map(r.get("review", ""));
		Map<String, Object> content = review == null ? null : Json.map(review.get("content"));
		if (content == null)
			throw new ApiError("2", "no review");
		Gathering g = gatherings.get((int) Json.num(review, "gathering_id", -1));
		if (g == null)
			throw new ApiError(DELETED, "no such gathering");
		if (role(me, g) == OUTSIDER)
			throw new ApiError(PRIVATE, "only members post");
		g.reviews.add(Json.obj("id", ++lastReview, "parent_id", (long) Json.num(review, "parent_id", 0), "lid", me.lid,
				"updated", Backend.seconds(), "content", content));
		return AccountApi.ok();
	}

	/**
	 * Reviews are numbered 0..total-1 oldest first. A negative page_size pages backwards: the
	 * |page_size| before offset (offset -1 = from the newest), newest first.
	 */
	private Object reviews(Request r) {
		User me = b.auth(r);
		Gathering g = gathering(r);
		int total = g.reviews.size();
		int offset = r.getInt("offset", -1);
		int size = r.getInt("page_size", -20);
		List<Object> page = new ArrayList<Object>();
		if (size < 0) {
			int end = offset < 0 || offset > total ? total : offset;
			for (int i = end - 1; i >= 0 && i >= end + size; i--)
				page.add(review(me, g.reviews.get(i)));
		} else {
			for (int i = Math.max(0, offset); i < total && i < Math.max(0, offset) + size; i++)
				page.add(review(me, g.reviews.get(i)));
		}
		return AccountApi.ok("total_count", total, "review_list", page);
	}

	/** A review with its author as ReviewList reads it. */
	private Map<String, Object> review(User me, Map<String, Object> stored) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(stored);
		User u = b.user(Json.str(stored, "lid"));
		m.put("name", b.name(u));
		m.put("company_name", b.first(u, "company", "company"));
		m.put("company_duty", b.first(u, "company", "duty"));
		m.put("friend_status", b.areFriends(me, u) ? 1 : 0);
		m.put("logo", b.avatar(u) != null ? 1 : 0);
		m.put("updated", String.valueOf(stored.get("updated")));
		Map<String, Object> content = Json.map(stored.get("content"));
		if (content != null && "1".equals(Json.str(content, "retype"))) {
			List<Object> people = new ArrayList<Object>();
			for (Object o : Json.list(content.get("message"))) {
				Map<String, Object> p = new LinkedHashMap<String, Object>(Json.map(o));
				p.put("friend_status", b.areFriends(me, b.user(Json.str(p, "lid"))) ? 1 : 0);
				people.add(p);
			}
			m.put("content", Json.obj("retype", 1, "message", people));
		}
		return m;
	}
}
