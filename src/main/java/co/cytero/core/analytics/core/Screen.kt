/*
 * Maps each screen the app can show to two analytics strings: a readable action label from
 * toAction and a URL-like page path from toPage. Singleton objects cover fixed screens and always
 * return the same literal pair. Data classes cover content screens: they take a title plus
 * identifiers and build both strings by interpolation. Nested sealed classes only group related
 * screens. Callers build a Screen value and read its two strings; no state is shared between
 * screens.
 */
package co.cytero.core.analytics.core

/**
 * Each subclass must supply both strings, so adding a screen means choosing a label and a path.
 * Both values are computed on every call rather than stored.
 */
sealed class Screen {
    abstract fun toAction(): String
    abstract fun toPage(): String
    /**
     * Objects take no arguments, so their label and path are constant literals.
     */
    object Welcome : Screen() {
        override fun toAction() = "Welcome"
        override fun toPage() = "/welcome"
    }
    object Signup : Screen() {
        override fun toAction() = "Email Signup"

        override fun toPage() = "/signup"
    }
    object Login : Screen() {
        override fun toAction() = "Email Login"
        override fun toPage() = "/login"

    }
    object ForgotPassword : Screen() {
        override fun toAction() = "Reset Password"
        override fun toPage()= "/resetpassword"
    }
    object ResetPasswordRequested : Screen() {
        override fun toAction() = "Reset Password Requested"
        override fun toPage() = "/resetpasswordrequested"
    }
    object SecondScreenLogin : Screen() {
        override fun toAction() = "Second Screen Login"
        override fun toPage() = "/secondscreenlogin"
    }
    object Epg : Screen() {
        override fun toAction() = "Live Guide"
        override fun toPage() = "/epg"
    }
    /**
     * Properties are private, so outside code reaches the title and id only through the two
     * strings. Data-class equality compares every property. Values are inserted exactly as given,
     * without encoding: an empty title gives "Discover - ", and an id containing "/" adds extra
     * path segments.
     */
    data class DiscoverCategory(private val title :String, private val id: String) : Screen() {
        override fun toAction() = "Discover - $title"
        override fun toPage() = "/discover/$id"
    }
    /**
     * The title goes only into the label and the ids only into the path. For example,
     * MovieInfo("Up", "42", "7") gives "Movie Details - Up" and "/details/channels/7/movies/42".
     */
    data class MovieInfo(private val title: String, private val id: String, private val channelId: String) : Screen() {
        override fun toAction() = "Movie Details - $title"
        override fun toPage() = "/details/channels/$channelId/movies/${id}"
    }
    data class SeriesInfo(private val title: String, private val id: String, private val channelId: String) : Screen() {
        override fun toAction() = "Series Details - $title"
        override fun toPage() = "/details/channels/$channelId/series/${id}"
    }
    data class VideoInfo(private val title: String, private val id: String, private val channelId: String) : Screen() {
        override fun toAction() = "Video Info - $title"
        override fun toPage() = "/details/channels/$channelId/videos/${id}"
    }
    /**
     * The label matches VideoInfo's "Video Info - " form, so only the page path, under
     * /details/playlists/ rather than /details/channels/, tells the two apart.
     */
    data class PlaylistVideoInfo(private val title: String, private val id: String, private val playlistId: String) : Screen() {
        override fun toAction() = "Video Info - $title"
        override fun toPage() = "/details/playlists/$playlistId/videos/${id}"
    }
    /**
     * Only the final path segment, "future" here and "ended" for LiveEventEnd, separates the two
     * live-event detail states that share a channel and id.
     */
    data class LiveEventFuture(private val title :String, private val id: String, private val channelId: String) : Screen() {
        override fun toAction() = "Live Event in Future - $title"

        override fun toPage() = "/details/channels/$channelId/live/$id/future"
    }
    data class LiveEventEnd(private val title :String, private val id: String, private val channelId: String) : Screen() {
        override fun toAction() = "Live Event Ended - $title"

        override fun toPage() = "/details/channels/$channelId/live/$id/ended"
    }
    data class ChannelDetails(private val title :String, private val id :String) : Screen() {
        override fun toAction() = "Channel Details - $title"

