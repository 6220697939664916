/*
 * Splash screen view for TV. On creation it uses an app setting to choose between a full
 * background image and a banner logo. Later it either opens the main screen or shows a request
 * error alert, as SplashViewModel directs.
 */
package co.cytero.tvapp.ui.viewmodel.splash

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import co.cytero.core.CoreApplication
import co.cytero.tvapp.ui.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.util.AlertHelper

interface SplashView{
    fun showMainScreen()

    fun showError(messageId: Int)

    class Impl(private val activity: Activity) : SplashView {
        init {
            // Only one branch runs. With the setting on, just the root background changes; with it
            // off, just the banner image gets the logo.
            if (CoreApplication.config.settings.showTvSplashBackground) {
                activity.findViewById<android.view.View>(R.id.root_view)
                    .setBackgroundResource(R.drawable.tv_splash_screen)
            } else {
                activity.findViewById<ImageView>(R.id.splash_screen_banner_image)
                    .setImageResource(R.drawable.welcome_logo)
            }
        }

        override fun showMainScreen() {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            // Finishing the splash activity after starting the main one takes it off the back
            // stack, so pressing Back on the main screen does not return to the splash.
            activity.finish()
        }

        override fun showError(messageId: Int) {
            AlertHelper.showRequestError(activity, messageId)
        }
    }

}
