/*
 * Hosts a single WebViewFragment in R.id.webViewFragment; the page it shows comes from this
 * activity's intent.
 */
package co.cytero.tvapp.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.cytero.videoapp.R;

public class WebViewActivity extends FragmentActivity {

    private static final String TAG_TERMS_OF_SERVICE = "termsOfService";
    private static final String TAG_PRIVACY_POLICY = "privacyPolicy";
    public static final String TAG = "WebViewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_web_view);

        // Added only on a first start, since on recreation the fragment manager restores the
        // existing fragment; it is always tagged with TAG_TERMS_OF_SERVICE whatever page is
        // loaded.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.webViewFragment, new WebViewFragment(), TAG_TERMS_OF_SERVICE);
            transaction.commit();
        }
    }
}
