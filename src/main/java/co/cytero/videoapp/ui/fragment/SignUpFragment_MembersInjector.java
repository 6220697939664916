/*
 * Dagger MembersInjector for SignUpFragment's single public @Inject field. injectMembers asks the
 * Provider for an AuthInteractorPhone on each call and passes it to the static
 * injectAuthInteractorPhone, which assigns the field directly and can also be called on its own.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {
  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  public SignUpFragment_MembersInjector(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    return new SignUpFragment_MembersInjector(authInteractorPhoneProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
  }

  public static void injectAuthInteractorPhone(SignUpFragment instance,
      AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }
}
