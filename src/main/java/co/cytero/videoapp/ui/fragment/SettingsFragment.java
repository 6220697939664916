/*
 * Builds the settings screen: a push notification switch, a background playback switch, a video
 * quality label, feedback, terms and privacy rows, and extra link rows taken from AppSettings
 * custom links. Every link row first opens the host activity's parental gate with a request code.
 * onParentalGateCompleted receives the gate outcome with that code and maps it to an action: an
 * email chooser, or a browser view of a remote-config or custom URL. Injection runs in onCreate,
 * views bind in onCreateView, dynamic rows are added in onViewCreated, and switch and quality
 * state are reloaded on every onStart.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import co.cytero.common.utils.Prefs;
import co.cytero.core.CoreApplication;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.fragment.quality.QualityDialogFragment;
import co.cytero.videoapp.ui.fragment.quality.QualityListener;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AppSettings;

import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends BaseFragment implements QualityListener {

   /**
    * Bundle key for the flag that decides whether the subscriptions row is shown; newInstance
    * writes it and onCreate reads it.
    */
   private static final String ARG_HAS_SUBSCRIPTIONS = "has_subscriptions";

   /**
    * Keeping the flag in the arguments bundle rather than a field lets Android restore it when it
    * recreates the fragment.
    */
   public static SettingsFragment newInstance(boolean hasSubscriptions) {
      Bundle args = new Bundle();
      args.putBoolean(ARG_HAS_SUBSCRIPTIONS, hasSubscriptions);
      SettingsFragment fragment = new SettingsFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Fixed request codes sent to the parental gate and matched in onParentalGateCompleted; they
    * sit below START_DYNAMIC_REQUEST_CODE so they do not clash with the codes given to dynamic
    * rows.
    */
   private static final int FEEDBACK_REQUEST = 1001;
   private static final int TERMS_REQUEST = 1002;
   private static final int PRIVACY_REQUEST = 1003;
   private static final int FEEDBACK_DIALOG_REQUEST = 1084;
   /**
    * Dynamic row i gets this base plus i, so the third custom link (i = 2) uses 3002; any code
    * that matches none of the three fixed cases falls to the default branch.
    */
   private static final int START_DYNAMIC_REQUEST_CODE = 3000;

   @Inject
   IRemoteConfig remoteConfig;
   @Inject
   PlaybackBackgroundSettingsProvider playbackBackgroundSettingsProvider;

   protected View mSubscriptionsView;
   protected View mSubscriptionsDivider;
   protected SwitchCompat mBackgroundPlayback;
   protected View mBackgroundPlaybackDivider;
   protected SwitchCompat mNotificationSwitch;
   protected View mPushDivider;
   protected TextView mQualitySelector;
   protected View mFakeActionBar;
   protected LinearLayout mSettingsContainer;

   private boolean mHasSubscriptions;

   @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection has to run before onStart reads playbackBackgroundSettingsProvider and before a
      // gate result reads remoteConfig.
      CyteroApplication.getInstance().getAppComponent().inject(this);

      // Precondition: the fragment was created through newInstance, because getArguments() returns
      // null otherwise and this line would throw.
      mHasSubscriptions = getArguments().getBoolean(ARG_HAS_SUBSCRIPTIONS);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_settings, container, false);

      mSubscriptionsView = view.findViewById(R.id.subscriptions);
      mSubscriptionsDivider = view.findViewById(R.id.subscriptions_divider);
      mBackgroundPlayback = view.findViewById(R.id.background_playback);
      mBackgroundPlaybackDivider = view.findViewById(R.id.background_playback_divider);
      mNotificationSwitch = view.findViewById(R.id.allow_pushed_notifications);
      mPushDivider = view.findViewById(R.id.push_divider);
      mQualitySelector = view.findViewById(R.id.quality);
      mFakeActionBar = view.findViewById(R.id.fake_action_bar);
      mSettingsContainer = view.findViewById(R.id.settings_container);

      // Only click listeners are set here; the switch listeners and the quality click are set in
      // onStart.
      mSubscriptionsView.setOnClickListener(v -> onSubscriptionsClick());
      view.findViewById(R.id.feedback).setOnClickListener(v -> onFeedbackClick());
      view.findViewById(R.id.terms_of_use).setOnClickListener(v -> onTermsClick());
      view.findViewById(R.id.privacy).setOnClickListener(v -> onPrivacyClick());

      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      updateFakeActionBar();
      // Rows are appended to the freshly inflated container, so each new view gets one set of
      // dynamic rows.
      addDynamicSettingsItems(view.getContext());
   }

   private void updateFakeActionBar() {
      // Shown only in landscape; onConfigurationChanged calls this again after rotation.
      mFakeActionBar.setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
   }

   @Override
   public void onResume(){
      super.onResume();

      // Logged in onResume, so each return to this screen counts as a new visit.
      AnalyticsHelper.goingToScreen(Screen.Settings.INSTANCE);
   }

   @Override
   public void onStart() {
      super.onStart();

      // The host must be an AppCompatActivity, or this cast throws.
      ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(R.string.settings_title);
      }

      // The notification row's visibility follows the parental gate flag, not the notification
      // preference.
      boolean isParentalGateEnabled = AppSettings.isParentalGateEnabled();
      int notificationSettingsVisibility = isParentalGateEnabled ? View.VISIBLE : View.GONE;
      boolean isAuthorized = Session.getInstance().getUserInfo() != null;
      boolean isNotificationsEnabled = AppSettings.isNotificationsEnabled();
      boolean isBgPlaybackEnabled = playbackBackgroundSettingsProvider.isEnable();
      boolean isBgPlaybackActive = playbackBackgroundSettingsProvider.isActive();
      int bgPlaybackSettingsVisibility = isBgPlaybackEnabled ? View.VISIBLE : View.GONE;
      mPushDivider.setVisibility(notificationSettingsVisibility);
      mNotificationSwitch.setVisibility(notificationSettingsVisibility);
      // With no user info in Session the switch is disabled and unchecked, so a stored "enabled"
      // shows as off while logged out.
      mNotificationSwitch.setEnabled(isAuthorized);
      mNotificationSwitch.setChecked(isNotificationsEnabled && isAuthorized);
      // Each toggle writes straight to Prefs; nothing here checks the login state again.
      mNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> Prefs.set(Prefs.Keys.NotificationsEnabled, isChecked));
      mBackgroundPlaybackDivider.setVisibility(bgPlaybackSettingsVisibility);
      mBackgroundPlayback.setVisibility(bgPlaybackSettingsVisibility);
      // isEnable decides whether the row is visible, while isActive gives the switch's checked
      // state.
      mBackgroundPlayback.setChecked(isBgPlaybackActive);
      mBackgroundPlayback.setOnCheckedChangeListener((buttonView, isChecked) -> {
         if (isChecked) {
            playbackBackgroundSettingsProvider.setBackgroundActive();
         } else {
            playbackBackgroundSettingsProvider.setBackgroundInactive();
         }
      });

      // Rows are only hidden, never shown again; the flag cannot change for the lifetime of one
      // instance.
      if (!mHasSubscriptions) {
         mSubscriptionsView.setVisibility(View.GONE);
         mSubscriptionsDivider.setVisibility(View.GONE);
      }

      // Reloaded on each start so the label matches Prefs after returning from elsewhere.
      bindQuality(mQualitySelector.getContext());

      mQualitySelector.setOnClickListener(view -> {
         // The dialog is a child fragment shown with no tag; the selection comes back through
         // onClick(int).
         QualityDialogFragment dialogFragment = new QualityDialogFragment();
         dialogFragment.show(getChildFragmentManager(), null);
      });
   }

   @Override
   public void onClick(int quality) {
      Context context = getContext();
      if (context == null) return;

      bindQuality(context);
   }

   private void bindQuality(Context context) {
      // A null, zero or negative stored value shows the "auto" text; a stored 720 is passed as the
      // format argument of quality_settings.
      Integer currentQuality = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0);
      String qualityText = (currentQuality == null
                            || currentQuality <= 0)
         ? context.getString(R.string.quality_settings_auto)
         : context.getString(R.string.quality_settings, currentQuality);
      mQualitySelector.setText(qualityText);
   }

   @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      updateFakeActionBar();
   }

   private void onSubscriptionsClick() {
      FragmentActivity activity = getActivity();
      // Only a MainActivity host can open subscriptions; any other host ignores the tap.
      if (activity instanceof MainActivity) {
         ((MainActivity) activity).showSubscriptionScreenFromSettings();
      }
   }

   private void onFeedbackClick() {
      openParentalGateScreen(FEEDBACK_REQUEST);
   }

   private void openParentalGateScreen(int request) {
      // The host must be a ParentalGateActivity; when the fragment is detached the context is null
      // and nothing happens.
      ParentalGateActivity activity = (ParentalGateActivity) getContext();
      if (activity != null) {
         activity.openParentalGateScreen(request);
      }
   }

   private void openFeedback() {
      // The recipient comes from remote config, and the body is filled with the app name plus the
      // version name and code from the core config.
      String supportEmail = remoteConfig.getData().getSupportEmail();
      Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%s", supportEmail)));
      String appName = getString(R.string.app_name);
      String body = getString(R.string.feedback_body_format,
                              appName,
                              CoreApplication.Companion.getConfig().getVersionName(),
                              CoreApplication.Companion.getConfig().getVersionCode());
      intentEmail.putExtra("body", body);
      intentEmail.putExtra("subject", getString(R.string.feedback_subject_format, appName));
      // Opens through a chooser that uses FEEDBACK_DIALOG_REQUEST as its request code.
      ActivityUtil.openInChooser(getActivity(), intentEmail, R.string.feedback_chooser_title, FEEDBACK_DIALOG_REQUEST);
   }

   private void onTermsClick() {
      openParentalGateScreen(TERMS_REQUEST);
   }

   private void onPrivacyClick() {
      openParentalGateScreen(PRIVACY_REQUEST);
   }

   private void openHtmlPage(String url) {
      // ACTION_VIEW with the URL as data lets the system choose which app opens the page.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      startActivity(intent);
   }

   private void addDynamicSettingsItems(Context context) {
      List<CustomLink> customLinks = AppSettings.getSettingsCustomLinks();
      // The list position fixes the request code, so the row order stays the same as the order of
      // the custom links.
      for (int i = 0; i < customLinks.size(); i++) {
         CustomLink customLink = customLinks.get(i);
         TextView item = createItem(context);
         bindItem(item, new DynamicItem(customLink.getTitle(), customLink.getUrl(), START_DYNAMIC_REQUEST_CODE + i));
      }
   }

   private TextView createItem(Context context) {
      // Inflating with the container but attachToRoot false gives the divider the container's
      // layout params without adding it yet.
      View divider = LayoutInflater.from(context).inflate(R.layout.inc_divider, mSettingsContainer, false);
      TextView itemView = new TextView(context, null, 0, R.style.SettingsText);
      itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // Both views go in before the container's last child, divider first and item second: with 5
      // children the divider takes index 4, then the item takes index 5, and the original last
      // child moves to index 6.
      mSettingsContainer.addView(divider, mSettingsContainer.getChildCount() - 1);
      mSettingsContainer.addView(itemView, mSettingsContainer.getChildCount() - 1);
      return itemView;
   }

   private void bindItem(TextView itemView, DynamicItem item) {
      itemView.setText(item.getTitle());
      // The gate returns only a request code, so the tapped row is stored here for the default
      // branch of onParentalGateCompleted to use.
      itemView.setOnClickListener(v -> {
         selectedDynamicItem = item;
         openParentalGateScreen(item.getRequestCode());
      });
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
   }

   /**
    * Only a successful gate runs an action. selectedDynamicItem is cleared in every case, so a
    * failed gate drops the remembered row.
    */
   public void onParentalGateCompleted(boolean isSuccess, int request) {
      if (isSuccess) {
         switch(request) {
            case FEEDBACK_REQUEST:
               openFeedback();
               break;
            case TERMS_REQUEST:
               openHtmlPage(remoteConfig.getData().getTermsUrl());
               break;
            case PRIVACY_REQUEST:
               openHtmlPage(remoteConfig.getData().getPrivacyUrl());
               break;
            default:
               // Every code that is not fixed, dynamic codes included, opens the remembered row's
               // URL; if no row is stored, nothing opens.
               if (selectedDynamicItem != null) openHtmlPage(selectedDynamicItem.getUrl());
               break;
         }
      }
      selectedDynamicItem = null;
   }

   private DynamicItem selectedDynamicItem;

   /**
    * Holds the title, URL and request code of one custom link row; it is set once in the
    * constructor and only read afterwards.
    */
   private static class DynamicItem {
      private String title;
      private String url;
      private int requestCode;

      DynamicItem(String title, String url, int requestCode) {
         this.title = title;
         this.url = url;
         this.requestCode = requestCode;
      }

      public String getTitle() {
         return title;
      }

      public String getUrl() {
         return url;
      }

      public int getRequestCode() {
         return requestCode;
      }
   }
}
