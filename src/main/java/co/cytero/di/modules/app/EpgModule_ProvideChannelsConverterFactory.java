/*
 * Builds the ChannelsViewDataConverter from string resources and a time and date formatter by
 * delegating to EpgModule.provideChannelsConverter. Both inputs are resolved again on each get(),
 * and no converter is kept between calls.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.platform.StringResources;
import co.cytero.core.data.platform.TimeDateFormatter;
import co.cytero.tvapp.ui.viewmodel.epg.ChannelsViewDataConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideChannelsConverterFactory implements Factory<ChannelsViewDataConverter> {
  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<TimeDateFormatter> timeFormatterProvider;

  public EpgModule_ProvideChannelsConverterFactory(
      Provider<StringResources> stringResourcesProvider,
      Provider<TimeDateFormatter> timeFormatterProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
    this.timeFormatterProvider = timeFormatterProvider;
  }

  @Override
  public ChannelsViewDataConverter get() {
    // The string resources provider is resolved before the formatter provider because arguments
    // are evaluated left to right.
    return provideChannelsConverter(stringResourcesProvider.get(), timeFormatterProvider.get());
  }

  public static EpgModule_ProvideChannelsConverterFactory create(
      Provider<StringResources> stringResourcesProvider,
      Provider<TimeDateFormatter> timeFormatterProvider) {
    return new EpgModule_ProvideChannelsConverterFactory(stringResourcesProvider, timeFormatterProvider);
  }

  public static ChannelsViewDataConverter provideChannelsConverter(
      StringResources stringResources, TimeDateFormatter timeFormatter) {
    // Throws a NullPointerException if EpgModule returns null. Callers that already hold both
    // inputs can call this directly and skip the providers.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideChannelsConverter(stringResources, timeFormatter));
  }
}
