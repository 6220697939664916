/*
 * Supplies TimelineProvider, built by EpgModule from a TimeProvider and a SchedulersSet. The
 * EpgSource.Factory factory takes this as its second input.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.epg.TimelineProvider;
import co.cytero.core.data.platform.TimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideTimelineProviderFactory implements Factory<TimelineProvider> {
  private final Provider<TimeProvider> timeProvider;

  private final Provider<SchedulersSet> schedulersSetProvider;

  public EpgModule_ProvideTimelineProviderFactory(Provider<TimeProvider> timeProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    this.timeProvider = timeProvider;
    this.schedulersSetProvider = schedulersSetProvider;
  }

  @Override
  public TimelineProvider get() {
    // The time provider is resolved before the schedulers set. Both are resolved again each time a
    // timeline provider is requested.
    return provideTimelineProvider(timeProvider.get(), schedulersSetProvider.get());
  }

  public static EpgModule_ProvideTimelineProviderFactory create(
      Provider<TimeProvider> timeProvider, Provider<SchedulersSet> schedulersSetProvider) {
    // Only stores the providers. Any failure in resolving them shows up later, in get().
    return new EpgModule_ProvideTimelineProviderFactory(timeProvider, schedulersSetProvider);
  }

  public static TimelineProvider provideTimelineProvider(TimeProvider timeProvider,
      SchedulersSet schedulersSet) {
    // Throws a NullPointerException if EpgModule returns null, so a missing timeline provider
    // fails at injection time.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideTimelineProvider(timeProvider, schedulersSet));
  }
}
