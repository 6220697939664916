/*
 * Supplies the JsonDeserializer for LeftMenu from a DeserializersModule method that takes no
 * arguments. The stateless factory is shared through a lazily loaded holder, and get() runs the
 * module method on each call.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.LeftMenu;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideLeftMenuDeserializerFactory implements Factory<JsonDeserializer<LeftMenu>> {
  @Override
  public JsonDeserializer<LeftMenu> get() {
    return provideLeftMenuDeserializer();
  }

  public static DeserializersModule_ProvideLeftMenuDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<LeftMenu> provideLeftMenuDeserializer() {
    // A null from DeserializersModule is turned into an exception here instead of being injected.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideLeftMenuDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideLeftMenuDeserializerFactory INSTANCE = new DeserializersModule_ProvideLeftMenuDeserializerFactory();
  }
}
