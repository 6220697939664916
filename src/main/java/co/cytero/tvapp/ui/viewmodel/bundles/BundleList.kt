/*
 * Shows a TV screen listing subscription bundles, with states for loading, content, error and
 * empty. ViewModel.Impl sets the fixed texts first. Then, on start and on each retry click, it
 * shows progress and may check video access. It loads all bundles and the non-purchased
 * subscriptions together and turns them into a Result, which it applies to the view on the main
 * scheduler. View.Impl holds a RecyclerView whose adapter rebinds on every new list and focuses
 * the default item once. It fades the state views in and out. Item clicks come back out as
 * onBundleItemSelected, and the purchase and cancel outcomes go out through two subjects.
 */
package co.cytero.tvapp.ui.viewmodel.bundles

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Subscription
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.video.VideoAccessProvider
import co.cytero.core.ui.SpacesItemDecoration
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.animateScale
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setInvisible
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.util.ViewUtil

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

object BundleList {

    /**
     * Focused bundle cards grow to 105% on both axes and go back to 100% when focus leaves,
     * through the focus listener in ItemHolder.
     */
    private const val SCALE_FACTOR_FOCUSED_VIEW = 1.05f
    private const val SCALE_FACTOR_DEFAULT_VIEW = 1f

    /**
     * Because it is Disposable and AddDisposable, the host can dispose every subscription the Impl
     * registers with plusAssign.
     */
    interface ViewModel : Disposable, AddDisposable {
        val onBundleItemSelected: Observable<BundleItemViewData>
        val onBundlePurchased: Observable<Unit>
        val onBundleCancelled: Observable<Unit>

