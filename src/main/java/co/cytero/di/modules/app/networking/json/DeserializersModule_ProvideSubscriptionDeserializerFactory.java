/*
 * Supplies the JsonDeserializer for Subscription, built from an Android Context like the AdsSource
 * deserializer. The constructor only stores the Context provider. get() resolves it and passes it
 * to the static provideSubscriptionDeserializer, which calls DeserializersModule and throws on a
 * null result.
 */
package co.cytero.di.modules.app.networking.json;

import android.content.Context;

import co.cytero.core.api.model.Subscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeserializersModule_ProvideSubscriptionDeserializerFactory implements Factory<JsonDeserializer<Subscription>> {
  private final Provider<Context> contextProvider;

  public DeserializersModule_ProvideSubscriptionDeserializerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JsonDeserializer<Subscription> get() {
    return provideSubscriptionDeserializer(contextProvider.get());
  }

  public static DeserializersModule_ProvideSubscriptionDeserializerFactory create(
      Provider<Context> contextProvider) {
    // Each create() makes a new factory rather than returning a shared holder instance, because
    // every factory carries its own Context provider.
    return new DeserializersModule_ProvideSubscriptionDeserializerFactory(contextProvider);
  }

  public static JsonDeserializer<Subscription> provideSubscriptionDeserializer(Context context) {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideSubscriptionDeserializer(context));
  }
}
