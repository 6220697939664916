/*
 * Supplies the device's Settings.Secure ANDROID_ID, read through the ContentResolver on the first
 * getDeviceId call and cached by lazy for the object's lifetime.
 */
package co.cytero.core.data.platform

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

interface DeviceIdProvider {
    fun getDeviceId(): String

    class Impl(context: Context) : DeviceIdProvider {
        /**
         * The JvmName keeps the delegate's generated getter from clashing with getDeviceId on the
         * JVM.
         */
        @delegate:SuppressLint("HardwareIds")
        @get:JvmName("lazyDeviceId")
        private val deviceId: String by lazy {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        override fun getDeviceId(): String {
            return deviceId
        }
    }
}
