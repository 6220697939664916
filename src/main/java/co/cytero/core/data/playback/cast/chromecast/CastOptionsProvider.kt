/*
 * Supplies the Cast framework with its options: receiver app id, notification buttons, target
 * activities and an image picker for artwork. The layout depends on the playbackV2 application
 * setting, which is read through the app component each time options are requested. With it set,
 * notifications offer rewind, play/pause, forward and stop, and open the playback screen.
 * Otherwise they offer skip-next, play/pause and stop, and open the main screen.
 */
package co.cytero.core.data.playback.cast.chromecast

import android.content.Context
import co.cytero.core.CoreApplication
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.activity.PlaybackActivity
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val applicationContext = context.applicationContext
        // The cast context reaches the app component by casting the application context, so the
        // application class must be CyteroApplication.
        val options = if ((applicationContext as CyteroApplication).appComponent.provideApplicationSettings().playbackV2){
            val buttonActions: MutableList<String> = ArrayList()
            buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
            buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
            buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
            buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
            // These are indices into buttonActions for the compact notification view: 1 and 3 pick
            // play/pause and stop casting out of the four actions.
            val compatButtonActionsIndices = intArrayOf(1, 3)
            val notificationOptions = NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(PlaybackActivity::class.java.name)
                .build()
            val mediaOptions = CastMediaOptions.Builder()
                .setImagePicker(ImagePickerImpl())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(PlaybackActivity::class.java.name)
                .build()

            // Both branches use the same receiver id from the core config, and the factory only
            // builds a Chromecast service when this id is non-empty.
            CastOptions.Builder()
                .setReceiverApplicationId(CoreApplication.config.chromecastAppId)
                .setCastMediaOptions(mediaOptions)
                .build()

        }else{
            val buttonActions: MutableList<String> = ArrayList()
            buttonActions.add(MediaIntentReceiver.ACTION_SKIP_NEXT)
            buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
            buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
            // Here 1 and 2 pick play/pause and stop casting out of the three-entry list.
            val compatButtonActionsIndices = intArrayOf(1, 2)
            val notificationOptions = NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(MainActivity::class.java.name)
                .build()
            val mediaOptions = CastMediaOptions.Builder()
                .setImagePicker(ImagePickerImpl())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(MainActivity::class.java.name)
                .build()

            CastOptions.Builder()
                .setReceiverApplicationId(CoreApplication.config.chromecastAppId)
                .setCastMediaOptions(mediaOptions)
                .build()

        }

        return options
    }

    /**
     * Returning null registers no session providers beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        return null
    }

    private class ImagePickerImpl : ImagePicker() {
        /**
         * With a single image, that image is returned for any hint. With two or more, hint type 0
         * gets the first image and any other type gets the second. Null metadata or metadata
         * without images yields null, so no artwork is picked.
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?,
                                 hints: ImageHints): WebImage? {
            val type = hints.type

            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                val images = mediaMetadata.images
                // For example, with three images and hint type 1, images[1] is returned, and
                // images past index 1 are never chosen.
                return if (images.size == 1) {
                    images[0]
                } else {
                    if (type == 0) {
                        images[0]
                    } else {
                        images[1]
                    }
                }
            } else {
                return null
            }
        }

    }
}
