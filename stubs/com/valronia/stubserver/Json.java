// Stand-in for the app's backend, which can't be had: the JSON reader and writer of the replacement
// server (the app's org.json is Android's and is not on the server's class path). Objects are
// LinkedHashMaps, arrays Lists, numbers Long or Double.
package com.valronia.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** Parses one JSON value; throws IllegalArgumentException on bad input. */
	static Object parse(String text) {
		Json p = new Json(text == null ? "" : text);
		Object value = p.value();
		p.space();
		if (p.pos != p.text.length())
			throw p.error();
		return value;
	}

	/** The value as an object: a Map, or a string holding one; else null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		if (value instanceof String && ((String) value).trim().startsWith("{"))
			value = parse((String) value);
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	/** The value as an array: a List, or a string holding one; else an empty list. */
	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		if (value instanceof String && ((String) value).trim().startsWith("["))
			value = parse((String) value);
		return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
	}

	/** A member as text (numbers as the app's org.json prints them), or null. */
	static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		if (v == null)
			return null;
		return v instanceof Map || v instanceof List ? write(v) : v.toString();
	}

	static double num(Map<String, Object> m, String key, double def) {
		try {
			String s = str(m, key);
			return s == null ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** An object from key, value pairs, in that order. */
	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			if (pairs[i + 1] != null)
				m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object v, StringBuilder out) {
		if (v == null) {
			out.append("null");
		} else if (v instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				quote(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), out);
			}
			out.append('}');
		} else if (v instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object e : (List<?>) v) {
				if (!first)
					out.append(',');
				first = false;
				write(e, out);
			}
			out.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			out.append(v);
		} else {
			quote(v.toString(), out);
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c == '\n')
				out.append("\\n");
			else if (c == '\r')
				out.append("\\r");
			else if (c == '\t')
				out.append("\\t");
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		out.append('"');
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private char next() {
		space();
		if (pos >= text.length())
			throw error();
		return text.charAt(pos);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			pos++;
			if (next() == '}') {
				pos++;
				return m;
			}
			while (true) {
				if (next() != '"')
					throw error();
				String key = string();
				if (next() != ':')
					throw error();
				pos++;
				m.put(key, value());
				c = next();
				pos++;
				if (c == '}')
					return m;
				if (c != ',')
					throw error();
			}
		} else if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			pos++;
			if (next() == ']') {
				pos++;
				return l;
			}
			while (true) {
				l.add(value());
				c = next();
				pos++;
				if (c == ']')
					return l;
				if (c != ',')
					throw error();
			}
		} else if (c == '"') {
			return string();
		} else if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		} else if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		} else if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String n = text.substring(start, pos);
		try {
			if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0 && n.length() < 19)
				return Long.valueOf(n);
			return Double.valueOf(n);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		StringBuilder out = new StringBuilder();
		pos++;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"')
				return out.toString();
			if (c != '\\') {
				out.append(c);
				continue;
			}
			if (pos >= text.length())
				break;
			c = text.charAt(pos++);
			switch (c) {
			case 'n': out.append('\n'); break;
			case 'r': out.append('\r'); break;
			case 't': out.append('\t'); break;
			case 'b': out.append('\b'); break;
			case 'f': out.append('\f'); break;
			case 'u':
				if (pos + 4 > text.length())
					throw error();
				out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: out.append(c);
			}
		}
		throw error();
	}
}
