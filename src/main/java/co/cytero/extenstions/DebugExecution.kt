package co.cytero.extenstions

/**
 * The lambda is not executed in this build; always returns null.
 */
fun <T> debugExec(lambda: () -> T): T? = null
