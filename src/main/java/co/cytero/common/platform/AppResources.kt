/*
 * Resolves a raw resource's numeric identifier from its name.
 */
package co.cytero.common.platform

interface AppResources {

    fun getRawId(name: String): Int

}
