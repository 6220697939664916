/*
 * Provides the Mapper that converts PurchaseService.PurchaseStatus values into
 * PresentationPurchaseStatus, built by AppModule.providePurchaseStatusMapper from StringResources.
 * get() resolves the StringResources provider each time and rejects a null mapper.
 */
package co.cytero.di.modules.app;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.core.data.platform.StringResources;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Bound to the full parameterised type Mapper<PurchaseService.PurchaseStatus,
 * PresentationPurchaseStatus>, so only injection points declaring exactly that type receive this
 * mapper.
 */
public final class AppModule_ProvidePurchaseStatusMapperFactory implements Factory<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> {
  private final Provider<StringResources> stringResourcesProvider;

  public AppModule_ProvidePurchaseStatusMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> get() {
    return providePurchaseStatusMapper(stringResourcesProvider.get());
  }

  public static AppModule_ProvidePurchaseStatusMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new AppModule_ProvidePurchaseStatusMapperFactory(stringResourcesProvider);
  }

  public static Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> providePurchaseStatusMapper(
      StringResources stringResources) {
    // NullPointerException is thrown here if the module yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.providePurchaseStatusMapper(stringResources));
  }
}
