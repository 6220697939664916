/*
 * Connects a leanback-style search bar to a reactive view model. The view side turns search bar
 * callbacks into observables: typed query text and speech orb focus. It also answers speech
 * recognition errors and microphone permission requests directly. The factory casts the generic
 * panel view to this file's View and passes a voice input provider. The view model then shares the
 * query stream, switches the hint when the speech orb gains or loses focus, and hides the keyboard
 * when editing ends or when it is disposed.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.leanback.widget.SearchOrbView

import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.find
import co.cytero.extenstions.hideKeyboard
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.subscribeNoEvents
import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider
import co.cytero.tvapp.ui.widgets.SearchBar
import co.cytero.tvapp.ui.widgets.onQueryChanged
import co.cytero.videoapp.R

import io.reactivex.Observable

object SearchQueryPanelImpl {

    internal interface ViewModel : SearchQueryPanel.ViewModel {

        class Impl(private val view: View, voiceInputEnabledProvider: VoiceInputEnabledProvider) : BaseViewModel(), SearchQueryPanelImpl.ViewModel {

            override val query: Observable<String>

            init {
                // Every subscriber shares one upstream subscription to the search bar, and a late
                // subscriber first receives the most recent query. The upstream stays subscribed
                // only while at least one subscriber remains.
                query = view.query.replay(1).refCount()

                // This is added to the view model's subscriptions, so the keyboard is hidden when
                // they are disposed as well as on endEditing.
                this += Observables.doOnDispose { view.hideKeyboard() }

                // startWith(false) sets the "type to search" hint at once, before any focus event
                // arrives. distinctUntilChanged skips repeated focus values, so the hint is not
                // set again with the same string.
                val onSearchBarFocused = view.onSpeechOrbFocused.startWith(false).distinctUntilChanged()

                this += onSearchBarFocused.subscribeNoErrors {
                    hasFocus ->
                    view.setHint(if (hasFocus) R.string.search_speak_to_search_hint else R.string.search_type_to_search_hint)
                }

                // This holds one subscription open for the view model's lifetime, so refCount
                // keeps the upstream alive and the replayed query stays current between other
                // subscribers.
                this += query.subscribeNoEvents()

                // Visibility is read only once, at construction. A later change in the provider
                // does not show or hide the orb.
                view.setSpeechOrbVisibility(voiceInputEnabledProvider.isVoiceInputEnabled())
            }

            override fun endEditing() {
                view.hideKeyboard()
            }

        }

    }

    interface View : SearchQueryPanel.View {

        fun setHint(@StringRes stringRes: Int)

        fun setSpeechOrbVisibility(isVisible: Boolean)

        val onSpeechOrbFocused: Observable<Boolean>

        class Impl(view: android.view.View) : SearchQueryPanelImpl.View {

            private val resources = view.resources

            private val searchBar = view.find<SearchBar>(R.id.search_bar_view)

            // These are the orb colors for the idle, not-recognizing state, parsed once for each
            // view instance.
            private val notRecognizingOrbColors = SearchOrbView.Colors(
                    Color.parseColor("#2d2d33"),
                    Color.parseColor("#45454e")
            )

            override val query: Observable<String>

            override val onSpeechOrbFocused: Observable<Boolean>

            init {

                // Each subscription installs its own focus listener through
                // setSpeechOrbFocusListener. Disposing it sets the listener to null, which also
                // removes any listener a second subscriber installed.
                onSpeechOrbFocused = Observable.create {
                    searchBar.setSpeechOrbFocusListener {
                        isFocused ->
                        it.onNext(isFocused)
                    }
                    it.setCancellable {
                        searchBar.setSpeechOrbFocusListener(null)
                    }
                }

                query = searchBar.onQueryChanged()

                searchBar.setRecognitionErrorListener(object : SearchBar.RecognitionErrorListener {
                    override fun onError(errorCode: Int) {
                        // errorCode is not inspected. Every recognition error shows the same short
                        // toast.
                        Toast.makeText(searchBar.context, resources.getString(R.string.search_recognition_failed_message), Toast.LENGTH_SHORT).show()
                    }
                })

                searchBar.setRecordAudioPermissionListener(object : SearchBar.RecordAudioPermissionListener {
                    override fun onPermissionRequest() {
                        // The search bar's context must be an Activity, or this cast throws
                        // ClassCastException. The permission result arrives with request code 120.
                        ActivityCompat.requestPermissions(searchBar.context as Activity,
                                arrayOf(Manifest.permission.RECORD_AUDIO),
                                120)
                    }
                })

                searchBar.setNotRecognizingOrbColors(notRecognizingOrbColors)

                // This applies the idle colors set just above, so the orb starts in its
                // not-recognizing look.
                searchBar.setNotRecognizing()

            }

            override fun setHint(@StringRes stringRes: Int) {
                searchBar.setHint(stringRes)
            }

            override fun hideKeyboard() = searchBar.hideKeyboard()

            override fun setSpeechOrbVisibility(isVisible: Boolean) {
                if (isVisible) {
                    searchBar.showSpeechOrb()
                } else {
                    searchBar.hideSpeechOrb()
                }
            }

        }

    }

    class ViewModelFactoryImpl(private val dependencies: SearchDependencies) : SearchQueryPanel.ViewModelFactory {

        /**
         * The cast throws unless the view is this file's View.
         * SearchRootViewImpl.createSearchQueryView supplies that type.
         */
        override fun createSearchQueryPanel(view: SearchQueryPanel.View): SearchQueryPanel.ViewModel =
                ViewModel.Impl(view as View, dependencies.provideVoiceInputEnabledProvider())

    }

}
