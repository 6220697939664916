/*
 * Gson fills android and tv from the matching JSON keys, and value picks one of them at read time.
 * For example, with only android set to true: (false, x) and (true, true) give true, while (true,
 * false) gives null.
 */
package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * One remote setting with a value per platform, e.g. {"android": true, "tv": false}. Either may be
 * absent; reading gives null then.
 */
class RemoteValue<T> {

    @SerializedName("android")
    private val android: T? = null

    @SerializedName("tv")
    private val tv: T? = null

    /**
     * Reads the value for (isTV, useAndroidForTV): TV takes its own value and, when allowed, falls
     * back to the Android one.
     */
    @Suppress("UNCHECKED_CAST")
    val value: (Boolean, Boolean) -> T
        get() = { isTV, useAndroidForTV ->
            (if (isTV) tv ?: (if (useAndroidForTV) android else null) else android) as T
        }
}
