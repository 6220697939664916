/*
 * Keeps the phone app's session data in its own private preferences file: the email and password
 * saved at sign-in, a launch counter and a flag that stops the rate prompt. The user object itself
 * comes from BaseSession through getUserInfo and setUserInfo, and the getters here fall back to
 * stored values when it lacks them. Client info lives only in memory and is gone in a new process.
 * The single instance is made by createInstance and read with getInstance.
 */
package co.cytero.videoapp.data;

import android.content.Context;

import co.cytero.core.BaseSession;
import co.cytero.core.api.model.ClientInfo;
import co.cytero.core.api.model.User;

/**
 * The phone app's session: the signed-in user (kept by BaseSession), the stored credentials, the
 * client info of the last start, the launch count and the rate prompt flag.
 */
public class Session extends BaseSession {

    private static final String PREFS_NAME = "cytero_session";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_APP_LAUNCHES = "KEY_APP_LAUNCHES";
    private static final String KEY_DONT_SHOW_RATE = "KEY_DONT_SHOW_RATE";

    private static Session sInstance;

    private final DPStorage mStorage;
    private ClientInfo mClientInfo;

    private Session(Context context) {
        mStorage = new DPStorage(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Must run once at application start, before any getInstance.
     */
    public static void createInstance(Context context) {
        // Calling it again replaces the instance; the preferences file is the same, so stored
        // values survive.
        sInstance = new Session(context);
    }

    public static Session getInstance() {
        // Returns null if createInstance has not run.
        return sInstance;
    }

    //==============================================================================================
    // User
    //==============================================================================================

    /**
     * No user yet counts as anonymous.
     */
    public boolean isAnonymous() {
        User user = getUserInfo();
        return user == null || user.isAnonymous();
    }

    public String getUserId() {
        User user = getUserInfo();
        // Null when no user is known, which the chat factory allows for by setting no uuid.
        return user != null ? user.getId() : null;
    }

    /**
     * The user's email, or the one stored with the last email authorization.
     */
    public String getEmail() {
        User user = getUserInfo();
        // A user without an email falls back to the stored one, so the address saved at sign-in is
        // returned before the user object carries it.
        if (user != null && user.getEmail() != null) {
            return user.getEmail();
        }
        return mStorage.getString(KEY_EMAIL, null);
    }

    public String getPassword() {
        return mStorage.getString(KEY_PASSWORD, null);
    }

    public void saveAuthorization(String email, String password) {
        mStorage.putString(KEY_EMAIL, email);
        mStorage.putString(KEY_PASSWORD, password);
    }

    /**
     * Stores the changed email and publishes the user again with it.
     */
    public void saveNewEmail(String email) {
        mStorage.putString(KEY_EMAIL, email);
        User user = getUserInfo();
        if (user != null) {
            user.setEmail(email);
            // The stored email is written first, so it is kept even when no user exists to update.
            setUserInfo(user);
        }
    }

    public void saveNewPassword(String password) {
        mStorage.putString(KEY_PASSWORD, password);
    }

    /**
     * Drops the stored credentials; the user is replaced by the next (anonymous) authorization.
     */
    @Override
    public void clearSession() {
        // Only the two credential keys are removed; the launch count and the rate flag stay across
        // sign-outs.
        mStorage.remove(KEY_EMAIL);
        mStorage.remove(KEY_PASSWORD);
    }

    //==============================================================================================
    // Client info
    //==============================================================================================

    public ClientInfo getClientInfo() {
        return mClientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        mClientInfo = clientInfo;
    }

    //==============================================================================================
    // Launches and rating
    //==============================================================================================

    /**
     * Counts this start; the first launch makes the count 1.
     */
    public void trackApplicationLaunched() {
        // Reads the stored count, 0 when absent, and writes it plus one, so after three starts the
        // count is 3.
        mStorage.putInt(KEY_APP_LAUNCHES, getApplicationLaunchesCount() + 1);
    }

    public int getApplicationLaunchesCount() {
        return mStorage.getInt(KEY_APP_LAUNCHES, 0);
    }

    public boolean shouldShowRate() {
        // Inverted so that a missing flag, as on a fresh install, means the prompt may show.
        return !mStorage.getBoolean(KEY_DONT_SHOW_RATE, false);
    }

    public void setDontShowRateAgain() {
        mStorage.putBoolean(KEY_DONT_SHOW_RATE, true);
    }
}
