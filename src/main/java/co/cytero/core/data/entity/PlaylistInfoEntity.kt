/*
 * Pairs a playlist id with its title as a parcelable video group.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class PlaylistInfoEntity(
        override val id: PlaylistId,
        override val title: String
) : VideoGroupEntity, Parcelable {
    companion object CREATOR : Parcelable.Creator<PlaylistInfoEntity> {
        /**
         * Reads the id's string first, then the title, matching the order writeToParcel uses; a
         * null title throws.
         */
        override fun createFromParcel(parcel: Parcel) =
                PlaylistInfoEntity(PlaylistId.createFromParcel(parcel), parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PlaylistInfoEntity>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, 0)
        parcel.writeString(title)
    }
}
