/*
 * String preference store: read by key (null when absent), write, remove.
 */
package co.cytero.common.platform

interface AppPreferences {

    fun getString(key: String): String?

    fun put(key: String, value: String)

    fun remove(key: String)

}
