/*
 * Supplies StringResources built by ResourcesModule.provideStringResources from a Context provided
 * by the graph. A null result raises a NullPointerException through the precondition check.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.core.data.platform.StringResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideStringResourcesFactory implements Factory<StringResources> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideStringResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StringResources get() {
    // The provider is read only here, never in the constructor or create, so the Context is not
    // needed until the first get call.
    return provideStringResources(contextProvider.get());
  }

  public static ResourcesModule_ProvideStringResourcesFactory create(
      Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideStringResourcesFactory(contextProvider);
  }

  public static StringResources provideStringResources(Context context) {
    return Preconditions.checkNotNullFromProvides(
        ResourcesModule.provideStringResources(context));
  }
}
