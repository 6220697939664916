/*
 * Builds ads privacy settings from the device advertising id, repeating the lookup on every read
 * of the property; when tracking is limited, the app-supplied id is used instead of the device id.
 */
package com.pelrotec.common.ads

import co.cytero.videoapp.CyteroApplication

import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdsPrivacyServiceImpl(
    private val applicationAdvertisingId: String
) : AdsPrivacyService {
    override val adsPrivacyConfiguration: AdsPrivacyConfiguration
        get() = try {
            val advertisingIdInfo = AdvertisingIdClient
                .getAdvertisingIdInfo(CyteroApplication.getInstance())

            val limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled
            AdsPrivacyConfiguration(
                limitAdTracking,
                if (limitAdTracking) applicationAdvertisingId else advertisingIdInfo.id
            )
        } catch (exc: Exception) {
            // Any failure during the lookup is treated as limited tracking with the app-supplied
            // id.
            AdsPrivacyConfiguration(true, applicationAdvertisingId)
        }
}
