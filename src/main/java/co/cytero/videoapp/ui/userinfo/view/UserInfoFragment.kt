/*
 * Shows the user's email, name, gender and birth date, and passes clicks on the edit and skip
 * controls to its presenter. UserInfoPresenter pushes formatted values back through
 * refreshUserInfo, which writes them into text views bound in onCreateView. Flags from the
 * arguments bundle built by newInstance are read in onViewCreated to decide whether the skip
 * button shows and whether the notification dialog opens.
 */
package co.cytero.videoapp.ui.userinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.NotificationUtil

class UserInfoFragment : BasePresenteredFragment<MainRouter, IUserInfoPresenter>(), IUserInfoView, View.OnClickListener {

    /**
     * These lateinit views are bound in onCreateView, so calling refreshUserInfo before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mEmail: TextView
    private lateinit var mName: TextView
    private lateinit var mDateOfBirthday: TextView
    private lateinit var mBirthdayLabel: TextView
    private lateinit var mGender: TextView
    private lateinit var mSkip: CyteroButton

    private lateinit var mEditEmail: CyteroTextView

    override fun createPresenter(): IUserInfoPresenter {
        return UserInfoPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_user_info, container, false)

        mEmail = inflatedView.find(R.id.email)
        mName = inflatedView.find(R.id.name)
        mDateOfBirthday = inflatedView.find(R.id.birth_date)
        mBirthdayLabel = inflatedView.find(R.id.birth_date_label)
        mGender = inflatedView.find(R.id.gender)
        mSkip = inflatedView.find(R.id.btn_skip)
        mEditEmail = inflatedView.find(R.id.edit_email)

        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The password and details views get no fields, only listeners; onClick tells all four
        // click sources apart by view id.
        mEditEmail.setOnClickListener(this@UserInfoFragment)
        (view.findViewById<View>(R.id.edit_password) as TextView).setOnClickListener(this@UserInfoFragment)
        (view.findViewById<View>(R.id.edit_details) as TextView).setOnClickListener(this@UserInfoFragment)

        // The label and value are hidden together, and GONE removes their space from the layout.
        if (AppSettings.hideUserProfileBirthday()) {
            mBirthdayLabel.visibility = View.GONE
            mDateOfBirthday.visibility = View.GONE
        }
        // INVISIBLE, unlike GONE, keeps the edit control's space, so the layout does not shift.
        if (AppSettings.isEmailEditEnabled()) {
            mEditEmail.visibility = View.VISIBLE
        } else {
            mEditEmail.visibility = View.INVISIBLE
        }

        mSkip.setOnClickListener(this)
        // Missing arguments or a missing key both give false, so the skip button stays GONE unless
        // newInstance got signUpSuccess true.
        mSkip.setVisibility(if (arguments?.getBoolean(KEY_SIGN_UP_SUCCESS, false) == true) View.VISIBLE else View.GONE)

        if (arguments?.getBoolean(KEY_SHOW_NOTIFICATION_DIALOG, false) == true) {
            // The dialog opens only while the fragment has a context.
            context?.let { NotificationUtil.showNotificationDialog(it) }
        }
    }


    /**
     * Each id maps to one presenter action, and clicks from any other view do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_email -> presenter.onEditEmailClicked()
            R.id.edit_password -> presenter.onEditPasswordClicked()
            R.id.edit_details -> presenter.onEditDetailsClicked()
            R.id.btn_skip -> presenter.onSkipClicked()
        }
    }

    override fun refreshUserInfo(email: String, displayName: String, gender: String, dateOfBirth: String) {
        mEmail.text = email
        mName.text = displayName
        mGender.text = gender
        mDateOfBirthday.text = dateOfBirth
    }

    /**
     * Reports the profile screen on every call with visible true; calls with false only reach the
     * base class.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            AnalyticsHelper.goingToScreen(Screen.Profile)
        }
    }

    companion object {
        private const val KEY_SIGN_UP_SUCCESS = "KEY_SIGN_UP_SUCCESS"
        private const val KEY_SHOW_NOTIFICATION_DIALOG = "KEY_SHOW_NOTIFICATION_DIALOG"

        @JvmStatic
        fun newInstance(signUpSuccess: Boolean, isShowNotificationDialog: Boolean): UserInfoFragment {
            return UserInfoFragment().apply {
                arguments = Bundle()
                arguments?.putBoolean(KEY_SIGN_UP_SUCCESS, signUpSuccess)
                arguments?.putBoolean(KEY_SHOW_NOTIFICATION_DIALOG, isShowNotificationDialog)
            }
        }
    }
}
