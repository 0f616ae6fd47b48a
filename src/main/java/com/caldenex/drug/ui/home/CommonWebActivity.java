/*
 * Shows a web page in a WebView under a title bar, taking the title and address from the "title"
 * and "url" extras. A progress bar follows page loading and hides once progress reaches 100. The
 * back button finishes the screen, and resume and pause are reported to Baidu mobstat statistics.
 */
package com.caldenex.drug.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

/**
 * 通用网页：标题（extra "title"）下显示 extra "url" 的页面
 */
public class CommonWebActivity extends Activity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        mWebView = (WebView) findViewById(R.id.common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_view);

        String title = getIntent().getStringExtra("title");
        // With no title extra, the title bar keeps whatever the layout gives it.
        if (title != null) {
            titleBar.setTitle(title);
        }
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Visible only while loading is below 100, so it disappears when loading
                // completes.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra, the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