        class Impl(
            view: View,
            private val args: BundleIdsArgs?,
            needCheckVideoAccess: Boolean,
            private val subscriptionRepository: ISubscriptionRepository,
            schedulersSet: SchedulersSet,
            private val stringResources: StringResources,
            bundleTvDelegate: BundleTvDelegate,
            videoAccessProvider: VideoAccessProvider
        ) : BaseViewModel(), ViewModel {

            // Clicks reach callers straight from the view's subject, with no processing in the
            // view model.
            override val onBundleItemSelected: Observable<BundleItemViewData> = view.onItemClicked

            // Emits only when the access check reports Available, meaning the content needs no
            // purchase.
            override val onBundlePurchased: PublishSubject<Unit> = PublishSubject.create()

            // Emits only from the callback handed to bundleTvDelegate.handleEmptyState when a load
            // ends as Result.Empty.
            override val onBundleCancelled: PublishSubject<Unit> = PublishSubject.create()

            init {
                val appName = stringResources.getString(R.string.app_name)
                // A channel playable id picks the channel wording. Any other id, or null args,
                // picks the video wording.
                val requireBundleTextId = if (args?.playableId is EpgChannelId) {
                    R.string.subscriptions_for_channel_title
                } else {
                    R.string.subscriptions_for_video_title
                }
                // The label shows only when args has at least one bundle id. Null args or a null
                // list both become empty through orEmpty and hide it.
                view.setVisibilityRequireBundleLabel(args?.bundleIds.orEmpty().isNotEmpty())
                view.setRequireBundleText(stringResources.getString(requireBundleTextId))
                view.setTitle(stringResources.getString(R.string.subscriptions_default_title, appName))
                view.setPrivacyMessage(stringResources.getString(R.string.confirm_privacy_message, appName))

                // startWith(Unit) runs the first load without a click, and each retry click starts
                // a new load. switchMap drops a load that is still running when a retry arrives,
                // so only the newest result reaches the view. plusAssign ties the subscription to
                // this view model's disposal.
                plusAssign(view.retry
                        .startWith(Unit)
                        .doOnNext { view.showProgressState() }
                        .switchMap {
                            // The access check is skipped when there are no args, and so no
                            // playableId, or when the caller turns the check off. Bundles are then
                            // loaded directly.
                            if (args == null || !needCheckVideoAccess) {
                                loadBundle(args, subscriptionRepository, stringResources)
                            } else {
                                // Only PaymentRequired goes on to load bundles. Available ends at
                                // once as already purchased, and Error goes to the error state
                                // without calling the repository.
                                videoAccessProvider.hasAssess(args.playableId).flatMapObservable { access ->
                                    when (access) {
                                        VideoAccessProvider.VideoAccess.PaymentRequired -> loadBundle(args, subscriptionRepository, stringResources)
                                        VideoAccessProvider.VideoAccess.Available -> Observable.just<Result>(Result.BundleAlreadyPurchased)
                                        VideoAccessProvider.VideoAccess.Error -> Observable.just<Result>(Result.Error)
                                    }
                                }
                            }
                        }
                        .observeOn(schedulersSet.main)
                        .subscribeNoErrors { result ->
                            when (result) {
                                is Result.Bundles -> {
                                    view.showContentState(result.items)
                                    // indexOfFirst returns -1 when no item is selectedByDefault,
                                    // and the scroll is then skipped.
                                    if (result.selectedItemIndex >= 0) {
                                        view.smoothScrollToPosition(result.selectedItemIndex)
                                    }
                                }
                                Result.Error -> view.showErrorState()
                                Result.BundleAlreadyPurchased -> onBundlePurchased.onNext(Unit)
                                Result.Empty -> bundleTvDelegate.handleEmptyState(view::showEmptyState) {
                                    onBundleCancelled.onNext(Unit)
                                }
                            }
                        })
            }

            // The outcome of one load attempt. The subscriber in init maps each case to one view
            // state or one output event.
            sealed class Result {
                object Error : Result()
                object Empty : Result()
                object BundleAlreadyPurchased : Result()
                data class Bundles(val items: List<BundleItemViewData>, val selectedItemIndex: Int) : Result()
            }

            // Both repository Singles are combined through zip and are combined only when both
            // succeed. Each bundle is recommended when its id equals args.recommendedBundleId.id.
            // With null args, no bundle is recommended.
            private fun loadBundle(args: BundleIdsArgs?,
                                   subscriptionRepository: ISubscriptionRepository,
                                   stringResources: StringResources): Observable<Result> {
                val subscriptionsSingle = subscriptionRepository.getBundles()
                val purchasedSubscriptionsSingle = subscriptionRepository.getNonPurchasedSubscriptions(null)
                val responseObservable = Single.zip<List<Subscription>, List<Subscription>, Result>(subscriptionsSingle,
                        purchasedSubscriptionsSingle,
                        BiFunction { bundles, alreadyPurchased ->
                            val items = bundles.map { item ->
                                // a bundle missing from the non-purchased list counts as purchased
                                BundleItemViewData.create(item,
                                        !alreadyPurchased.any { it.id == item.id },
                                        item.id == args?.recommendedBundleId?.id,
                                        stringResources)
                            }
                            // An empty bundle list and a filter that matches nothing both give
                            // Empty. For example, with bundleIds [A, C] and loaded bundles A, B,
                            // D, only A is kept. With bundleIds [C], the result is Empty.
                            if (items.isEmpty()) {
                                Result.Empty
                            } else {
                                // Without args, every loaded bundle is shown and the default item
                                // index comes from the full list.
                                if (args == null) {
                                    Result.Bundles(items, items.indexOfFirst { it.selectedByDefault })
                                } else {
                                    val bundlesForVideo = items.filter { args.bundleIds.contains(it.bundleId) }
                                    if (bundlesForVideo.isNotEmpty()) {
                                        Result.Bundles(bundlesForVideo, bundlesForVideo.indexOfFirst { it.selectedByDefault })
                                    } else {
                                        Result.Empty
                                    }
                                }
                            }
                        })
                // A failure of either Single becomes Result.Error instead of ending the retry
                // stream, so the reload button keeps working. The Single is turned into an
                // Observable to fit switchMap.
                return responseObservable.onErrorReturn { Result.Error }.toObservable()
            }
        }
    }

