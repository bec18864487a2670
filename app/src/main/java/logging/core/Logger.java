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
}
