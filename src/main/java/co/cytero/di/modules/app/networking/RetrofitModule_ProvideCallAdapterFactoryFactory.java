/*
 * Supplies the CallAdapter.Factory binding by delegating to
 * RetrofitModule.provideCallAdapterFactory. That method needs no inputs, so create() hands every
 * caller one shared factory object.
 */
package co.cytero.di.modules.app.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class RetrofitModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  @Override
  public CallAdapter.Factory get() {
    return provideCallAdapterFactory();
  }

  public static RetrofitModule_ProvideCallAdapterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CallAdapter.Factory provideCallAdapterFactory() {
    // If the module method returns null, checkNotNullFromProvides throws instead of passing the
    // null into the graph.
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideCallAdapterFactory());
  }

  private static final class InstanceHolder {
    private static final RetrofitModule_ProvideCallAdapterFactoryFactory INSTANCE = new RetrofitModule_ProvideCallAdapterFactoryFactory();
  }
}
