/*
 * Builds the app's Gson instance by taking the deserializers from the included DeserializersModule
 * and registering each one against its model class, plus an inline deserializer for Date. Because
 * the provider is @Singleton, the deserializers are requested once per component and then live
 * inside that single Gson. All JSON parsed through this Gson gets these custom rules. Types
 * without a registered adapter fall back to Gson's default handling.
 */
package co.cytero.di.modules.app.networking.json

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.LeftMenu
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.PlaylistItem
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.VideoSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import dagger.Module
import dagger.Provides
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

/**
 * Including DeserializersModule makes every JsonDeserializer binding that provideGson asks for
 * available wherever this module is installed.
 */
@Module(includes = [DeserializersModule::class])
object GsonModule {

    /**
     * Each adapter is registered for an exact Class, so it does not apply to subclasses of that
     * model. The Date deserializer builds a new SimpleDateFormat for each value, because that
     * class is not thread-safe and this Gson is shared. Its pattern needs a three-digit
     * millisecond part and a literal Z, and text that does not match makes parse throw a
     * ParseException.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideGson(subscriptionDeserializer: JsonDeserializer<Subscription>,
                    adsConfigDeserializer: JsonDeserializer<AdsConfig>,
                    adsSourceDeserializer: JsonDeserializer<AdsSource>,
                    videoSourceDeserializer: JsonDeserializer<VideoSource>,
                    leftMenuDeserializer: JsonDeserializer<LeftMenu>,
                    leftMenuItemDeserializer: JsonDeserializer<LeftMenuItem>,
                    playlistItemDeserializer: JsonDeserializer<PlaylistItem>,
                    seriesVideoItemDeserializer: JsonDeserializer<SeriesVideoItem>,
                    purchaseSubscriptionDeserializer: JsonDeserializer<PurchasedSubscription>,
                    purchasedSubscriptionsArrayDeserializer: JsonDeserializer<Array<PurchasedSubscription>>
    ): Gson = GsonBuilder()
            // The server's times are UTC (the Z they end in), so they are read in UTC whatever the
            // device's zone.
            .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ ->
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(json.asString)
            })
            .registerTypeAdapter(Subscription::class.java, subscriptionDeserializer)
            .registerTypeAdapter(AdsConfig::class.java, adsConfigDeserializer)
            .registerTypeAdapter(AdsSource::class.java, adsSourceDeserializer)
            .registerTypeAdapter(VideoSource::class.java, videoSourceDeserializer)
            .registerTypeAdapter(LeftMenu::class.java, leftMenuDeserializer)
            .registerTypeAdapter(LeftMenuItem::class.java, leftMenuItemDeserializer)
            .registerTypeAdapter(PlaylistItem::class.java, playlistItemDeserializer)
            .registerTypeAdapter(SeriesVideoItem::class.java, seriesVideoItemDeserializer)
            .registerTypeAdapter(PurchasedSubscription::class.java, purchaseSubscriptionDeserializer)
            .registerTypeAdapter(Array<PurchasedSubscription>::class.java, purchasedSubscriptionsArrayDeserializer)
            .create()
}
