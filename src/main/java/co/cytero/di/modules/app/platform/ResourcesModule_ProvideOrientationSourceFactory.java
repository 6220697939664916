/*
 * Supplies an OrientationSource built by ResourcesModule.provideOrientationSource from a Context
 * taken from the graph. A null result from that method throws a NullPointerException instead of
 * being returned.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.core.data.platform.OrientationSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideOrientationSourceFactory implements Factory<OrientationSource> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideOrientationSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OrientationSource get() {
    // The Context is fetched anew on each call and nothing is cached here, so each get call
    // invokes the module method again.
    return provideOrientationSource(contextProvider.get());
  }

  public static ResourcesModule_ProvideOrientationSourceFactory create(
      Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideOrientationSourceFactory(contextProvider);
  }

  public static OrientationSource provideOrientationSource(Context context) {
    return Preconditions.checkNotNullFromProvides(
        ResourcesModule.provideOrientationSource(context));
  }
}