        override fun toPage() = "/details/channels/$id"
    }
    data class Directory(private val title : String, private val id :String) : Screen() {
        override fun toAction() = "Directory - $title"

        override fun toPage() = "/details/directory/$id"
    }
    /**
     * Paths in this group start with /playback/, while detail screens for the same content start
     * with /details/.
     */
    sealed class Playback : Screen() {
        data class Movie(private val title: String, private val id: String, private val channelId: String) : Screen() {
            override fun toAction() = "Watch Movie - $title"
            override fun toPage() = "/playback/channels/$channelId/movies/${id}"
        }
        /**
         * The label "Watch Video - " is the same as PlaylistVideo's, so the path is what shows
         * whether a channel or a playlist was the source.
         */
        data class ChannelVideo(private val title: String, private val id: String, private val channelId: String) : Screen() {
            override fun toAction() = "Watch Video - $title"
            override fun toPage() = "/playback/channels/$channelId/videos/${id}"
        }
        /**
         * The label puts the series title before the episode title. For example, Episode("Pilot",
         * "e1", "c2", "s3", "Show") gives "Watch Episode - Show - Pilot" and
         * "/playback/channels/c2/series/s3/episodes/e1".
         */
        data class Episode(private val title: String, private val id: String, private val channelId: String, private val seriesId: String, private val seriesTitle:String) : Screen() {
            override fun toAction() = "Watch Episode - $seriesTitle - $title"
            override fun toPage() = "/playback/channels/$channelId/series/$seriesId/episodes/${id}"

        }
        data class LiveEvent(private val title: String, private val id: String, private val channelId: String) : Screen() {
            override fun toAction() = "Watch Live Event - $title"
            override fun toPage() = "/playback/channels/$channelId/live/$id"
        }
        data class PlaylistVideo(private val title: String, private val id: String, private val playlistId: String) : Screen() {
            override fun toAction() = "Watch Video - $title"
            override fun toPage() = "/playback/playlists/$playlistId/videos/${id}"
        }
    }
    object Settings : Screen() {
        override fun toAction() = "Settings"
        override fun toPage() = "/settings"
    }
    object Subscription : Screen() {
        override fun toAction() = "Subscribe"
        override fun toPage() = "/subscribe"
    }
    object Profile : Screen() {
        override fun toAction() = "Profile"
        override fun toPage() = "/profile"
    }
    /**
     * These objects extend ProfileEdit, so a `when` over ProfileEdit can list them exhaustively.
     * Their paths sit under /profile, next to the Profile screen's own path.
     */
    sealed class ProfileEdit : Screen() {
        object Email : ProfileEdit() {
            override fun toAction() = "Edit Email"
            override fun toPage() = "/profile/editemail"
        }
        object Password : ProfileEdit() {
            override fun toAction() = "Edit Password"
            override fun toPage() = "/profile/editpassword"
        }
        object Details :ProfileEdit() {
            override fun toAction() = "Edit Profile"
            override fun toPage() = "/profile/edit"
        }
        object Name : ProfileEdit() {
            override fun toAction() = "Edit Name"
            override fun toPage() = "/profile/editname"
        }
    }
    /**
     * These paths use underscores, unlike the joined-word style of paths such as
     * /resetpasswordrequested.
     */
    object ResetPasswordRequired : Screen() {
        override fun toAction() = "Reset Password Required"
        override fun toPage() = "/reset_password_required"
    }
    object ParentalGate : Screen() {
        override fun toAction() = "Parental Gate"
        override fun toPage() = "/parental_gate"
    }
    object ConfirmSubscription : Screen() {
        override fun toAction() = "Confirm Subscription"
        override fun toPage() = "/subscribe/confirm"
    }
    /**
     * Each search object returns a fixed path under /search/. The LiveEvents path ends in
     * "events", not "liveevents".
     */
    sealed class Search : Screen() {
        object Movies : Search() {
            override fun toAction() = "Search movies"
            override fun toPage() = "/search/movies"

        }
        object Videos : Search() {
            override fun toAction() = "Search videos"
            override fun toPage() = "/search/videos"
        }
        object Series : Search() {
            override fun toAction() = "Search series"
            override fun toPage() = "/search/series"
        }
        object LiveEvents : Search() {
            override fun toAction() = "Search events"
            override fun toPage() = "/search/events"
        }
    }
}
