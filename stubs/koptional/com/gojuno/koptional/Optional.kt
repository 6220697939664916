// Stand-in for Koptional (com.gojuno.koptional), which no registry serves: only the members that the
// app calls, written from its callers. An Optional is either Some(value) or None.
package com.gojuno.koptional

sealed class Optional<out T : Any> {

    abstract fun toNullable(): T?

    companion object {
        @JvmStatic
        fun <T : Any> toOptional(value: T?): Optional<T> = if (value == null) None else Some(value)
    }
}

data class Some<out T : Any>(val value: T) : Optional<T>() {
    override fun toNullable(): T = value
}

object None : Optional<Nothing>() {
    override fun toNullable(): Nothing? = null

    override fun toString(): String = "None"
}

fun <T : Any> T?.toOptional(): Optional<T> = Optional.toOptional(this)
