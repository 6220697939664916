/*
 * Carries an episode uid and its seriesUid across a Parcel. writeToParcel stores uid and then
 * seriesUid, and CREATOR must read them back in that same order.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class EpisodeRef(override val uid: String, val seriesUid: String) : SearchRef(uid) {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(seriesUid)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android's Parcelable lookup
         * expects to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeRef> =
            object : Parcelable.Creator<EpisodeRef> {
                override fun newArray(size: Int): Array<EpisodeRef?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): EpisodeRef =
                    EpisodeRef(parcel.readString(), parcel.readString())
            }
    }
}
