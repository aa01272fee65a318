// Stand-in for the app's backend, which can't be had: the replacement server's account endpoints
// (register, login, passwords, search, start and activation reports), profiles, vCards and
// avatars, remarks on friends, feedback, the update check, the server list and the advert page.
package com.valronia.stubserver;

import com.valronia.stubserver.Backend.User;
import com.valronia.stubserver.WebServer.ApiError;
import com.valronia.stubserver.WebServer.Reply;
import com.valronia.stubserver.WebServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

	/** The number activation and phone-binding SMS go to (this server receives none). */
	static final String SMS_NUMBER = "106900000000";

	private final Backend b;
	/** first_start reports and feedback, as sent */
	final List<Map<String, String>> starts = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** invitation codes (invitefriend.htm) -> the inviting lid */
	final Map<String, String> inviteCodes;

	AccountApi(Backend b, Map<String, String> inviteCodes) {
		this.b = b;
		this.inviteCodes = inviteCodes;
	}

	void register(WebServer w) {
		w.on("/valronia/manager/account/login.htm", this::login);
		w.on("/valronia/manager/account/regist.htm", this::regist);
		w.on("/valronia/manager/account/activate_monitor.htm", r -> {
			b.auth(r).activation.add(r.get("status", ""));
			return ok();
		});
		w.on("/valronia/manager/account/first_start.htm", r -> {
			starts.add(new LinkedHashMap<String, String>(r.params));
			return ok();
		});
		w.on("/valronia/manager/account/changepwd.htm", this::changePassword);
		w.on("/cardshare/manager/account/first_setpwd.htm", this::firstSetPassword);
		w.on("/example/manager/account/search_account.htm", this::search);
		w.on("/example/manager/server/getNewserver.htm", this::servers);
		w.on("/valronia/manager/vcard/get_profile.htm", this::getProfile);
		w.on("/valronia/manager/vcard/upload_profile.htm", this::uploadProfile);
		w.on("/valronia/manager/vcard/upload_vcard.htm", r -> {
			b.auth(r).vcard = r.get("vcard_info");
			return ok();
		});
		w.on("/example/manager/file/downloadavatar.htm", this::avatar);
		w.on("/valronia/manager/account/add_remark.htm", this::addRemark);
		w.on("/valronia/manager/account/get_remark.htm", this::getRemark);
		w.on("/valronia/manager/account/add_remark_name.htm", this::addRemarkName);
		w.on("/valronia/manager/suggest/new.htm", r -> {
			b.auth(r);
			feedback.add(new LinkedHashMap<String, String>(r.params));
			return ok();
		});
		w.on("/valronia/manager/version/check_update.htm", this::checkUpdate);
		w.on("/examplecorp/advert.htm", r -> new Reply(200, "text/html; charset=UTF-8",
				"<html><body><p>No recommended software.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
	}

	static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> m = Json.obj("rc", "0");
		m.putAll(Json.obj(pairs));
		return m;
	}

	/** rc 1 = no such account, 3 = wrong password (LoginHandler's two prompts). */
	private Object login(Request r) {
		User u = r.get("phone") != null ? b.userByPhone(r.get("phone")) : b.user(r.get("lid"));
		if (u == null)
			throw new ApiError("1", "no such account");
		if (!b.accounts.check(u.lid, r.get("password")))
			throw new ApiError("3", "wrong password");
		String phone = b.boundPhone(u);
		Map<String, Object> m = ok("lid", u.lid, "token", b.newToken(u.lid), "name", b.name(u));
		// A bound mobile counts as bound; else the app is told how to bind one by SMS.
		if (!phone.isEmpty()) {
			m.put("phone", phone);
			m.put("status", "1");
		} else {
			m.put("status", "0");
			m.put("sms", SMS_NUMBER);
			m.put("code", "BIND " + u.lid);
		}
		return m;
	}

	/** rc 2 = unknown invitation code. */
	private Object regist(Request r) {
		String code = r.get("invitecode", "");
		if (!code.isEmpty() && !inviteCodes.containsKey(code))
			throw new ApiError("2", "invitation code error");
		if (r.get("password", "").isEmpty())
			throw new ApiError("1", "no password");
		User u = b.newUser(r.get("name", ""), r.get("password"));
		User inviter = code.isEmpty() ? null : b.user(inviteCodes.get(code));
		if (inviter != null)
			b.befriend(inviter, u);
		return ok("lid", u.lid, "token", b.newToken(u.lid), "sms", SMS_NUMBER, "code", "ACTIVATE " + u.lid);
	}

	private Object changePassword(Request r) {
		User u = b.target(r, "lid");
		if (!b.accounts.check(u.lid, r.get("oldpassword")))
			throw new ApiError("3", "The old password is wrong");
		if (r.get("password", "").isEmpty())
			throw new ApiError("2", "The new password is empty");
		b.accounts.add(u.lid, r.get("password"));
		return ok("message", "Password changed");
	}

	/** An account of the old system (no password here yet) gets its password and can log in. */
	private Object firstSetPassword(Request r) {
		String lid = r.get("lid", "");
		if (lid.isEmpty() || r.get("password", "").isEmpty())
			throw new ApiError("2", "Account and password are needed");
		if (b.accounts.exists(lid))
			throw new ApiError("1", "This account already has a password");
		b.accounts.add(lid, r.get("password"));
		b.user(lid).imei = r.get("imei");
		return ok("message", "Password set");
	}

	private Object search(Request r) {
		String key = r.get("searchString", "").trim();
		User u = b.user(key);
		if (u == null)
			u = b.userByPhone(key);
		if (u == null)
			throw new ApiError("1", "not found");
		Map<String, Object> info = b.card(u);
		List<Object> phones = new ArrayList<Object>();
		for (String p : b.phones(u))
			phones.add(Json.obj("phone", p));
		info.put("phone", phones);
		return ok("account_info", info);
	}

	/** This server's own addresses: type 0 = HTTP, 1 = chat (SchedulerManager.loadServers). */
	private Object servers(Request r) {
		List<Object> list = new ArrayList<Object>();
		list.add(Json.obj("type", 0, "host", r.host, "port", String.valueOf(r.port), "protocol", "http", "domain", r.host));
		list.add(Json.obj("type", 1, "host", r.host, "port", String.valueOf(b.chatPort), "protocol", "tcp", "domain", r.host));
		return ok("server_list", list);
	}

	/** Own profile, or the lid's; rc 1 = not changed since timestamp. */
	private Object getProfile(Request r) {
		User me = b.auth(r);
		User u = r.get("lid", "").isEmpty() ? me : b.user(r.get("lid"));
		if (u == null)
			throw new ApiError("2", "no such account");
		if (u.profile == null || u.profileTime <= r.getLong("timestamp", 0))
			return Json.obj("rc", "1", "timestamp", u.profileTime);
		return ok("profile_info", u.profile, "timestamp", u.profileTime);
	}

	/**
	 * Merges the upload into the profile; the friends' rosters show it, so they are told to fetch
	 * (260, type 1). The app sends only what changed: each key sent replaces the stored one (a list
	 * whole, [] when all its entries are removed), a key not sent stays as it was.
	 */
	private Object uploadProfile(Request r) {
		User u = b.auth(r);
		Map<String, Object> upload = Json.map(r.get("profile_info", ""));
		if (upload == null)
			throw new ApiError("2", "profile_info is no JSON object");
		Map<String, Object> profile = b.profile(u);
		profile.putAll(upload);
		u.profile = Json.write(profile);
		u.profileTime = b.now();
		for (User f : b.friendsOf(u))
			b.push(f.lid, 260, Json.obj("trigger_type", 1, "timestamp", Backend.seconds()), true);
		return ok("timestamp", u.profileTime);
	}

	/**
	 * The app's version against the latest release this server holds (none by default); an app
	 * older than the oldest version still served must update (UpdateInfo's fields). This server
	 * keeps no apk, so the download link is empty.
	 */
	private Object checkUpdate(Request r) {
		String version = r.get("version", "");
		if (b.latestVersion == null || compareVersions(b.latestVersion, version) <= 0)
			return Json.obj("rc", "1", "message", "This is the latest version.");
		boolean forced = b.oldestVersion != null && compareVersions(version, b.oldestVersion) < 0;
		return ok("message", "Version " + b.latestVersion + " is out.", "app_update_info", Json.obj("version", b.latestVersion,
				"description", forced ? "This version is needed to go on." : "A newer version.", "key_words", "",
				"download_url", "", "introduction_url", "", "app_store_url", "", "is_force_update", forced ? 1 : 0));
	}

	/** Dotted versions compared part by part as numbers (1.10 is after 1.9; a missing part is 0). */
	private static int compareVersions(String one, String other) {
		String[] x = one.split("\\."), y = other.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("[^0-9]", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private Object avatar(Request r) {
		User u = b.user(r.get("lid"));
		byte[] data = u == null ? null : b.avatar(u);
		if (data == null)
			return new Reply(404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
		return new Reply(200, data.length > 3 && data[1] == 'P' ? "image/png" : "image/jpeg", data);
	}

	/** friend_remark: an array of records (ChatRecordStore), kept by their id. */
	private Object addRemark(Request r) {
		User u = b.auth(r);
		long t = b.now();
		for (Object o : Json.list(r.get("friend_remark", "[]"))) {
			Map<String, Object> rec = Json.map(o);
			String friend = Json.str(rec, "lid");
			String id = Json.str(rec, "id");
			if (friend == null || id == null)
				continue;
			Map<String, Map<String, Object>> box = u.remarks.get(friend);
			if (box == null)
				u.remarks.put(friend, box = new LinkedHashMap<String, Map<String, Object>>());
			rec.put("updated", t);
			// the app sends no time of its own; the remark is dated when it arrives (seconds,
			// which the app sorts and shows)
			if (Json.str(rec, "timestamp") == null)
				rec.put("timestamp", String.valueOf(Backend.seconds()));
			box.put(id, rec);
		}
		return ok("timestamp", t);
	}

	private Object getRemark(Request r) {
		User u = b.auth(r);
		long since = r.getLong("timestamp", 0);
		List<Object> out = new ArrayList<Object>();
		Map<String, Map<String, Object>> box = u.remarks.get(r.get("lid", ""));
		if (box != null)
			for (Map<String, Object> rec : box.values())
				if ((long) Json.num(rec, "updated", 0) > since) {
					Map<String, Object> copy = new LinkedHashMap<String, Object>(rec);
					copy.remove("updated");
					out.add(copy);
				}
		return ok("friend_remark", out, "timestamp", b.now());
	}

	private Object addRemarkName(Request r) {
		User u = b.auth(r);
		User f = b.target(r, "target_lid");
		Backend.Friend edge = u.friends.get(f.lid);
		if (edge == null || edge.status == 3)
			throw new ApiError("2", "not a friend");
		edge.remarkName = r.get("remark_name", "");
		edge.updated = b.now();
		return ok();
	}
}
