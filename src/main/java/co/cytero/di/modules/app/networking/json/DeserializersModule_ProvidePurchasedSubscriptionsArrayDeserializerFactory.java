/*
 * Supplies a JsonDeserializer for PurchasedSubscription arrays. This binding is distinct from the
 * one for single PurchasedSubscription values because its type key differs. The module method
 * takes no inputs, so the factory is stateless and create() returns one instance kept in
 * InstanceHolder.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PurchasedSubscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory implements Factory<JsonDeserializer<PurchasedSubscription[]>> {
  @Override
  public JsonDeserializer<PurchasedSubscription[]> get() {
    return providePurchasedSubscriptionsArrayDeserializer();
  }

  public static DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PurchasedSubscription[]> providePurchasedSubscriptionsArrayDeserializer(
      ) {
    // A null from DeserializersModule is rejected here with an exception.
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePurchasedSubscriptionsArrayDeserializer());
  }

  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory INSTANCE = new DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory();
  }
}
