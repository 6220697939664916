/*
 * Provides the search layer's singletons: a SearchApiService built over the SearchApi, shared
 * network pipelines and the microsite provider, and a FiltersRepository built from string
 * resources and the consumer provider.
 */
package co.cytero.di.modules.app

import co.cytero.core.data.ConsumerProvider
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.SearchApi
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.search.FiltersRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object SearchModule {
    /**
     * Built once per component, so every consumer shares this instance.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideSearchApiService(
        api: SearchApi,
        pipelines: CommonPipelines,
        micrositeProvider: MicrositeProvider
    ): SearchApiService {
        return SearchApiService.Impl(api, pipelines, micrositeProvider)
    }

    /**
     * Has no dependency on the API service, so Dagger can create either binding first.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideFiltersRepository(
        stringResources: StringResources,
        consumerProvider: ConsumerProvider
    ): FiltersRepository {
        return FiltersRepository.Impl(stringResources, consumerProvider)
    }
}
