/*
 * Supplies the Gson JsonDeserializer instances that GsonModule registers: one per model type, plus
 * one for an array of PurchasedSubscription. The Subscription and AdsSource deserializers take a
 * string resource, picked by DeviceUtils.isTV(), through their constructors; the others take no
 * arguments. None of the providers is scoped, so Dagger calls a provider again on each injection,
 * while the @Singleton Gson keeps the instances it receives.
 */
package co.cytero.di.modules.app.networking.json

import android.content.Context
import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.LeftMenu
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.PlaylistItem
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.VideoSource
import co.cytero.core.api.model.serializer.AdsConfigDeserializer
import co.cytero.core.api.model.serializer.AdsSourceDeserializer
import co.cytero.core.api.model.serializer.LeftMenuDeserializer
import co.cytero.core.api.model.serializer.LeftMenuItemDeserializer
import co.cytero.core.api.model.serializer.PlaylistItemDeserializer
import co.cytero.core.api.model.serializer.PurchasedSubscriptionDeserializer
import co.cytero.core.api.model.serializer.PurchasedSubscriptionsArrayDeserializer
import co.cytero.core.api.model.serializer.SeriesVideoItemDeserializer
import co.cytero.core.api.model.serializer.SubscriptionDeserializer
import co.cytero.core.api.model.serializer.VideoSourceDeserializer
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.videoapp.R
import com.google.gson.JsonDeserializer
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object DeserializersModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionDeserializer(context: Context): JsonDeserializer<Subscription> {
        // The resource is resolved once, when the deserializer is built, so the deserializer holds
        // a plain string rather than the Context.
        val platformKey = context.getString(
                if (DeviceUtils.isTV()) R.string.bundle_platform_tv_key
                else R.string.bundle_platform_app_key
        )

        return SubscriptionDeserializer(platformKey)
    }

    @Provides
    @JvmStatic
    fun provideAdsConfigDeserializer(): JsonDeserializer<AdsConfig> = AdsConfigDeserializer()

    @Provides
    @JvmStatic
    fun provideAdsSourceDeserializer(context: Context): JsonDeserializer<AdsSource> {
        // Uses the same switch as the platform key: the TV resource when isTV() is true, otherwise
        // the app resource. Only the resolved string reaches AdsSourceDeserializer.
        val adsSourceRes = if (DeviceUtils.isTV()) R.string.android_tv_ads_source
        else R.string.android_ads_source

        return AdsSourceDeserializer(context.getString(adsSourceRes))
    }

    @Provides
    @JvmStatic
    fun provideVideoSourceDeserializer(): JsonDeserializer<VideoSource> = VideoSourceDeserializer()

    @Provides
    @JvmStatic
    fun provideLeftMenuDeserializer(): JsonDeserializer<LeftMenu> = LeftMenuDeserializer()

    @Provides
    @JvmStatic
    fun provideLeftMenuItemDeserializer(): JsonDeserializer<LeftMenuItem> = LeftMenuItemDeserializer()

    @Provides
    @JvmStatic
    fun providePlayListItemDeserializer(): JsonDeserializer<PlaylistItem> = PlaylistItemDeserializer()

    @Provides
    @JvmStatic
    fun provideSeriesVideoItemDeserializer(): JsonDeserializer<SeriesVideoItem> = SeriesVideoItemDeserializer()

    @Provides
    @JvmStatic
    fun providePurchasedSubscriptionDeserializer(): JsonDeserializer<PurchasedSubscription> = PurchasedSubscriptionDeserializer()

    /**
     * Bound under Array<PurchasedSubscription>, which Dagger treats as a different key from the
     * single-item deserializer above, so both bindings can exist side by side.
     */
    @Provides
    @JvmStatic
    fun providePurchasedSubscriptionsArrayDeserializer(): JsonDeserializer<Array<PurchasedSubscription>> = PurchasedSubscriptionsArrayDeserializer()
}
