/*
 * Feeds the user info view from the session's user stream and turns its buttons into router
 * navigation. Once attached, it subscribes to Session user changes, moves each emission to the
 * main thread, formats it into four display strings and passes them to refreshUserInfo. The
 * subscription is handed to disposeOnDetached. The edit actions replace the current fragment with
 * an edit screen, and skip runs the router's back action.
 */
package co.cytero.videoapp.ui.userinfo.view

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.User
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.extensions.getParsedDateOfBirth
import co.cytero.videoapp.extensions.getParsedGender
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsFragment
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailFragment
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.text.DateFormat

import javax.inject.Inject

class UserInfoPresenter(val view: IUserInfoView) : BasePresenter<MainRouter>(), IUserInfoPresenter {
    /**
     * Set by the appComponent.inject call in init, not by the constructor.
     */
    @Inject
    lateinit var cacheRepository: ICacheRepository

    /**
     * Android's date format for the user's locale settings, built from the application context.
     */
    private var mDateFormat: DateFormat

    init {
        mDateFormat = android.text.format.DateFormat.getDateFormat(CyteroApplication.getInstance())
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onAttached() {
        super.onAttached()

        // Empty profile values are shown as "------"
        val disposable = Session.getInstance().onUserInfoChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<User> {
                    // Example: a blank displayName, gender name "Male" and a null birth date give
                    // (email, "------", "Male", "------"); a parsed birth date is formatted from
                    // its timeInMillis.
                    override fun accept(user: User) {
                        view.refreshUserInfo(user.email, if (user.displayName.isEmpty()) "------" else user.displayName,
                                if (user.getParsedGender().selectedName.isEmpty()) "------" else user.getParsedGender().selectedName,
                                if (user.getParsedDateOfBirth() != null) mDateFormat.format(user.getParsedDateOfBirth()?.timeInMillis) else "------")
                    }
                })
        disposeOnDetached(disposable)
    }

    override fun onEditEmailClicked() {
        // When no router is attached, these navigation calls do nothing.
        router?.replaceToFragment(EditEmailFragment.newInstance())
    }

    override fun onEditPasswordClicked() {
        router?.replaceToFragment(EditPasswordFragment.newInstance())
    }

    override fun onEditDetailsClicked() {
        router?.replaceToFragment(EditDetailsFragment.newInstance())
    }

    override fun onSkipClicked() {
        router?.executeBackAction()
    }
}
