/*
 * Dagger MembersInjector for CyteroChromecastPlayer. It keeps a provider of IAdsManager and, on
 * injectMembers, asks that provider for an instance and writes it straight into the player's
 * mAdsManager field. The static injectMAdsManager sets the field on its own, for callers that
 * already hold a manager.
 */
package co.cytero.videoapp.playback.chromecast;

import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroChromecastPlayer_MembersInjector implements MembersInjector<CyteroChromecastPlayer> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  public CyteroChromecastPlayer_MembersInjector(Provider<IAdsManager> mAdsManagerProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
  }

  public static MembersInjector<CyteroChromecastPlayer> create(
      Provider<IAdsManager> mAdsManagerProvider) {
    return new CyteroChromecastPlayer_MembersInjector(mAdsManagerProvider);
  }

  @Override
  public void injectMembers(CyteroChromecastPlayer instance) {
    injectMAdsManager(instance, mAdsManagerProvider.get());
  }

  public static void injectMAdsManager(CyteroChromecastPlayer instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }
}
