/*
 * Supplies CommonPipelines from a SchedulersSet through NetworkModule.provideCommonPipelines. The
 * EpgApiService factory takes this as its fourth input.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.network.CommonPipelines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideCommonPipelinesFactory implements Factory<CommonPipelines> {
  private final Provider<SchedulersSet> schedulersSetProvider;

  public NetworkModule_ProvideCommonPipelinesFactory(
      Provider<SchedulersSet> schedulersSetProvider) {
    this.schedulersSetProvider = schedulersSetProvider;
  }

  @Override
  public CommonPipelines get() {
    // Resolves the schedulers set on each call. No pipelines instance is held by this factory.
    return provideCommonPipelines(schedulersSetProvider.get());
  }

  public static NetworkModule_ProvideCommonPipelinesFactory create(
      Provider<SchedulersSet> schedulersSetProvider) {
    return new NetworkModule_ProvideCommonPipelinesFactory(schedulersSetProvider);
  }

  public static CommonPipelines provideCommonPipelines(SchedulersSet schedulersSet) {
    // A null from NetworkModule is turned into a NullPointerException here, so callers always get
    // a non-null CommonPipelines.
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideCommonPipelines(schedulersSet));
  }
}