    /**
     * Passive screen contract. The view model calls these setters and state methods and listens to
     * the two Observables.
     */
    interface View {
        /**
         * Emits on each click of the reload button inside the error view.
         */
        val retry: Observable<Unit>

        val onItemClicked: Observable<BundleItemViewData>

        fun setTitle(text: String)

        fun showProgressState()

        fun showContentState(items: List<BundleItemViewData>)

        fun showErrorState()

        fun showEmptyState()

        fun setRequireBundleText(text: String)

        fun setPrivacyMessage(message: String)

        fun setVisibilityRequireBundleLabel(visible: Boolean)

        fun smoothScrollToPosition(index: Int)

        /**
         * The given ViewGroup must contain every id looked up in init and in retry.
         */
        class Impl(private val view: ViewGroup) : View {
            override val onItemClicked: PublishSubject<BundleItemViewData> = PublishSubject.create()

            private val adapter = object : RecyclerView.Adapter<ItemHolder>() {

                // Makes the default-focus request happen once per assigned list, not on every
                // rebind while scrolling.
                private var needFocusDefaultItem: Boolean = false

                // Any assignment, even of an equal list, rebinds every row and sets the focus flag
                // again.
                var items: List<BundleItemViewData> by Delegates.observable(listOf(), { _, _, _ ->
                    notifyDataSetChanged()
                    needFocusDefaultItem = true
                })

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder(parent)

                override fun onBindViewHolder(holder: ItemHolder, position: Int) {
                    val item = items[position]
                    holder.bind(item, onItemClicked::onNext)
                    // Focus goes to the first bound item that is selectedByDefault. If that row
                    // has not been bound yet, the flag stays set until it is.
                    if (needFocusDefaultItem && item.selectedByDefault) {
                        needFocusDefaultItem = false
                        holder.itemView.requestFocus()
                    }
                }

                override fun getItemCount(): Int = items.size
            }

            private val recycle: RecyclerView
            private val progress: android.view.View
            private val error: android.view.View
            private val title: TextView
            private val requireBundleLabel: TextView
            private val privacyMessage: TextView
            private val titlesContainer: android.view.View
            private val empty: TextView
            // Passed as the end action when the titles container and the privacy message fade out,
            // so each is set invisible after its fade.
            private val fadeOutAction: (android.view.View) -> Unit = { it.setInvisible() }

            // Only the spinner stays visible. The titles and the privacy message fade out as in
            // the error state.
            override fun showProgressState() {
                progress.setVisibilityWithFade(true)
                recycle.setVisibilityWithFade(false)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                titlesContainer.setVisibilityWithFade(false, endAction = fadeOutAction)
                privacyMessage.setVisibilityWithFade(false, endAction = fadeOutAction)
            }

            // The items are assigned before the list fades in, so it appears already filled.
            override fun showContentState(items: List<BundleItemViewData>) {
                adapter.items = items
                progress.setVisibilityWithFade(false)
                recycle.setVisibilityWithFade(true)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                titlesContainer.setVisibilityWithFade(true)
                privacyMessage.setVisibilityWithFade(true)
            }

            override fun showErrorState() {
                progress.setVisibilityWithFade(false)
                recycle.setVisibilityWithFade(false)
                error.setVisibilityWithFade(true)
                empty.setVisibilityWithFade(false)

                titlesContainer.setVisibilityWithFade(false, endAction = fadeOutAction)
                privacyMessage.setVisibilityWithFade(false, endAction = fadeOutAction)
            }

            // Unlike the progress and error states, this state keeps the title and privacy texts
            // visible next to the empty message.
            override fun showEmptyState() {
                progress.setVisibilityWithFade(false)
                recycle.setVisibilityWithFade(false)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(true)

                titlesContainer.setVisibilityWithFade(true)
                privacyMessage.setVisibilityWithFade(true)
            }

