/*
 * Dagger Factory for the microsite String. get() and the static provideMicrosite() both call
 * SearchDependenciesModule.provideMicrosite() and reject a null result. create() returns one
 * shared instance, held lazily by InstanceHolder.
 */
package co.cytero.di.modules.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchDependenciesModule_ProvideMicrositeFactory implements Factory<String> {
  @Override
  public String get() {
    return provideMicrosite();
  }

  public static SearchDependenciesModule_ProvideMicrositeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideMicrosite() {
    return Preconditions.checkNotNullFromProvides(SearchDependenciesModule.provideMicrosite());
  }

  private static final class InstanceHolder {
    private static final SearchDependenciesModule_ProvideMicrositeFactory INSTANCE = new SearchDependenciesModule_ProvideMicrositeFactory();
  }
}
