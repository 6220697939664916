/*
 * Extension functions turn OkHttp request and response bodies into strings and lengths for
 * logging. Multipart request bodies and any body whose content subtype is not exactly "json"
 * become placeholder constants. JSON bodies are decoded with their declared charset, or UTF-8 when
 * none is given. Request bodies are written into a fresh Buffer, while response bodies are read
 * from a clone of the source's buffer.
 */
package tv.powr.log.networklog

import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

private const val METHOD_GET = "GET"

const val PLACEHOLDER_BODY_BINARY = "<-- BODY IS BINARY -->"
const val PLACEHOLDER_BODY_MULTIPART = "<-- BODY IS MULTIPART -->"
const val PLACEHOLDER_BODY_NOT_AVAILABLE = "<-- BODY IS NOT AVAILABLE -->"

private const val TYPE_JSON = "json"

/**
 * A missing body yields 0, while a body reporting an unknown length passes OkHttp's -1 through
 * unchanged.
 */
fun Request.contentLength(): Long {
    return body()?.contentLength() ?: 0
}

fun Response.contentLength(): Long {
    return body()?.contentLength() ?: 0
}

/**
 * Branch order matters: a multipart body never gets serialized, and a GET returns an empty string.
 * Only the exact subtype "json" is decoded, so "vnd.api+json" gets the binary placeholder.
 */
fun Request.stringBody(): String {
    return when {
        body() is MultipartBody -> PLACEHOLDER_BODY_MULTIPART
        method() == METHOD_GET -> ""
        body()?.contentType()?.subtype() == TYPE_JSON -> {
            val charset = body()?.contentType()?.charset() ?: Charsets.UTF_8
            val buffer = Buffer().also { body()?.writeTo(it) }
            return buffer.readString(charset)
        }
        else -> PLACEHOLDER_BODY_BINARY
    }
}

fun Response.stringBody(): String {
    return when (body()?.contentType()?.subtype()) {
        TYPE_JSON -> {
            val charset = body()?.contentType()?.charset() ?: Charsets.UTF_8
            // Buffer the whole body and read a copy so the response stays consumable
            val source = body()?.source()?.also { runCatching { it.request(Long.MAX_VALUE) } }
            // If buffering fails, runCatching swallows the error and whatever was buffered so far
            // is returned.
            source?.buffer()?.clone()?.readString(charset) ?: PLACEHOLDER_BODY_NOT_AVAILABLE
        }
        else -> PLACEHOLDER_BODY_BINARY
    }
}
