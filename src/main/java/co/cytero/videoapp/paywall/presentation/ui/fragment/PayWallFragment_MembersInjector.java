/*
 * Supplies a PayWallFragment with its ViewModelProvider.Factory through Dagger's MembersInjector
 * contract: the injector holds one provider, and injectMembers takes a factory from it and writes
 * it straight into the fragment's viewModelFactory field.
 */
package co.cytero.videoapp.paywall.presentation.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayWallFragment_MembersInjector implements MembersInjector<PayWallFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public PayWallFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PayWallFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new PayWallFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PayWallFragment instance) {
    // The provider is queried again on each call, so whether fragments share one factory depends
    // on how that provider is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PayWallFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
