/*
 * Returns an IOrientationRepository from AppModule.provideOrientationRepository, which takes no
 * dependencies. A null result is rejected with NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOrientationRepositoryFactory implements Factory<IOrientationRepository> {
  @Override
  public IOrientationRepository get() {
    return provideOrientationRepository();
  }

  /**
   * Reuses one stateless factory instead of allocating a new one per call.
   */
  public static AppModule_ProvideOrientationRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IOrientationRepository provideOrientationRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideOrientationRepository());
  }

  /**
   * Created lazily when InstanceHolder is first touched; class initialisation guarantees that it
   * happens once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideOrientationRepositoryFactory INSTANCE = new AppModule_ProvideOrientationRepositoryFactory();
  }
}
