/*
 * Makes sure the live event named in the host activity's intent has its video item cached, then
 * reports the outcome to the host. It reads a LiveEventRef from the intent and checks the cache
 * first. On a miss it fetches the video from the data repository and stores it. The outcome is
 * delivered on the main scheduler as onLoadFinish or onError. The subscription is held until
 * onDestroyView disposes it.
 */
package co.cytero.tvapp.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.ui.viewmodel.search.LiveEventRef
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.Single

class LoadingFragment : Fragment(R.layout.tv_view_overlay_progress) {

    private val disposable = MainDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appComponent = CyteroApplication.getInstance().appComponent
        val repository = appComponent.provideDataRepository()
        val cacheRepository = appComponent.provideCacheRepository()
        val schedulers = appComponent.provideSchedulersSet()

        val parent = requireActivity()
        // The host activity must implement LoadingCallback, or this cast throws.
        val activity = parent as LoadingCallback
        val intent = requireActivity().intent
        if (!intent.hasExtra(InactiveLiveEventActivity.EXTRA_SEARCH_REF)) {
            activity.onError()
        } else {
            // The cast assumes the extra holds a LiveEventRef.
            val ref = intent.getParcelableExtra<Parcelable>(InactiveLiveEventActivity.EXTRA_SEARCH_REF)!! as LiveEventRef

            // The cache lookup runs inside fromCallable, so it happens at subscription time, not
            // while building the chain.
            disposable += Single.fromCallable { cacheRepository.getItemByUid(ref.uid).toOptional() }
                    .flatMap { optional ->
                        if (optional is Some) {
                            Single.just(true)
                        } else {
                            // A fetch error becomes false instead of an Rx error. A cache miss
                            // followed by a failed fetch therefore ends in onError.
                            repository.getVideo(ref.uid)
                                    .doOnSuccess(cacheRepository::putItem)
                                    .map { true }
                                    .onErrorReturnItem(false)
                        }
                    }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors {
                        // true covers both a cache hit and a successful fetch.
                        if (it) {
                            activity.onLoadFinish(ref.channelCode, ref.uid)
                        } else {
                            activity.onError()
                        }
                    }
        }
    }

    override fun onDestroyView() {
        // Disposing before super stops a late result from calling back into the host after the
        // view is gone.
        disposable.dispose()
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity.
     */
    interface LoadingCallback {

        fun onLoadFinish(channelCode: String, videoId: String)
        fun onError()
    }
}
