/*
 * Password-reset screen with a single email field. The submit button is enabled only while the
 * text is a non-empty email that passes the base class's isEmailValid check, and it is re-checked
 * on every text change. Submitting sends the email through the injected data repository and
 * handles the response on the main thread. On success it ends the request state and tells the host
 * through Callbacks; on failure it shows the server message.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.response.ResetPasswordResponse;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class ResetPasswordFragment extends BaseInputFragment {

    @Inject
    public IDataRepository mDataRepository;

    protected EditText mEmailView;
    protected Button mSubmitButton;

    private Callbacks mCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injected in onCreate, so mDataRepository is set before any submit click can use it.
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The views are looked up here from the layout that getLayoutResId names, so they exist
        // before setupEvents runs in onActivityCreated.
        mEmailView = v.findViewById(R.id.email);
        mSubmitButton = v.findViewById(R.id.btn_submit);

        mSubmitButton.setOnClickListener((v1) -> {
            onSubmit();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement Callbacks; otherwise this cast throws.
        mCallbacks = (Callbacks) getActivity();

        setupEvents();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected EditText getFirstEditText() {
        return mEmailView;
    }

    private void onSubmit() {
        // The request state starts before the call is made. The subscription is passed to
        // disposeOnDetach, and errors go to onRequestFailure.
        onRequestStarted();

        String email = getEmail();
        disposeOnDetach(mDataRepository.resetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRequestSuccess, this::onRequestFailure));
    }

    /**
     * The request state ends in both branches, but only a success response with isSuccess true
     * tells the host that the email was sent. Otherwise the response message is shown as an error.
     */
    private void onRequestSuccess(ResetPasswordResponse response) {
        if (response.isSuccess()) {
            if (mRequestCallbacks != null) {
                mRequestCallbacks.onRequestFinished();
            }

            if (mCallbacks != null) {
                mCallbacks.onResetPasswordEmailSent();
            }
        } else {
            showError(response.getMessage());

            if (mRequestCallbacks != null) {
                mRequestCallbacks.onRequestFinished();
            }
        }
    }

    private String getEmail() {
        return ViewUtil.getText(mEmailView);
    }




     private void updateSubmitButtonEnabled() {
        String email = getEmail();
        // An empty field is rejected before isEmailValid is called.
        boolean enabled = !TextUtils.isEmpty(email) && isEmailValid(email);
        mSubmitButton.setEnabled(enabled);
    }

    private void setupEvents() {
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks after every edit, so the button's state always follows the current
                // text.
                updateSubmitButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);

        if (visibleToUser) {
            // Reports the forgot-password screen each time this fragment becomes visible.
            AnalyticsHelper.goingToScreen(Screen.ForgotPassword.INSTANCE);
        }
    }

    public interface Callbacks {
        void onResetPasswordEmailSent();
    }
}
