/*
 * Carries a list of bundle ids, an optional recommended bundle id and a playable id through a
 * Parcel. writeToParcel and createFromParcel must keep the same field order: the bundle count,
 * each bundle, a presence flag, the optional bundle, then the playable id.
 */
package co.cytero.core.ui.viewmodel.bundles

import android.os.Parcel
import android.os.Parcelable

import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.PlayableId

data class BundleIdsArgs(
    val bundleIds: List<BundleId>,
    val recommendedBundleId: BundleId?,
    val playableId: PlayableId
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(bundleIds.size)
            // Each bundle is written inline through its own writeToParcel, with no class header,
            // so it has to be read back with BundleId.CREATOR directly.
            bundleIds.forEach { it.writeToParcel(this, 0) }
            // Presence flag followed by the optional recommended bundle
            writeInt(if (recommendedBundleId != null) 1 else 0)
            recommendedBundleId?.writeToParcel(this, 0)
            writeParcelable(playableId, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BundleIdsArgs> {
        override fun createFromParcel(source: Parcel): BundleIdsArgs {
            // The count comes first. For example, a value of 2 means two BundleId records follow
            // before the presence flag.
            val sz = source.readInt()
            val bundleIds = ArrayList<BundleId>(sz)
            repeat(sz) { bundleIds.add(BundleId.CREATOR.createFromParcel(source)) }

            // Any non-zero flag means a BundleId record follows. A 0 means nothing was written for
            // it.
            val recommendedBundleId =
                if (source.readInt() != 0) BundleId.CREATOR.createFromParcel(source) else null
            // The !! throws if this slot of the parcel holds null.
            val playableId = source.readParcelable<PlayableId>(
                BundleIdsArgs::class.java.classLoader
            )!!

            return BundleIdsArgs(bundleIds, recommendedBundleId, playableId)
        }

        override fun newArray(size: Int): Array<BundleIdsArgs?> {
            return arrayOfNulls(size)
        }
    }
}
