package logging.core;

import timber.log.Timber;

/**
 * The app's logging facade: every call goes to Timber, whose planted trees write the log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void debug(Throwable throwable) {
        Timber.d(throwable);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    // ---- tagged messages and throwables with a message ----

    public static void debug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void error(Throwable throwable, String message) {
        Timber.e(throwable, message);
    }
}
