/*
 * Pairs one EPG channel id with a list of bundle ids.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.EpgChannelId

data class ChannelBundleIds(
    val bundleIds: List<BundleId>,
    val channelId: EpgChannelId
)
