/*
 * Parcelable video identifier implementing PlayableId. The id string is the whole parcel payload,
 * written by writeToParcel and read back by the Parcel constructor that CREATOR calls.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class VideoId(override val id: String) : PlayableId, Parcelable {

    /**
     * If the parcel holds a null string here, !! throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoId> {
        override fun createFromParcel(parcel: Parcel): VideoId {
            return VideoId(parcel)
        }

        override fun newArray(size: Int): Array<VideoId?> {
            return arrayOfNulls(size)
        }
    }
}
