/*
 * Fills the data and playback repository fields of a VideosFragment from two providers. The
 * constructor and create only store the providers; injectMembers asks each for a value, data first
 * and then playback, and assigns them. The static inject methods each set one field directly,
 * which requires the fields to be visible in this package, and can be called on their own to set a
 * single field.
 */
package co.cytero.videoapp.ui.fragment.videos;

import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosFragment_MembersInjector implements MembersInjector<VideosFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public VideosFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider, Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  public static MembersInjector<VideosFragment> create(Provider<IDataRepository> mDataRepositoryProvider, Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new VideosFragment_MembersInjector(mDataRepositoryProvider, mPlaybackRepositoryProvider);
  }

  @Override
  public void injectMembers(VideosFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  public static void injectMDataRepository(VideosFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMPlaybackRepository(VideosFragment instance, IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
