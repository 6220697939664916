/*
 * Tracks UI navigation as a process-wide stack of states, newest first. Each push or pop is
 * reported to a single listener with the new top state and the state it replaced. Screen events
 * map to pushes, and some of them first remove existing copies of a state so it appears only once.
 * Closing the left menu removes it wherever it sits in the stack. Only one listener is held, and
 * setting another replaces it.
 */
package co.cytero.videoapp.ui.util;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.util.LogTags;

import java.util.Iterator;
import java.util.LinkedList;

public class NavigationManager {

    private static final String TAG = LogTags.NAVIGATION;
    /**
     * Eager singleton, created when the class loads.
     */
    private static NavigationManager mInstance = new NavigationManager();
    private LinkedList<State> mStateStack = new LinkedList<>();
    private StateChangedListener mStateChangedListener;

    private NavigationManager() {
    }

    public static NavigationManager getInstance() {
        return mInstance;
    }

    public State getCurrentState() {
        // LinkedList.push adds at the head, so the first element is the top of the stack.
        return mStateStack.isEmpty() ? null : mStateStack.getFirst();
    }

    public State getPreviousState() {
        return mStateStack.size() < 2 ? null : mStateStack.get(1);
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        this.mStateChangedListener = stateChangedListener;
    }

    private void pushState(State state) {

        mStateStack.push(state);
        DPLog.it(TAG, "Push state [%s], current stack %s", state, mStateStack);
        // After a push, the previous state is the entry directly below the new top.
        sendStackChanged(state, getPreviousState());
    }

    public void popState() {
        if (!mStateStack.isEmpty()) {
            State oldState = mStateStack.pop();
            DPLog.it(TAG, "Pop state [%s], current stack %s", oldState, mStateStack);
            // The new current state is null if this pop emptied the stack.
            sendStackChanged(getCurrentState(), oldState);
        } else {
            DPLog.wt(TAG, "Navigation stack is empty");
        }
    }

    private void sendStackChanged(State newState, State oldState) {
        if (mStateChangedListener != null) {
            mStateChangedListener.onNavigationStateChanged(newState, oldState);
        }
    }

    public void onContentMenuOpen() {

        // Drops every LEFT_MENU entry and any earlier CONTENT_MENU, so exactly one CONTENT_MENU
        // ends up on top.
        removeStates(State.LEFT_MENU);
        pushOnlyState(State.CONTENT_MENU);
    }

    public void onSearchQueryOpen() {
        pushState(State.SEARCH_QUERY);
    }

    public void onVideoInfoOpen() {
        pushOnlyState(State.INFO);
    }

    private void pushOnlyState(State state) {

        removeStates(state);
        pushState(state);
    }

    public void onChannelSelected() {
        pushState(State.VIDEOS);
    }

    public void onUnspecifiedFragmentAdded() {
        pushState(State.OTHER);
    }

    public void onAdsPlaying() {
        pushState(State.ADS);
    }

    public void onLeftMenuToggle(boolean visible) {
        if (visible) {
            pushState(State.LEFT_MENU);
        } else {
            // Removing entries does not notify the listener; only push and pop do.
            removeStates(State.LEFT_MENU);
        }
    }

    /**
     * Removes every entry equal to any of the given states, anywhere in the stack. It deletes
     * through the iterator so the list can change during the loop.
     */
    private void removeStates(State... statesToSkip) {

        Iterator<State> iterator = mStateStack.iterator();
        while (iterator.hasNext()) {
            State state = iterator.next();
            if (state.isOneOf(statesToSkip)) {
                iterator.remove();
            }
        }
    }

    public void onSearchResultsDisplayed() {

        // Replaces earlier video and search-query entries with a single VIDEOS on top. For
        // example, [SEARCH_QUERY, VIDEOS, LEFT_MENU] becomes [LEFT_MENU], then [VIDEOS,
        // LEFT_MENU].
        removeStates(State.VIDEOS, State.SEARCH_QUERY);
        pushState(State.VIDEOS);
    }

    public void onMovieInfoSelected() {
        pushState(State.MOVIE_INFO);
    }

    public interface StateChangedListener {

        void onNavigationStateChanged(State newState, State oldState);
    }

    public enum State {

        LEFT_MENU,
        CONTENT_MENU,
        SEARCH_QUERY,
        INFO,
        VIDEOS,
        ADS,
        MOVIE_INFO,
        OTHER;

        /**
         * Linear identity scan; an empty argument list returns false.
         */
        public boolean isOneOf(State... args) {

            for (State arg : args) {
                if (arg == this) {
                    return true;
                }
            }
            return false;
        }
    }
}
