/*
 * One call per user action on the user info screen: edit the email, the password or the details,
 * or skip; the presenter is typed to MainRouter.
 */
package co.cytero.videoapp.ui.userinfo.view

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IUserInfoPresenter : IPresenter<MainRouter> {

    fun onEditEmailClicked()

    fun onEditPasswordClicked()

    fun onEditDetailsClicked()

    fun onSkipClicked()
}
