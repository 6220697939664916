/*
 * Parcelable pairing of a series id and a title. writeToParcel and createFromParcel must agree on
 * field order: the id comes first, through SeriesId's own methods, then the title.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class SeriesInfoEntity(
        val id: SeriesId,
        val title: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Delegating to SeriesId means the id takes one string slot, which
        // SeriesId.createFromParcel consumes before title is read.
        id.writeToParcel(parcel, 0)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeriesInfoEntity> {
        override fun createFromParcel(parcel: Parcel): SeriesInfoEntity {
            return SeriesInfoEntity(
                    SeriesId.createFromParcel(parcel),
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SeriesInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
