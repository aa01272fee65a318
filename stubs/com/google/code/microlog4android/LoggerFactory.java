/*
 * Small working replacement for microlog4android's LoggerFactory: one Logger per name.
 */
package com.google.code.microlog4android;

import java.util.HashMap;
import java.util.Map;

public final class LoggerFactory {

    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();

    private LoggerFactory() {
    }

    public static synchronized Logger getLogger(String name) {
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = new Logger();
            loggers.put(name, logger);
        }
        return logger;
    }
}
