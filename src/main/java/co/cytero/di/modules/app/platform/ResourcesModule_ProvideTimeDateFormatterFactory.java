/*
 * Supplies a TimeDateFormatter built by ResourcesModule.provideTimeDateFormatter from a Context
 * obtained through the held provider. A null module result raises a NullPointerException before it
 * can reach a caller.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.core.data.platform.TimeDateFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideTimeDateFormatterFactory implements Factory<TimeDateFormatter> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideTimeDateFormatterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeDateFormatter get() {
    // Each call reads the Context provider and calls the module method again; this factory keeps
    // no instance between calls.
    return provideTimeDateFormatter(contextProvider.get());
  }

  public static ResourcesModule_ProvideTimeDateFormatterFactory create(
      Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideTimeDateFormatterFactory(contextProvider);
  }

  public static TimeDateFormatter provideTimeDateFormatter(Context context) {
    return Preconditions.checkNotNullFromProvides(
        ResourcesModule.provideTimeDateFormatter(context));
  }
}
