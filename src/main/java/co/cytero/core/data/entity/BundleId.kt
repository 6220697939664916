/*
 * Parcelable wrapper for a bundle's id string, so it can travel in intents and bundles; the parcel
 * holds just the string, and CREATOR rebuilds it.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable

data class BundleId(val id: String) : Parcelable {

    /**
     * Mirrors writeToParcel, which writes just the id string.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundleId> {
        override fun createFromParcel(parcel: Parcel): BundleId {
            return BundleId(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<BundleId?> {
            return arrayOfNulls(size)
        }
    }
}
