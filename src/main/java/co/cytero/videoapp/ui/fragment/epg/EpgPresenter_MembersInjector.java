/*
 * Fills the four @Inject fields of EpgPresenter from providers. Each call to injectMembers takes
 * one instance from every provider and assigns them in declaration order. It does this through
 * static setters that can also be called on their own.
 */
package co.cytero.videoapp.ui.fragment.epg;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.epg.PlayUrlProvider;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds a provider per injected field rather than an instance, so each injection asks the provider
 * again.
 */
public final class EpgPresenter_MembersInjector implements MembersInjector<EpgPresenter> {
  private final Provider<PlayUrlProvider> playUrlProvider;

  private final Provider<SessionTypeSource> sessionTypeSourceProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public EpgPresenter_MembersInjector(
      Provider<PlayUrlProvider> playUrlProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.playUrlProvider = playUrlProvider;
    this.sessionTypeSourceProvider = sessionTypeSourceProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  /**
   * Factory equivalent to the constructor. The providers are kept and are not called until
   * injectMembers runs.
   */
  public static MembersInjector<EpgPresenter> create(
      Provider<PlayUrlProvider> playUrlProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new EpgPresenter_MembersInjector(
        playUrlProvider, sessionTypeSourceProvider, mDataRepositoryProvider, mPlaybackRepositoryProvider);
  }

  /**
   * Overwrites all four fields on every call. A second injection replaces whatever instances were
   * assigned before.
   */
  @Override
  public void injectMembers(EpgPresenter instance) {
    injectPlayUrlProvider(instance, playUrlProvider.get());
    injectSessionTypeSource(instance, sessionTypeSourceProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  public static void injectPlayUrlProvider(EpgPresenter instance, PlayUrlProvider playUrlProvider) {
    instance.playUrlProvider = playUrlProvider;
  }

  public static void injectSessionTypeSource(EpgPresenter instance,
      SessionTypeSource sessionTypeSource) {
    instance.sessionTypeSource = sessionTypeSource;
  }

  public static void injectMDataRepository(EpgPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMPlaybackRepository(EpgPresenter instance,
      IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
