/*
 * Supplies the Gson JsonDeserializer for AdsConfig from a DeserializersModule method that takes no
 * arguments. Because the factory holds no state, create() hands out one shared instance kept in a
 * nested holder class, while get() still calls the module each time.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.AdsConfig;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideAdsConfigDeserializerFactory implements Factory<JsonDeserializer<AdsConfig>> {
  @Override
  public JsonDeserializer<AdsConfig> get() {
    return provideAdsConfigDeserializer();
  }

  public static DeserializersModule_ProvideAdsConfigDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<AdsConfig> provideAdsConfigDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideAdsConfigDeserializer());
  }

  /**
   * The holder class is loaded only when create() first touches it, and the JVM initializes
   * INSTANCE once even if several threads call create() at the same time.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideAdsConfigDeserializerFactory INSTANCE = new DeserializersModule_ProvideAdsConfigDeserializerFactory();
  }
}
