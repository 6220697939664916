/*
 * Fragment base that pairs a lazily created presenter with the view lifecycle: attached in
 * onActivityCreated, detached with its router cleared in onDestroyView. It also forwards toolbar
 * clicks from MainActivity, back presses and visibility changes to the presenter; the progress
 * methods do nothing here.
 */
package co.cytero.videoapp.ui.base

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.IRouterActivity
import co.cytero.videoapp.viewmodels.ToolbarViewModel

/**
 * Abstract fragment uses for layout fragments by MVVP pattern.
 *
 * @param R Interface or class of router.
 * @param T Class derived from BasePresenter.
 */
abstract class BasePresenteredFragment<R : IRouter, T : IPresenter<R>> : BaseFragment(), IView {

    private var mPresenter: T? = null

    val presenter: T
        get() {
            if (mPresenter == null) mPresenter = createPresenter()
            return mPresenter!!
        }

    abstract fun createPresenter(): T

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.onAttached()
        // The router is assigned only through the as? cast; a null result leaves presenter.router
        // unchanged.
        activity?.let { activity ->
            if (activity is IRouterActivity<*>) {
                (activity.getRouter() as? R)?.let { router -> presenter.router = router }
            }
            if (activity is MainActivity) {
                ViewModelProviders.of(activity).get(ToolbarViewModel::class.java).onToolbarViewClicked().subscribe({
                    output -> onToolbarViewClicked(output)
                }).also {
                    // Ends with the presenter's attached scope, that is at onDestroyView.
                    presenter.disposeOnDetached(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after BaseFragment.onDestroyView has disposed the fragment's own subscriptions.
        presenter.onDetached()
        presenter.router = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
    }

    fun onBackPressed(): Boolean {
        // Lets the presenter consume the back press; BasePresenter returns false by default.
        return presenter.onBackPressed()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Like the dialog variant, sends userVisibleHint && isResumed, ignoring hidden state and
        // container visibility.
        presenter.changeVisibility(userVisibleHint && isResumed)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    open fun onToolbarViewClicked(id: Int) {

    }
}
