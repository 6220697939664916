/*
 * Supplies the JsonDeserializer for SeriesVideoItem by delegating to DeserializersModule, which
 * needs no inputs. The factory holds no state, so it is shared as one instance through
 * InstanceHolder. Nothing is cached, so each get() runs the module method again.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.SeriesVideoItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideSeriesVideoItemDeserializerFactory implements Factory<JsonDeserializer<SeriesVideoItem>> {
  @Override
  public JsonDeserializer<SeriesVideoItem> get() {
    return provideSeriesVideoItemDeserializer();
  }

  public static DeserializersModule_ProvideSeriesVideoItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<SeriesVideoItem> provideSeriesVideoItemDeserializer() {
    // The null check turns a null module result into an exception.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideSeriesVideoItemDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideSeriesVideoItemDeserializerFactory INSTANCE = new DeserializersModule_ProvideSeriesVideoItemDeserializerFactory();
  }
}
