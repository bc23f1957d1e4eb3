/*
 * Hosts one web page in the main screen. newInstance stores the address in the arguments, and
 * onCreateView builds a JavaScript-enabled WebView that keeps navigation inside itself.
 */
package cn.valratia.main.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovio.sina.libcommon.FragmentBackHandler;

/**
 * A web page inside the main screen; back goes back in the page's history first.
 */
public class WebFragment extends Fragment implements FragmentBackHandler {

    private WebView webView;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public boolean onBackPressed() {
        // Back is taken only while this fragment is visible and the page has history; returning
        // false lets the host handle it.
        if (webView != null && isVisible() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
