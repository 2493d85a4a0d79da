/*
 * Loads the page named by the webUrl extra into a full-screen WebView. The window title changes
 * only when the title extra is neither null nor empty, so an empty title keeps the default label.
 */
package com.synerel.housekeeper.csml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：加载 webUrl，title 不为空时显示标题
 */
public class HtmlActivity_RightShow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
