/*
 * Supplies the JsonDeserializer for a single PurchasedSubscription by calling a
 * DeserializersModule method that takes no arguments; the array deserializer is a separate
 * binding. create() returns one shared stateless instance, and get() reaches the module through
 * the static method on every call.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PurchasedSubscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory implements Factory<JsonDeserializer<PurchasedSubscription>> {
  @Override
  public JsonDeserializer<PurchasedSubscription> get() {
    return providePurchasedSubscriptionDeserializer();
  }

  public static DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PurchasedSubscription> providePurchasedSubscriptionDeserializer() {
    // A null from the module raises an exception here rather than flowing into the graph.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePurchasedSubscriptionDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory INSTANCE = new DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory();
  }
}
