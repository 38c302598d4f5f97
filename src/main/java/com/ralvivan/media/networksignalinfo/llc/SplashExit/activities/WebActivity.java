package com.ralvivan.media.networksignalinfo.llc.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;

/**
 * Shows the privacy policy page loaded from the app-list data.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webview);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Stays null until a reply with a non-empty privacy_link has been handled.
        webView.loadUrl(Globals.privacyPolicy);
    }
}
