/*
 * Supplies an IPlaybackRepository by calling the dependency-free
 * AppModule.providePlaybackRepository on each get(). A null result raises NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePlaybackRepositoryFactory implements Factory<IPlaybackRepository> {
  @Override
  public IPlaybackRepository get() {
    return providePlaybackRepository();
  }

  /**
   * Always returns the shared holder instance, which is safe because the factory carries no
   * fields.
   */
  public static AppModule_ProvidePlaybackRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IPlaybackRepository providePlaybackRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.providePlaybackRepository());
  }

  /**
   * The JVM initialises this nested class on first access, so the instance is built once and
   * lazily.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidePlaybackRepositoryFactory INSTANCE = new AppModule_ProvidePlaybackRepositoryFactory();
  }
}
