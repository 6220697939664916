/*
 * JsonConverter backed by a supplied Gson instance, so serialization behaviour follows however
 * that Gson was configured.
 */
package co.cytero.common.platform.impl

import co.cytero.common.platform.JsonConverter

import com.google.gson.Gson

class DefaultJsonConverter(private val gson: Gson) : JsonConverter {

    override fun toJson(obj: Any): String = gson.toJson(obj)

    override fun <T: Any> fromJson(json: String, type: Class<T>): T {
        return gson.fromJson(json, type)
    }

}
