/*
 * A channel's id and title as a parcelable video group. ChannelId's own CREATOR and writeToParcel
 * are reused, so both classes share one parcel layout.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfoEntity(
        override val id: ChannelId,
        override val title: String
) : VideoGroupEntity, Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelInfoEntity> {
        /**
         * Reads the id's string first and then the title, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel) =
                ChannelInfoEntity(ChannelId.createFromParcel(parcel), parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<ChannelInfoEntity>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // ChannelId.writeToParcel ignores its flags, so 0 is passed.
        id.writeToParcel(parcel, 0)
        parcel.writeString(title)
    }
}
