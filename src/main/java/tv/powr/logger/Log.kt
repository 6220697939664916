/*
 * A process-wide logger object filters entries by a numeric severity threshold and fans each
 * accepted entry out to every planted Logger. Each entry is a set of named fields, using the Field
 * keys for message, stack trace, timestamp and thread. The inline helpers check the threshold
 * before calling their message lambdas, so rejected messages are never built. The helpers then
 * hand off to the vararg log, which adds the timestamp and thread and performs the dispatch.
 */
package tv.powr.logger

import java.io.PrintWriter
import java.io.StringWriter

object Log {

    const val ASSERT = 7
    const val ERROR = 6
    const val WARN = 5
    const val INFO = 4
    const val DEBUG = 3
    const val VERBOSE = 2

    /**
     * An entry passes when its priority is at least this value; the default INFO (4) drops DEBUG
     * (3) and VERBOSE (2).
     */
    @Volatile
    var level: Int = INFO

    /**
     * plant and uproot assign a new list instead of mutating it, so a loop in log keeps iterating
     * the snapshot it started with.
     */
    @Volatile
    private var loggers: List<Logger> = listOf()

    interface Field {
        companion object {
            const val timestamp = "timestamp"
            const val thread = "thread"
            const val tag = "tag"
            const val message = "message"
            const val stacktrace = "stacktrace"
        }
    }

    interface Logger {
        fun log(priority: Int, vararg fields: Pair<String, Any?>)
    }

    fun plant(logger: Logger): Log = apply { loggers = loggers + logger }
    /**
     * Only the first equal instance is removed; a logger planted twice receives every entry twice
     * until it is uprooted twice.
     */
    fun uproot(logger: Logger): Log = apply { loggers = loggers - logger }

    /**
     * Larger numbers are more severe, so raising level silences more output; with level WARN (5),
     * isLoggable(INFO) is false.
     */
    fun isLoggable(priority: Int): Boolean = level <= priority

    /**
     * The timestamp and thread are captured once per entry, so every logger gets identical values.
     * They are appended after the caller's fields.
     */
    fun log(priority: Int, vararg fields: Pair<String, Any?>) {
        if (level <= priority && loggers.isNotEmpty()) {
            val timestamp = System.currentTimeMillis()
            val thread = Thread.currentThread().name
            for (logger in loggers) {
                logger.log(
                    priority = priority,
                    *fields, Field.timestamp to timestamp, Field.thread to thread
                )
            }
        }
    }

    /**
     * The threshold is checked before message() runs, but the logger list is not, so the message
     * is still built when no logger is planted.
     */
    inline fun log(priority: Int, crossinline message: () -> String) {
        if (level <= priority) {
            log(priority, Field.message to message())
        }
    }

    /**
     * printStackTrace renders the full trace, including its causes, into a string carried under
     * the stacktrace key.
     */
    inline fun log(priority: Int, throwable: Throwable, crossinline message: () -> String) {
        if (level <= priority) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(priority, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }

    /**
     * Equivalent to log(VERBOSE, message); the other four lambda-only shorthands differ only in
     * their fixed priority.
     */
    inline fun v(crossinline message: () -> String) {
        if (level <= VERBOSE) {
            log(VERBOSE, Field.message to message())
        }
    }

    inline fun d(crossinline message: () -> String) {
        if (level <= DEBUG) {
            log(DEBUG, Field.message to message())
        }
    }

    inline fun i(crossinline message: () -> String) {
        if (level <= INFO) {
            log(INFO, Field.message to message())
        }
    }

    inline fun w(crossinline message: () -> String) {
        if (level <= WARN) {
            log(WARN, Field.message to message())
        }
    }

    inline fun e(crossinline message: () -> String) {
        if (level <= ERROR) {
            log(ERROR, Field.message to message())
        }
    }

    /**
     * Same as log(VERBOSE, throwable, message), repeated inline so the trace is rendered only when
     * VERBOSE passes.
     */
    inline fun v(throwable: Throwable, crossinline message: () -> String) {
        if (level <= VERBOSE) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(VERBOSE, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }

    inline fun d(throwable: Throwable, crossinline message: () -> String) {
        if (level <= DEBUG) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(DEBUG, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }

    inline fun i(throwable: Throwable, crossinline message: () -> String) {
        if (level <= INFO) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(INFO, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }

    inline fun w(throwable: Throwable, crossinline message: () -> String) {
        if (level <= WARN) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(WARN, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }

    /**
     * The ERROR variant follows the same pattern; with the default INFO level, ERROR and WARN
     * entries always pass.
     */
    inline fun e(throwable: Throwable, crossinline message: () -> String) {
        if (level <= ERROR) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            val stacktrace = stringWriter.toString()
            log(ERROR, Field.message to message(), Field.stacktrace to stacktrace)
        }
    }
}
