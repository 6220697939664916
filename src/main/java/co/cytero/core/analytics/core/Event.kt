/*
 * Defines a closed set of analytics events as a sealed class hierarchy, so a `when` over Event can
 * list every case without an else branch. Account, purchase and EPG events carry their own fields.
 * Every Video event must supply a VideoInfo, and Playback groups the player lifecycle events under
 * Video.
 */
package co.cytero.core.analytics.core

sealed class Event {

    data class SignUp(val userId: String) : Event()
    data class Login(val userId: String) : Event()
    /**
     * Logout and the session-restore event are singleton objects with no data, so every use refers
     * to the same instance.
     */
    object Logout : Event()
    object UserSessionAutomaticallyRestored : Event()

    data class PurchaseInitiated(
        val bundleId: String,
        val paymentPlan: String?,
        val currency: String,
        val price: Double
    ) : Event()

    /**
     * Same fields as PurchaseInitiated but a distinct type, so the two are never equal even with
     * identical values.
     */
    data class PurchaseSuccess(
        val bundleId: String,
        val paymentPlan: String?,
        val currency: String,
        val price: Double
    ) : Event()

    data class EpgChannelWatched(
        val channelId: String,
        val channelName: String,
        val duration: Long
    ) : Event()

    data class EpgChannelSkipped(
        val channelId: String,
        val channelName: String
    ) : Event()

    sealed class Video : Event() {
        /**
         * Abstract, so every Video subclass, including each Playback one, must override it.
         */
        abstract val videoInfo: VideoInfo

        data class Share(
            override val videoInfo: VideoInfo,
            val contentId: String?,
            val type: Type
        ) : Video() {

            /**
             * value keeps a lowercase string apart from the constant name; for example,
             * MOMENT.value is "moment".
             */
            enum class Type(val value: String) {
                GIF("gif"),
                MOMENT("moment"),
                VIDEO("video")
            }
        }

        data class VideoWatched(
            override val videoInfo: VideoInfo,
            val duration: Long,
            val contentProgress: Long,
            val contentDuration: Long
        ) : Video()

        data class LiveEventWatched(
            override val videoInfo: VideoInfo,
            val duration: Long
        ) : Video()

        /**
         * Sealed again, so a `when` can match Playback as one branch or match each of its
         * subclasses.
         */
        sealed class Playback: Video() {
            data class Loaded(
                override val videoInfo: VideoInfo,
                val preparing: Long
            ) : Playback()

            data class EightyPercent(override val videoInfo: VideoInfo) : Playback()
            data class Skipped(override val videoInfo: VideoInfo) : Playback()
            data class Ended(override val videoInfo: VideoInfo) : Playback()

            data class Failed(
                override val videoInfo: VideoInfo,
                val reason: Int
            ) : Playback()

            data class AdPlayingStarted(override val videoInfo: VideoInfo) : Playback()
            data class AdRequested(override val videoInfo: VideoInfo) : Playback()
        }

        /**
         * Not an Event itself; it is nested here only as the shared payload of Video events.
         */
        data class VideoInfo(
            val videoGroupId: String,
            val videoGroupName: String,
            val videoItemId: String,
            val videoItemTitle: String
        )
    }
}
