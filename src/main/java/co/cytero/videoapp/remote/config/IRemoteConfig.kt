/*
 * Contract for loading, reading and refreshing remotely configured app settings.
 */
package co.cytero.videoapp.remote.config

import io.reactivex.Single

interface IRemoteConfig {
    fun init()
    fun getData(): Settings
    fun fetchAndActivateSettings(): Single<Settings>
}
