/*
 * Carries a live event uid and its channelCode across a Parcel as two strings, uid first, which
 * CREATOR reads back in the same order.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class LiveEventRef(override val uid: String, val channelCode: String) : SearchRef(uid) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(channelCode)
    }

    companion object {
        /**
         * This is exposed as a static field so Android can find the creator when it unparcels a
         * LiveEventRef.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LiveEventRef> = object : Parcelable.Creator<LiveEventRef> {
            override fun createFromParcel(parcel: Parcel): LiveEventRef =
                LiveEventRef(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<LiveEventRef?> = arrayOfNulls(size)
        }
    }
}
