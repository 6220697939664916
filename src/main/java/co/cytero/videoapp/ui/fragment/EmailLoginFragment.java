/*
 * Email-and-password login screen. Dependencies are injected in onCreate, and the base class finds
 * the fields in onViewCreated. onActivityCreated then attaches a text watcher that enables the
 * login button only while both fields hold text. A click starts the request and calls the login
 * interactor. On the main thread the result is sorted into success, a forced password reset, a
 * server message or a mapped generic error. Each of these outcomes tells the host the request
 * finished.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.data.network.NetworkException;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class EmailLoginFragment extends BaseAuthFragment {
    private Button mLoginButton;
    @Inject
    public AuthInteractorPhone authInteractorPhone;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_email_login;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before the view and its login button exist, so
        // authInteractorPhone is already set when the button can be clicked.
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Watchers are added here, after onViewCreated, because the base class assigns mEmailView
        // and mPasswordView only in that call.
        setupEvents();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoginButton = view.findViewById(R.id.btn_login);
        view.findViewById(R.id.forgot_password).setOnClickListener(view1 -> onForgotPassword());

        mLoginButton.setOnClickListener(view12 -> onLoginClick());
    }

    private void onLoginClick() {
        onRequestStarted();
        String email = getEmail();
        String password = getPassword();
        // Results are handled on the main thread because the handlers update views. The
        // subscription is handed to disposeOnDetach.
        disposeOnDetach(authInteractorPhone.login(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result instanceof NetworkResult.Success) {
                        onRequestSuccess(false);
                    } else if (result instanceof NetworkResult.Error) {
                        Throwable throwable = ((NetworkResult.Error) result).getException();
                        // A business error with code pwdExpired sends the user to the
                        // required-reset flow with the server's message. Other business errors
                        // show their message as it is. Any other exception is mapped to a generic
                        // resource by onRequestFailure.
                        if (throwable instanceof NetworkException.Business.Other) {
                            if ("pwdExpired".equals(((NetworkException.Business.Other) throwable).getCode())) {
                                onRequestRequiredPasswordReset(throwable.getMessage());
                            } else {
                                onRequestFailed(throwable.getMessage());
                            }
                        } else {
                            onRequestFailure(throwable);
                        }
                    }
                }));
    }

    private void onRequestRequiredPasswordReset(String message) {
        // The request is closed before the host switches screens, and no error is shown on this
        // path.
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
        if (mCallbacks != null) {
            mCallbacks.onRequiredResetPasswordRequested(message);
        }
    }

    private void onForgotPassword() {
        if (mCallbacks != null) {
            mCallbacks.onResetPasswordRequested();
        }
    }

    private TextWatcher mTextViewWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            updateLoginButtonEnabled();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            //do nothing
        }
    };

    private void setupEvents() {
        mEmailView.addTextChangedListener(mTextViewWatcher);
        mPasswordView.addTextChangedListener(mTextViewWatcher);
    }

    private void updateLoginButtonEnabled() {
        // Recomputed on every keystroke in either field. A single space counts as text, because
        // TextUtils.isEmpty checks only for null or zero length.
        final boolean isEnabled = !TextUtils.isEmpty(getEmail()) && !TextUtils.isEmpty(getPassword());
        mLoginButton.setEnabled(isEnabled);
    }

    @Override
    protected void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            AnalyticsHelper.goingToScreen(Screen.Login.INSTANCE);
        }
    }
}
