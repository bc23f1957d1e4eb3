/*
 * Opens a web page inside the app: start() packs the address into the "href" extra, onCreate
 * builds a JavaScript-enabled WebView as the whole screen and loads it, and back walks the page
 * history before closing.
 */
package com.brirovio.sina.libcommon.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;

/**
 * In-app browser: shows the page of the String extra "href".
 */
public class WebActivity extends FragmentActivityEx {

    protected WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("href", url);
        // Starting an activity from a context that is not an activity, such as an application or a
        // service, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("href"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
