/*
 * Drives the edit-details screen: on view creation it copies date of birth and gender from the
 * session user into an EditDetailsModel and shows names, date and gender in the view. Gender and
 * date choices change only that model and are shown again through refreshGender and
 * refreshDateOfBirth. Save sends the names plus the model's gender and date to the repository, and
 * on success writes them back into the session user before telling the view.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.common.data.ErrorResponse
import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.extensions.parsedDateOfBirth
import co.cytero.videoapp.extensions.parsedGender
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.util.DateUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject
import retrofit2.HttpException

class EditDetailsPresenter(val view: IEditDetailsView) : BasePresenter<MainRouter>(), IEditDetailsPresenter {
    @Inject
    lateinit var mDataRepository: IDataRepository
    private var mDateFormat: DateFormat

    private var mModel: EditDetailsModel

    /**
     * The locale date format and empty model are set before injection; mDataRepository is lateinit
     * and can only be used after inject(this) runs.
     */
    init {
        mDateFormat = android.text.format.DateFormat.getDateFormat(CyteroApplication.getInstance())
        mModel = EditDetailsModel()
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        val userInfo = Session.getInstance().userInfo
        // With no session user the model stays empty, so the refresh calls below show no date and
        // no gender.
        if (userInfo != null) {
            mModel.mDateOfBirth = userInfo.parsedDateOfBirth
            mModel.mGender = userInfo.parsedGender

            view.refreshUserName(userInfo.firstName, userInfo.lastName)
        }

        refreshDateOfBirth()
        refreshGender()
    }

    override fun onSaveClicked(firstName: String, lastName: String) {
        view.clearError()

        view.showProgress()

        // A gender never chosen is sent as Unspecified.
        val gender = mModel.mGender ?: Gender.Unspecified

        // Results are observed on the main thread because both callbacks touch the view; the
        // progress shown above is hidden at the end of each callback.
        disposeOnDetached(mDataRepository.changeUserDetailsDetails(firstName, lastName, gender, mModel.mDateOfBirth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success) {
                        val userInfo = Session.getInstance().userInfo
                        if (userInfo != null) {
                            userInfo.firstName = firstName
                            userInfo.lastName = lastName

                            // A null date of birth leaves the stored value null; otherwise it is
                            // formatted with the API date format, not the display format in
                            // mDateFormat.
                            userInfo.dateOfBirth = mModel.mDateOfBirth?.time?.let { DateUtils.USER_DETAILS_DATE_FORMAT.format(it) }
                            userInfo.gender = gender.apiValue

                            Session.getInstance().userInfo = userInfo
                        }

                        view.showSuccess()
                        view.onDataSaved()
                    } else {
                        view.showError("Failed")
                    }

                    view.hideProgress()
                }, { e ->
                    DPLog.e(e)

                    if (e is HttpException) {
                        val body = e.response()?.errorBody()

                        if (body != null) {
                            val response = try {
                                // A body that is not valid ErrorResponse JSON yields null, so the
                                // view falls back to "Failed"; msg is preferred over message.
                                Gson().fromJson<ErrorResponse>(body.charStream(), object : TypeToken<ErrorResponse>() {}.type)
                            } catch (ex: JsonParseException) {
                                null
                            }

                            val msg = response?.msg ?: response?.message

                            view.showError(msg ?: "Failed")
                        }
                    }

                    view.hideProgress()
                }))
    }

    override fun onGenderSelected(gender: Gender) {
        mModel.mGender = gender

        refreshGender()
    }

    override fun onDateChangeClicked() {
        view.showDatePicker(mModel.mDateOfBirth ?: Calendar.getInstance())
    }

    /**
     * Month follows Calendar's zero-based numbering; set keeps the existing time of day, or the
     * current one when the calendar is newly created.
     */
    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        if (mModel.mDateOfBirth == null) {
            mModel.mDateOfBirth = Calendar.getInstance()
        }

        mModel.mDateOfBirth?.set(year, month, dayOfMonth)

        refreshDateOfBirth()
    }

    private fun refreshGender() {
        val gender = mModel.mGender
        // The ordinal doubles as the spinner position because GendersArrayAdapter lists
        // Gender.values() in declaration order.
        view.refreshGender(gender?.selectedName, gender?.ordinal)
    }

    private fun refreshDateOfBirth() {
        val date = mModel.mDateOfBirth?.let { mDateFormat.format(it.timeInMillis) }
        view.refreshDateOfBirth(date)
    }
}
