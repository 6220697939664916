/*
 * Supplies a Gson instance to the dependency graph by collecting ten JsonDeserializer objects and
 * passing them to GsonModule.provideGson. Nine of them handle a single model type each, and the
 * tenth handles an array of PurchasedSubscription. The graph builds the factory through create or
 * the constructor, giving it one Provider per deserializer. Each get call then pulls a value from
 * every provider and routes them through the static provideGson, which rejects a null result. The
 * factory stores no Gson of its own, so every get call invokes GsonModule.provideGson again.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.LeftMenu;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.api.model.PlaylistItem;
import co.cytero.core.api.model.PurchasedSubscription;
import co.cytero.core.api.model.SeriesVideoItem;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.VideoSource;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonModule_ProvideGsonFactory implements Factory<Gson> {
  /**
   * Providers are held instead of resolved deserializers, so nothing is built until get runs. Each
   * provider is then read exactly once per get call.
   */
  private final Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider;

  private final Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider;

  private final Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider;

  private final Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider;

  private final Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider;

  private final Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider;

  private final Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider;

  private final Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider;

  private final Provider<JsonDeserializer<PurchasedSubscription>> purchaseSubscriptionDeserializerProvider;

  /**
   * The array type is a separate binding from the single PurchasedSubscription deserializer above,
   * so the graph must supply both for this factory to be built.
   */
  private final Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider;

  public GsonModule_ProvideGsonFactory(
      Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider,
      Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider,
      Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider,
      Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider,
      Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider,
      Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider,
      Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider,
      Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider,
      Provider<JsonDeserializer<PurchasedSubscription>> purchaseSubscriptionDeserializerProvider,
      Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider) {
    // The constructor only stores the providers and never calls them, so creating the factory
    // triggers no deserializer construction. No null check is made here, so a null provider
    // surfaces only as a NullPointerException at the first get.
    this.subscriptionDeserializerProvider = subscriptionDeserializerProvider;
    this.adsConfigDeserializerProvider = adsConfigDeserializerProvider;
    this.adsSourceDeserializerProvider = adsSourceDeserializerProvider;
    this.videoSourceDeserializerProvider = videoSourceDeserializerProvider;
    this.leftMenuDeserializerProvider = leftMenuDeserializerProvider;
    this.leftMenuItemDeserializerProvider = leftMenuItemDeserializerProvider;
    this.playlistItemDeserializerProvider = playlistItemDeserializerProvider;
    this.seriesVideoItemDeserializerProvider = seriesVideoItemDeserializerProvider;
    this.purchaseSubscriptionDeserializerProvider = purchaseSubscriptionDeserializerProvider;
    this.purchasedSubscriptionsArrayDeserializerProvider = purchasedSubscriptionsArrayDeserializerProvider;
  }

  @Override
  public Gson get() {
    // Java evaluates the arguments left to right, so the providers are asked in declaration order,
    // and their results go positionally into provideGson. Every parameter has a distinct generic
    // type, so swapping two arguments fails to compile instead of silently misrouting a
    // deserializer.
    return provideGson(
        subscriptionDeserializerProvider.get(),
        adsConfigDeserializerProvider.get(),
        adsSourceDeserializerProvider.get(),
        videoSourceDeserializerProvider.get(),
        leftMenuDeserializerProvider.get(),
        leftMenuItemDeserializerProvider.get(),
        playlistItemDeserializerProvider.get(),
        seriesVideoItemDeserializerProvider.get(),
        purchaseSubscriptionDeserializerProvider.get(),
        purchasedSubscriptionsArrayDeserializerProvider.get());
  }

  /**
   * Forwards the ten providers to the constructor in the same order and does nothing else.
   */
  public static GsonModule_ProvideGsonFactory create(
      Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider,
      Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider,
      Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider,
      Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider,
      Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider,
      Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider,
      Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider,
      Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider,
      Provider<JsonDeserializer<PurchasedSubscription>> purchaseSubscriptionDeserializerProvider,
      Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider) {
    return new GsonModule_ProvideGsonFactory(
        subscriptionDeserializerProvider,
        adsConfigDeserializerProvider,
        adsSourceDeserializerProvider,
        videoSourceDeserializerProvider,
        leftMenuDeserializerProvider,
        leftMenuItemDeserializerProvider,
        playlistItemDeserializerProvider,
        seriesVideoItemDeserializerProvider,
        purchaseSubscriptionDeserializerProvider,
        purchasedSubscriptionsArrayDeserializerProvider);
  }

  /**
   * Callable directly with ready deserializers, bypassing the providers. It performs only the
   * module call and the null check.
   */
  public static Gson provideGson(JsonDeserializer<Subscription> subscriptionDeserializer,
      JsonDeserializer<AdsConfig> adsConfigDeserializer,
      JsonDeserializer<AdsSource> adsSourceDeserializer,
      JsonDeserializer<VideoSource> videoSourceDeserializer,
      JsonDeserializer<LeftMenu> leftMenuDeserializer,
      JsonDeserializer<LeftMenuItem> leftMenuItemDeserializer,
      JsonDeserializer<PlaylistItem> playlistItemDeserializer,
      JsonDeserializer<SeriesVideoItem> seriesVideoItemDeserializer,
      JsonDeserializer<PurchasedSubscription> purchaseSubscriptionDeserializer,
      JsonDeserializer<PurchasedSubscription[]> purchasedSubscriptionsArrayDeserializer) {
    // checkNotNullFromProvides throws a NullPointerException when GsonModule.provideGson returns
    // null, so get never hands a null Gson to a consumer.
    return Preconditions.checkNotNullFromProvides(
        GsonModule.provideGson(
            subscriptionDeserializer,
            adsConfigDeserializer,
            adsSourceDeserializer,
            videoSourceDeserializer,
            leftMenuDeserializer,
            leftMenuItemDeserializer,
            playlistItemDeserializer,
            seriesVideoItemDeserializer,
            purchaseSubscriptionDeserializer,
            purchasedSubscriptionsArrayDeserializer));
  }
}
