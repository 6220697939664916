/*
 * Landscape action bar shown over video playback. Each view gets its own CompositeDisposable. It
 * is created in onCreateView, given a subscription in onViewCreated that records whether subtitles
 * exist, and disposed in onDestroyView. State arrives as pairs of action bar state and an
 * info-panel-open flag. refreshByState then shows or hides the title, gradient, settings and
 * button containers for each state, and leaves the rest to the base class.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.fragment.videos.OnFingersTouchListener;
import co.cytero.videoapp.ui.util.ActionBarState;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.Pair;

public class LandscapeActionBarFragment extends BaseActionBarFragment {

    private CompositeDisposable mCompositeDisposable = null;
    protected TextView mTitle;
    protected View mToolbarGradient;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_action_bar_land, container, false);

        // Created here, before onViewCreated adds to it. A new one is made for each view, because
        // onDestroyView disposes and nulls the old one.
        mCompositeDisposable = new CompositeDisposable();

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.tv_title);
        mToolbarGradient = view.findViewById(R.id.playback_toolbar_gradient);

        initViews(view);

        initTouchActions();

        // The host must be MainActivity. An empty subtitle track list feeds the settings-button
        // rule in refreshByState.
        mCompositeDisposable.add(((MainActivity) getActivity())
                .getPlaybackManager().onSubtitlesChanged()
                .subscribe(subtitleTracks -> getActionBarStateHelper().setSubtitlesEmpty(subtitleTracks.isEmpty())));
    }


    private void initTouchActions() {

        // One listener is shared by the share, player settings, info and getMChromecastButton
        // views. A touch on any of them reports down and up to playbackControlsViewModel.
        OnFingersTouchListener onShareTouchListener = new OnFingersTouchListener() {
            @Override
            public void onTouchDownToControls() {
                playbackControlsViewModel.onTouchDown();
            }

            @Override
            public void onTouchUpToControls() {
                playbackControlsViewModel.onTouchUp();
            }
        };

        getShareVideo().setOnTouchListener(onShareTouchListener);

        getMPlayerSettings().setOnTouchListener(onShareTouchListener);
        getInfoButton().setOnTouchListener(onShareTouchListener);
        getMChromecastButton().setOnTouchListener(onShareTouchListener);
    }

    @Override
    public Observable<Pair<ActionBarState, Boolean>> onStateChanged() {
        // combineLatest emits only after both sources have emitted once. After that it emits on
        // each emission of either, pairing the newest value of each.
        return Observable.combineLatest(getActionBarStateHelper().onActionBarStateChanged(),
                getVideosViewModel().onInfoActiveState(),
                Pair::new);
    }

    @Override
    public void onDestroyView() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void refreshByState(final ActionBarState state, final boolean isOpenInfo) {
        switch (state.getState()) {
            case VIDEOS_LAND:
                // The title shows only while the menu is visible and the info panel is closed. The
                // gradient also shows when only the right container is visible.
                changeVisibilityState(mTitle, state.getMenuVisibility() && !isOpenInfo, state.getAnimated());
                changeVisibilityState(mToolbarGradient,
                        (state.getMenuVisibility() || state.getRightContainerVisibility()) && !isOpenInfo,
                        state.getAnimated());

                VideoItem video = DataProvider.getInstance().getCurrentVideo();
                mTitle.setText(video != null ? video.getTitle() : null);

                // Settings are hidden when the info panel is open, or when there are no subtitles
                // and moments are not allowed. With no subtitles but moments allowed, settings
                // stay visible.
                getMPlayerSettings().setVisibility((state.getSubtitlesEmpty() && !AppSettings.isMomentsAllowed())
                        || isOpenInfo ? View.GONE : View.VISIBLE);
                super.refreshByState(state, isOpenInfo);
                break;
            case VIDEOS_PORT:
                // Portrait hides every view here, the menu and right buttons without animation,
                // and does not call the base class.
                mTitle.setText(null);
                changeVisibilityState(mTitle, false, state.getAnimated());
                changeVisibilityState(mToolbarGradient, false, state.getAnimated());
                changeVisibilityState(getMenuButton(), false, false);
                changeVisibilityState(getRightButtonsContainer(), false, false);
                break;
            default:
                // Other states hide the gradient and settings, then let the base class handle the
                // remaining views.
                changeVisibilityState(mToolbarGradient, false, state.getAnimated());
                changeVisibilityState(getMPlayerSettings(), false, state.getAnimated());
                super.refreshByState(state, isOpenInfo);
        }
    }
}
