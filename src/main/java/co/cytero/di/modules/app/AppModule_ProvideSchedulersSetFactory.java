/*
 * Provides the SchedulersSet from AppModule.provideSchedulersSet, which needs no inputs. get()
 * calls it anew each time and rejects null.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSchedulersSetFactory implements Factory<SchedulersSet> {
  @Override
  public SchedulersSet get() {
    return provideSchedulersSet();
  }

  public static AppModule_ProvideSchedulersSetFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulersSet provideSchedulersSet() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulersSet());
  }

  /**
   * Holder idiom: the instance is created on first access to create() and is shared afterwards.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideSchedulersSetFactory INSTANCE = new AppModule_ProvideSchedulersSetFactory();
  }
}
