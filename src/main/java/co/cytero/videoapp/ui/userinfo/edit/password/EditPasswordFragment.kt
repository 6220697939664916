/*
 * Shows a dialog for changing the account password and hands both typed values to its presenter on
 * Save. It binds the current password, the new password and an error line. The presenter reports
 * back through clearError, showError and onDataSaved, and a successful save dismisses the dialog.
 * Unlike the email dialog, every error shown also empties both password fields, so the user has to
 * type them again.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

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

class EditPasswordFragment : BasePresenteredDialogFragment<MainRouter, IEditPasswordPresenter>(), IEditPasswordView, View.OnClickListener {
    private lateinit var mCurrentPassword: TextView
    private lateinit var mNewPassword: TextView
    private lateinit var mError: TextView

    override fun createPresenter(): IEditPasswordPresenter {
        // Creates the presenter with this fragment as its view, so its callbacks come back here.
        return EditPasswordPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_user_change_password, container, false)
        mCurrentPassword = inflatedView.find(R.id.current_password)
        mNewPassword = inflatedView.find(R.id.new_password)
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
                // Hides the keyboard from the focused child before the fields are read. This is
                // skipped if nothing has focus.
                view?.findFocus()?.let {
                    Utils.hideKeyboard(it)
                }
                // Values are passed untrimmed, and the presenter checks only that they are not
                // empty.
                val currentPassword = mCurrentPassword.text.toString()
                val newPassword = mNewPassword.text.toString()
                presenter.onSaveClicked(currentPassword, newPassword)
            }
        }
    }

    override fun clearError() {
        mError.text = ""
    }

    override fun showError(errorMessage: String?) {
        // A null message leaves the error line empty, but the fields below are still cleared.
        mError.setTextColor(resources.getColor(R.color.error))
        mError.text = errorMessage
        // Both password fields are cleared after any error
        mCurrentPassword.text = ""
        mNewPassword.text = ""
    }

    override fun onDataSaved() {
        // Reached only after the server reports success.
        dismiss()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Analytics records this screen only when it becomes visible.
            AnalyticsHelper.goingToScreen(Screen.ProfileEdit.Password)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): EditPasswordFragment {
            return EditPasswordFragment()
        }
    }
}
