/*
 * Builds OrientationRepository objects for Dagger. get delegates to newInstance, so each call
 * returns a new repository that takes no arguments.
 */
package co.cytero.videoapp.repositories;

import dagger.internal.Factory;

public final class OrientationRepository_Factory implements Factory<OrientationRepository> {
  @Override
  public OrientationRepository get() {
    return newInstance();
  }

  public static OrientationRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrientationRepository newInstance() {
    return new OrientationRepository();
  }

  /**
   * The holder class puts off creating the single shared factory until create first reads
   * INSTANCE.
   */
  private static final class InstanceHolder {
    private static final OrientationRepository_Factory INSTANCE = new OrientationRepository_Factory();
  }
}
