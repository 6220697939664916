/*
 * Forwards a push tap to SplashActivity in a fresh task and then finishes, never showing a screen
 * of its own.
 */
package co.cytero.videoapp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.cytero.videoapp.SplashActivity

/**
 * Opened from a push notification: starts the app afresh at its splash screen with the push's
 * extras (channelId, videoId, contentType, …), which the splash screen hands on to the main
 * screen, and closes at once.
 */
class DeeplinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val splashIntent = Intent(this, SplashActivity::class.java).apply {
            // Clearing the task makes the splash screen its root and drops any screens already
            // open.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // When the intent has no extras, nothing is copied.
            putExtras(intent.extras ?: Bundle.EMPTY)
        }
        startActivity(splashIntent)
        finish()
    }
}
