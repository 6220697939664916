/*
 * Screen shown after a password-reset request. Its back button returns the user to the login
 * screen, and each time it becomes visible it reports the reset-requested screen to analytics.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.base.BaseFragment;

public class PasswordRecoveredFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recover_password, container, false);

        v.findViewById(R.id.btn_back).setOnClickListener((v1) -> {
            onBackPressed();
        });

        return v;
    }

    private void onBackPressed() {
        // With flags 0, this pops entries above the back-stack entry named "login" and leaves that
        // entry on top. If no such entry exists, nothing is popped.
        getActivity().getSupportFragmentManager().popBackStack("login", 0);
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);

        if (visibleToUser) {
            AnalyticsHelper.goingToScreen(Screen.ResetPasswordRequested.INSTANCE);
        }
    }

}
