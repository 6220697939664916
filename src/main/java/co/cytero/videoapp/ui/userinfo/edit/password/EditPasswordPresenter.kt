/*
 * Checks the password form and sends the change to the data repository. A save needs both fields
 * filled in. It then clears the error, shows progress and subscribes to changePassword on the main
 * thread, and the subscription is passed to disposeOnDetached. On success the new password is
 * stored in the session, a toast appears and the view is dismissed. On an HTTP error the parsed
 * server message is shown.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import co.cytero.common.data.ErrorResponse
import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.util.Utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import retrofit2.HttpException

class EditPasswordPresenter(val view: IEditPasswordView) : BasePresenter<MainRouter>(), IEditPasswordPresenter {

    @Inject
    lateinit var mDataRepository: IDataRepository

    init {
        // Injection in the constructor sets mDataRepository before the first save.
        CyteroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun onSaveClicked(currentPassword: String, newPassword: String) {
        // When the check fails, its message is already shown and no request is made.
        if (checkInputData(currentPassword, newPassword)) {
            view.clearError()
            view.showProgress()
            mDataRepository.changePassword(currentPassword, newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                if (result.success) {
                                    // The session is updated only when the server's success flag
                                    // is set.
                                    Session.getInstance().saveNewPassword(newPassword)
                                    Utils.showStyledToast(CyteroApplication.getInstance().getString(R.string.change_password_successfully_changed))
                                    view.onDataSaved()
                                }
                                // Progress is hidden whether or not the save succeeded.
                                view.hideProgress()
                            },
                            { error ->
                                DPLog.e(error)
                                if (error is HttpException) {
                                    // Only an HTTP error that has a body yields a message.
                                    error.response()?.errorBody()?.let { errorBody ->
                                    val responseErrorBody: ErrorResponse? = try {
                                        Gson().fromJson(errorBody.charStream(), object : TypeToken<ErrorResponse>() {}.type)
                                    } catch (e: JsonParseException) {
                                        DPLog.e(e)
                                        // Bad JSON gives null here, which leads to the fallback
                                        // text below.
                                        null
                                    }
                                        // msg comes first, then message, then "Failed". For
                                        // example, a body with only message "Wrong password" shows
                                        // "Wrong password".
                                        val errorMessage: String = responseErrorBody?.msg ?: responseErrorBody?.message ?: "Failed"
                                    view.showError(errorMessage)
                                }
                                }
                                view.hideProgress()
                            }
                    )
                    .also { disposeOnDetached(it) }
        }
    }

    private fun checkInputData(currentPassword: String, newPassword: String): Boolean {
        // There is no length rule and no comparison, so any two non-empty strings pass, even
        // identical ones.
        return if (currentPassword.isNotEmpty() && newPassword.isNotEmpty()) {
            true
        }
        else {
            view.showError(CyteroApplication.getInstance().getString(R.string.change_password_all_fields_required))
            false
        }
    }
}
