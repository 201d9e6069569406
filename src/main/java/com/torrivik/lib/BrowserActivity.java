package com.torrivik.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser: shows the page named by the "jpath" extra in a WebView, with JavaScript on and
 * links kept inside this screen.
 */
public class BrowserActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getPage());
    }

    /**
     * The page to show; subclasses with a fixed page override this.
     */
    protected String getPage() {
        return getIntent().getStringExtra("jpath");
    }
}
