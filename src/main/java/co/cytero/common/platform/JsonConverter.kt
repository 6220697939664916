/*
 * Converts objects to JSON text and back into a given class.
 */
package co.cytero.common.platform

interface JsonConverter {

    fun toJson(obj: Any): String

    fun <T: Any> fromJson(json: String, type: Class<T>): T

}
