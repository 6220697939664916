/*
 * Presenter calls the edit-details view makes: save with the typed names, pick a gender, and open
 * and confirm the date picker.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IEditDetailsPresenter : IPresenter<MainRouter> {

    fun onSaveClicked(firstName: String, lastName: String)

    fun onGenderSelected(gender: Gender)

    fun onDateChangeClicked()

    fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)
}
