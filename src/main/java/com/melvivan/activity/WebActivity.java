package com.melvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvivan.R;

/**
 * Shows one help page in the app. Extras: webUrl, and type (1 the computer guide, 2 the phone
 * guide) for the title.
 */
public class WebActivity extends RightInLeftOutActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        int type = getIntent().getIntExtra("type", 2);
        ((TextView) findViewById(R.id.web_title)).setText(type == 1 ? R.string.help_pcnoroot : R.string.help_noroot);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void goBack(View view) {
        finish();
    }
}
