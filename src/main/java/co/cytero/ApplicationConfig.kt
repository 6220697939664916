/*
 * Holds one build's identifiers, service endpoints, SDK keys and feature settings as a single
 * immutable value.
 */
package co.cytero

data class ApplicationConfig(
      val applicationId: String,
      val versionName: String,
      val versionCode: Int,
      val microsite: String,
      val endpoint: String,
      val searchBaseUrl: String,
      val baseDomain: String,
      val shareAppUrl: String,
      val chromecastAppId: String,
      val hasPushwoosh: Boolean,
      val segmentSdkKey: String,
      val appsflyerSdkKey: String,
      val tvActivationLink: String,
      val settings: ApplicationSettings
) {
  /**
   * Computed once at construction: an empty key turns Segment analytics off, and any non-empty
   * text turns it on.
   */
  val hasSegmentAnalytics: Boolean = segmentSdkKey.isNotEmpty()
  /**
   * Same rule, applied to the AppsFlyer key.
   */
  val hasAppsflyerAnalytics: Boolean = appsflyerSdkKey.isNotEmpty()
}