            override fun setRequireBundleText(text: String) {
                requireBundleLabel.text = text
            }

            override fun setTitle(text: String) {
                title.text = text
            }

            override fun setPrivacyMessage(message: String) {
                privacyMessage.text = message
            }

            override fun setVisibilityRequireBundleLabel(visible: Boolean) {
                requireBundleLabel.setVisible(visible)
            }

            override fun smoothScrollToPosition(index: Int) {
                recycle.smoothScrollToPosition(index)
            }

            // This init must stay below the adapter property and above retry. Kotlin runs
            // initializers in order, so adapter is set by the time it is attached here, and retry
            // reads error, which is assigned here.
            init {
                recycle = view.find<RecyclerView>(R.id.list).apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(view.context)
                    addItemDecoration(SpacesItemDecoration(view.resources.getDimensionPixelSize(R.dimen.big_margin)))
                    adapter = this@Impl.adapter
                    // Turning off clipping keeps a focused card scaled to 105% from being cut off
                    // at the list's bounds or padding.
                    clipChildren = false
                    clipToPadding = false
                }

                progress = view.find(R.id.loading_view)
                error = view.find(R.id.view_error_state)
                title = view.find(R.id.title)
                requireBundleLabel = view.find(R.id.require_bundle_label)
                privacyMessage = view.find(R.id.privacy_message)
                titlesContainer = view.find(R.id.title_container)
                empty = view.find(R.id.empty_state)
            }

            // Each click on the reload view inside the error view emits one Unit.
            override val retry: Observable<Unit> = error.find<android.view.View>(R.id.reload).clicks()

            // Each holder inflates its own bundle card layout and caches its text views.
            class ItemHolder(parent: ViewGroup)
                : RecyclerView.ViewHolder(parent.inflate(R.layout.tv_list_item_bundle)) {
                private val title: TextView = itemView.find(R.id.title)
                private val description: TextView = itemView.find(R.id.description)
                private val price: TextView = itemView.find(R.id.price)
                private val trial: TextView = itemView.find(R.id.trial)
                private val period: TextView = itemView.find(R.id.duration)

                init {
                    // Focus also sets the selected state on the card, so the selected look follows
                    // the same rule as the scale.
                    itemView.setOnFocusChangeListener { view, hasFocus ->
                        view.isSelected = hasFocus
                        val scale = if (hasFocus) SCALE_FACTOR_FOCUSED_VIEW else SCALE_FACTOR_DEFAULT_VIEW
                        view.animateScale(targetY = scale, targetX = scale)
                    }
                }

                // Holders are recycled, so every branch sets visibility both ways; otherwise a
                // field hidden for one bundle would stay hidden for the next. Null subtitle or
                // trial hides that view.
                fun bind(item: BundleItemViewData, onItemClicked: (BundleItemViewData) -> Unit) {
                    ViewUtil.showHtmlText(title, item.title)
                    if (item.subtitle == null) {
                        description.hide()
                    } else {
                        description.show()
                        ViewUtil.showHtmlText(description, item.subtitle)
                    }
                    if (item.trial == null) {
                        trial.hide()
                    } else {
                        trial.show()
                        trial.text = item.trial
                    }
                    val bundlePrice = item.price
                    // Available shows the price and duration. Purchased shows the purchased text
                    // and hides the duration. Unavailable hides both.
                    when (bundlePrice) {
                        is BundleItemViewData.Price.Available -> {
                            price.text = bundlePrice.price
                            period.text = bundlePrice.duration
                            price.show()
                            period.show()
                        }
                        BundleItemViewData.Price.Purchased -> {
                            price.setText(R.string.purchased)
                            price.show()
                            period.hide()
                        }
                        BundleItemViewData.Price.Unavailable -> {
                            price.hide()
                            period.hide()
                        }
                    }
                    // The listener is replaced on every bind, so a recycled holder reports the
                    // item it shows now.
                    itemView.setOnClickListener { onItemClicked(item) }
                }
            }
        }
    }
}
