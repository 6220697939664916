/*
 * Receives the three raw form values when the user taps Save on the email dialog.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IEditEmailPresenter : IPresenter<MainRouter> {
    fun onSaveClicked(email: String, retypeEmail: String, password: String)
}
