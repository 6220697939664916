/*
 * Tells whether a video item's url passes UrlUtils.checkUrl as CORRECT.
 */
@file:JvmName("UrlUtilsKt")

package co.cytero.common.data

import co.cytero.core.api.model.VideoItem

fun VideoItem.hasCorrectUrl(): Boolean {
  val url = url
  val urlCheckState = UrlUtils.checkUrl(url)
  return urlCheckState == UrlCheckState.CORRECT
}
