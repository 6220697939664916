/*
 * Provides PlaybackRepository objects to Dagger. Every get call goes through newInstance and
 * builds a new repository that has no dependencies.
 */
package co.cytero.videoapp.repositories;

import dagger.internal.Factory;

public final class PlaybackRepository_Factory implements Factory<PlaybackRepository> {
  @Override
  public PlaybackRepository get() {
    return newInstance();
  }

  /**
   * Returns the same factory each time. It is created once, when InstanceHolder is first loaded.
   */
  public static PlaybackRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlaybackRepository newInstance() {
    return new PlaybackRepository();
  }

  private static final class InstanceHolder {
    private static final PlaybackRepository_Factory INSTANCE = new PlaybackRepository_Factory();
  }
}
