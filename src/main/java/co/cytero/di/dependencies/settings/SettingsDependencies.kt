/*
 * Declares what settings code needs from its host: video quality processing, the global list of
 * qualities, string resources and schedulers.
 */
package co.cytero.di.dependencies.settings

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.quality.GlobalQualitiesSource
import co.cytero.core.data.playback.quality.VideoQualityProcessor

interface SettingsDependencies {
    fun provideQualityProcessor(): VideoQualityProcessor
    fun provideQualitiesProvider(): GlobalQualitiesSource
    fun provideStringResources(): StringResources
    fun provideSchedulersSet(): SchedulersSet
}
