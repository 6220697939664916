package co.cytero.videoapp.util

/**
 * An unexpected state that is reported to crash reporting without stopping the app.
 */
class NonFatalException(message: String) : RuntimeException(message)
