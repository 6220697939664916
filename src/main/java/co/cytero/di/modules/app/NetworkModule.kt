/*
 * Provides one app-wide CommonPipelines built on the shared scheduler set, which the chat and EPG
 * API services both take as a dependency.
 */
package co.cytero.di.modules.app

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.network.CommonPipelines
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object NetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideCommonPipelines(schedulersSet: SchedulersSet) : CommonPipelines =
        CommonPipelines.Impl(schedulersSet)
}
