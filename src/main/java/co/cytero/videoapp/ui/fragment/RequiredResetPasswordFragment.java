/*
 * Extends the reset-password form with a message view filled from its arguments, its own layout
 * and its own analytics screen. It must be created through newInstance so that the message
 * argument exists.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.videoapp.R;

/**
 * The reset-password form shown when log-in is refused because the password has expired; it
 * shows the server's message above the form.
 */
public class RequiredResetPasswordFragment extends ResetPasswordFragment {

    private static final String ARG_MESSAGE = "message";

    public static RequiredResetPasswordFragment newInstance(String message) {
        Bundle args = new Bundle();
        // Kept in the arguments, which the fragment manager restores, so the message survives
        // recreation.
        args.putString(ARG_MESSAGE, message);

        RequiredResetPasswordFragment fragment = new RequiredResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        TextView messageView = v.findViewById(R.id.message);
        // requireArguments throws when the fragment was built without arguments; a null message
        // leaves the view empty.
        messageView.setText(requireArguments().getString(ARG_MESSAGE));
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain R.id.message for the lookup in onViewCreated.
        return R.layout.fragment_required_reset_password;
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUser) {
        // Reported as its own screen instead of the forgotten-password one.
        if (visibleToUser) {
            AnalyticsHelper.goingToScreen(Screen.ResetPasswordRequired.INSTANCE);
        }
    }
}
