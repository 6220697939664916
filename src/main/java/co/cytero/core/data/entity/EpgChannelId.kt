/*
 * Id of a live guide channel, typed as a PlayableId so it is handled like a video's id. It parcels
 * as the bare string, and CREATOR rebuilds it.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class EpgChannelId(override val id: String) : PlayableId, Parcelable {

    /**
     * Mirrors writeToParcel, which writes just the id string.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpgChannelId> {
        override fun createFromParcel(parcel: Parcel): EpgChannelId {
            return EpgChannelId(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<EpgChannelId?> {
            return arrayOfNulls(size)
        }
    }
}
