/*
 * Hosts the email sign-up and login flow in one fragment container and reports the outcome to the
 * caller as an activity result. onCreate puts a cancelled result carrying the caller's EXTRA_FROM
 * in place and picks sign-up or login as the first screen. From then on, the fragments drive
 * navigation and the progress overlay through the callback methods implemented here. Authorizing
 * or skipping ends in closeAuthActivity, which replaces the result with RESULT_OK plus flags
 * before finishing.
 */
package co.cytero.videoapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.cytero.core.BaseActivity;
import co.cytero.core.CoreApplication;
import co.cytero.videoapp.ui.fragment.BaseAuthFragment;
import co.cytero.videoapp.ui.fragment.BaseInputFragment;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment;
import co.cytero.videoapp.ui.fragment.PasswordRecoveredFragment;
import co.cytero.videoapp.ui.fragment.RequiredResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.SignUpFragment;
import co.cytero.videoapp.ui.util.AndroidBug5497Workaround;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;

public class EmailAuthActivity extends BaseActivity implements BaseInputFragment.RequestCallbacks, BaseAuthFragment.Callbacks, ResetPasswordFragment.Callbacks {

    /**
     * Back-stack entry name used when onLoginRequested pushes the login screen.
     */
    public static final String TAG_LOGIN = "login";

    /**
     * Accepted values of EXTRA_FROM. Here only FROM_SUBSCRIPTION changes behaviour, by choosing
     * the closing animation in closeAuthActivity.
     */
    public static final String FROM_VIDEO = "from_video";
    public static final String FROM_EPISODE = "from_episode";
    public static final String FROM_MOVIE = "from_movie";
    public static final String FROM_SUBSCRIPTION = "from_subscription";
    public static final String FROM_LIVE_EVENT = "from_live_event";
    public static final String FROM_LIVE_CHAT = "from_live_chat";

    /**
     * EXTRA_FROM, EXTRA_IGNORE_PROFILE_INFO and EXTRA_SHOW_SKIP_BUTTON are read from the launching
     * intent. EXTRA_FROM and the remaining keys are written into the result intent.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_IGNORE_PROFILE_INFO = "IGNORE_PROFILE_INFO";
    public static final String EXTRA_SHOW_PROFILE = "SHOW_PROFILE";
    public static final String EXTRA_SHOW_NOTIFICATION_DIALOG = "EXTRA_SHOW_NOTIFICATION_DIALOG";
    public static final String EXTRA_SHOW_SKIP_BUTTON = "EXTRA_SHOW_SKIP_BUTTON";
    public static final String EXTRA_SKIP_BUTTON_CLICKED = "EXTRA_SKIP_BUTTON_CLICKED";

    /**
     * Overlay shown with a fade by onRequestStarted and hidden by onRequestFinished.
     */
    protected View mProgressShadow;

    private String mExtraFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVisibleSystemNavigationBar(true);
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_email_auth);

        mProgressShadow = findViewById(R.id.progress_shadow);

        // Runs only on first creation. After recreation the fragment manager restores the current
        // screen itself, and replacing it would send the user back to the start.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = fm.beginTransaction();
            // The first screen is not added to the back stack, so pressing back on it finishes the
            // activity.
            if (AppSettings.isEmailSignUpEnabled()) {
                transaction.replace(R.id.fragment_container, SignUpFragment.newInstance());
            } else {
                transaction.replace(R.id.fragment_container, new EmailLoginFragment());
            }
            transaction.commit();
        }


        // This runs on every create, including recreation, so leaving without authorizing still
        // returns RESULT_CANCELED with the caller's origin value.
        mExtraFrom = getIntent().getStringExtra(EXTRA_FROM);
        Intent result = new Intent();
        result.putExtra(EXTRA_FROM, mExtraFrom);
        setResult(RESULT_CANCELED, result);
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the one from closeAuthActivity, which may replace it
        // for the subscription flow.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onLoginRequested() {
        // The last two animations play when this entry is popped, so back slides the login screen
        // out to the right.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(TAG_LOGIN)
                .replace(R.id.fragment_container, new EmailLoginFragment())
                .commit();
    }

    @Override
    public void onResetPasswordRequested() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(null)
                .replace(R.id.fragment_container, new ResetPasswordFragment())
                .commit();
    }

    @Override
    public void onRequestStarted() {
        AnimUtil.showWithFade(mProgressShadow);
    }

    @Override
    public void onRequestFinished() {
        AnimUtil.hideWithFade(mProgressShadow);
    }

    @Override
    public void onAuthorized(boolean showProfile) {
        // The config's parental-gate setting is passed on as the showNotificationDialog flag of
        // the result.
        closeAuthActivity(showProfile, CoreApplication.Companion.getConfig().getSettings().getParentalGateEnabled(), false);
    }

    @Override
    public void onRequiredResetPasswordRequested(String email) {
        // Uses vertical slides, unlike the other screens, and is pushed so back returns to the
        // previous screen.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up,
                        R.anim.slide_out_up,
                        R.anim.slide_in_down,
                        R.anim.slide_out_down)
                .replace(R.id.fragment_container, RequiredResetPasswordFragment.newInstance(email))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean isEnabledSkipButton() {
        // The skip button appears only when the launching intent asks for it; it defaults to
        // false.
        return getIntent().getBooleanExtra(EXTRA_SHOW_SKIP_BUTTON, false);
    }

    @Override
    public void onSkipClick() {
        // Skipping still returns RESULT_OK, with the skip flag true and both other flags false.
        closeAuthActivity(false, false, true);
    }

    /**
     * Builds a fresh result intent. For example, showProfile true with EXTRA_IGNORE_PROFILE_INFO
     * true gives EXTRA_SHOW_PROFILE false. With showProfile false the key is left out entirely, so
     * the caller gets its own default.
     */
    private void closeAuthActivity(boolean showProfile, boolean showNotificationDialog, boolean skipButtonClicked) {
        Intent result = new Intent();
        if (showProfile) {
            boolean ignoreProfile = getIntent().getBooleanExtra(EXTRA_IGNORE_PROFILE_INFO, false);
            result.putExtra(EXTRA_SHOW_PROFILE, !ignoreProfile);
        }
        result.putExtra(EXTRA_SHOW_NOTIFICATION_DIALOG, showNotificationDialog);
        result.putExtra(EXTRA_FROM, mExtraFrom);
        result.putExtra(EXTRA_SKIP_BUTTON_CLICKED, skipButtonClicked);
        setResult(RESULT_OK, result);
        finish();
        // Called after finish(), so for the subscription flow this left slide takes the place of
        // the right slide set inside finish().
        if (FROM_SUBSCRIPTION.equals(mExtraFrom)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onResetPasswordEmailSent() {
        // Pushed on the back stack, so back returns to the reset-password form.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(null)
                .replace(R.id.fragment_container, new PasswordRecoveredFragment())
                .commit();
    }
}
