package l8

import android.util.Log

/**
 * The SDK's logger, writing through [Log].
 */
class h_2 {

    /** Logs a debug line. */
    fun c(message: () -> String) {
        // The message lambda runs on every call; no level check comes first.
        Log.d(TAG, message())
    }

    /** Logs at [logLevel] (1 is an error, any other a debug line) with its [throwable]. */
    fun c(logLevel: Int, throwable: Throwable, message: () -> String) {
        // Only level 1 maps to ERROR; the stack trace follows on a new line.
        Log.println(
            if (logLevel == 1) Log.ERROR else Log.DEBUG,
            TAG,
            message() + '\n' + Log.getStackTraceString(throwable)
        )
    }

    private companion object {
        private const val TAG = "Nudges"
    }
}
