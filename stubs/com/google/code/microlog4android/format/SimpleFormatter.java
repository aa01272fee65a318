/*
 * Small working replacement for microlog4android's SimpleFormatter:
 * "yyyy-MM-dd HH:mm:ss.SSS [LEVEL] tag: message".
 */
package com.google.code.microlog4android.format;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleFormatter implements Formatter {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public synchronized String format(String level, String tag, Object message, long time) {
        return dateFormat.format(new Date(time)) + " [" + level + "] " + tag + ": " + message;
    }
}
