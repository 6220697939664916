/*
 * Supplies the JsonDeserializer for PlaylistItem through
 * DeserializersModule.providePlayListItemDeserializer, which takes no inputs. The factory keeps no
 * fields, so every create() call gets the one instance from InstanceHolder.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PlaylistItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePlayListItemDeserializerFactory implements Factory<JsonDeserializer<PlaylistItem>> {
  @Override
  public JsonDeserializer<PlaylistItem> get() {
    return providePlayListItemDeserializer();
  }

  public static DeserializersModule_ProvidePlayListItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PlaylistItem> providePlayListItemDeserializer() {
    // checkNotNullFromProvides throws if the module returns null, so this binding never yields
    // null.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePlayListItemDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePlayListItemDeserializerFactory INSTANCE = new DeserializersModule_ProvidePlayListItemDeserializerFactory();
  }
}
