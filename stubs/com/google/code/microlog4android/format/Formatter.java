/*
 * Small working replacement for microlog4android's Formatter: turns one message into a line.
 */
package com.google.code.microlog4android.format;

public interface Formatter {

    String format(String level, String tag, Object message, long time);
}
