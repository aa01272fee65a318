package unnamed;

import android.util.Log;

/**
 * Writes an uncaught exception to the app log (LogCat and the daily log file), then lets the
 * platform's handler end the process as usual.
 */
class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            AppLogger.log("crash", "Uncaught in " + thread.getName() + ": " + Log.getStackTraceString(ex));
            AppLogger.close();
        } catch (Throwable ignored) {
        }
        if (platformHandler != null && platformHandler != this) {
            platformHandler.uncaughtException(thread, ex);
        }
    }
}
