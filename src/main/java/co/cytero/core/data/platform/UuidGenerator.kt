/*
 * Produces a fresh random UUID in its 36-character hyphenated string form on every call.
 */
package co.cytero.core.data.platform

import java.util.UUID

interface UuidGenerator {
    fun createUuid(): String

    class Impl : UuidGenerator {
        override fun createUuid(): String {
            return UUID.randomUUID().toString()
        }

    }
}
