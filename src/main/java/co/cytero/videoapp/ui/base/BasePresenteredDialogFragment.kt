/*
 * Dialog fragment base that creates and drives a presenter through the dialog's lifecycle.
 * onAttach attaches the presenter, gives it the activity's router and forwards toolbar clicks;
 * onDetach hides progress, detaches the presenter and clears its router. Visibility changes go to
 * the presenter, and a non-cancelable progress dialog backs showProgress and hideProgress.
 */
package co.cytero.videoapp.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.ViewModelProviders

import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.IRouterActivity
import co.cytero.videoapp.viewmodels.ToolbarViewModel

abstract class BasePresenteredDialogFragment<R : IRouter, T : IPresenter<R>> : BaseDialogFragment(), IView {

    private var mPresenter: T? = null

    private var progressDialog: Dialog? = null

    /**
     * Created lazily on first access, including the access from onAttach, and kept for the
     * fragment's lifetime.
     */
    val presenter: T
        get() {
            if (mPresenter == null) mPresenter = createPresenter()
            return mPresenter!!
        }

    abstract fun createPresenter(): T

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.onAttached()
        activity?.let { activity ->
            if (activity is IRouterActivity<*>) {
                // Unchecked cast of the activity's router to this presenter's router type.
                presenter.router = activity.getRouter() as R
            }
            if (activity is MainActivity) {
                ViewModelProviders.of(activity).get(ToolbarViewModel::class.java).onToolbarViewClicked().subscribe({
                    output -> onToolbarViewClicked(output)
                }).also {
                    // Tied to the presenter's attached scope, so toolbar clicks stop reaching this
                    // dialog after onDetached.
                    presenter.disposeOnDetached(it)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Full width, content height, and the window resizes when the soft keyboard opens.
            it.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDetach() {
        hideProgress()
        super.onDetach()
        presenter.onDetached()
        presenter.router = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
    }

    open fun onToolbarViewClicked(id: Int) {

    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Sends userVisibleHint && isResumed rather than the visible argument, so hidden state and
        // container visibility are not passed on.
        presenter.changeVisibility(userVisibleHint && isResumed)
    }

    override fun showProgress() {
        // A new dialog is built whenever none is showing; without a context nothing happens.
        if (progressDialog == null || progressDialog != null && !progressDialog!!.isShowing) {
            context?.let { context ->
                progressDialog = Dialog(context).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(co.cytero.videoapp.R.layout.progress_dialog)
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setCancelable(false)
                    show()
                }
            }

        }
    }

    override fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }
}
