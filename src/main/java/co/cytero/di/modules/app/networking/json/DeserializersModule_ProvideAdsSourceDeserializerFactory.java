/*
 * Supplies the JsonDeserializer for AdsSource, which, unlike most deserializer factories here,
 * needs an Android Context. get() resolves the Context from the stored provider and passes it to
 * the static provideAdsSourceDeserializer, which calls DeserializersModule and throws if the
 * result is null.
 */
package co.cytero.di.modules.app.networking.json;

import android.content.Context;

import co.cytero.core.api.model.AdsSource;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeserializersModule_ProvideAdsSourceDeserializerFactory implements Factory<JsonDeserializer<AdsSource>> {
  private final Provider<Context> contextProvider;

  public DeserializersModule_ProvideAdsSourceDeserializerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JsonDeserializer<AdsSource> get() {
    // The Context is fetched again on each call, and this factory caches nothing.
    return provideAdsSourceDeserializer(contextProvider.get());
  }

  public static DeserializersModule_ProvideAdsSourceDeserializerFactory create(
      Provider<Context> contextProvider) {
    return new DeserializersModule_ProvideAdsSourceDeserializerFactory(contextProvider);
  }

  public static JsonDeserializer<AdsSource> provideAdsSourceDeserializer(Context context) {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideAdsSourceDeserializer(context));
  }
}
