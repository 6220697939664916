/*
 * Shows a video's description in a TextView that the view layer inflates and attaches to a parent
 * container. The view model pushes the text once at construction, using an empty string when the
 * description is null, and on dispose runs its base disposal before detaching the view.
 */
package co.cytero.videoapp.ui.viewmodel.playback.widgets

import android.view.ViewGroup
import android.widget.TextView
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.inflate
import co.cytero.videoapp.R
import io.reactivex.disposables.Disposable

object DescriptionWidget {

    interface ViewModel : Disposable {

        class Impl(video: VideoInfoEntity,
                   private val view: View) : BaseViewModel(), ViewModel {

            init {
                view.setDescription(video.description ?: "")
            }

            override fun dispose() {
                super.dispose()
                view.destroy()
            }

        }

    }

    interface View {

        fun setDescription(text: String)
        fun destroy()

        class Impl(private val parent: ViewGroup) : View {

            // The same inflated TextView is added in init and removed in destroy, so each
            // View.Impl adds exactly one child.
            private val view = parent.inflate(
                    R.layout.view_playback_widget_description) as TextView

            init {
                parent.addView(view)
            }

            override fun setDescription(text: String) {
                view.text = text
            }

            override fun destroy() {
                parent.removeView(view)
            }

        }

    }
}
