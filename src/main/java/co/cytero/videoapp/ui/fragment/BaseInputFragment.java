/*
 * Base for form screens. It inflates the subclass layout, wires a back button and keeps one shared
 * error label. It shows the soft keyboard on the first field while resumed and hides it on pause.
 * The host activity is cast to RequestCallbacks so it can be told when a request starts and
 * finishes. Subclasses call onRequestStarted before a request and showError or onRequestFailure
 * after it.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.ActivityUtil;

import java.util.regex.Pattern;

public abstract class BaseInputFragment extends BaseFragment {

    private TextView mErrorView;
    protected RequestCallbacks mRequestCallbacks;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(getLayoutResId(), container, false);

        // Every layout must contain both an error view and a btn_back view. The back listener is
        // set here without a null check, and showError and onRequestStarted use the error view
        // unchecked.
        mErrorView = root.findViewById(R.id.error);

        root.findViewById(R.id.btn_back).setOnClickListener(view -> ActivityUtil.goBack(getActivity()));

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRequestCallbacks = (RequestCallbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRequestCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityUtil.showSoftKeyboardNow(getActivity(), getFirstEditText());
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    protected void onRequestStarted() {
        hideKeyboard();
        // INVISIBLE rather than GONE keeps the label's space, so the form does not shift when the
        // error is hidden.
        mErrorView.setVisibility(View.INVISIBLE);

        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestStarted();
        }
    }

    protected void hideKeyboard() {
        ActivityUtil.hideSoftKeyboard(getActivity(), getFirstEditText());
    }

    @Override
    @Nullable
    protected View getLoadingProgressView() {
        return null;
    }

    protected boolean isEmailValid(final String email) {
        Pattern regex = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        return !TextUtils.isEmpty(email) && regex.matcher(email).matches();
    }

    protected void showError(final int resId) {
        showError(getString(resId));
    }

    protected void showError(final String message) {
        mErrorView.setText(message);
        mErrorView.setVisibility(View.VISIBLE);
    }

    protected void onRequestFailure(final Throwable error) {
        DPLog.e(error);
        // The throwable is logged, then mapped to a string resource for display.
        int errorRes = AlertHelper.getErrorResId(error);
        showError(errorRes);
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
    }

    public interface RequestCallbacks {

        void onRequestStarted();

        void onRequestFinished();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract EditText getFirstEditText();
}
