/*
 * Shows a web page in an embedded WebView, taking the page url from intent extras and enabling
 * JavaScript, new windows and DOM storage. Links with any of three app schemes are passed to an
 * external app, every other link loads in the same WebView, and any SSL error cancels the load.
 */
package com.zenvevel.sm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;

import java.util.HashMap;

public class PingAnKHPayActivity extends BaseActivity {

    private WebView webView;
    private String mUrl;
    private String mTitle;
    WebViewClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_webview_pingan);
        initData();
        initView();
        // Runs before loadUrl, so whatever it sets up for mUrl applies to the first request.
        Common.synCookies((BaseActivity) mActivity, mUrl);
        Log.e("urlpa:",mUrl);
        webView.loadUrl(mUrl);
    }

    private void initData() {

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras: getExtras returns null otherwise and this call throws, and
        // loadUrl below needs a non-null url.
        mUrl = extras.getString("url");
        mTitle = extras.getString("title");
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.wv_pingan_pay);
        client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A WebView cannot load these schemes, so they are opened with ACTION_VIEW. When
                // no installed app handles them, ActivityNotFoundException is caught and a toast
                // asks the user to check that the app is installed.
                if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(PingAnKHPayActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true stops the WebView from also trying to load the scheme URL
                    // itself.
                    return true;
                }
                if (url.contains("hykjh5.heemoney.com")) {
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://hykjh5.heemoney.com");
                    Log.e("urlpa2",url);
                    view.loadUrl(url);
                } else {
                    Log.e("urlpa2",url);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the page load instead of continuing past the certificate error.
                handler.cancel();
            }

        };
        webView.setWebViewClient(client);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//打开js开关
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持新窗口
        settings.setDomStorageEnabled(true);//开启localStorage存储
    }
}
