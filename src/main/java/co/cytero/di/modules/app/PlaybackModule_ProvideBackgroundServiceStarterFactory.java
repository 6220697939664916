/*
 * Supplies BackgroundServiceStarter, which PlaybackModule builds from an Android Context. The
 * context is resolved on each get().
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.platform.BackgroundServiceStarter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideBackgroundServiceStarterFactory implements Factory<BackgroundServiceStarter> {
  private final Provider<Context> contextProvider;

  public PlaybackModule_ProvideBackgroundServiceStarterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackgroundServiceStarter get() {
    // Each call resolves the context again and asks PlaybackModule for a starter. Nothing is
    // cached here.
    return provideBackgroundServiceStarter(contextProvider.get());
  }

  public static PlaybackModule_ProvideBackgroundServiceStarterFactory create(
      Provider<Context> contextProvider) {
    // Only stores the provider; the context is not requested until get().
    return new PlaybackModule_ProvideBackgroundServiceStarterFactory(contextProvider);
  }

  public static BackgroundServiceStarter provideBackgroundServiceStarter(Context context) {
    // A null from PlaybackModule is turned into a NullPointerException, so a missing starter fails
    // at injection time rather than when a service is started.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideBackgroundServiceStarter(context));
  }
}
