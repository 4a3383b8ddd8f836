/*
 * Shows the Terms of Service or Privacy Policy page in a full-screen WebView with a title, back
 * button and progress bar. onCreate binds the views, initView configures the WebView and its
 * clients, and initData then picks title and page from the WEB_TYPE extra. initView runs first so
 * settings and clients are in place before the first load starts.
 */
package com.evralia.love.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evralia.love.R;
import com.evralia.love.util.CustomWebView;

public class otherActivity extends Activity {

    ProgressBar mProgressBar;
    private AppCompatImageView mBackImageView;
    AppCompatTextView mTitleTextView;
    CustomWebView mWebView;

    RelativeLayout rl_bg;
    /**
     * Extra key and its two accepted values; dyActivity sends WEB_TERMS or WEB_PRIVACY under
     * WEB_TYPE.
     */
    public static final String WEB_TYPE = "type";
    public static final String WEB_TERMS = "TERMS";
    public static final String WEB_PRIVACY = "PRIACY";

    /**
     * getStringExtra returns null when the extra is absent and equals would then throw, so callers
     * must set WEB_TYPE. A value matching neither constant leaves the title unset and loads
     * nothing.
     */
    private void initData() {
        String type = getIntent().getStringExtra(WEB_TYPE);
        if (type.equals(WEB_TERMS)) {
            mTitleTextView.setText("Terms of Service");
            mWebView.loadUrl(" https://site.example/terms.html");
        }
        if (type.equals(WEB_PRIVACY)) {
            mTitleTextView.setText("Privacy Policy");
            mWebView.loadUrl("https://site.example/privacy.html");
        }
    }

    /**
     * Turns on JavaScript, DOM and database storage, and uses a wide viewport with overview mode
     * so the page is scaled to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version guard; it lets an
            // https page load http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 means the page finished, so the bar hides; any lower value, such as
                // after following a link, shows it again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shown up front so the bar is visible before the first progress callback arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    /**
     * Views are looked up before initView and initData because both dereference them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.jsdjfsd_web_jsdjfs);
        mBackImageView =  findViewById(R.id.nac_btn_back);
        mTitleTextView = findViewById(R.id.nav_tv_title2);
        mProgressBar = findViewById(R.id.progress);
        mWebView =  findViewById(R.id.webview);
        rl_bg = findViewById(R.id.rl_bg);
        initView();
        initData();
    }
}
