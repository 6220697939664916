/*
 * Turns a StringResources instance into a ShareUrlProvider through
 * PlaybackModule.provideShareUrlProvider. get() resolves the single dependency on each call, and a
 * null result from the module method fails with NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.platform.StringResources;
import co.cytero.core.data.video.ShareUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideShareUrlProviderFactory
    implements Factory<ShareUrlProvider> {
  private final Provider<StringResources> stringResourcesProvider;

  public PlaybackModule_ProvideShareUrlProviderFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public ShareUrlProvider get() {
    return provideShareUrlProvider(stringResourcesProvider.get());
  }

  public static PlaybackModule_ProvideShareUrlProviderFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new PlaybackModule_ProvideShareUrlProviderFactory(stringResourcesProvider);
  }

  /**
   * Callers that already hold a StringResources can call this directly and bypass the stored
   * provider entirely.
   */
  public static ShareUrlProvider provideShareUrlProvider(StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideShareUrlProvider(stringResources));
  }
}
