/*
 * Shows the episodes of one series, grouped by season, as a row of season tabs above a scrolling
 * episode list. The series and its season metadata come in through the arguments. onCreateView
 * binds the views and injects the repositories. onActivityCreated then either fetches the episodes
 * on an IO thread or re-renders ones already held. Rendering adds a hidden tab per season, reveals
 * tabs for non-empty seasons and checks the first of them. The checked-change listener then loads
 * that season into the list, and tapping an episode publishes the choice through an
 * activity-scoped SelectionViewModel.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.SeriesSeason
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.adapter.BaseExtraAdapter
import co.cytero.videoapp.ui.adapter.ExtraViewHolder
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.view.TabSelector
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel
import co.cytero.videoapp.util.NonFatalException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MovieEpisodesFragment : BaseFragment() {

	// List of seasons
	private lateinit var seasons: TabSelector
	private var compositeDisposable: CompositeDisposable? = null
	private lateinit var progress: View
	private lateinit var series: VideoItem
	private lateinit var selectionViewModel: SelectionViewModel
	/**
	 * Indexed first by season, then by episode. It lives on the fragment rather than the view, so
	 * a recreated view reuses it instead of fetching again.
	 */
	private var allEpisodes: Array<Array<VideoItem>>? = null
	private lateinit var list: RecyclerView

	@Inject
	lateinit var mDataRepository: IDataRepository

	@Inject
	lateinit var cacheRepository: ICacheRepository

	override fun getLoadingProgressView(): View? {
		return progress
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val contentView = inflater.inflate(R.layout.fragment_movie_episodes, container, false)

		seasons = contentView.findViewById(R.id.seasons)
		progress = contentView.findViewById(R.id.progress)
		series = arguments!!.getSerializable(ARG_SERIES) as VideoItem
		(activity?.application as CyteroApplication)
			.appComponent.inject(this)
		// Scoped to the activity, so the selected episode is visible to anything else that gets
		// this view model from the same activity.
		selectionViewModel = ViewModelProviders.of(activity!!)
			.get(SelectionViewModel::class.java)
		list = contentView.findViewById(R.id.list)
		list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
		// Created for each view, because onDestroyView disposes it and sets it to null.
		compositeDisposable = CompositeDisposable()

		return contentView
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		seasons.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
			override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
				// The checked id is used directly as a season index, so tab ids must equal their
				// season positions.
				showEpisodes(checkedId)
			}
		})
		// Null means no successful fetch yet; otherwise the held data is drawn again without a
		// request.
		if (allEpisodes == null) {
			requestEpisodes()
		} else {
			renderEpisodes()
			hideLoadingProgress()
		}
	}

	override fun onDestroyView() {
		if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
			compositeDisposable?.dispose()
		}
		compositeDisposable = null
		super.onDestroyView()
	}

	private fun requestEpisodes() {
		showLoadingProgress()
		if (activity == null) return
		// Adding the subscription here lets onDestroyView cancel a request that is still pending.
		compositeDisposable?.add(
			mDataRepository.getSeriesEpisodes(series.uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ data ->
					hideLoadingProgress()
					allEpisodes = data
					// The data is stored even when the fragment is detached, so the next
					// onActivityCreated can render it.
					if (isAdded) {
						renderEpisodes()
					}
				}) { throwable ->
					hideLoadingProgress()
					AlertHelper.toast(activity, R.string.error_request_failed)
					DPLog.e(throwable)
				}
		)
	}

	private fun renderEpisodes() {
		// Tab i is child i of this inner group.
		val rg = seasons.getChildAt(0) as ViewGroup
		val seasonsCount = allEpisodes?.size ?: 0
		val layoutInflater = LayoutInflater.from(activity)
		var title: String
		var selectedItem = 0
		var hasSelected = false
		val seasonList: ArrayList<SeriesSeason> =
			arguments?.getParcelableArrayList(ARG_SEASONS) ?: ArrayList()
		for (i in 0 until seasonsCount) {
			// Only tabs missing from the group are added, so a repeated render does not duplicate
			// them.
			if (rg.childCount <= i) {
				// The title comes from the season entry at the same index. A missing entry is
				// reported to Crashlytics, but a null title is not. Both cases fall back to the
				// empty string.
				title = seasonList.takeIf { it.size > i && it[i].title != null }?.get(i)?.title ?: run {
					if (seasonList.size <= i) {
						val e =
							NonFatalException("Could not find season with id $i for the series: id = ${series.uid}, title = ${series.title}")
						FirebaseCrashlytics.getInstance().recordException(e)
					}
					""
				}
				if (title.isEmpty())
					// For example, index 0 is titled with season number 1.
					title = getString(R.string.season_format, i + 1)
				seasons.addTab(layoutInflater, title, i, false)
				// Hidden until the loop below finds episodes for this season.
				rg.getChildAt(i).visibility = View.GONE
			}
		}
		// For example, with seasons [[], [a], [b]], tab 0 stays hidden, tab 1 is shown and
		// checked, and tab 2 is shown.
		for (i in allEpisodes ?: emptyArray()) {
			if (i.isNotEmpty()) {
				rg.getChildAt(selectedItem).visibility = View.VISIBLE
				if (!hasSelected) {
					seasons.selectTab(selectedItem)
					hasSelected = true
				}
			}
			selectedItem++
		}
	}

	private fun showEpisodes(i: Int) {
		if (allEpisodes == null)
			return
		// Ids beyond the loaded seasons are ignored.
		if (i >= allEpisodes!!.size)
			return
		try {
			val episodes = allEpisodes!![i]
			list.adapter = EpisodesAdapter(episodes)
		} catch (e: Exception) {
			// On any failure, the list is left empty.
			list.adapter = null
		}
	}

	private inner class EpisodesAdapter(videos: Array<VideoItem>) :
		BaseExtraAdapter(activity!!, videos) {

		override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
			super.onBindViewHolder(holder, position)
			// The listener is set again on each bind and captures that bind's position.
			holder.itemView.setOnClickListener {
				val selectedItem = SelectedItem.selectEpisode(videos, position, series)
				selectionViewModel.selectItem(selectedItem)
			}
		}
	}

	companion object {
		private const val ARG_SERIES = "series"
		private const val ARG_SEASONS = "seasons"

		/**
		 * The only path that fills ARG_SERIES, which onCreateView reads with a non-null assertion
		 * and a cast.
		 */
		fun newInstance(series: VideoItem, seasons: Array<SeriesSeason>): MovieEpisodesFragment {
			val arguments = Bundle()
			arguments.putSerializable(ARG_SERIES, series)
			arguments.putParcelableArrayList(ARG_SEASONS, ArrayList(seasons.toList()))
			val fragment = MovieEpisodesFragment()
			fragment.arguments = arguments
			return fragment
		}
	}
}
