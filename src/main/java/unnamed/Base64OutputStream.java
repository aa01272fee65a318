/*
 * Streams bytes through Base64 in either direction. In encode mode each 3 bytes written become 4
 * characters on the wrapped stream, with a newline after every 76 characters unless line breaking
 * is turned off. In decode mode each 4 meaningful characters become up to 3 bytes, white space is
 * skipped and other characters throw. Input collects in buffer until a full unit is present, close
 * flushes a partial encoding unit, and Base64Utils supplies the tables and conversions.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

	private final boolean breakLines;
	private final boolean encode;
	private final int bytesPerUnit;
	private byte[] buffer;
	private int bufferPos;
	private int lineLength;
	private boolean passThrough;
	private final byte[] tempBuffer;
	private final int options;
	private final byte[] encodeTable;
	private final byte[] decodeTable;

	public Base64OutputStream(OutputStream out) {
		this(out, 1);
	}

	// options: bit 1 = encode, bit 8 = do not break lines
	public Base64OutputStream(OutputStream out, int options) {

		super(out);
		// Line breaking is on unless bit 8 is set, so the one-argument constructor gives an
		// encoding stream that breaks lines.
		this.breakLines = (options & 8) != 0x8;

		this.encode = (options & 1) == 0x1;
		// Input unit size: 3 raw bytes when encoding, 4 characters when decoding.
		this.bytesPerUnit = encode ? 3 : 4;
		
		this.buffer = new byte[bytesPerUnit];

		this.bufferPos = 0;
		this.lineLength = 0;
		this.passThrough = false;
		// Receives one converted unit of at most 4 bytes.
		this.tempBuffer = new byte[4];
		this.options = options;
		this.encodeTable = Base64Utils.getEncodeTable(options);
		this.decodeTable = Base64Utils.getDecodeTable(options);
	}

	/**
	 * Encodes the 1 or 2 bytes left from an incomplete unit; a partial unit while decoding means
	 * the input ended mid-group, which throws.
	 */
	public void flushBuffer() throws IOException {

		if (bufferPos > 0) { // Data still?
			if (encode) {
				out.write(Base64Utils.encode3to4(tempBuffer, buffer, bufferPos, options));
				bufferPos = 0;
			} else {
				throw new IOException("Base64 input not properly padded.");
			}
		}
	}

	@Override
	public void close() throws IOException {

		// The wrapped stream is closed even when flushing throws, and the fields are cleared
		// afterwards, so later writes fail.
		try {
			flushBuffer();
		} finally {
			super.close();
		}
		buffer = null;
		out = null;
	}

	@Override
	public void write(int theByte) throws IOException {
		// Encoding suspended?
		if (passThrough) {
			out.write(theByte);
			return;
		}
		// Encode?
		if (encode) {
			buffer[bufferPos++] = (byte) theByte;
			if (bufferPos >= bytesPerUnit) { // Enough to encode.
				// Example: after 19 units lineLength reaches 76, so a newline follows the 57th
				// input byte.
				out.write(Base64Utils.encode3to4(tempBuffer, buffer, bytesPerUnit, options));
				lineLength += 4; // Track line length
				if (breakLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0; // Reset line length
				} // end if: end of line
				bufferPos = 0;
			}
		} else {
			// Meaningful Base64 character? (-5 marks white space in the decode table)
			if (decodeTable[theByte & 0x7f] > -5) {
				buffer[bufferPos++] = (byte) theByte;
				if (bufferPos >= bytesPerUnit) {
					// Enough to decode.
					int len = Base64Utils.decode4to3(buffer, 0, tempBuffer, 0, options);
					out.write(tempBuffer, 0, len);
					bufferPos = 0; // Got to fill up again
				}
			} else if (decodeTable[theByte & 0x7f] != -5) {
				throw new IOException("Invalid character in Base64 data.");
			}
			// end else: white space, skip
		}
	}

	@Override
	public void write(byte[] theBytes, int off, int len) throws IOException {

		// Pass-through writes the block unchanged; otherwise each byte goes through write(int), so
		// units can span calls.
		if (passThrough) {
			out.write(theBytes, off, len);
			return;
		}
		for (int i = 0; i < len; i++) {
			write(theBytes[off + i]);
		}
	}
}
