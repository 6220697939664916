/*
 * Parcelable video metadata. Fields are written in the order id, title, description, thumbnail,
 * and createFromParcel reads them in that same order, so reordering either side misreads every
 * later field.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable
import co.cytero.core.api.model.Thumbnail

data class VideoInfoEntity(
        val id: VideoId,
        val title: String,
        val description: String?,
        val thumbnail: Thumbnail?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, 0)
        parcel.writeString(title)
        // Description and thumbnail may be null and come back as null; only title is forced
        // non-null with !! on read.
        parcel.writeString(description)
        // writeSerializable requires Thumbnail to be Serializable, and the cast on read restores
        // its type.
        parcel.writeSerializable(thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoInfoEntity> {
        override fun createFromParcel(parcel: Parcel): VideoInfoEntity {
            return VideoInfoEntity(
                    VideoId.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readSerializable() as Thumbnail?)
        }

        override fun newArray(size: Int): Array<VideoInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
