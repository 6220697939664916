/*
 * Lets the password presenter show errors and close after saving.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import co.cytero.videoapp.ui.base.IView

interface IEditPasswordView : IView {
    fun onDataSaved()
    fun showError(errorMessage: String?)
    fun clearError()
}
