/*
 * Wraps Firebase Remote Config to produce Settings for one microsite. init sets the minimum fetch
 * interval and parses values that are already activated. fetchAndActivateSettings fetches,
 * activates and re-parses, then emits the result. Parsed Settings are cached in a field that
 * getData returns, and a failed parse keeps the previous object.
 */
package co.cytero.videoapp.remote.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.io.PrintWriter
import java.io.StringWriter

import tv.powr.logger.Log

class RemoteConfig(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val interval: Long,
    private val microSite: String,
    private val isTV: Boolean
) : IRemoteConfig {

    /**
     * Built from an empty RemoteSettings, so every field uses its default from Settings until a
     * parse succeeds.
     */
    private var settings: Settings = Settings(RemoteSettings(), isTV)

    // Both completion and failure emit the currently parsed settings
    private val fetchAndActivateObservable = Single.create<Settings>{ emitter ->
        val firebaseTask = firebaseRemoteConfig.fetchAndActivate()
        // This is a cold Single, so each subscription starts a new fetchAndActivate. When both
        // listeners run, a Single emitter delivers only its first onSuccess.
        firebaseTask.addOnCompleteListener { taskResult(emitter) }
        firebaseTask.addOnFailureListener { taskResult(emitter) }
    }

    override fun init() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(interval)
                .build()

        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Parsing here fills getData from already-activated values before any fetch has run.
        parseConfig()
    }

    @Synchronized
    override fun getData(): Settings = settings

    override fun fetchAndActivateSettings(): Single<Settings> = fetchAndActivateObservable

    internal fun taskResult(emitter: SingleEmitter<Settings>) = emitter.onSuccess(parseConfig())

    private fun parseConfig(): Settings {
        // The key is the microsite name with hyphens turned into underscores, so "my-site" reads
        // the key "my_site".
        val strJson: String = firebaseRemoteConfig.getString(microSite.replace("-", "_"))

        try {
            val remoteSettings = Gson().fromJson<RemoteSettings>(strJson, RemoteSettings::class.java)
            synchronized(settings) { settings = Settings(remoteSettings, isTV) }
        } catch (e: Exception) {
            // The stack trace is only built when level 6 logging is enabled.
            if (Log.level <= 6) {
                val stacktrace = StringWriter().apply {
                    val printWriter = PrintWriter(this)
                    e.printStackTrace(printWriter)
                    printWriter.flush()
                }.toString()
                Log.log(6, "message" to "failed to deserialize json", "stacktrace" to stacktrace)
            }
        }

        return settings
    }
}
