/*
 * Supplies AppResources to the dependency graph. Each get call reads a Context from the held
 * provider and passes it to ResourcesModule.provideAppResources. The result must be non-null or a
 * NullPointerException is thrown. create and the constructor only store the provider, so no
 * Context is requested until get runs.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.common.platform.AppResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideAppResourcesFactory implements Factory<AppResources> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideAppResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppResources get() {
    return provideAppResources(contextProvider.get());
  }

  public static ResourcesModule_ProvideAppResourcesFactory create(
      Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideAppResourcesFactory(contextProvider);
  }

  public static AppResources provideAppResources(Context context) {
    return Preconditions.checkNotNullFromProvides(
        ResourcesModule.provideAppResources(context));
  }
}
