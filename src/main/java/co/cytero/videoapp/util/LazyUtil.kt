package co.cytero.videoapp.util

/**
 * A lazy value without synchronization, for values only ever read on the main thread.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
