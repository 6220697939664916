/*
 * Holds session state shared across the app: the current user, the limit-ad-tracking flag and the
 * advertising id. The user is kept in a BehaviorSubject, so a new subscriber to onUserInfoChanged
 * first receives the latest user and then every later one.
 */
package co.cytero.core;

import co.cytero.core.api.model.User;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseSession {

    private static BaseSession mBaseInstance;
    private BehaviorSubject<User> mUserSubject = BehaviorSubject.create();

    private boolean mLimitAdTracking;
    private String mGAID;

    protected BaseSession() {
        // Each subclass instance replaces the static slot, so getBaseInstance returns the session
        // built most recently, or null before any session exists.
        mBaseInstance = this;
    }

    public abstract void clearSession();

    public static BaseSession getBaseInstance() {
        return mBaseInstance;
    }

    public boolean isLimitAdTracking() {
        return mLimitAdTracking;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.mLimitAdTracking = limitAdTracking;
    }

    public String getGAID() {
        return mGAID;
    }

    public void setGAID(String GAID) {
        this.mGAID = GAID;
    }

    //==============================================================================================
    // User
    //==============================================================================================

    public void setUserInfo(User userInfo) {
        // RxJava 2 subjects reject null, so passing null throws instead of clearing the user.
        mUserSubject.onNext(userInfo);
    }

    public User getUserInfo() {
        // Returns null until setUserInfo has been called.
        return mUserSubject.getValue();
    }

    public Observable<User> onUserInfoChanged() {
        return mUserSubject;
    }

}
