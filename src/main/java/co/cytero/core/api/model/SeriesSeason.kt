/*
 * Describes one season of a series with a nullable description, poster and title, and can be
 * passed as Serializable or as Parcelable. writeToParcel writes the three strings in a fixed
 * order, and the Parcel constructor reads them back through CREATOR.
 */
package co.cytero.core.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SeriesSeason : Serializable, Parcelable {

    @SerializedName("description")
    var description: String? = null

    @SerializedName("poster")
    var poster: String? = null

    @SerializedName("title")
    var title:String? = null

    constructor(description:String?,poster:String?,title:String?){
        this.description = description
        this.poster = poster
        this.title = title
    }

    /**
     * The read order must match writeToParcel exactly, or the fields come back swapped.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(poster)
        parcel.writeString(title)
    }

    /**
     * A return of 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SeriesSeason> {
        override fun createFromParcel(parcel: Parcel): SeriesSeason {
            return SeriesSeason(parcel)
        }

        override fun newArray(size: Int): Array<SeriesSeason?> {
            return arrayOfNulls(size)
        }
    }
}
