/*
 * Parcelable reference to a series. It writes only its uid and rebuilds the object from that
 * string through CREATOR.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class SeriesRef(override val uid: String) : SearchRef(uid) {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
    }

    class Creator : Parcelable.Creator<SeriesRef> {
        /**
         * The !! throws NullPointerException if the parcel holds a null string at this position.
         */
        override fun createFromParcel(source: Parcel) = SeriesRef(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<SeriesRef>(size)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<SeriesRef> = Creator()

    }

}
