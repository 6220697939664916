/*
 * Lets the email presenter show the current email, errors and a completed save.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

import co.cytero.videoapp.ui.base.IView

interface IEditEmailView : IView {
    fun refreshCurrentEmail(email: String)
    fun onDataSaved()
    fun showError(errorMessage: String?)
    fun clearError()
}
