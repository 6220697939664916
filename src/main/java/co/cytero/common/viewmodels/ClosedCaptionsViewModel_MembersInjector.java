/*
 * Sets the closed-captions manager on a ClosedCaptionsViewModel that has already been built; it
 * does not create the view model. On each injectMembers call, one manager is taken from the
 * provider and passed to the static setter, which assigns the field.
 */
package co.cytero.common.viewmodels;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClosedCaptionsViewModel_MembersInjector
    implements MembersInjector<ClosedCaptionsViewModel> {
  private final Provider<ClosedCaptionsManager> closedCaptionsManagerProvider;

  public ClosedCaptionsViewModel_MembersInjector(
      Provider<ClosedCaptionsManager> closedCaptionsManagerProvider) {
    this.closedCaptionsManagerProvider = closedCaptionsManagerProvider;
  }

  public static MembersInjector<ClosedCaptionsViewModel> create(
      Provider<ClosedCaptionsManager> closedCaptionsManagerProvider) {
    return new ClosedCaptionsViewModel_MembersInjector(closedCaptionsManagerProvider);
  }

  @Override
  public void injectMembers(ClosedCaptionsViewModel instance) {
    injectClosedCaptionsManager(instance, closedCaptionsManagerProvider.get());
  }

  /**
   * Assigns closedCaptionsManager directly, so that field must remain reachable from this package.
   */
  public static void injectClosedCaptionsManager(ClosedCaptionsViewModel instance,
      ClosedCaptionsManager closedCaptionsManager) {
    instance.closedCaptionsManager = closedCaptionsManager;
  }
}
