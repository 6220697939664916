/*
 * Extension functions that add side-effect logging to RxJava 2 streams without changing the values
 * that pass through them. Each `log` overload chains `doOn…` hooks and sends the text through
 * `logRx`, or through `logRxWarn` for errors, to `Log.log` with the tag "Rx". Each `logInTest`
 * overload instead prints to standard output, prefixed with epoch milliseconds and the current
 * thread name. Every function returns a new wrapped stream, so its hooks only fire if that
 * returned stream is the one subscribed to.
 */
package co.cytero.extenstions.rx2

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import tv.powr.logger.Log

fun <T> Observable<T>.log(streamName: String, message: String? = null): Observable<T> {
    // A null message adds nothing; otherwise the message gets a leading space, so streamName
    // "user" with message "load" and item 42 logs "[user] load: 42".
    val msg = if (message == null) "" else " $message"
    // Each `doOn…` wraps the stream built by the previous one. Errors go to the warning path and
    // include both the throwable's string form and its message.
    return doOnNext { logRx { "[$streamName]$msg: $it" } }
        .doOnError { logRxWarn { "[$streamName]$msg [Error]: $it: ${it.message}" } }
        .doOnComplete { logRx { "[$streamName]$msg [Complete]" } }
        .doOnSubscribe { logRx { "[$streamName]$msg [Subscribed]" } }
        .doOnDispose { logRx { "[$streamName]$msg [Disposed]" } }
}

/**
 * Flowable subscribers cancel rather than dispose, so `doOnCancel` takes the place of
 * `doOnDispose`. Items here are tagged "[Event]", unlike the Observable form.
 */
fun <T> Flowable<T>.log(streamName: String, message: String? = null): Flowable<T> {
    val msg = if (message == null) "" else " $message"
    return doOnNext { logRx { "[$streamName]$msg [Event]: $it" } }
        .doOnError { logRxWarn { "[$streamName]$msg [Error]: $it: ${it.message}" } }
        .doOnComplete { logRx { "[$streamName]$msg [Complete]" } }
        .doOnSubscribe { logRx { "[$streamName]$msg [Subscribed]" } }
        .doOnCancel { logRx { "[$streamName]$msg [Cancel]" } }
}

/**
 * A Single ends in either success or error, so it has no completion hook.
 */
fun <T> Single<T>.log(streamName: String, message: String? = null): Single<T> {
    val msg = if (message == null) "" else " $message"
    return doOnSuccess { logRx { "[$streamName]$msg [Success]: $it" } }
        .doOnError { logRxWarn { "[$streamName]$msg [Error]: $it: ${it.message}" } }
        .doOnSubscribe { logRx { "[$streamName]$msg [Subscribed]" } }
        .doOnDispose { logRx { "[$streamName]$msg [Disposed]" } }
}

/**
 * An empty Maybe logs only "[Complete]". A Maybe that emits a value logs "[Success]" instead.
 */
fun <T> Maybe<T>.log(streamName: String, message: String? = null): Maybe<T> {
    val msg = if (message == null) "" else " $message"
    return doOnSuccess { logRx { "[$streamName]$msg [Success]: $it" } }
        .doOnError { logRxWarn { "[$streamName]$msg [Error]: $it: ${it.message}" } }
        .doOnComplete { logRx { "[$streamName]$msg [Complete]" } }
        .doOnSubscribe { logRx { "[$streamName]$msg [Subscribed]" } }
        .doOnDispose { logRx { "[$streamName]$msg [Disposed]" } }
}

/**
 * A Completable carries no value, so only the terminal and lifecycle events are logged.
 */
fun Completable.log(streamName: String, message: String? = null): Completable {
    val msg = if (message == null) "" else " $message"

    return doOnError { logRxWarn { "[$streamName]$msg [Error]: $it: ${it.message}" } }
        .doOnComplete { logRx { "[$streamName]$msg [Complete]" } }
        .doOnSubscribe { logRx { "[$streamName]$msg [Subscribed]" } }
        .doOnDispose { logRx { "[$streamName]$msg [Disposed]" } }
}

/**
 * The lambda is evaluated at once, before `Log.log` runs, so the string is always built. It is
 * sent at level 3 with the "message" and "tag" pairs.
 */
private inline fun logRx(message: () -> String) = Log.log(3, "message" to message(), "tag" to "Rx")

/**
 * Same as `logRx`, but at level 5. It is used only for `doOnError`.
 */
private inline fun logRxWarn(message: () -> String) = Log.log(5, "message" to message(), "tag" to "Rx")

/**
 * The default here is an empty string rather than null, so an omitted message still adds a single
 * space after the stream name.
 */
fun <T> Observable<T>.logInTest(streamName: String, message: String? = ""): Observable<T> {
    val msg = if (message == null) "" else " $message"
    // `doOnTerminate` also fires after an error or completion, so a finished Observable prints two
    // closing lines.
    return doOnNext { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
        .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
        .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
        .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
        .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
        .doOnTerminate { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Terminate]") }
}

/**
 * Unlike the Observable and Completable forms, there is no "[Terminate]" line.
 */
fun <T> Maybe<T>.logInTest(streamName: String, message: String? = null): Maybe<T> {
    val msg = if (message == null) "" else " $message"
    return doOnSuccess { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
        .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
        .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
        .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
        .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
}


/**
 * Success replaces onNext; a Single has no completion event to print.
 */
fun <T> Single<T>.logInTest(streamName: String, message: String? = null): Single<T> {
    val msg = if (message == null) "" else " $message"
    return doOnSuccess { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
        .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
        .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
        .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
}

/**
 * Both "[Complete]" and "[Terminate]" print on normal completion, and both "[Error]" and
 * "[Terminate]" print on error.
 */
fun Completable.logInTest(streamName: String, message: String? = null): Completable {
    val msg = if (message == null) "" else " $message"
    return doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
        .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
        .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
        .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
        .doOnTerminate { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Terminate]") }
}
