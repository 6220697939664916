/*
 * Sets the orientation repository field of a BaseActivity. injectMembers takes a fresh value from
 * the provider on each call and assigns it directly, so the field must be visible from this
 * package; create does the same as the constructor.
 */
package co.cytero.core;

import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  public BaseActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    return new BaseActivity_MembersInjector(orientationRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectOrientationRepository(instance, orientationRepositoryProvider.get());
  }

  public static void injectOrientationRepository(BaseActivity instance,
      IOrientationRepository orientationRepository) {
    instance.orientationRepository = orientationRepository;
  }
}
