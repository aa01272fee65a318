package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 with the standard alphabet and '=' padding. Options as in Base64OutputStream: bit 1
 * encodes, bit 8 keeps the output on one line.
 */
public class Base64Utils {

	private static final byte EQUALS = (byte) '=';
	private static final byte WHITE_SPACE = -5;
	private static final byte EQUALS_SIGN = -1;
	private static final byte INVALID = -9;

	private static final byte[] ENCODE_TABLE = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "abcdefghijklmnopqrstuvwxyz0123456789+/").getBytes();

	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = INVALID;
		}
		for (int i = 0; i < ENCODE_TABLE.length; i++) {
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
		DECODE_TABLE['='] = EQUALS_SIGN;
		DECODE_TABLE[' '] = WHITE_SPACE;
		DECODE_TABLE['\t'] = WHITE_SPACE;
		DECODE_TABLE['\n'] = WHITE_SPACE;
		DECODE_TABLE['\r'] = WHITE_SPACE;
		DECODE_TABLE['\f'] = WHITE_SPACE;
	}

	/** One line, no line breaks; null for null. */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Base64OutputStream encoder = new Base64OutputStream(out, 1 | 8);
			encoder.write(data, 0, data.length);
			encoder.close();
		} catch (IOException e) {
			return null;
		}
		return new String(out.toByteArray());
	}

	/** White space is skipped; null for null or text that is not Base64. */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Base64OutputStream decoder = new Base64OutputStream(out, 0);
			byte[] bytes = text.getBytes();
			decoder.write(bytes, 0, bytes.length);
			decoder.close();
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	public static byte[] getEncodeTable(int options) {
		return ENCODE_TABLE;
	}

	/** Indexed by character (0-127): the 6-bit value, -1 for '=', -5 for white space, -9 else. */
	public static byte[] getDecodeTable(int options) {
		return DECODE_TABLE;
	}

	/**
	 * Encodes the first numBytes (1 to 3) bytes of src into the 4 bytes of b4, padding with '=',
	 * and returns b4.
	 */
	public static byte[] encode3to4(byte[] b4, byte[] src, int numBytes, int options) {
		byte[] table = getEncodeTable(options);
		int bits = ((numBytes > 0 ? src[0] & 0xff : 0) << 16)
				| ((numBytes > 1 ? src[1] & 0xff : 0) << 8)
				| (numBytes > 2 ? src[2] & 0xff : 0);
		b4[0] = table[(bits >>> 18) & 0x3f];
		b4[1] = table[(bits >>> 12) & 0x3f];
		b4[2] = numBytes > 1 ? table[(bits >>> 6) & 0x3f] : EQUALS;
		b4[3] = numBytes > 2 ? table[bits & 0x3f] : EQUALS;
		return b4;
	}

	/**
	 * Decodes 4 characters of src from srcOff into dest at destOff and returns the number of bytes
	 * written: 3, or 2 or 1 when the group ends with padding.
	 */
	public static int decode4to3(byte[] src, int srcOff, byte[] dest, int destOff, int options) {
		byte[] table = getDecodeTable(options);
		int count = 3;
		if (src[srcOff + 2] == EQUALS) {
			count = 1;
		} else if (src[srcOff + 3] == EQUALS) {
			count = 2;
		}
		int bits = 0;
		for (int i = 0; i < 4; i++) {
			int value = table[src[srcOff + i] & 0x7f];
			bits = (bits << 6) | (value < 0 ? 0 : value);
		}
		dest[destOff] = (byte) (bits >>> 16);
		if (count > 1) {
			dest[destOff + 1] = (byte) (bits >>> 8);
		}
		if (count > 2) {
			dest[destOff + 2] = (byte) bits;
		}
		return count;
	}
}
