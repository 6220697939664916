package co.cytero.common.platform.impl

import co.cytero.common.platform.JsonConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DefaultJsonConverter(private val gson: Gson) : JsonConverter {

    override fun toJson(obj: Any): String = gson.toJson(obj)

    override fun <T: Any> fromJson(json: String): T {
        // T is erased at runtime, so this token captures only the type variable itself; Gson then
        // falls back to its default mapping for objects rather than a concrete class.
        val type = object : TypeToken<T>() {}.type
        return gson.fromJson(json, type)
    }

}
