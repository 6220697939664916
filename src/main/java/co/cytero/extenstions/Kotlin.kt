/*
 * Small Kotlin helpers: a no-op lambda, null-as-false Boolean conversion, and mapping inside a
 * koptional Optional.
 */
package co.cytero.extenstions

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

val DO_NOTHING: () -> Unit = { /* do nothing */ }

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun Boolean?.toBoolean(): Boolean = this == true

/**
 * None stays None; Some(3) with { it * 2 } gives Some(6).
 */
fun <T : Any, R : Any> Optional<out T>.mapSome(map: (T) -> R): Optional<R> = when (this) {
	is Some -> Some(map(value))
	else -> None
}
