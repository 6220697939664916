/*
 * Shows a video's title in a TextView inflated into a parent container. The view model sets the
 * title once, unchanged, when constructed. Disposing it runs the base disposal and then has the
 * view remove itself from the parent.
 */
package co.cytero.videoapp.ui.viewmodel.playback.widgets

import android.view.ViewGroup
import android.widget.TextView
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.inflate
import co.cytero.videoapp.R
import io.reactivex.disposables.Disposable

object TitleWidget {

    interface ViewModel : Disposable {

        class Impl(video: VideoInfoEntity,
                   private val view: View) : BaseViewModel(), ViewModel {

            init {
                view.setTitle(video.title)
            }

            /**
             * The base disposal runs first, and only then is the TextView detached from its
             * parent.
             */
            override fun dispose() {
                super.dispose()
                view.destroy()
            }

        }

    }

    interface View {

        fun setTitle(text: String)
        fun destroy()

        class Impl(private val parent: ViewGroup) : View {

            private val view = parent.inflate(
                    R.layout.view_playback_widget_title) as TextView

            init {
                parent.addView(view)
            }

            override fun setTitle(text: String) {
                view.text = text
            }

            override fun destroy() {
                parent.removeView(view)
            }

        }

    }
}
