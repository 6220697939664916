/*
 * Adds the email, password and optional skip controls that auth screens share, and routes request
 * outcomes to the host activity. Views are found in onViewCreated. onActivityCreated then casts
 * the activity to Callbacks, so the host must implement both Callbacks and the base
 * RequestCallbacks. Subclasses end a request with onRequestSuccess or onRequestFailed; each tells
 * the host the request finished, and then either hands control to the host or shows the error.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroTextView;

public abstract class BaseAuthFragment extends BaseInputFragment {

    protected EditText mEmailView;
    protected EditText mPasswordView;

    protected CyteroTextView mSkipButton;
    protected Callbacks mCallbacks;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSkipButton = view.findViewById(R.id.skipButton);
        mPasswordView = view.findViewById(R.id.password);
        mEmailView = view.findViewById(R.id.email);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCallbacks = (Callbacks) getActivity();

        // The skip button is optional, so layouts without a skipButton view are tolerated. The
        // host is asked whether to show it each time the activity is created.
        if (mSkipButton != null) {
            mSkipButton.setVisibility(mCallbacks.isEnabledSkipButton() ? View.VISIBLE : View.GONE);
            mSkipButton.setOnClickListener(view -> mCallbacks.onSkipClick());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callbacks lets the null checks below drop results that arrive after the
        // fragment has left its activity.
        mCallbacks = null;

        if (mSkipButton != null) {
            mSkipButton.setOnClickListener(null);
        }
    }

    @Override
    protected EditText getFirstEditText() {
        // This field is the one the base class focuses and shows the keyboard for on resume.
        return mEmailView;
    }

    protected String getEmail() {
        return ViewUtil.getText(mEmailView);
    }

    protected String getPassword() {
        return ViewUtil.getText(mPasswordView);
    }

    protected void onRequestSuccess(final boolean startSignUp) {
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
        if (mCallbacks != null) {
            mCallbacks.onAuthorized(startSignUp);
        }
    }

    protected void onRequestFailed(final String message) {
        showError(message);
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
    }

    public interface Callbacks {

        void onAuthorized(boolean startSignUp);

        void onResetPasswordRequested();

        void onLoginRequested();

        void onRequiredResetPasswordRequested(String message);

        void onSkipClick();

        boolean isEnabledSkipButton();
    }
}
