/*
 * Hosts the EPG screen as a page inside a leanback BrowseSupportFragment. onInit builds
 * EpgViewModelFactory.Impl from the fragment holder, the app component (as EpgDependencies) and
 * the EPG id argument. It then creates the root view model with a view wrapping the MotionLayout,
 * the browse fragment in the activity's frame_container and this fragment's main adapter. The
 * adapter is created on first request and kept until the view is destroyed.
 */
package co.cytero.tvapp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.leanback.app.BrowseSupportFragment
import co.cytero.core.BaseFragment
import co.cytero.core.util.FragmentHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.epg.EpgDependencies
import co.cytero.extenstions.find
import co.cytero.tvapp.ui.viewmodel.epg.EpgRoot
import co.cytero.tvapp.ui.viewmodel.epg.EpgViewModelFactory
import co.cytero.videoapp.R
import io.reactivex.disposables.Disposable

class EpgFragment : BaseFragment(R.layout.tv_fragment_epg), BrowseSupportFragment.MainFragmentAdapterProvider {

    companion object {
        private const val EPG_ID = "EPG_ID_ARG"

        fun newInstance(epgId: String): EpgFragment = EpgFragment().apply {
            arguments = Bundle().apply {
                putString(EPG_ID, epgId)
            }
        }
    }

    private var fragmentAdapter: BrowseSupportFragment.MainFragmentAdapter<*>? = null

    override fun onInit(
        view: View,
        fragmentHolder: FragmentHolder,
        component: AppComponent
    ): Disposable = EpgViewModelFactory.Impl(
        fragmentHolder,
        component as EpgDependencies,
        arguments?.getString(EPG_ID, "") ?: ""
    ).run {
        this.createRootViewModel(
            EpgRoot.View.Impl(
                motion = view.find<MotionLayout>(R.id.epg_root),
                fragmentHolder = fragmentHolder,
                fragment = (requireActivity().supportFragmentManager.findFragmentById(R.id.frame_container) as? BrowseSupportFragment),
                fragmentAdapter = mainFragmentAdapter
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached adapter makes the next getMainFragmentAdapter call build a fresh one
        // after the view is recreated.
        this.fragmentAdapter = null
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> =
        fragmentAdapter ?: BrowseSupportFragment.MainFragmentAdapter(this).also {
            this.fragmentAdapter = it
        }
}
