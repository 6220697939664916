/*
 * Checks the email-change form and sends it to the data repository, then reports the outcome to
 * the view. A save first validates all fields locally, then clears the error, shows progress and
 * subscribes to changeEmail, with results observed on the main thread. On success the new email is
 * stored in the session, a toast appears and the view is dismissed. On an HTTP error the server's
 * message is shown, or "Failed" if there is none. The subscription goes to disposeOnDetached,
 * which ties it to the presenter's detach.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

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

class EditEmailPresenter(val view: IEditEmailView) : BasePresenter<MainRouter>(), IEditEmailPresenter {

    @Inject
    lateinit var mDataRepository: IDataRepository

    init {
        // Injection runs in the constructor, so mDataRepository is already set when
        // createPresenter returns and before any save.
        CyteroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // If the session has no user info, the current-email label keeps whatever the layout gives
        // it.
        Session.getInstance().getUserInfo()?.let {
            val email: String = it.email
            view.refreshCurrentEmail(email)
        }
    }

    override fun onSaveClicked(email: String, retypeEmail: String, password: String) {
        // When validation fails, checkInputData has already shown its own message and no request
        // is sent.
        if (checkInputData(email, retypeEmail, password)) {
            view.clearError()
            view.showProgress()
            mDataRepository.changeEmail(email, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                if (result.success) {
                                    // The session copy is updated only after the server reports
                                    // success, and it uses the email the user typed.
                                    Session.getInstance().saveNewEmail(email)
                                    Utils.showStyledToast(CyteroApplication.getInstance().getString(R.string.change_email_successfully_changed))
                                    view.onDataSaved()
                                }
                                // Progress is hidden whether or not the success flag is set.
                                view.hideProgress()
                            },
                            { error ->
                                DPLog.e(error)
                                if (error is HttpException) {
                                    // Only an HTTP error that has a body produces a message, and
                                    // that body is parsed as an ErrorResponse.
                                    error.response()?.errorBody()?.let { errorBody ->
                                    val responseErrorBody: ErrorResponse? = try {
                                        Gson().fromJson(errorBody.charStream(), object : TypeToken<ErrorResponse>() {}.type)
                                    } catch (e: JsonParseException) {
                                        DPLog.e(e)
                                        // Unparsable JSON gives null here, which leads to the
                                        // generic text below instead of breaking the handler.
                                        null
                                    }
                                        // For example, a body with msg "Email taken" shows that
                                        // text, and a body without msg shows "Failed".
                                        val errorMessage: String = responseErrorBody?.msg ?: "Failed"
                                    view.showError(errorMessage)
                                }
                                }
                                view.hideProgress()
                            }
                    )
                    .also { disposeOnDetached(it) }
        }
    }

    private fun checkInputData(email: String, retypeEmail: String, password: String): Boolean {
        return if (email.isNotEmpty() && retypeEmail.isNotEmpty() && password.isNotEmpty()) {
            if (email != retypeEmail) {
                view.showError(CyteroApplication.getInstance().getString(R.string.change_email_email_dont_match))
                false
            }
            else {
                true
            }
        }
        else {
            // Any one empty field gives this message, and this is checked before the match test.
            view.showError(CyteroApplication.getInstance().getString(R.string.change_email_all_fields_required))
            false
        }
    }
}
