// Stand-in for the app's backend, which can't be had: the replacement server's "@shakeservice",
// which pairs two users who shake at the same time (mtype -1) and tells each the other's
// decision (mtype -2), as MatchRequestMessage reads them.
package com.valronia.stubserver;

import com.valronia.op.common.vo.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShakeService implements ChatServer.Service {

	/** How long a shake waits for a partner: the app gives up after 15 s. */
	static final long WINDOW = 15000;
	/** -2 reasons: the peer confirmed, the peer cancelled */
	static final int CONFIRMED = 1, CANCELLED = 2;

	static final class Shake {
		String lid;
		String requestId;
		Map<String, Object> userInfo;
		long time;
	}

	private final Backend b;
	private final List<Shake> waiting = new ArrayList<Shake>();
	/** match id -> the two lids */
	private final Map<Integer, String[]> matches = new LinkedHashMap<Integer, String[]>();

	ShakeService(Backend b) {
		this.b = b;
	}

	/**
	 * The body tells the request apart: {request_id, location, user_info} starts a shake,
	 * {request_id} alone aborts it, {accept|reject: [{lid, match_id}]} answers a match.
	 */
	public void receive(String sender, Message m) {
		synchronized (b) {
			Map<String, Object> body = Json.map(m.getBody());
			if (body == null)
				return;
			if (body.containsKey("accept") || body.containsKey("reject")) {
				decide(sender, Json.list(body.get("accept")), CONFIRMED);
				decide(sender, Json.list(body.get("reject")), CANCELLED);
			} else if (body.containsKey("user_info") || body.containsKey("location")) {
				start(sender, body);
			} else {
				drop(sender);
			}
		}
	}

	private void drop(String lid) {
		long old = System.currentTimeMillis() - WINDOW;
		for (Iterator<Shake> it = waiting.iterator(); it.hasNext();) {
			Shake s = it.next();
			if (s.lid.equals(lid) || s.time < old)
				it.remove();
		}
	}

	private void start(String sender, Map<String, Object> body) {
		drop(sender);
		Shake me = new Shake();
		me.lid = sender;
		me.requestId = Json.str(body, "request_id");
		me.userInfo = Json.map(body.get("user_info"));
		if (me.userInfo == null || me.userInfo.isEmpty())
			me.userInfo = Json.obj("name", b.name(b.user(sender)));
		me.time = System.currentTimeMillis();
		if (waiting.isEmpty()) {
			waiting.add(me);
			return;
		}
		Shake other = waiting.remove(0);
		int id = matches.size() + 1;
		matches.put(id, new String[] { me.lid, other.lid });
		tell(me, other, id);
		tell(other, me, id);
	}

	/** mtype -1: who s was matched with. */
	private void tell(Shake s, Shake with, int matchId) {
		b.push(s.lid, -1, Json.obj("request_id", s.requestId == null ? "0" : s.requestId, "match_id", matchId,
				"matched_user", Json.obj("lid", with.lid, "user_info", with.userInfo)), false);
	}

	/** mtype -2 to the other of each named match: {lid: the sender, reason}. */
	private void decide(String sender, List<Object> entries, int reason) {
		for (Object o : entries) {
			Map<String, Object> e = Json.map(o);
			String[] pair = matches.get((int) Json.num(e, "match_id", -1));
			if (pair == null || !(pair[0].equals(sender) || pair[1].equals(sender)))
				continue;
			String other = pair[0].equals(sender) ? pair[1] : pair[0];
			b.push(other, -2, Json.obj("lid", sender, "reason", reason), false);
		}
	}
}
