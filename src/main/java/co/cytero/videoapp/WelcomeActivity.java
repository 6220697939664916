/*
 * Shows a welcome screen with a self-advancing carousel of text pages, an optional looping landing
 * video and a terms line whose links sit behind a parental gate. A launch without a sender extra
 * is an entry point: it opens the gate at once and leaves by replacing the task with MainActivity.
 * A launch through showWelcomeForResult with a sender instead returns a result to the caller.
 * Login, terms and privacy taps open the gate unless it is already marked passed, and
 * onParentalGateCompleted resumes the tapped action by its request code.
 */
package co.cytero.videoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.cytero.core.CoreApplication;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.local.PlayerFactory;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.parental.gate.Settings;
import co.cytero.videoapp.ui.view.CyteroPlayerView;
import co.cytero.videoapp.ui.welcome.WelcomeResourcesFactory;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.RequestCodes;
import co.cytero.videoapp.util.UrlLinkSpan;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class WelcomeActivity extends ParentalGateActivity {

    /**
     * Consecutive codes 4001 to 4004, passed to openParentalGateScreen and matched again in
     * onParentalGateCompleted, so each gate trigger resumes its own action.
     */
    private static final int CREATE_REQUEST = 4001;
    private static final int LOGIN_REQUEST = CREATE_REQUEST + 1;
    private static final int TERMS_REQUEST = CREATE_REQUEST + 2;
    private static final int PRIVACY_REQUEST = CREATE_REQUEST + 3;

    /**
     * Names the caller; any non-empty value makes isFromApp true, which switches the screen from
     * entry-point mode to returning a result.
     */
    public static final String EXTRA_SENDER_SCREEN = "sender_screen";
    /**
     * When true, login and the terms links open directly without showing the gate.
     */
    public static final String EXTRA_IS_COMPLETED_PARENTAL_GATE = "extra_is_completed_parental_gate";
    /**
     * Sender values callers can pass; any non-empty one counts as a launch from the app.
     */
    public static final String FROM_APP = "app";
    public static final String FROM_SIGN_OUT = "sign_out";
    public static final String FROM_SUBSCRIPTION = "subscription";

    /**
     * Milliseconds between automatic page advances.
     */
    private static final long AUTO_SCROLL_INTERVAL = 5000;
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private TextView mTermsTextView;
    private CyteroPlayerView mPlayerView;
    private UrlLinkSpan mTermsUrl;
    private UrlLinkSpan mPrivacyUrl;
    /**
     * Starts from the launch extra and is overwritten by every gate result, so one pass unlocks
     * later taps without showing the gate again.
     */
    private boolean mIsCompletedParentalGate = false;
    private int mLinkTextColor;
    private String mExtraFrom;

    private Handler mHandler = new Handler();
    /**
     * Moves one page forward with animation and wraps after the last page, so with 3 items page 2
     * goes to 0. It then reposts itself, so scrolling continues until the callback is removed.
     */
    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int itemCount = welcomeResourcesFactory.getItemCount();

            mViewPager.setCurrentItem(
                    (mViewPager.getCurrentItem() + 1) % itemCount, true);
            mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    /**
     * Assigned by the members injector in onCreate; bindTermsText reads it, so injection must
     * happen before that call.
     */
    @Inject
    IRemoteConfig remoteConfig;
    private CyteroLocalPlayer mPlayer;
    private View mLogoView;
    /**
     * Built in onCreate from the device language and remote config data; both adapters and the
     * auto-scroll runnable take their pages or counts from it.
     */
    private WelcomeResourcesFactory welcomeResourcesFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyteroApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_welcome);
        // Created before startLandingVideo attaches it to the view; onDestroy stops it.
        mPlayer = PlayerFactory.createPlayer(this, null);

        Intent intent = getIntent();

        if (intent != null) {
            mExtraFrom = intent.getStringExtra(EXTRA_SENDER_SCREEN);
            mIsCompletedParentalGate = intent.getBooleanExtra(EXTRA_IS_COMPLETED_PARENTAL_GATE, false);
        }

        mTermsTextView = findViewById(R.id.terms);
        mViewPager = findViewById(R.id.pages);
        mPageIndicator = findViewById(R.id.page_indicator);
        mPlayerView = findViewById(R.id.video);
        mLogoView = findViewById(R.id.logo);

        findViewById(R.id.skip).setOnClickListener(view -> onSkipClick());
        findViewById(R.id.login_email).setOnClickListener(view -> onLoginClick());

        // The first locale of the current configuration picks the language used for the page
        // texts.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        String languageCode = locale.getLanguage();
        welcomeResourcesFactory = new WelcomeResourcesFactory(
                languageCode,
                CyteroApplication.getInstance().remoteConfig.getData()
        );
        // Only some layout variants have a logo. The portrait adapter pads its pages below the
        // logo's bottom edge, which is known only after layout, so that adapter is set in a posted
        // task that runs after the logo has been laid out.
        if (mLogoView != null) {
            mLogoView.post(() -> setAdapter(new PortWelcomeAdapter()));
        } else {
            setAdapter(new LandWelcomeAdapter());
        }

        // Must be read before bindTermsText, which gives this colour to each link span.
        mLinkTextColor = ContextCompat.getColor(this, R.color.accent2);
        bindTermsText();
        setupEvents();

        startLandingVideo(mPlayerView);

        // On recreation of an entry-point launch, DataProvider restores its saved state.
        if (savedInstanceState != null && !isFromApp()) {
            DataProvider.getInstance().restore();
        }

        // Entry-point launches show the gate at once under CREATE_REQUEST, with no start animation
        // and without closing the screen on skip; a failed gate is handled as a skip in
        // onParentalGateCompleted.
        if (!isFromApp()) {
            Settings settings = new Settings();
            settings.setStartAnim(false);
            settings.setCloseScreenForSkip(false);
            openParentalGateScreen(CREATE_REQUEST, savedInstanceState, settings);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
    }

    /**
     * The indicator shows only when there are at least two pages; INVISIBLE keeps its space in the
     * layout.
     */
    private void setAdapter(PagerAdapter adapter){
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);
        if (adapter.getCount() > 1) {
            mPageIndicator.setVisibility(View.VISIBLE);
        } else {
            mPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the skip button.
        onSkipClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DPLog.dt(LogTags.LIFECYCLE, "Welcome.onActivityResult requestCode=[%d], resultCode=[%d]", requestCode, resultCode);

        // 1086: login screen request code
        if (requestCode == RequestCodes.AUTH && resultCode == Activity.RESULT_OK) {
            // For a launch from the app, the original intent, merged with the login result's
            // extras, goes back to the caller as RESULT_OK; entry-point launches move on to the
            // main screen instead.
            if (isFromApp()) {
                Intent intent = getIntent();
                if (data != null) {
                    intent.putExtras(data);
                }

                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                goToVideos(data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which removes the callback, so the carousel advances only while the
        // screen is visible.
        setupAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mAutoScrollRunnable);
    }

    /**
     * Starts MainActivity as a new task, clearing the old one, with this screen's launch extras
     * and then the login result's extras; finishAffinity also closes activities below this one in
     * the task.
     */
    private void goToVideos(Intent data) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtil.copyIntentExtras(intent, getIntent());

        if (data != null) {
            intent.putExtras(data);
        }

        startActivity(intent);
        finishAffinity();
    }

    private void startLandingVideo(CyteroPlayerView player) {
        // Zoom mode is set even if the view is hidden next.
        player.setZoomResizeMode();

        if (!CoreApplication.Companion.getConfig().getSettings().getShowLandingVideo()) {
            player.setVisibility(View.GONE);
            return;
        }

        // The landing clip is looked up by name; getIdentifier returns 0 when no raw resource
        // called "landing" exists, and then nothing is played although the view stays visible.
        int playbackRawRes = this.getResources().getIdentifier("landing", "raw", this.getPackageName());

        if (playbackRawRes != 0) {
            mPlayer.initRawLoopedPlayback(this, playbackRawRes);
            mPlayer.setPlaybackPlayerView(player);
        }
    }

    private void bindTermsText() {
        // The cast needs the string resource to carry markup such as annotation tags, since a
        // plain resource string comes back as a String.
        SpannedString termsString = (SpannedString) getText(R.string.terms);
        // A mutable copy is needed because a SpannedString cannot take new spans.
        SpannableString spannableString = new SpannableString(termsString);
        Annotation[] annotations = termsString.getSpans(0, termsString.length(), Annotation.class);

        String termsUrl, privacyUrl;
        for (Annotation annotation : annotations) {

            // Only annotations with key "link" are used; a value other than the two below adds no
            // span.
            if (annotation.getKey().equals("link")) {
                switch (annotation.getValue()) {
                    case "termsOfServices":
                        termsUrl = remoteConfig.getData().getTermsUrl();
                        // Kept in a field so onParentalGateCompleted can replay the click. Without
                        // a passed gate, the tap opens the gate under TERMS_REQUEST instead of the
                        // link.
                        mTermsUrl = new UrlLinkSpan(this, mLinkTextColor, termsUrl) {
                            @Override
                            public void onClick(View widget) {
                                if (mIsCompletedParentalGate) {
                                    super.onClick(widget);
                                } else {
                                    openParentalGateScreen(TERMS_REQUEST);
                                }
                            }
                        };
                        spannableString.setSpan(mTermsUrl,
                                termsString.getSpanStart(annotation),
                                termsString.getSpanEnd(annotation),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        break;
                    case "privacyPolicy":
                        privacyUrl = remoteConfig.getData().getPrivacyUrl();
                        // Same gating as the terms link, under PRIVACY_REQUEST.
                        mPrivacyUrl = new UrlLinkSpan(this, mLinkTextColor, privacyUrl) {
                            @Override
                            public void onClick(View widget) {
                                if (mIsCompletedParentalGate) {
                                    super.onClick(widget);
                                } else {
                                    openParentalGateScreen(PRIVACY_REQUEST);
                                }
                            }
                        };
                        spannableString.setSpan(mPrivacyUrl,
                                termsString.getSpanStart(annotation),
                                termsString.getSpanEnd(annotation),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        break;
                }
            }
        }

        // LinkMovementMethod is what makes the spans respond to taps; the transparent highlight
        // hides the background of a pressed link.
        mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        mTermsTextView.setHighlightColor(Color.TRANSPARENT);
    }

    private boolean isFromApp() {
        // Null and empty strings both mean an entry-point launch.
        return !TextUtils.isEmpty(mExtraFrom);
    }

    private void setupEvents() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }


            @Override
            public void onPageSelected(int i) { }

            // Auto-scroll pauses while the user drags or the page settles and restarts its full
            // interval when the pager is idle again.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setupAutoScroll();
                } else {
                    cancelAutoScroll();
                }
            }
        });
    }

    /**
     * Entry-point launches open MainActivity in an empty stack with the launch extras; in both
     * modes the screen finishes with RESULT_CANCELED and sends the sender value back.
     */
    private void onSkipClick() {
        if (!isFromApp()) {
            Intent intent = getIntent();
            Bundle data = intent != null ? intent.getExtras() : null;

            ActivityUtil.openActivityInEmptyStack(this, MainActivity.class, data, R.anim.fade_in, R.anim.fade_out);
        }
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_SENDER_SCREEN, mExtraFrom));
        finish();
    }

    private void onLoginClick() {
        if (mIsCompletedParentalGate) {
            openLoginScreen();
        } else {
            openParentalGateScreen(LOGIN_REQUEST);
        }
    }

    /**
     * Forwards the IGNORE_PROFILE_INFO launch flag; the result arrives in onActivityResult under
     * RequestCodes.AUTH.
     */
    private void openLoginScreen() {
        Intent intent = new Intent(this, EmailAuthActivity.class);

        intent.putExtra(
                "IGNORE_PROFILE_INFO",
                getIntent().getBooleanExtra("IGNORE_PROFILE_INFO", false)
        );
        startActivityForResult(intent, RequestCodes.AUTH);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void setupAutoScroll() {
        mHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    private void cancelAutoScroll() {
        mHandler.removeCallbacks(mAutoScrollRunnable);
    }

    /**
     * Used when the layout has no logo. Each page inflates its own layout from the factory and
     * gets text only when the layout's root is a TextView. The count comes from the layouts, but
     * strings are read at the same position, so the string list must be at least as long.
     */
    private class LandWelcomeAdapter extends PagerAdapter {
        private final int[] mLayouts;
        private final List<String> mItems;

        LandWelcomeAdapter(){
            mLayouts = welcomeResourcesFactory.createLayouts();
            mItems = welcomeResourcesFactory.createStrings();
        }

        @Override
        public int getCount() {
            return mLayouts.length;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(WelcomeActivity.this);
            View layout = inflater.inflate(mLayouts[position], container, false);
            container.addView(layout);

            if (layout instanceof TextView) {
                ((TextView) layout).setText(mItems.get(position));
            }

            return layout;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Every page uses the same TextView layout, with top padding 20 px below the logo's bottom
     * edge; the page count is the number of strings.
     */
    private class PortWelcomeAdapter extends PagerAdapter {
        private final List<String> mItems;

        PortWelcomeAdapter(){
            mItems = welcomeResourcesFactory.createStrings();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(WelcomeActivity.this);
            TextView textView = (TextView) inflater.inflate(R.layout.page_welcome, container, false);

            textView.setPadding(0, mLogoView.getBottom() + 20, 0, 0);
            textView.setText(mItems.get(position));
            container.addView(textView);

            return textView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Holds launch options that createIntent copies into extras; the defaults are no sender, gate
     * not passed and profile info not ignored.
     */
    public static class Builder {
        private final Activity activity;
        private String loginFrom = null;
        private boolean isCompletedParentalGate = false;
        private boolean ignoreProfileInfo = false;

        public Builder(Activity activity){
            this.activity = activity;
        }

        public Builder setLoginFrom(String loginFrom){
            this.loginFrom = loginFrom;
            return this;
        }

        public Builder setCompletedParentalGate(boolean isCompletedParentalGate){
            this.isCompletedParentalGate = isCompletedParentalGate;
            return this;
        }

        public Builder setIgnoreProfileInfo(boolean ignoreProfileInfo) {
            this.ignoreProfileInfo = ignoreProfileInfo;
            return this;
        }
    }

    /**
     * The result returns under RequestCodes.WELCOME: RESULT_OK with the login extras after login,
     * or RESULT_CANCELED with the sender extra after a skip.
     */
    public static void showWelcomeForResult(@NonNull Builder builder) {
        Intent intent = createIntent(builder);
        builder.activity.startActivityForResult(intent, RequestCodes.WELCOME);
    }

    private static Intent createIntent(@NonNull Builder builder) {
        Intent intent = new Intent(builder.activity, WelcomeActivity.class);

        intent.putExtra(WelcomeActivity.EXTRA_SENDER_SCREEN, builder.loginFrom);
        intent.putExtra(WelcomeActivity.EXTRA_IS_COMPLETED_PARENTAL_GATE, builder.isCompletedParentalGate);
        intent.putExtra("IGNORE_PROFILE_INFO", builder.ignoreProfileInfo);

        return intent;
    }

    @Override
    public void onParentalGateCompleted(boolean isCompleted, int code) {
        // Saved before dispatch, so a pass also unlocks taps made later.
        mIsCompletedParentalGate = isCompleted;

        // A passed gate resumes the tapped action: the login screen, or a replayed terms or
        // privacy click. A failed initial CREATE gate leaves the screen as a skip; other failures
        // keep the user here.
        switch (code) {
            case LOGIN_REQUEST:
                if (isCompleted) { openLoginScreen(); }
                break;
            case TERMS_REQUEST:
                if (isCompleted && mTermsUrl != null) {
                    mTermsUrl.onClick(mTermsTextView);
                }
                break;
            case PRIVACY_REQUEST:
                if (isCompleted && mPrivacyUrl != null) {
                    mPrivacyUrl.onClick(mTermsTextView);
                }
                break;
            case CREATE_REQUEST:
                if (!isCompleted) { onSkipClick(); }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from the login screen or the gate counts again.
        AnalyticsHelper.goingToScreen(Screen.Welcome.INSTANCE);
    }
}
