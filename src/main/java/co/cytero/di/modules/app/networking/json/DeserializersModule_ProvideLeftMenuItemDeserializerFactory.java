/*
 * Supplies the JsonDeserializer for LeftMenuItem with no dependencies. create() returns the single
 * instance held in InstanceHolder, and get() forwards to the static method, which calls
 * DeserializersModule and rejects a null result.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.LeftMenuItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideLeftMenuItemDeserializerFactory implements Factory<JsonDeserializer<LeftMenuItem>> {
  @Override
  public JsonDeserializer<LeftMenuItem> get() {
    // Nothing is cached here, so each get() asks the module again.
    return provideLeftMenuItemDeserializer();
  }

  public static DeserializersModule_ProvideLeftMenuItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<LeftMenuItem> provideLeftMenuItemDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideLeftMenuItemDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideLeftMenuItemDeserializerFactory INSTANCE = new DeserializersModule_ProvideLeftMenuItemDeserializerFactory();
  }
}
