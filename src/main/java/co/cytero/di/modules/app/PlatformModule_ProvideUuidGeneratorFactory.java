/*
 * Supplies UuidGenerator with no inputs. create() hands out one shared wrapper instance.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.platform.UuidGenerator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformModule_ProvideUuidGeneratorFactory implements Factory<UuidGenerator> {
  @Override
  public UuidGenerator get() {
    return provideUuidGenerator();
  }

  public static PlatformModule_ProvideUuidGeneratorFactory create() {
    // Returns the same instance on every call, because this factory holds no per-caller state.
    return InstanceHolder.INSTANCE;
  }

  public static UuidGenerator provideUuidGenerator() {
    // Throws a NullPointerException if PlatformModule returns null, so the chat controller factory
    // never receives a null generator.
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideUuidGenerator());
  }

  private static final class InstanceHolder {
    private static final PlatformModule_ProvideUuidGeneratorFactory INSTANCE = new PlatformModule_ProvideUuidGeneratorFactory();
  }
}
