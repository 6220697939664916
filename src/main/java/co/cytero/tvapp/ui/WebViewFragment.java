/*
 * Shows a web page full screen: onCreateView builds a FrameLayout holding a WebView with
 * JavaScript turned on, and onViewCreated loads the URL from the host activity's intent extra
 * keyed "WebViewActivity".
 */
package co.cytero.tvapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {

    private WebView mWebview;
    String urlToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootBundleFrame = new FrameLayout(getActivity());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setMarginStart takes pixels, so the inset is 32 px and not 32 dp.
        layoutParams.setMarginStart(32);

        mWebview = new WebView(getActivity());

        // With a WebViewClient set, links followed in the page load inside this WebView rather
        // than being handed to another app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);
        rootBundleFrame.addView(mWebview, layoutParams);

        return rootBundleFrame;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL is read after onCreateView has run, so mWebview is already built when loadUrl is
        // called.
        urlToLoad = getActivity().getIntent().getStringExtra("WebViewActivity");
        mWebview.loadUrl(urlToLoad);
    }
}
