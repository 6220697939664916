/*
 * Supplies TimeProvider with no inputs. A single shared wrapper is returned by create() for every
 * caller.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.platform.TimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformModule_ProvideTimeProviderFactory implements Factory<TimeProvider> {
  @Override
  public TimeProvider get() {
    return provideTimeProvider();
  }

  public static PlatformModule_ProvideTimeProviderFactory create() {
    // Returns the same holder instance each time, since the factory has no fields.
    return InstanceHolder.INSTANCE;
  }

  public static TimeProvider provideTimeProvider() {
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideTimeProvider());
  }

  /**
   * The JVM initializes this holder lazily, on first use of INSTANCE, and only once.
   */
  private static final class InstanceHolder {
    private static final PlatformModule_ProvideTimeProviderFactory INSTANCE = new PlatformModule_ProvideTimeProviderFactory();
  }
}
