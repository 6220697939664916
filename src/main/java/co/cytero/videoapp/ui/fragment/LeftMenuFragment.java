/*
 * Builds the app's side navigation drawer and reports the user's choices to the host activity
 * through the Callbacks interface. The static rows are subscribe, sign in or out, settings, the
 * profile/email line and custom links from app settings. The server-driven menu items are passed
 * in through setCustomItems. mMenuButtons is the shared index space: setCustomItems fills it in a
 * fixed order, and selectItem, the click listeners and logout count positions in that same order
 * to pick which button gets the selected background. Sign-out asks for confirmation, then runs the
 * injected interactor's logout and either keeps the user in the app or opens the welcome flow.
 */
package co.cytero.videoapp.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class LeftMenuFragment extends Fragment {

    /**
     * Set by the app component in onCreate, which happens before any click can reach logout.
     */
    @Inject
    AuthInteractorPhone interactor;

    protected TextView mEmailView;
    protected ImageView mLogoImage;

    protected LinearLayout mContainerView;
    protected CyteroButton mSubscribeButton;
    protected Button mSignUpOutButton;
    protected CyteroButton mSettingsButton;
    protected LinearLayout mLeftMenuCustomLinksContainerView;
    protected LinearLayout mLeftMenuItemsContainerView;
    protected View mCyteroLogo;
    protected TextView mVersionView;
    /**
     * Assigned in onActivityCreated, so the sign-in/out click handler and updateUserViews depend
     * on that step having run.
     */
    private Session mSession;
    protected NavigationViewModel mNavigationViewModel;
    private Callbacks mCallbacks;
    /**
     * One entry per dynamic menu button, in the order setCustomItems added them: a non-epg item
     * takes one slot and an epg item takes one slot per tab. The int selectButton overload and
     * selectItem index into this list.
     */
    private List<CyteroButton> mMenuButtons = new ArrayList<>();
    /**
     * Last list given to setCustomItems; null until then, which makes selectItem ignore
     * non-default types.
     */
    private List<LeftMenuItem> mCustomItems;

    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Click handler for one dynamic menu button; the button position and the tab position inside
     * its item are fixed when the button is built.
     */
    private class LeftMenuItemClickListener implements View.OnClickListener {
        final LeftMenuItem mLeftMenuItem;
        final int mButtonIndex;
        final int tabIndex;

        private LeftMenuItemClickListener(int buttonIndex, LeftMenuItem menuItem, int tabIndex) {
            mLeftMenuItem = menuItem;
            mButtonIndex = buttonIndex;
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // Highlights the button and asks the shared navigation view model to close the drawer
            // right away. The host is told only after 500 ms, and the null check skips the call if
            // onDetach has cleared mCallbacks in the meantime.
            selectButton(mButtonIndex);
            mNavigationViewModel.toggleLeftMenu(false);
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (mCallbacks != null) {
                    mCallbacks.onLeftMenuItemSelected(mLeftMenuItem, tabIndex);
                }
            }, 500);
        }
    }

    /**
     * Custom links do not change the highlighted button and do not close the drawer; they only
     * forward the link to the host after the same 500 ms delay.
     */
    private class CustomLinkClickListener implements View.OnClickListener {
        final CustomLink customLink;

        private CustomLinkClickListener(CustomLink customLink) {
            this.customLink = customLink;
        }

        @Override
        public void onClick(View v) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (mCallbacks != null) {
                    mCallbacks.onCustomLinkMenuItemSelected(customLink);
                }
            }, 500);
        }
    }

    public LeftMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injection runs before super.onCreate, so interactor is set before any later
        // lifecycle step or click can use it.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_left_menu, container, false);

        mSignUpOutButton = v.findViewById(R.id.btn_sign_up_out);
        mEmailView = v.findViewById(R.id.email);
        mLogoImage = v.findViewById(R.id.logo);
        mContainerView = v.findViewById(R.id.menu_container);
        mLeftMenuItemsContainerView = v.findViewById(R.id.left_menu_items_container);
        mCyteroLogo = v.findViewById(R.id.cytero_logo);
        mVersionView = v.findViewById(R.id.version);
        mSettingsButton = v.findViewById(R.id.btn_settings);
        mSubscribeButton = v.findViewById(R.id.btn_subscribe);
        mLeftMenuCustomLinksContainerView = v.findViewById(R.id.left_menu_custom_links_container);

        mEmailView.setOnClickListener((v1) -> {
            // Anonymous users get no profile action from tapping the email line.
            if (!Session.getInstance().isAnonymous() && mCallbacks != null) {
                mCallbacks.onProfileClicked();
            }
        });

        mSubscribeButton.setOnClickListener((v1) -> {
            if (mCallbacks != null) {
                mCallbacks.onSubscribeClick();
            }
        });

        mSignUpOutButton.setOnClickListener((v1) -> {
            // The same button reads as sign in or sign out, matching the label updateUserViews
            // set. Signing out always goes through a confirmation dialog.
            if (mSession.isAnonymous()) {
                if (mCallbacks != null) {
                    mCallbacks.onSignInClick();
                }
            } else {
                confirmAndSignOut();
            }
        });

        mSettingsButton.setOnClickListener((v1) -> {
            if (mCallbacks != null) {
                mCallbacks.onSettingsClick();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so this instance is shared with the activity and any other
        // fragment that asks for NavigationViewModel on it.
        mNavigationViewModel = ViewModelProviders.of(getActivity()).get(NavigationViewModel.class);
        DPLog.d("Navigation view model: [%s]", mNavigationViewModel);

        // The host activity must implement Callbacks; otherwise this cast throws
        // ClassCastException.
        mCallbacks = (Callbacks) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSession = Session.getInstance();

        mCyteroLogo.setVisibility(CoreApplication.Companion.getConfig().getSettings().getShowCyteroLogo() ? View.VISIBLE : View.GONE);

        mVersionView.setText(String.format(getString(R.string.menu_appVersion), CoreApplication.Companion.getConfig().getVersionName(), CoreApplication.Companion.getConfig().getVersionCode()));

        // Show/Hide subscribe button
        Consumer consumer = DataProvider.getInstance().getConsumer();
        // The subscribe row is taken out of the layout when in-app purchase is off or when the
        // current consumer has a funnel. A null consumer counts as having no funnel.
        boolean hasFunnel = !(consumer == null || consumer.getFunnel() == null);
        if (!AppSettings.isIapEnabled() || hasFunnel) {
            mContainerView.removeView(mSubscribeButton);
        }

        // Restricted View
        if (AppSettings.isKidsRestrictedApplication()) {
            mSubscribeButton.setVisibility(View.GONE);
            mContainerView.removeView(mSignUpOutButton);
            mEmailView.setVisibility(View.GONE);
            mLogoImage.setVisibility(View.VISIBLE);
        } else {
            mEmailView.setVisibility(View.VISIBLE);
            mLogoImage.setVisibility(View.GONE);
        }

        // Runs once per activity creation, and links are appended without clearing the container
        // first.
        addCustomLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the email and sign-in/out labels on every resume, because the session may have
        // changed while the fragment was paused.
        updateUserViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the delayed click callbacks and logout results do not reach a detached
        // activity.
        mCallbacks = null;
    }

    /**
     * Selects the appropriate menu item
     *
     * @param type - meu item type, e.g. 'settings'
     */
    public void selectItem(String type) {
        selectItem(type, null);
    }

    /**
     *
     * @param type - menu item type, e.g. 'epg'
     * @param tabId - in case of 'epg' item it is a tab id
     */
    public void selectItem(String type, String tabId) {
        // Settings and subscribe are fixed buttons outside mMenuButtons, so they are highlighted
        // by type rather than by index.
        if ("settings".equals(type) || "subscribe".equals(type)) {
            selectButton(type);
            return;
        }

        if (mCustomItems == null) return;

        // Walks the items while counting button positions the same way setCustomItems creates
        // them. Take items [A, epg with tabs t1 t2 t3, B]; their buttons are 0, 1-3 and 4. For
        // selectItem("epg", "t2"), A does not match and the position moves to 1. At the epg item,
        // tabButtonIndex starts at 1, moves to 2 at t2, and button 2 is selected. If nothing
        // matches, the current highlight stays as it was.
        int buttonIndex = 0;
        for (int i = 0; i < mCustomItems.size(); i++) {
            LeftMenuItem item = mCustomItems.get(i);
            boolean isEpg = "epg".equals(item.getType());
            int tabButtonIndex = buttonIndex;
            if (type.equalsIgnoreCase(item.getType())) {
                if (tabId != null ) // with a tab id only an item containing that tab matches
                    for (Category cat : item.getTabs()) {
                        // For a non-epg item that lists a matching tab, the item's single button
                        // is selected.
                        if (cat.getId().equals(tabId)) {
                            // mMenuButtons holds one button per epg tab, so the button position
                            // is counted separately from the item index.
                            selectButton(isEpg ? tabButtonIndex : buttonIndex);
                            return;
                        }
                        tabButtonIndex++;
                    }
                else {
                    selectButton(buttonIndex);
                    return;
                }
            }
            // An epg item with no tabs produced no buttons, so it advances the count by zero.
            buttonIndex += isEpg ? item.getTabs().size() : 1;
        }
    }

    /**
     * Rebuilds the dynamic part of the menu from scratch. It resets mMenuButtons so the positions
     * start again at 0, then selects the first button and reports the first item with tab 0. The
     * list must not be empty because of items.get(0). The fragment must be attached, because
     * getActivity and mCallbacks are used here without checks.
     */
    public void setCustomItems(LinkedList<LeftMenuItem> items) {
        mCustomItems = items;
        mLeftMenuItemsContainerView.removeAllViews();
        mMenuButtons.clear();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        int buttonIndex = 0;
        for (LeftMenuItem item: items) {
            // Each tab of an epg item becomes its own button. Every button is tied to the same
            // item and its own tab position, while the button position keeps counting across all
            // items.
            if ("epg".equals(item.getType())) { // one button per epg tab
                int tabIndex = 0;
                for (Category cat : item.getTabs()) {
                    CyteroButton customItemBtn = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuItemsContainerView, false);
                    customItemBtn.setText(cat.getLabel());
                    customItemBtn.setOnClickListener(new LeftMenuItemClickListener(buttonIndex++, item, tabIndex++));
                    mMenuButtons.add(customItemBtn);
                    mLeftMenuItemsContainerView.addView(customItemBtn);

                    View divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuItemsContainerView, false);
                    mLeftMenuItemsContainerView.addView(divider);
                }
            }
            else {
                CyteroButton customItemBtn = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuItemsContainerView, false);
                customItemBtn.setText(item.getLabel());

                customItemBtn.setOnClickListener(new LeftMenuItemClickListener(buttonIndex++, item, 0));
                mMenuButtons.add(customItemBtn);
                mLeftMenuItemsContainerView.addView(customItemBtn);

                View divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuItemsContainerView, false);
                mLeftMenuItemsContainerView.addView(divider);
            }
        }

        selectButton(0);
        mCallbacks.onLeftMenuItemSelected(items.get(0), 0);
    }


    /**
     * Adds one button and one divider per configured custom link, in the order AppSettings returns
     * them.
     */
    private void addCustomLinks() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Add custom links
        for (CustomLink link : AppSettings.getMenuCustomLinks()) {
            CyteroButton customLinkBtn = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuCustomLinksContainerView, false);
            customLinkBtn.setText(link.getTitle());

            customLinkBtn.setOnClickListener(new CustomLinkClickListener(link));
            mLeftMenuCustomLinksContainerView.addView(customLinkBtn);

            View divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuCustomLinksContainerView, false);
            mLeftMenuCustomLinksContainerView.addView(divider);
        }
    }

    /**
     * Resets every button to the regular background, then highlights the one at buttonIndex. An
     * out-of-range index leaves all buttons regular.
     */
    private void selectButton(int buttonIndex) {
        setRegularButtonsState();

        for (int i = 0; i < mMenuButtons.size(); i++) {
            CyteroButton btn = mMenuButtons.get(i);

            if (i == buttonIndex) btn.setBackgroundResource(R.drawable.btn_left_menu_selected);
        }
    }

    /**
     * Selects items of the left menu except items from the list
     * @param type - 'settings' or 'subscribe'
     */
    private void selectButton(String type) {
        CyteroButton button;
        switch (type) {
            case "settings":
                button = mSettingsButton;
                break;
            case "subscribe":
                button = mSubscribeButton;
                break;
            default:
                // Unknown types are only logged and the current highlight is kept.
                DPLog.i(String.format("The type [%s] isn't supported in Left Menu", type));
                return;
        }

        setRegularButtonsState();

        button.setBackgroundResource(R.drawable.btn_left_menu_selected);
    }

    /**
     * Also resets the subscribe button even after onActivityCreated removed it from the layout;
     * the field still holds the view, so the call is harmless.
     */
    private void setRegularButtonsState() {
        mSubscribeButton.setBackgroundResource(R.drawable.btn_left_menu_regular);
        mSettingsButton.setBackgroundResource(R.drawable.btn_left_menu_regular);
        for (int i = 0; i < mMenuButtons.size(); i++) {
            CyteroButton btn = mMenuButtons.get(i);

            btn.setBackgroundResource(R.drawable.btn_left_menu_regular);
        }
    }

    private void confirmAndSignOut() {
        // Only the positive button starts logout; the negative button just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_sign_out)
                .setMessage(R.string.dialog_confirm)
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    logout();
                })
                .show();
    }

    private void logout() {
        // Runs the interactor's logout and delivers the result on the main thread. The
        // subscription is added to the fragment's CompositeDisposable.
        disposable.add(interactor.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The consumer is read when the result arrives, so the funnel check below sees
                    // the data as it is after logout.
                    Consumer consumer = DataProvider.getInstance().getConsumer();
                    if (response instanceof NetworkResult.Success) {
                        if (mCallbacks != null) {
                            mCallbacks.onSignOutClick();
                        }
                        // Users with a funnel stay in the app and land on their first left-menu
                        // item; everyone else is sent to the welcome flow.
                        if (consumer != null && consumer.getFunnel() != null) {
                            selectButton(0);
                            if (mCallbacks != null) {
                                // Uses the consumer's first left-menu item, so this path expects
                                // that list to have at least one entry.
                                mCallbacks.onLeftMenuItemSelected(consumer.getLeftMenuItems().get(0), 0);
                            }
                        } else {
                            WelcomeActivity.showWelcomeForResult(new WelcomeActivity.Builder(getActivity())
                                    .setLoginFrom("sign_out"));
                        }
                    } else {
                        // A non-success result is only logged; the session views and the selected
                        // button stay as they were.
                        DPLog.e(response.toString());
                    }

                }));
    }

    /**
     * Kids-restricted builds are skipped because their email line is hidden and the sign-in/out
     * button was removed in onActivityCreated.
     */
    public void updateUserViews() {
        if (AppSettings.isKidsRestrictedApplication() == false) {
            if (mSession.isAnonymous()) {
                mEmailView.setText(R.string.username_default);
                mSignUpOutButton.setText(R.string.menu_sign_in);
            } else {
                mEmailView.setText(mSession.getEmail());
                mSignUpOutButton.setText(R.string.menu_sign_out);
            }
        }
    }


    /**
     * Implemented by the host activity, which does all navigation; the fragment only updates
     * highlights and the drawer state.
     */
    public interface Callbacks {
        // Default menu items
        void onSubscribeClick();
        void onSignInClick();
        void onSignOutClick();
        void onSettingsClick();

        void onProfileClicked();

        void onLeftMenuItemSelected(LeftMenuItem leftMenuItem, int tabIndex);
        void onCustomLinkMenuItemSelected(CustomLink customLink);
    }

}
