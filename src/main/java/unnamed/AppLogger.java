/*
 * Keeps one process-wide logger that writes both to logcat and to a text file for the current day,
 * created lazily by ensureLogger on first use. init builds the logger and also installs
 * CrashReporter as the default handler for uncaught exceptions. log sends every message at error
 * level. close shuts the logger and clears the field, so the next ensureLogger call builds a fresh
 * one.
 */
package unnamed;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.appender.LogCatAppender;
import com.google.code.microlog4android.format.Formatter;
import com.google.code.microlog4android.format.SimpleFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AppLogger {
    private static Logger logger = null;
    /**
     * 24 * 3600 * 1000 = 86,400,000 milliseconds; the product is computed in int and fits because
     * it is below 2^31.
     */
    private static long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    public static void init() {
        ensureLogger();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    // Adds a daily log file (yyyyMMdd.txt) unless a second appender is already attached.
    private static void addFileAppender(Logger logger) {
        // ensureLogger attaches the logcat appender first, so a count below two means no file
        // appender has been added yet.
        if (logger.getNumberOfAppenders() < 2) {
            FileAppender fileAppender = new FileAppender();
            Formatter formatter = new SimpleFormatter();
            fileAppender.setFormatter(formatter);
            fileAppender.setAppend(true);
            String filePath = StoragePaths.logDir;
            fileAppender.setFileDir(filePath);
            // The file name is fixed when the appender is created, so a logger that lives past
            // midnight keeps appending to the earlier day's file.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            String name = dateFormat.format(c.getTime());
            String fileName = "" + name + ".txt";
            fileAppender.setFileName(fileName);
            logger.addAppender(fileAppender);
        }
    }

    public static void log(String tag, Object msg) {
        ensureLogger();
        logger.e(tag, msg);
    }

    public static void ensureLogger() {
        if (logger == null) {
            logger = LoggerFactory.getLogger("huanhuan");
            LogCatAppender logCatAppender = new LogCatAppender();
            logger.addAppender(logCatAppender);
            addFileAppender(logger);
        }
    }

    public static void close() {
        if (logger != null) {
            try {
                logger.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The field is reset even when close throws, so a later log call always rebuilds a
                // usable logger.
                logger = null;
            }
        }
    }
}
