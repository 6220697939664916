/*
 * Shows a vertical list of extras for the video passed in the fragment arguments, fetched from the
 * injected repository, and reports taps to a selection view model shared across the activity. The
 * calls run in order: onCreate injects the repository, onCreateView inflates the layout and reads
 * the video, and onActivityCreated starts the load. The load picks the series or movie endpoint,
 * turns the result into an array, and on the main thread hides the progress view and installs the
 * adapter.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.adapter.BaseExtraAdapter
import co.cytero.videoapp.ui.adapter.ExtraViewHolder
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class MovieExtrasFragment : BaseFragment() {
    private lateinit var list: RecyclerView
    private lateinit var video: VideoItem
    private lateinit var progress: View
    private lateinit var selectionViewModel: SelectionViewModel

    @Inject
    lateinit var mDataRepository: IDataRepository

    /**
     * The base class uses this view for its loading indicator, and it exists only after
     * onCreateView has assigned progress.
     */
    override fun getLoadingProgressView(): View = progress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, because onActivityCreated later reads mDataRepository.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_movies_extras, container, false)
        list = view.findViewById(R.id.list)
        list.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        progress = view.findViewById(R.id.progress)
        // The cast throws if the argument is missing or is not a VideoItem, so create the fragment
        // through newInstance.
        video = requireArguments().getSerializable(ARG_VIDEO) as VideoItem
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so the selection is shared with other
        // fragments in that activity.
        selectionViewModel = ViewModelProvider(requireActivity()).get(SelectionViewModel::class.java)
        // The series endpoint is used when the video is a series or has series; otherwise the
        // movie endpoint is used.
        val extras: Single<List<VideoItem>> = if (video.isSeries || video.hasSeries()) {
            mDataRepository.getSeriesExtras(video.uid)
        } else {
            mDataRepository.getMovieExtras(video.uid)
        }
        val disposable = extras
                .map { it.toTypedArray() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ extras: Array<VideoItem> ->
                    hideLoadingProgress()
                    list.setAdapter(ExtraAdapter(extras))
                }, { hideLoadingProgress() })
        disposeOnDetach(disposable)
    }

    companion object {
        private const val ARG_VIDEO = "video"
        @JvmStatic
        fun newInstance(series: VideoItem): MovieExtrasFragment {
            val bundle = Bundle()
            // This stores the item under ARG_VIDEO, which onCreateView reads back.
            bundle.putSerializable(ARG_VIDEO, series)
            val fragment = MovieExtrasFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * activity!! throws if the fragment is detached when the adapter is built, which happens only
     * in the success callback.
     */
    private inner class ExtraAdapter constructor(videos: Array<VideoItem>) : BaseExtraAdapter(
            activity!!, videos
    ) {
        override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.itemView.setOnClickListener(View.OnClickListener {
                // The listener captures the position at bind time and builds the selection from
                // the whole array, that position and the parent video.
                val selectedItem = SelectedItem.selectExtra(videos, position, video)
                selectionViewModel.selectItem(selectedItem)
            })
        }
    }
}
