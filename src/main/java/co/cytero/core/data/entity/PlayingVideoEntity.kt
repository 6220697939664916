/*
 * Models the item being played as one of five variants. Each variant pairs a video with the group
 * it belongs to, and episodes and live events add one extra field. Each variant flattens itself
 * into an Android Parcel by writing its nested entities back to back. Its own CREATOR reads them
 * back in that same order.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable
import co.cytero.core.data.chat.SecretChatKey

/**
 * No variant writes a type marker into the parcel, so a reader must use the matching subclass
 * CREATOR. Video and Movie share the same layout, so the parcel alone does not tell them apart.
 */
sealed class PlayingVideoEntity : Parcelable {

    abstract val video: VideoInfoEntity
    /**
     * Typed as the general group so subclasses can narrow it, as PlaylistItem does with a
     * playlist.
     */
    abstract val channel: VideoGroupEntity

    data class Episode(
            override val video: VideoInfoEntity,
            val series: SeriesInfoEntity,
            override val channel: ChannelInfoEntity
    ) : PlayingVideoEntity() {

        companion object CREATOR : Parcelable.Creator<Episode> {
            /**
             * Reads video, series, then channel, mirroring writeToParcel. Each nested reader
             * consumes its bytes in sequence, so swapping the order would misread every later
             * field.
             */
            override fun createFromParcel(parcel: Parcel) = Episode(
                    VideoInfoEntity.createFromParcel(parcel),
                    SeriesInfoEntity.createFromParcel(parcel),
                    ChannelInfoEntity.createFromParcel(parcel)
            )
            override fun newArray(size: Int) = arrayOfNulls<Episode>(size)

        }

        override fun describeContents() = 0

        /**
         * The flags argument is not passed on; nested entities always receive 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            video.writeToParcel(parcel, 0)
            series.writeToParcel(parcel, 0)
            channel.writeToParcel(parcel, 0)
        }
    }

    data class Video(
            override val video: VideoInfoEntity,
            override val channel: ChannelInfoEntity
    ) : PlayingVideoEntity() {

        companion object CREATOR : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel) = Video(
                    VideoInfoEntity.createFromParcel(parcel),
                    ChannelInfoEntity.createFromParcel(parcel)
            )
            override fun newArray(size: Int) = arrayOfNulls<Video>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            video.writeToParcel(parcel, 0)
            channel.writeToParcel(parcel, 0)
        }

    }

    data class Movie(
            override val video: VideoInfoEntity,
            override val channel: ChannelInfoEntity
    ) : PlayingVideoEntity() {

        companion object CREATOR : Parcelable.Creator<Movie> {
            override fun createFromParcel(parcel: Parcel) = Movie(
                    VideoInfoEntity.createFromParcel(parcel),
                    ChannelInfoEntity.createFromParcel(parcel)
            )
            override fun newArray(size: Int) = arrayOfNulls<Movie>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            video.writeToParcel(parcel, 0)
            channel.writeToParcel(parcel, 0)
        }

    }

    data class LiveEvent(
            override val video: VideoInfoEntity,
            override val channel: ChannelInfoEntity,
            val secretChatKey: SecretChatKey?
    ) : PlayingVideoEntity() {

        companion object CREATOR : Parcelable.Creator<LiveEvent> {
            /**
             * A nonzero int means a key follows as one string. For a null key the writer put 0, so
             * this yields null and reads nothing more.
             */
            override fun createFromParcel(parcel: Parcel) = LiveEvent(
                    VideoInfoEntity.createFromParcel(parcel),
                    ChannelInfoEntity.createFromParcel(parcel),
                    if (parcel.readInt()!=0) SecretChatKey(parcel.readString()!!) else null
            )
            override fun newArray(size: Int) = arrayOfNulls<LiveEvent>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            video.writeToParcel(parcel, 0)
            channel.writeToParcel(parcel, 0)
            // The 1/0 marker tells createFromParcel whether key data follows, since the parcel has
            // no other record of null here.
            if (secretChatKey != null) {
                parcel.writeInt(1)
                secretChatKey.writeToParcel(parcel, 0)
            } else
                parcel.writeInt(0)
        }

    }

    /**
     * Narrows channel to a playlist, so this parcel carries a playlist id and title instead of
     * channel data.
     */
    data class PlaylistItem(
            override val video: VideoInfoEntity,
            override val channel: PlaylistInfoEntity
    ) : PlayingVideoEntity() {

        companion object CREATOR : Parcelable.Creator<PlaylistItem> {
            override fun createFromParcel(parcel: Parcel) = PlaylistItem(
                    VideoInfoEntity.createFromParcel(parcel),
                    PlaylistInfoEntity.createFromParcel(parcel)
            )
            override fun newArray(size: Int) = arrayOfNulls<PlaylistItem>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            video.writeToParcel(parcel, 0)
            channel.writeToParcel(parcel, 0)
        }

    }

}
