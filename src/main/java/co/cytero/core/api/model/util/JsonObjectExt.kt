/*
 * Extension accessors on Gson JsonObject for reading typed values by key. The plain forms (array,
 * string, boolean, int) dereference the value directly and throw when the key is absent. The opt,
 * OrDefault and collection forms return null or a default instead.
 */
package co.cytero.core.api.model.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/// JsonObject (Gson)
fun JsonObject.child(key: String): JsonObject?      = this[key]?.asJsonObject
/**
 * A missing key throws NullPointerException, because the platform-typed result is dereferenced
 * without a null check.
 */
fun JsonObject.array(key: String): JsonArray?       = this[key].asJsonArray
fun JsonObject.string(key: String): String          = this[key].asString
/**
 * A key that is missing or holds a JSON null gives null, whereas string() would throw in both
 * cases.
 */
fun JsonObject.optString(key: String): String?      = this[key]?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.boolean(key: String): Boolean        = this[key].asBoolean
/**
 * The default covers only an absent key. An explicit JSON null still throws when converted.
 */
fun JsonObject.booleanOrDefault(key: String, defaultValue: Boolean): Boolean    = this[key]?.asBoolean ?: defaultValue
fun JsonObject.int(key: String): Int                = this[key].asInt
fun JsonObject.intOrDefault(key: String, defaultValue: Int): Int                = this[key]?.asInt ?: defaultValue
/**
 * Lenient int: a missing or null value gives 0.
 */
fun JsonObject.int_(key: String): Int               = this[key]?.takeUnless { it.isJsonNull }?.asInt ?: 0
/**
 * As with intOrDefault, the default applies only when the key is absent.
 */
fun JsonObject.long(key: String, default: Long = 0): Long        = this[key]?.asLong ?: default
/**
 * This gives null when the key is missing. Every element must convert, or the whole call throws.
 */
fun JsonObject.stringArray(key: String): Array<String>?    = this[key]?.asJsonArray?.map { it.asString }?.toTypedArray()
fun JsonObject.intArray(key: String): Array<Int>?          = this[key]?.asJsonArray?.map { it.asInt }?.toTypedArray()
fun JsonObject.floatArray(key: String): Array<Float>?      = this[key]?.asJsonArray?.map { it.asFloat }?.toTypedArray()

fun JsonObject.stringList(key: String): List<String>?    = this[key]?.asJsonArray?.map { it.asString }?.toList()
fun JsonObject.intList(key: String): List<Int>?          = this[key]?.asJsonArray?.map { it.asInt }?.toList()
fun JsonObject.floatList(key: String): List<Float>?      = this[key]?.asJsonArray?.map { it.asFloat }?.toList()

// JsonArray (Gson)
fun JsonArray.objAt(index: Int): JsonObject?        = this[index]?.asJsonObject
