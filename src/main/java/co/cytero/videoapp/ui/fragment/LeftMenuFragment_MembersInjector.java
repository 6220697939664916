/*
 * Dagger members injector for LeftMenuFragment. injectMembers takes an AuthInteractorPhone from
 * the stored provider on each call and writes it into the fragment's package-visible interactor
 * field through injectInteractor. The constructor and create only keep the provider.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeftMenuFragment_MembersInjector implements MembersInjector<LeftMenuFragment> {
  private final Provider<AuthInteractorPhone> interactorProvider;

  public LeftMenuFragment_MembersInjector(Provider<AuthInteractorPhone> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<LeftMenuFragment> create(
      Provider<AuthInteractorPhone> interactorProvider) {
    return new LeftMenuFragment_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(LeftMenuFragment instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  public static void injectInteractor(LeftMenuFragment instance,
      AuthInteractorPhone interactor) {
    instance.interactor = interactor;
  }
}
