/*
 * Wraps a playlist identifier string so it can identify a video group and pass through a Parcel as
 * that single string.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class PlaylistId(override val value: String) : VideoGroupEntity.Id, Parcelable {
    companion object CREATOR : Parcelable.Creator<PlaylistId> {
        /**
         * Throws if the parcel holds a null string at this position.
         */
        override fun createFromParcel(parcel: Parcel) = PlaylistId(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PlaylistId>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.value)
    }
}
