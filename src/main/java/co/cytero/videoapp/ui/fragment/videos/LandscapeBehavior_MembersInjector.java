/*
 * Writes a data repository taken from a provider into a LandscapeBehavior. create only wraps the
 * provider; the repository is fetched on each injectMembers call and not when the injector is
 * built, and the static method lets the field be set directly without a provider.
 */
package co.cytero.videoapp.ui.fragment.videos;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LandscapeBehavior_MembersInjector implements MembersInjector<LandscapeBehavior> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public LandscapeBehavior_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<LandscapeBehavior> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new LandscapeBehavior_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(LandscapeBehavior instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(LandscapeBehavior instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
