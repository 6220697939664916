/*
 * Shows a dialog for changing the account email and hands what the user typed to its presenter. It
 * binds the current-email label, the new email, its retyped copy, the password and an error line,
 * and sends the three typed values when Save is tapped. The presenter answers through the view
 * methods: it fills the current email, clears or shows the error text, and dismisses the dialog
 * once the change is saved. The text views are lateinit and assigned only in onCreateView, so no
 * view method may run before the layout is inflated.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredDialogFragment
import co.cytero.videoapp.util.Utils

import kotlin.jvm.JvmStatic

class EditEmailFragment : BasePresenteredDialogFragment<MainRouter, IEditEmailPresenter>(), IEditEmailView, View.OnClickListener {
    private lateinit var mCurrentEmail: TextView
    private lateinit var mEmail: TextView
    private lateinit var mRetypeEmail: TextView
    private lateinit var mPassword: TextView
    private lateinit var mError: TextView

    /**
     * Builds the presenter with this fragment as its view, so presenter callbacks come back to the
     * methods below.
     */
    override fun createPresenter(): IEditEmailPresenter {
        return EditEmailPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_user_change_email, container, false)
        mCurrentEmail = inflatedView.find(R.id.current_email)
        mEmail = inflatedView.find(R.id.email)
        mRetypeEmail = inflatedView.find(R.id.retype_email)
        mPassword = inflatedView.find(R.id.password)
        mError = inflatedView.find(R.id.error)
        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_save).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                // Hides the soft keyboard from whichever child holds focus. If nothing has focus,
                // or the fragment has no view, this step is skipped.
                view?.findFocus()?.let {
                    Utils.hideKeyboard(it)
                }
                // Text is passed raw with no trimming, so a field holding only spaces counts as
                // filled in the presenter's check.
                val email = mEmail.text.toString()
                val retypeEmail = mRetypeEmail.text.toString()
                val password = mPassword.text.toString()
                presenter.onSaveClicked(email, retypeEmail, password)
            }
        }
    }

    override fun refreshCurrentEmail(email: String) {
        mCurrentEmail.text = email
    }

    override fun clearError() {
        // Empties the text only; the error colour set by showError stays on the view.
        mError.text = ""
    }

    override fun showError(errorMessage: String?) {
        // The colour is set on every call, and a null message leaves the error line empty.
        mError.setTextColor(resources.getColor(R.color.error))
        mError.text = errorMessage
    }

    override fun onDataSaved() {
        // Reached only after the server reports success, so the dialog stays open after any error.
        dismiss()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Analytics records the screen only when it becomes visible, not when it is hidden.
            AnalyticsHelper.goingToScreen(Screen.ProfileEdit.Email)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): EditEmailFragment {
            return EditEmailFragment()
        }
    }
}
