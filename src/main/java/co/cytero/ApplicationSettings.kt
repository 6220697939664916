/*
 * Groups per-build feature flags, a remote-config fetch interval and a theme choice into one
 * immutable value nested in ApplicationConfig.
 */
package co.cytero

data class ApplicationSettings(
      val showCyteroLogo: Boolean,
      val showLandingVideo: Boolean,
      val videoInfoEnabled: Boolean,
      val featuredVideoInfoEnabled: Boolean,
      val showChannelThumbnails: Boolean,
      val showFeaturedPlayButton: Boolean,
      val userInfoHideBirthday: Boolean,
      val parentalGateEnabled: Boolean,
      val emailSignUpEnabled: Boolean,
      val emailEditEnabled: Boolean,
      val showTvSplashBackground: Boolean,
      val firebaseMinimumFetchIntervalInSeconds: Int,
      val appearance: Appearance,
      val playbackV2: Boolean,
      val playbackV2LiveEvents: Boolean
) {

  /**
   * Picks one of two visual themes; a new value here must be handled by every exhaustive `when`
   * over this enum.
   */
  enum class Appearance {
    Cytero, Blaze
  }

}
