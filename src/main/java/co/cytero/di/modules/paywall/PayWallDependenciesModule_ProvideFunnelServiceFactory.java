/*
 * Supplies an ExternalFunnelProvider from PayWallDependenciesModule.provideFunnelService, which
 * takes no inputs. Because of that, the factory has no fields, and create returns one shared
 * instance.
 */
package co.cytero.di.modules.paywall;

import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallDependenciesModule_ProvideFunnelServiceFactory implements Factory<ExternalFunnelProvider> {
  @Override
  public ExternalFunnelProvider get() {
    return provideFunnelService();
  }

  public static PayWallDependenciesModule_ProvideFunnelServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExternalFunnelProvider provideFunnelService() {
    return Preconditions.checkNotNullFromProvides(
        PayWallDependenciesModule.provideFunnelService());
  }

  /**
   * The holder delays building the shared factory until create first reads INSTANCE. JVM class
   * initialization ensures that happens once, even when calls are concurrent.
   */
  private static final class InstanceHolder {
    private static final PayWallDependenciesModule_ProvideFunnelServiceFactory INSTANCE = new PayWallDependenciesModule_ProvideFunnelServiceFactory();
  }
}
