// Stand-in for the app's backend, which can't be had: the replacement server's file endpoints.
// Uploaded files are kept by the MD5 of their bytes and served back by GET; shares to phone
// numbers get a link page; the card templates are made by this server at its start (a zip of
// desc.json and a background image, and a thumbnail).
package com.valronia.stubserver;

import com.valronia.stubserver.Backend.User;
import com.valronia.stubserver.WebServer.ApiError;
import com.valronia.stubserver.WebServer.Part;
import com.valronia.stubserver.WebServer.Reply;
import com.valronia.stubserver.WebServer.Request;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class FileApi {

	static final String FILES = "/files/";
	static final String SHARES = "/s/";

	static final class StoredFile {
		byte[] data;
		String type, name, thumbnailUrl;
	}

	static final class Share {
		String from;
		List<String> md5s;
		long expires;
	}

	private final Backend b;
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private final Map<String, Share> shares = new LinkedHashMap<String, Share>();
	/** template id -> its list entry (ThemeListMessage's fields) and the md5 of its zip */
	private final Map<String, Map<String, Object>> templates = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> templateZips = new LinkedHashMap<String, String>();
	private final Map<String, Long> templateTimes = new LinkedHashMap<String, Long>();

	FileApi(Backend b) {
		this.b = b;
		makeTemplate("blue", 0x1e5aa0);
		makeTemplate("green", 0x2e7d32);
		makeTemplate("orange", 0xe65100);
	}

	void register(WebServer w) {
		w.on("/valronia/manager/file/check_exist.htm", this::checkExist);
		w.on("/valronia/manager/file/upload.htm", this::upload);
		w.onPrefix(FILES, r -> {
			StoredFile f = files.get(r.path.substring(FILES.length()));
			return f == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
					: new Reply(200, f.type, f.data);
		});
		w.on("/valronia/manager/file/get_security_url.htm", this::securityUrl);
		w.onPrefix(SHARES, this::sharePage);
		w.on("/valronia/manager/file/enum_templates.htm", r -> {
			b.auth(r);
			long since = r.getLong("timestamp", 0);
			List<Object> list = new ArrayList<Object>();
			for (String id : templates.keySet())
				if (templateTimes.get(id) > since)
					list.add(templates.get(id));
			return AccountApi.ok("timestamp", b.now(), "template_list", list);
		});
		w.on("/example/manager/file/download_template.htm", r -> {
			b.auth(r);
			StoredFile f = files.get(templateZips.get(r.get("template_id", "")));
			return f == null ? new Reply(404, "text/plain", "no such template".getBytes(StandardCharsets.UTF_8))
					: new Reply(200, f.type, f.data);
		});
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String store(byte[] data, String type, String name) {
		String md5 = md5(data);
		StoredFile f = files.get(md5);
		if (f == null)
			files.put(md5, f = new StoredFile());
		f.data = data;
		f.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
		f.name = name;
		return md5;
	}

	/** Per hash: the stored file's url (status 1), or none (status 0: upload it). */
	private Object checkExist(Request r) {
		b.auth(r);
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.list(r.get("media_list", "[]"))) {
			String md5 = String.valueOf(Json.str(Json.map(o), "md5")).toLowerCase();
			StoredFile f = files.get(md5);
			out.add(Json.obj("md5", md5, "primary_url", f == null ? "" : FILES + md5,
					"thumbnail_url", f == null || f.thumbnailUrl == null ? "" : f.thumbnailUrl, "status", f == null ? 0 : 1));
		}
		return AccountApi.ok("timestamp", b.now(), "message", "", "media_list", out);
	}

	/** Multipart: token, media (MediaMessage.toMediaJson), file. */
	private Object upload(Request r) {
		b.auth(r);
		Part file = r.files.get("file");
		if (file == null)
			throw new ApiError("2", "no file");
		Map<String, Object> media = Json.map(r.get("media", "{}"));
		String type = Json.str(media, "mime_type");
		String md5 = store(file.data, type == null || type.isEmpty() ? file.type : type, file.filename);
		String thumb = Json.str(media, "thumbnail_url");
		if (thumb != null && !thumb.isEmpty() && !"1".equals(Json.str(media, "is_thumbnail")))
			files.get(md5).thumbnailUrl = thumb;
		return AccountApi.ok("timestamp", b.now(), "media", Json.obj("url", FILES + md5));
	}

	/** Media for a phone number that isn't a member: a link page per phone, for the app's SMS. */
	private Object securityUrl(Request r) {
		User me = b.auth(r);
		List<String> md5s = new ArrayList<String>();
		for (Object o : Json.list(r.get("media_list", "[]"))) {
			String md5 = String.valueOf(Json.str(Json.map(o), "md5")).toLowerCase();
			if (!files.containsKey(md5))
				throw new ApiError("2", "file " + md5 + " is not uploaded");
			md5s.add(md5);
		}
		Map<String, Object> byPhone = new LinkedHashMap<String, Object>();
		for (Object o : Json.list(r.get("target_list", "[]"))) {
			String phone = Json.str(Json.map(o), "phone");
			if (phone == null)
				continue;
			Share s = new Share();
			s.from = me.lid;
			s.md5s = md5s;
			s.expires = Backend.seconds() + 7 * 86400;
			String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			shares.put(code, s);
			String addr = r.base() + SHARES + code;
			byPhone.put(phone, Json.obj("verification_code", Json.obj("code", code, "expire_date", s.expires),
					"url", Json.obj("description", b.name(me) + " shared " + md5s.size() + " file(s) with you: " + addr, "addr", addr)));
		}
		return AccountApi.ok("message", "", "timestamp", b.now(), "sms_url", byPhone);
	}

	private Object sharePage(Request r) {
		Share s = shares.get(r.path.substring(SHARES.length()));
		if (s == null || s.expires < Backend.seconds())
			return new Reply(404, "text/plain", "no such share".getBytes(StandardCharsets.UTF_8));
		StringBuilder html = new StringBuilder("<html><body><ul>");
		for (String md5 : s.md5s) {
			String name = files.get(md5).name == null ? md5 : files.get(md5).name;
			html.append("<li><a href=\"").append(FILES).append(md5).append("\">")
					.append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</a></li>");
		}
		return new Reply(200, "text/html; charset=UTF-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- card templates (TemplateManager / CardParser's desc.json)

	private static Map<String, Object> text(int y, int size, int bold, String color) {
		return Json.obj("area", Json.obj("x", 140, "y", y, "w", 320, "h", size + 8),
				"font", Json.obj("size", size, "bold", bold, "italic", 0, "color", color), "alignment", 1);
	}

	private void makeTemplate(String id, int rgb) {
		try {
			long created = Backend.seconds();
			Map<String, Object> layout = Json.obj("size", Json.obj("w", 480, "h", 288),
					"avatar", Json.obj("area", Json.obj("x", 24, "y", 24, "w", 96, "h", 96)),
					"name", text(28, 28, 1, "ffffff"), "company_name", text(76, 18, 0, "ffffff"),
					"company_duty", text(102, 16, 0, "ffffff"), "phone", text(150, 16, 0, "ffffff"),
					"email", text(176, 16, 0, "ffffff"), "web", text(202, 16, 0, "ffffff"),
					"company_adr", text(228, 14, 0, "ffffff"), "signature", text(254, 14, 0, "ffffff"));
			Map<String, Object> desc = Json.obj("ver", "1", "id", id, "name", id, "author", "replacement server",
					"create_time", String.valueOf(created), "layout", layout);
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("desc.json"));
				out.write(Json.write(desc).getBytes(StandardCharsets.UTF_8));
				out.putNextEntry(new ZipEntry("bk.jpg"));
				out.write(image(480, 288, rgb, "jpg"));
			}
			templateZips.put(id, store(zip.toByteArray(), "application/zip", id + ".zip"));
			String thumb = FILES + store(image(120, 72, rgb, "png"), "image/png", id + ".png");
			templates.put(id, Json.obj("ver", "1", "id", id, "name", id, "author", "replacement server",
					"create_time", String.valueOf(created), "thumbnail_url", thumb));
			templateTimes.put(id, b.now());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A card background: the colour, with a lighter band where the text goes. */
	private static byte[] image(int w, int h, int rgb, String format) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb).brighter());
		g.fillRect(0, h * 2 / 3, w, h / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}
}
