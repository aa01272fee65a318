// Stand-in for the app's backend, which can't be had: the HTTP side of the replacement server, on
// loopback (JDK com.sun.net.httpserver). It reads query, url-encoded and multipart parameters, runs
// the endpoint registered for the path under one lock, and answers JSON (UTF-8) or bytes, always
// with Content-Length.
package com.valronia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServer {

	interface Endpoint {
		/** A Map (sent as JSON) or a Reply. */
		Object handle(Request r) throws Exception;
	}

	/** A reply that is not JSON. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Ends an endpoint with {"rc": rc, "message": message}. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String rc;

		ApiError(String rc, String message) {
			super(message);
			this.rc = rc;
		}
	}

	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	static final class Request {
		String path;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, Part> files = new HashMap<String, Part>();
		/** The address and port the request came in on: this server's own. */
		String host;
		int port;

		String get(String key) {
			return params.get(key);
		}

		String get(String key, String def) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		long getLong(String key, long def) {
			try {
				return Long.parseLong(get(key, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int getInt(String key, int def) {
			return (int) getLong(key, def);
		}

		String base() {
			return "http://" + host + ":" + port;
		}
	}

	private final Object lock;
	private final Map<String, Endpoint> exact = new HashMap<String, Endpoint>();
	private final Map<String, Endpoint> prefixes = new LinkedHashMap<String, Endpoint>();
	private HttpServer server;
	private ExecutorService executor;

	/** Endpoints run one at a time, synchronized on lock. */
	public WebServer(Object lock) {
		this.lock = lock;
	}

	void on(String path, Endpoint e) {
		exact.put(path, e);
	}

	void onPrefix(String prefix, Endpoint e) {
		prefixes.put(prefix, e);
	}

	/** Listens on the loopback port (0 = any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request r = read(ex);
			Endpoint e = exact.get(r.path);
			for (Map.Entry<String, Endpoint> p : prefixes.entrySet())
				if (e == null && r.path.startsWith(p.getKey()))
					e = p.getValue();
			Object out;
			if (e == null) {
				out = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				try {
					synchronized (lock) {
						out = e.handle(r);
					}
				} catch (ApiError err) {
					out = Json.obj("rc", err.rc, "message", err.getMessage());
				} catch (IllegalArgumentException err) {// malformed JSON in a parameter
					out = Json.obj("rc", "2", "message", err.getMessage());
				}
			}
			reply = out instanceof Reply ? (Reply) out
					: new Reply(200, "application/json; charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply.body);
		os.close();
	}

	private static Request read(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.path = ex.getRequestURI().getPath();
		r.host = ex.getLocalAddress().getAddress().getHostAddress();
		r.port = ex.getLocalAddress().getPort();
		form(ex.getRequestURI().getRawQuery(), "UTF-8", r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		String boundary = param(type, "boundary");
		if (type.toLowerCase().startsWith("multipart/") && boundary != null)
			multipart(body, boundary, r);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.ISO_8859_1), param(type, "charset") == null ? "UTF-8" : param(type, "charset"), r);
		return r;
	}

	/** A parameter of a header value, e.g. the boundary of a multipart Content-Type. */
	private static String param(String header, String name) {
		for (String part : header.split(";")) {
			String p = part.trim();
			if (p.toLowerCase().startsWith(name + "=")) {
				String v = p.substring(name.length() + 1).trim();
				return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static void form(String raw, String charset, Request r) throws IOException {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			r.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static void multipart(byte[] body, String boundary, Request r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;// CRLF
			int end = indexOf(body, next, start);
			if (end < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end)
				break;
			Part p = new Part();
			for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					p.name = param(line, "name");
					p.filename = param(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					p.type = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			p.data = new byte[end - headEnd - 4];
			System.arraycopy(body, headEnd + 4, p.data, 0, p.data.length);
			if (p.name != null) {
				if (p.filename != null)
					r.files.put(p.name, p);
				else
					r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
			}
			at = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
