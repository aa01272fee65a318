/*
 * Converts ints to and from big-endian bytes, and strings to and from UTF-8. The convert methods
 * put the most significant byte first. The read methods rebuild values from an InputStream in the
 * same order, so four bytes from convertFourBytes read back with readFourInt.
 * readString(InputStream, int) first reads the exact byte count, then decodes it.
 */
package com.valronia.op.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;


public class PacketUtil {

    /**
     * Example: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}. Each cast keeps only the low eight bits,
     * so the sign extension from the top shift has no effect.
     */
    public final static byte[] convertFourBytes(final int int32Data) {
        final byte[] bData = new byte[4];

        bData[0] = (byte) ((int32Data & 0xFF000000) >> 24);
        bData[1] = (byte) ((int32Data & 0xFF0000) >> 16);
        bData[2] = (byte) ((int32Data & 0xFF00) >> 8);
        bData[3] = (byte) ((int32Data & 0xFF) >> 0);
        return bData;

    }

    /**
     * Only the low 16 bits are kept, so 0x12345 gives {0x23, 0x45}.
     */
    public final static byte[] convertTwoBytes(final int int16Data) {
        final byte[] bData = new byte[2];

        bData[0] = (byte) ((int16Data & 0xFF00) >> 8);
        bData[1] = (byte) ((int16Data & 0xFF) >> 0);
        return bData;

    }

    public final static byte convertOneBytes(final int int8Data) {
        return (byte) ((int8Data & 0xFF) >> 0);
    }

    public final static byte[] stringToBytes(String data) {

        byte[] bData = null;
        try {
            bData = (data != null) ? data.getBytes("UTF-8") : null;
        } catch (Exception e) {

        }
        return bData;
    }

    /**
     * Example: the bytes 00 00 01 02 give 258.
     */
    public final static int readFourInt(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        return ((ch1 & 0xff) << 24) + ((ch2 & 0xff) << 16) + ((ch3 & 0xff) << 8) + ((ch4 & 0xff) << 0);
    }

    public final static int readTwoInt(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        // The result is unsigned, from 0 to 65535.
        return ((ch1 & 0xff) << 8) + ((ch2 & 0xff) << 0) & 0xFFFF;
    }

    /**
     * If the stream ends before len bytes, the loop stops and the unread tail of the array stays
     * zero.
     */
    public final static byte[] readBytes(InputStream in, int len) throws IOException {
        byte[] bData = new byte[len];
        // A single read may return fewer bytes than requested
        int offset = 0;
        while (offset < len) {
            int count = in.read(bData, offset, len - offset);
            if (count < 0) {
                break;
            }
            offset += count;
        }
        return bData;
    }

    public final static String readString(InputStream in, int len) throws IOException {

        return readString(readBytes(in, len));
    }

    public final static String readString(byte[] data) {
        String data1 = null;
        try {
            // Null or empty input gives null, not an empty string.
            if (data != null && data.length > 0) {
                data1 = (data != null) ? new String(data, "UTF-8") : null;
            }
        } catch (UnsupportedEncodingException e) {

        }
        return data1;
    }
}
