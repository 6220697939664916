/*
 * Supplies EpgMediaSourceFactory with no inputs, so a single shared wrapper object serves every
 * caller of create().
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.EpgMediaSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EpgModule_ProvideMediaSourceFactoryFactory implements Factory<EpgMediaSourceFactory> {
  @Override
  public EpgMediaSourceFactory get() {
    return provideMediaSourceFactory();
  }

  public static EpgModule_ProvideMediaSourceFactoryFactory create() {
    // Always returns the same instance, because this factory has no state that could differ
    // between callers.
    return InstanceHolder.INSTANCE;
  }

  public static EpgMediaSourceFactory provideMediaSourceFactory() {
    return Preconditions.checkNotNullFromProvides(EpgModule.provideMediaSourceFactory());
  }

  /**
   * The holder class is initialized on first access to INSTANCE. The JVM makes that initialization
   * lazy and runs it once across threads.
   */
  private static final class InstanceHolder {
    private static final EpgModule_ProvideMediaSourceFactoryFactory INSTANCE = new EpgModule_ProvideMediaSourceFactoryFactory();
  }
}
