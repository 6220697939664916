/*
 * Wraps a series identifier string so it can be carried in an Android Parcel, as a single string
 * slot.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class SeriesId(val value: String) : Parcelable {

    /**
     * If the parcel holds a null string here, !! throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeriesId> {
        override fun createFromParcel(parcel: Parcel): SeriesId {
            return SeriesId(parcel)
        }

        override fun newArray(size: Int): Array<SeriesId?> {
            return arrayOfNulls(size)
        }
    }
}
