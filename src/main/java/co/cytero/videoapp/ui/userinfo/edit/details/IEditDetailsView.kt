/*
 * Callbacks the presenter uses to show names, gender label and spinner position, a formatted date,
 * the save outcome and the date picker.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.videoapp.ui.base.IView
import java.util.Calendar

interface IEditDetailsView : IView {

    fun refreshUserName(firstName: String?, lastName: String?)

    fun refreshGender(gender: String?, position: Int?)

    fun refreshDateOfBirth(dateOfBirth: String?)

    fun onDataSaved()

    fun clearError()

    fun showError(errorMessage: String?)

    fun showSuccess()

    fun showDatePicker(calendar: Calendar)
}
