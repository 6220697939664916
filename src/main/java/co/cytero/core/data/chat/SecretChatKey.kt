/*
 * Parcelable holder for a private chat's secret key, so it can be passed between Android
 * components.
 */
package co.cytero.core.data.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SecretChatKey(val value: String) : Parcelable
