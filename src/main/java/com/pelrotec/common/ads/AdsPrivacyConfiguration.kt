/*
 * Carries whether ad tracking is limited and the advertising id to use.
 */
package com.pelrotec.common.ads

data class AdsPrivacyConfiguration(
    val limitAdTracking: Boolean,
    val userAdvertisingId: String
)
