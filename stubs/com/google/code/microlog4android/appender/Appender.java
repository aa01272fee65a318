/*
 * Small working replacement for microlog4android: the common type of the appenders a Logger
 * writes to.
 */
package com.google.code.microlog4android.appender;

public interface Appender {

    String LEVEL_ERROR = "ERROR";

    void append(String level, String tag, Object message);

    void close();
}
