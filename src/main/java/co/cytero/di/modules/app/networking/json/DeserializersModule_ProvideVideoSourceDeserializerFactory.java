/*
 * Supplies the JsonDeserializer for VideoSource from a DeserializersModule method that takes no
 * arguments, sharing one stateless factory instance through InstanceHolder.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.VideoSource;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideVideoSourceDeserializerFactory implements Factory<JsonDeserializer<VideoSource>> {
  @Override
  public JsonDeserializer<VideoSource> get() {
    return provideVideoSourceDeserializer();
  }

  public static DeserializersModule_ProvideVideoSourceDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<VideoSource> provideVideoSourceDeserializer() {
    // checkNotNullFromProvides throws if the module returns null. Nothing is cached, so every
    // get() comes through here and calls the module again.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideVideoSourceDeserializer());
  }

  private static final class InstanceHolder {
    /**
     * The instance is built the first time create() loads the holder class.
     */
    private static final DeserializersModule_ProvideVideoSourceDeserializerFactory INSTANCE = new DeserializersModule_ProvideVideoSourceDeserializerFactory();
  }
}
