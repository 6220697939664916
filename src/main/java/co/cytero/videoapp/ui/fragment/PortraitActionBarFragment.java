/*
 * Portrait action bar that shows the menu button and right-hand buttons, hides the close button
 * and fades in the logo. It can show the title of a channel or playlist. newInstance stores a
 * Channel in the arguments, and onStart feeds it to refreshChannelInfo. The title container is
 * visible only while the shared navigation state is VIDEOS and the object is a Playlist or
 * Channel; otherwise it fades out. If there is no activity, the call records a Crashlytics log
 * entry with the navigation state and attachment status and changes nothing.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.util.AnimUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PortraitActionBarFragment extends BaseActionBarFragment {

    protected AppCompatImageView mCloseButton;
    protected View mChannelTitleContainer;
    protected TextView mChannelTitleView;
    protected View rightButtons;
    protected View mLogoView;
    private static final String ARG_CHANNEL = "channel";

    /**
     * The channel goes into the arguments as a Serializable so the fragment gets it again when it
     * is recreated.
     */
    public static PortraitActionBarFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        PortraitActionBarFragment fragment = new PortraitActionBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_bar, container, false);

        mChannelTitleContainer = v.findViewById(R.id.channel_title_container);
        mChannelTitleView = v.findViewById(R.id.channel_title);
        rightButtons = v.findViewById(R.id.right_buttons);
        mCloseButton = v.findViewById(R.id.btn_close);
        mLogoView = v.findViewById(R.id.logo);

        // Runs after all fields are bound, because the override below uses them.
        initViews(v);

        return v;
    }

    @Override
    public void initViews(View v) {
        // The base setup runs first; this override then fixes the portrait visibility of each
        // control.
        super.initViews(v);

        mCloseButton.setVisibility(View.GONE);
        getMenuButton().setVisibility(View.VISIBLE);
        mChannelTitleContainer.setVisibility(View.VISIBLE);
        getRightButtonsContainer().setVisibility(View.VISIBLE);
        rightButtons.setVisibility(View.VISIBLE);

        AnimUtil.showWithFade(mLogoView);
    }

    @Override
    public void onStart() {
        Bundle args = getArguments();
        if (args != null) {
            // The argument is read on every start, so the channel title is reapplied whenever the
            // fragment becomes started again. A missing argument passes null, which hides the
            // title.
            Object object = args.getSerializable(ARG_CHANNEL);
            refreshChannelInfo(object);
        }
        super.onStart();
    }

    @Override
    public void refreshChannelInfo(Object object) {
        refreshChannelInfo(getActivity(), object);
    }

    @Override
    public void refreshChannelInfo(Context activity, Object object) {
        DPLog.dtrace(3, "refreshChannelInfo by object: %s", object);

        // Without a context the views are not touched; only a diagnostic message goes to
        // Crashlytics.
        if (activity == null) {
            StringBuilder message = new StringBuilder();
            message.append("Method refreshChannelInfo calling with activity == null, ");
            if (getNavigationViewModel() != null) {
                message.append("mNavigationViewModel last change = ").append(getNavigationViewModel().getLastChange().getValue()).append(", ");
            }
            message.append("received object = ").append(object).append(", ");
            message.append("Fragment is added = ").append(isAdded()).append(".");
            FirebaseCrashlytics.getInstance().log(message.toString());
            return;
        }

        // The VIDEOS check runs only for a non-null object. Objects that are neither Playlist nor
        // Channel leave the title container as it was.
        if (object != null && getNavigationViewModel().isCurrentState(NavigationState.VIDEOS)) {
            if (object instanceof Playlist) {
                Playlist playlist = (Playlist) object;
                AnimUtil.showWithFade(mChannelTitleContainer);
                mChannelTitleView.setText(playlist.getTitle());
            } else if (object instanceof Channel) {
                Channel channel = (Channel) object;
                AnimUtil.showWithFade(mChannelTitleContainer);
                mChannelTitleView.setText(channel.getTitle());
            }
        } else {
            AnimUtil.hideWithFade(mChannelTitleContainer);
        }
    }

}
