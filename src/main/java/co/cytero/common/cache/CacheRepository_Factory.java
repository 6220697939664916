/*
 * Supplies CacheRepository instances to Dagger: create() always returns one shared factory, and
 * each get() call builds a new CacheRepository through the no-argument constructor.
 */
package co.cytero.common.cache;

import dagger.internal.Factory;

public final class CacheRepository_Factory implements Factory<CacheRepository> {
  @Override
  public CacheRepository get() {
    return newInstance();
  }

  public static CacheRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CacheRepository newInstance() {
    return new CacheRepository();
  }

  private static final class InstanceHolder {
    private static final CacheRepository_Factory INSTANCE = new CacheRepository_Factory();
  }
}
