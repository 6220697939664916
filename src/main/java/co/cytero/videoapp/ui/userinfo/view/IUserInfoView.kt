/*
 * Receives the user's profile fields, already formatted as display strings.
 */
package co.cytero.videoapp.ui.userinfo.view

import co.cytero.videoapp.ui.base.IView

interface IUserInfoView : IView {
    fun refreshUserInfo(email: String, displayName: String, gender: String, dateOfBirth: String)
}
