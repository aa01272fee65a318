/*
 * Small working replacement for the microlog4android logger (com.google.code.microlog4android),
 * which no registry serves. Only the members the app calls: a named logger that hands each
 * message to its appenders (LogCat and a file).
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.Appender;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    private final List<Appender> appenders = new ArrayList<Appender>();

    Logger() {
    }

    public synchronized void addAppender(Appender appender) {
        if (appender != null && !appenders.contains(appender)) {
            appenders.add(appender);
        }
    }

    public synchronized int getNumberOfAppenders() {
        return appenders.size();
    }

    /** Logs at error level. */
    public synchronized void e(String tag, Object message) {
        for (Appender appender : appenders) {
            appender.append(Appender.LEVEL_ERROR, tag, message);
        }
    }

    /** Closes every appender and drops them. */
    public synchronized void close() {
        for (Appender appender : appenders) {
            appender.close();
        }
        appenders.clear();
    }
}
