/*
 * Produces a DiscoverViewModelFactory by passing an ILockIconService, fetched from its provider on
 * each get() call, to AppModule.provideDiscoverViewModelFactory.
 */
package co.cytero.di.modules.app;

import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDiscoverViewModelFactoryFactory implements Factory<DiscoverViewModelFactory> {
  /**
   * The lock-icon service is resolved only when get() runs, not when the factory is constructed.
   */
  private final Provider<ILockIconService> iconLockServiceProvider;

  public AppModule_ProvideDiscoverViewModelFactoryFactory(Provider<ILockIconService> iconLockServiceProvider) {
    this.iconLockServiceProvider = iconLockServiceProvider;
  }

  @Override
  public DiscoverViewModelFactory get() {
    return provideDiscoverViewModelFactory(iconLockServiceProvider.get());
  }

  public static AppModule_ProvideDiscoverViewModelFactoryFactory create(
      Provider<ILockIconService> iconLockServiceProvider) {
    return new AppModule_ProvideDiscoverViewModelFactoryFactory(iconLockServiceProvider);
  }

  public static DiscoverViewModelFactory provideDiscoverViewModelFactory(
      ILockIconService iconLockService) {
    // Wraps the module result in a null check that throws NullPointerException instead of
    // returning null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideDiscoverViewModelFactory(iconLockService));
  }
}
