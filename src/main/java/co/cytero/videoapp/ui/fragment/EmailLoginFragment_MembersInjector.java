/*
 * Dagger members injector for the login screen. It holds a provider of the login interactor, and
 * on injectMembers it asks that provider for an instance and writes it into the fragment's public
 * field.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailLoginFragment_MembersInjector implements MembersInjector<EmailLoginFragment> {
  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  public EmailLoginFragment_MembersInjector(Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
  }

  public static MembersInjector<EmailLoginFragment> create(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    return new EmailLoginFragment_MembersInjector(authInteractorPhoneProvider);
  }

  @Override
  public void injectMembers(EmailLoginFragment instance) {
    // The provider is queried on each call, so whether instances are shared depends on how its
    // binding is scoped.
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
  }

  public static void injectAuthInteractorPhone(EmailLoginFragment instance,
      AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }
}
