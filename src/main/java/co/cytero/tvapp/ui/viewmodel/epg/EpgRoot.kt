/*
 * Builds the EPG screen. The View side sets up leanback's browse adapter and supplies the left
 * menu, content and error views, with content and error sharing one MotionLayout. The ViewModel
 * creates child view models through the factory and routes their events. The left menu view model
 * lasts for the whole screen, while content is installed first and an EPG source error later puts
 * the error view model into the same child slot. Back presses from either child reopen the left
 * menu.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.leanback.app.BrowseSupportFragment

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.analytics.core.Screen
import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.epg.EpgSource
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.FragmentHolder
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.ui.activity.BundlesActivity

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object EpgRoot {

    interface View {
        fun provideLeftMenuView(): LeftMenu.View
        fun provideContentView(): EpgContent.View
        fun provideErrorView(): EpgError.View
        fun showBundles(bundleIds: List<BundleId>, channelId: EpgChannelId)

        class Impl(
            private val motion: MotionLayout,
            private val fragmentHolder: FragmentHolder,
            private val fragment: BrowseSupportFragment?,
            fragmentAdapter: BrowseSupportFragment.MainFragmentAdapter<*>
        ) : View {

            // Runs once on construction: turns off adapter scaling, hides the host title, then
            // reports view created before data ready; with no fragment host the three host calls
            // are skipped.
            init {
                fragmentAdapter.apply {
                    isScalingEnabled = false
                    fragmentHost?.showTitleView(false)
                    fragmentHost?.notifyViewCreated(this)
                    fragmentHost?.notifyDataReady(this)
                }
            }

            // The left menu view gets the possibly null fragment; content and error views are both
            // built over the same motion layout.
            override fun provideLeftMenuView(): LeftMenu.View = LeftMenu.View.Impl(fragment)
            override fun provideContentView(): EpgContent.View = EpgContent.View.Impl(motion)
            override fun provideErrorView(): EpgError.View = EpgError.View.Impl(motion)

            override fun showBundles(bundleIds: List<BundleId>, channelId: EpgChannelId) {
                BundlesActivity.show(fragmentHolder.fragment, BundleIdsArgs(bundleIds, null, channelId))
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {

        class Impl(
            private val view: View,
            private val fragmentHolder: FragmentHolder,
            private val viewModelFactory: EpgViewModelFactory,
            private val epgSource: EpgSource,
            private val screenAnalytics: ScreenAnalytics,
            private val schedulers: SchedulersSet
        ) : ViewModel, BaseViewModel() {

            /**
             * Holds the current child view model; showContent and showError both install theirs
             * through set on this one holder.
             */
            private val childDisposable = newChildSwapDisposable()

            init {
                plusAssign(
                    fragmentHolder.visibility.distinctUntilChanged().filterTrue().subscribeNoErrors {
                        screenAnalytics.trackScreen(Screen.Epg)
                    }
                )

                val leftMenuViewModel = viewModelFactory.createLeftMenuViewModel(view.provideLeftMenuView())
                plusAssign(leftMenuViewModel)

                showContent(leftMenuViewModel)

                // Errors are moved to the main scheduler before the view is swapped; the same left
                // menu view model is passed so back presses from the error screen still reopen it.
                plusAssign(epgSource.error
                    .observeOn(schedulers.main)
                    .subscribeNoErrors {
                        showError(leftMenuViewModel)
                    })
            }

            private fun showContent(leftMenuViewModel: LeftMenu.ViewModel) {
                // A new subject for each content view model, fed only by the activity results
                // below: Success gives true, any other result false.
                val addRestriction = PublishSubject.create<Boolean>()
                childDisposable.set {
                    with(viewModelFactory.createContentViewModel(view.provideContentView(),
                        leftMenuViewModel.visibility.map { it == LeftMenu.ViewModel.Visibility.Gone }.startWith(false),
                        addRestriction
                    )) {
                        plusAssign(
                            onBackPressed
                                .observeOn(schedulers.main)
                                .subscribeNoErrors { leftMenuViewModel.show() })
                        plusAssign(
                            bundlesRequired
                                .observeOn(schedulers.main)
                                .subscribeNoErrors { (bundleIds, channelId) -> view.showBundles(bundleIds, channelId) })

                        // Result of the bundle purchase screen
                        plusAssign(
                            fragmentHolder.activityResult
                                .filterTrue { it.requestCode == 101 }
                                .observeOn(schedulers.main)
                                .subscribeNoErrors {
                                    addRestriction.onNext(it.result == ActivityHolder.Result.Success)
                                })
                        // Returns the content view model itself, so set holds it together with the
                        // three subscriptions added to it above.
                        this
                    }
                }
            }

            private fun showError(leftMenuViewModel: LeftMenu.ViewModel) {
                childDisposable.set {
                    val errorViewModel = viewModelFactory.createErrorViewModel(view.provideErrorView())
                    errorViewModel.plusAssign(errorViewModel.onBackPressed
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { leftMenuViewModel.show() })
                    errorViewModel
                }
            }
        }
    }
}
