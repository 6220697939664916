/*
 * Maps a video url, including the marker urls set during preparation, to a check state. It then
 * maps that state to an analytics failure reason.
 */
package co.cytero.common.data

import android.text.TextUtils
import co.cytero.core.analytics.FailedReason

object UrlUtils {

  @JvmStatic
  fun checkUrl(url: String?): UrlCheckState {
    return when {
      // A null or empty url counts as UNPLAYBLE, the same as the unplayable marker.
      TextUtils.isEmpty(url) -> UrlCheckState.UNPLAYBLE
      url == "video/unplayable" -> UrlCheckState.UNPLAYBLE
      url == "video/private" -> UrlCheckState.PRIVATE
      url == "video/geoblocked" -> UrlCheckState.GEOBLOCKING
      else -> UrlCheckState.CORRECT
    }
  }

  @JvmStatic
  fun getFailedReason(urlCheckState: UrlCheckState): FailedReason? {
    // CORRECT has no failure reason, so it maps to null.
    return when {
      urlCheckState == UrlCheckState.UNPLAYBLE -> FailedReason.UNPLAYBLE
      urlCheckState == UrlCheckState.PRIVATE -> FailedReason.PRIVATE
      urlCheckState == UrlCheckState.GEOBLOCKING -> FailedReason.GEOBLOCKING
      else -> null
    }
  }
}
