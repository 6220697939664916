/*
 * Carries a movie uid with a channelCode through a Parcel. writeToParcel and CREATOR must keep the
 * same two-string order, with uid first.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class MovieRef(override val uid: String, val channelCode: String) : SearchRef(uid) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(channelCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MovieRef> = object : Parcelable.Creator<MovieRef> {
            override fun createFromParcel(parcel: Parcel): MovieRef =
                MovieRef(parcel.readString(), parcel.readString())

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<MovieRef?> = arrayOfNulls(size)
        }
    }
}
