/*
 * Supplies the current ads privacy settings through one read-only property.
 */
package com.pelrotec.common.ads

interface AdsPrivacyService {
    val adsPrivacyConfiguration: AdsPrivacyConfiguration
}
