/*
 * Parcelable reference to a video, identified by uid and channel code. Both strings are written in
 * order and read back in the same order through CREATOR.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class VideoRef(override val uid: String, val channelCode: String) : SearchRef(uid) {

    override fun describeContents() = 0

    /**
     * uid is written before channelCode. createFromParcel must read them in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(channelCode)
    }

    class Creator : Parcelable.Creator<VideoRef> {
        /**
         * Arguments are evaluated left to right, so the first readString becomes uid and the
         * second becomes channelCode. A null at either position throws NullPointerException.
         */
        override fun createFromParcel(source: Parcel) = VideoRef(
                source.readString()!!,
                source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<VideoRef>(size)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<VideoRef> = Creator()

    }

}
