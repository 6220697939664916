/*
 * Shows a profile editor for first name, last name, gender and birth date, either as a full dialog
 * or as a short, name-only screen chosen by the fragment's arguments. The fragment only wires up
 * views and forwards user actions (save, gender pick, date request, date set) to its presenter.
 * The presenter answers through the view methods below: it fills fields, shows errors, progress or
 * the date picker, and reports a finished save. Short mode hides gender and birthday, makes first
 * name required, and leaves through the activity's back press instead of `dismiss()`. While the
 * fragment is started, the screen is held in portrait.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.app.DatePickerDialog
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredDialogFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.Utils
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar

/**
 * Acts as its own click listener: `onClick` tells save, cancel and the date selector apart by view
 * id, and all three are registered in `onViewCreated`.
 */
class EditDetailsFragment :
    BasePresenteredDialogFragment<MainRouter, IEditDetailsPresenter>(), IEditDetailsView,
    View.OnClickListener {

    private lateinit var mFirstName: TextView
    private lateinit var mFirstNameInputLayout: TextInputLayout
    private lateinit var mLastName: TextView
    private lateinit var mGender: TextView
    private lateinit var mGenderSpinner: AppCompatSpinner
    private lateinit var mGenderInputLayout: TextInputLayout
    private lateinit var mBirthdayInputLayout: TextInputLayout
    private lateinit var mBirthDate: TextView
    private lateinit var mError: TextView
    private lateinit var mSaveButton: CyteroButton
    private lateinit var mCancelButton: CyteroButton
    private lateinit var mSmallLabel: CyteroTextView

    /**
     * Holds `Gender` items, which the item-selected listener casts back to `Gender` before passing
     * them on.
     */
    private lateinit var gendersArrayAdapter: GendersArrayAdapter

    override fun createPresenter(): IEditDetailsPresenter {
        return EditDetailsPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every `lateinit` view field is assigned here, so the other methods may touch them only
        // after this method has run.
        val view = inflater.inflate(R.layout.fragment_user_change_details, container, false)
        mFirstName = view.find(R.id.first_name)
        mFirstNameInputLayout = view.find(R.id.first_name_input)
        mLastName = view.find(R.id.last_name)
        mGender = view.find(R.id.gender)
        mGenderSpinner = view.find(R.id.gender_spinner)
        mGenderInputLayout = view.find(R.id.gender_input)
        mBirthdayInputLayout = view.find(R.id.birth_date_input)
        mBirthDate = view.find(R.id.birth_date)
        mError = view.find(R.id.error)
        mSaveButton = view.find(R.id.btn_save)
        mCancelButton = view.find(R.id.btn_cancel)
        mSmallLabel = view.find(R.id.profile_small_label)

        gendersArrayAdapter = GendersArrayAdapter(view.context)
        mGenderSpinner.adapter = gendersArrayAdapter
        // -1 stands for "no color", because `newInstance` omits the key when no color is given and
        // `bgColor` then falls back to -1. Opaque white also has the int value -1, so passing it
        // leaves the background unchanged.
        with(bgColor) {
            if (this != -1) {
                view.setBackgroundColor(this)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focuses the first-name field and raises the keyboard as soon as the view exists.
        activity?.let { ActivityUtil.showSoftKeyboardNow(it, mFirstName) }
        view.findViewById<CyteroButton>(R.id.btn_save).setOnClickListener(this)
        view.findViewById<CyteroButton>(R.id.btn_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.date_selector).setOnClickListener(this)

        // Runs before the isShort branch, which checks this setting again in full mode before
        // showing the birthday field.
        if (AppSettings.hideUserProfileBirthday()) {
            mBirthdayInputLayout.visibility = View.GONE
        }

        // hide the keyboard and open the dropdown below the gender field
        mGenderSpinner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                view.findFocus()?.let { Utils.hideKeyboard(it) }
                // Shifts the dropdown down by the gender field's height so the list opens under
                // the field. Returning false lets the spinner still handle the touch and open.
                mGenderSpinner.dropDownVerticalOffset = mGender.bottom - mGender.top
                return false
            }
        })

        mGenderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Sends the `Gender` at the chosen position to the presenter. The displayed text
                // in `mGender` changes only when the presenter calls `refreshGender`.
                presenter.onGenderSelected(parent?.getItemAtPosition(position) as Gender)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        // Short mode starts with Save disabled, because the name field may be empty. The "*" hint
        // and the small label mark first name as required.
        if (isShort) {
            mSaveButton.isEnabled = false
            mGenderInputLayout.visibility = View.GONE
            mBirthdayInputLayout.visibility = View.GONE
            mSmallLabel.visibility = View.VISIBLE
            mFirstNameInputLayout.hint = getString(R.string.profile_first_name) + "*"
        } else {
            // In full mode Save stays enabled whatever is typed. The text watcher below changes it
            // only in short mode.
            mSaveButton.isEnabled = true
            mGenderInputLayout.visibility = View.VISIBLE
            mBirthdayInputLayout.visibility =
                if (AppSettings.hideUserProfileBirthday()) View.GONE else View.VISIBLE
            mSmallLabel.visibility = View.GONE
            mFirstNameInputLayout.hint = getString(R.string.profile_first_name)
        }

        mFirstName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isShort) {
                    // Elvis binds tighter than `>`, so this reads as (length or 0) > 0. Typing "A"
                    // enables Save, and deleting back to an empty field disables it again.
                    mSaveButton.isEnabled = mFirstName.text?.length ?: 0 > 0
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Read from the arguments on every access. With no arguments, or no key, this is false.
     */
    private val isShort: Boolean
        get() = arguments?.getBoolean(IS_SHORT_KEY, false) ?: false

    private val bgColor: Int
        get() = arguments?.getInt(BG_COLOR_KEY, -1) ?: -1

    override fun onStart() {
        super.onStart()
        // Locks portrait only while the fragment is started. `onStop` hands orientation back to
        // the system.
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        activity?.requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                view?.findFocus()?.let { Utils.hideKeyboard(it) }
                // Only the two names are sent at save time; gender and birth date reach the
                // presenter earlier, through their own callbacks.
                presenter.onSaveClicked(mFirstName.text.toString(), mLastName.text.toString())
            }
            R.id.date_selector -> {
                view?.findFocus()?.let { Utils.hideKeyboard(it) }
                presenter.onDateChangeClicked()
            }
            R.id.btn_cancel -> {
                activity?.let {
                    // Hides the keyboard from whichever name field holds focus before leaving.
                    if (mFirstName.hasFocus()) {
                        ActivityUtil.hideSoftKeyboard(it, mFirstName)
                    }
                    if (mLastName.hasFocus()) {
                        ActivityUtil.hideSoftKeyboard(it, mLastName)
                    }
                }
                // Closes the same way `onDataSaved` does: back press in short mode, `dismiss()` in
                // full mode.
                if (isShort) {
                    activity?.onBackPressed()
                } else {
                    dismiss()
                }

            }
        }
    }

    override fun clearError() {
        mError.text = ""
    }

    override fun showError(errorMessage: String?) {
        // Colors the message as an error each time, then shows it; a null message shows empty
        // text.
        mError.setTextColor(resources.getColor(R.color.error))
        mError.text = errorMessage
    }

    override fun onDataSaved() {
        if (isShort) {
            activity?.onBackPressed()
        } else {
            dismiss()
        }
    }

    override fun showSuccess() {
        // The success toast appears only in full mode; short mode just closes through
        // `onDataSaved`.
        if (!isShort) {
            Utils.showStyledToast(getString(R.string.change_profile_successfully_changed))
        }
    }

    override fun showDatePicker(calendar: Calendar) {
        // The dialog is null when the fragment has no context, and then nothing is shown.
        val dialog = context?.let {
            DatePickerDialog(
                it,
                object : DatePickerDialog.OnDateSetListener {
                    // `month` is 0-based, like `Calendar.MONTH` used to seed the picker, so it is
                    // forwarded unchanged.
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                        presenter.onDateSelected(year, month, day)
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }
        // The latest pickable date is today minus four years; if today is 10 March of year Y, the
        // cap is 10 March of Y-4.
        val date = Calendar.getInstance()
        date.add(Calendar.YEAR, -4)
        dialog?.datePicker?.maxDate = date.timeInMillis
        dialog?.show()
    }

    override fun refreshUserName(firstName: String?, lastName: String?) {
        mFirstName.text = firstName
        mLastName.text = lastName
    }

    override fun refreshGender(gender: String?, position: Int?) {
        // A null position keeps the current spinner selection and updates only the displayed text.
        position?.let { mGenderSpinner.setSelection(it) }
        mGender.text = gender
    }

    override fun refreshDateOfBirth(dateOfBirth: String?) {
        mBirthDate.text = dateOfBirth
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Reports a different analytics screen for each mode, and only when the fragment becomes
        // visible.
        if (visible) {
            if (isShort) {
                AnalyticsHelper.goingToScreen(Screen.ProfileEdit.Name)
            } else {
                AnalyticsHelper.goingToScreen(Screen.ProfileEdit.Details)
            }
        }
    }

    override fun showProgress() {
        super.showProgress()
        // Stops back presses and outside touches from closing the dialog while work is in
        // progress; `hideProgress` allows it again.
        isCancelable = false
    }

    override fun hideProgress() {
        super.hideProgress()
        isCancelable = true
    }

    companion object {
        private const val IS_SHORT_KEY = "is_short_key"
        private const val BG_COLOR_KEY = "bg_color_key"

        @JvmStatic
        fun newInstance(
            isShort: Boolean = false,
            backgroundColor: Int? = null
        ): EditDetailsFragment {
            val fragment = EditDetailsFragment()
            val bundle = Bundle().apply {
                putBoolean(IS_SHORT_KEY, isShort)
                backgroundColor?.let { putInt(BG_COLOR_KEY, it) }
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
