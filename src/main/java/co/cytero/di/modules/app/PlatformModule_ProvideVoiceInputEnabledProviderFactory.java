/*
 * Supplies VoiceInputEnabledProvider with no inputs, taking it straight from PlatformModule. One
 * shared wrapper serves all callers.
 */
package co.cytero.di.modules.app;

import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformModule_ProvideVoiceInputEnabledProviderFactory implements Factory<VoiceInputEnabledProvider> {
  @Override
  public VoiceInputEnabledProvider get() {
    return provideVoiceInputEnabledProvider();
  }

  public static PlatformModule_ProvideVoiceInputEnabledProviderFactory create() {
    // The same instance is returned every time, since there are no dependencies to vary.
    return InstanceHolder.INSTANCE;
  }

  public static VoiceInputEnabledProvider provideVoiceInputEnabledProvider() {
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideVoiceInputEnabledProvider());
  }

  private static final class InstanceHolder {
    /**
     * Created lazily on first access to INSTANCE. The JVM runs this initialization once, even with
     * several threads.
     */
    private static final PlatformModule_ProvideVoiceInputEnabledProviderFactory INSTANCE = new PlatformModule_ProvideVoiceInputEnabledProviderFactory();
  }
}
