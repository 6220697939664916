/*
 * Email sign-up screen built on BaseAuthFragment, which supplies the layout hook, the email and
 * password views, callbacks, error display and disposal on detach. onViewCreated finds this
 * screen's views; onActivityCreated then builds the login link and attaches the text and click
 * listeners. Text changes enable the sign-up button only while both fields are non-empty. A click
 * checks the email, then calls AuthInteractorPhone.signUp and routes the result to the base
 * class's success or failure handlers on the main thread.
 */
package co.cytero.videoapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.data.network.NetworkException;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.ui.util.LinkSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class SignUpFragment extends BaseAuthFragment {
   @Inject
   public AuthInteractorPhone authInteractorPhone;
   protected TextView mHaveAnAccountView;
   protected Button mSignupButton;

   public static SignUpFragment newInstance() {
      return new SignUpFragment();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      CyteroApplication.getInstance().getAppComponent().inject(this);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Both fields must be set here, before onActivityCreated uses them in setup.
      mHaveAnAccountView = view.findViewById(R.id.have_an_account);
      mSignupButton = view.findViewById(R.id.btn_signup);
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.fragment_email_signup;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setupHaveAnAccountView();
      setupEvents();
   }

   private void updateSignupButtonEnabled() {
      final boolean signupEnabled = !TextUtils.isEmpty(getEmail()) && !TextUtils.isEmpty(getPassword());
      mSignupButton.setEnabled(signupEnabled);
   }

   private void setupEvents() {
      mEmailView.addTextChangedListener(mTextViewWatcher);
      mPasswordView.addTextChangedListener(mTextViewWatcher);
      mSignupButton.setOnClickListener(mSignupClickListener);
   }

   private void setupHaveAnAccountView() {
      // The cast requires the string resource to be styled text; the copy into a SpannableString
      // is needed because a SpannedString cannot take new spans.
      final SpannedString text = (SpannedString) getText(R.string.have_an_account);
      final SpannableString result = new SpannableString(text);

      // An annotation with key "action" and value "logIn" becomes a LinkSpan over the same range
      // that calls mCallbacks.onLoginRequested; other keys and values are skipped.
      for (Annotation a : text.getSpans(0, text.length(), Annotation.class)) {
         if (a.getKey().equals("action")) {
            switch (a.getValue()) {
               case "logIn":
                  result.setSpan(new LinkSpan(ContextCompat.getColor(getContext(), R.color.accent1)) {
                     @Override
                     public void onClick(View view) {
                        if (mCallbacks != null) {
                           mCallbacks.onLoginRequested();
                        }
                     }
                  }, text.getSpanStart(a),
                                 text.getSpanEnd(a),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                  break;
            }
         }
      }

      // Spans only receive clicks with LinkMovementMethod; the transparent highlight stops the
      // tapped link from showing a colored block.
      mHaveAnAccountView.setMovementMethod(LinkMovementMethod.getInstance());
      mHaveAnAccountView.setText(result, TextView.BufferType.SPANNABLE);
      mHaveAnAccountView.setHighlightColor(Color.TRANSPARENT);
   }

   private void signup(String email, String password) {
      // The request state is set before subscribing. Success calls onRequestSuccess(false); an
      // Error whose exception is a Business.Other shows its message; any other exception goes to
      // onRequestFailure. Results of other types are ignored.
      onRequestStarted();

      final Disposable disposable = authInteractorPhone.signUp(email, password)
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(result -> {
            if (result instanceof NetworkResult.Success) {
               onRequestSuccess(false);
            }
            else if (result instanceof NetworkResult.Error) {
               Throwable throwable = ((NetworkResult.Error) result).getException();
               if (throwable instanceof NetworkException.Business.Other) {
                  onRequestFailed(throwable.getMessage());
               } else {
                  onRequestFailure(throwable);
               }
            }
         });

      // The subscription is tied to detach, so a response that arrives after the fragment leaves
      // does not touch its views.
      disposeOnDetach(disposable);
   }

   private final View.OnClickListener mSignupClickListener = view -> {
      hideKeyboard();

      String email = getEmail();
      String password = getPassword();
      // Only the email is checked here; an empty password is already blocked because the button
      // stays disabled.
      if (!isEmailValid(getEmail())) {
         showError(R.string.error_invalid_email);
         return;
      }
      signup(email, password);
   };

   private TextWatcher mTextViewWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         // Runs on every character change in either field, so the button state follows the text as
         // it is typed.
         updateSignupButtonEnabled();
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
   };

   @Override
   protected void onVisibilityChanged(boolean visibleToUser) {
      super.onVisibilityChanged(visibleToUser);
      if (visibleToUser) {
         AnalyticsHelper.goingToScreen(Screen.Signup.INSTANCE);
      }
   }
}
