/*
 * Small working replacement for microlog4android's LogCatAppender: writes each message to the
 * Android log.
 */
package com.google.code.microlog4android.appender;

import android.util.Log;

public class LogCatAppender implements Appender {

    public void append(String level, String tag, Object message) {
        String text = String.valueOf(message);
        if (message instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) message);
        }
        if (LEVEL_ERROR.equals(level)) {
            Log.e(tag, text);
        } else {
            Log.i(tag, text);
        }
    }

    public void close() {
    }
}
