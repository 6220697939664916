/*
 * Thin wrapper over Android Resources so string lookups go through an interface. The vararg
 * overload spreads its arguments into the format placeholders, and getStrings copies a
 * string-array resource into a List.
 */
package co.cytero.core.data.platform

import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

interface StringResources {
    fun getString(@StringRes id: Int): String
    fun getString(@StringRes id: Int, vararg args: Any?): String
    fun getStrings(@ArrayRes id: Int): List<String>

    class Impl(private val resources: Resources) : StringResources {

        override fun getString(id: Int): String {
            return resources.getString(id)
        }

        override fun getString(id: Int, vararg args: Any?): String {
            return resources.getString(id, *args)
        }

        override fun getStrings(id: Int): List<String> {
            return resources.getStringArray(id).toList()
        }
    }
}
