/*
 * Holds one titled link, read by Gson from keys "title" and "url".
 */
package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

data class CustomLink(
    @SerializedName("title")
    val title: String,
    @SerializedName("url")
    val url: String,
)
