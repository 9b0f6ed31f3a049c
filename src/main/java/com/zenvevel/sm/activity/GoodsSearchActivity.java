/*
 * Shows a search result page in a WebView, with a toolbar for going back, forward and closing the
 * screen. onCreate builds the screen and calls initView to wire the toolbar and web clients. It
 * then builds the page address from the intent's "url" and "title" extras and loads it. The
 * toolbar and the back key step through the WebView's own history, and close the screen when there
 * is nothing to go back to. Registering with NoticeNewAddressReceiver lets other code ask for a
 * page reload through handlerNotice.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.INotice;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.NoticeNewAddressReceiver;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.CircleView;
import com.zenvevel.sm.ui.UIWebChromeClient;
import com.zenvevel.sm.ui.UIWebViewClient;
import com.zenvevel.sm.util.ExitApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索 结果展示
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener,INotice {

    private WebView mWebView;
    private ImageView ivBack, ivCancel, ivRefresh, ivForward;
    private TextView title;
    private UIWebViewClient webViewClient;
    private String strTitle;
    private CircleView circleTextview;
    private ImageButton massage_btn;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_goodsresult, null);
        setContentView(rootView);

        circleTextview = (CircleView) findViewById(R.id.circleTextview);
        SharedPreferences preferences = mActivity.getSharedPreferences("test",MODE_PRIVATE);
        preferences.getString("totalMsgCount","totalMsgCount");

        // Must run before the title text, setFirstUrl and setWebChromeClient below, because it
        // creates title, mWebView and webViewClient; otherwise those calls would throw
        // NullPointerException.
        initView();

        Bundle bundle = getIntent().getExtras();
        strTitle = bundle.getString("title");
        title.setText(strTitle);
        String url = bundle.getString("url");
        // Runs on the unmodified extra, before the query suffix is added and before loadUrl at the
        // end of onCreate.
        Common.synCookies((BaseActivity) mActivity, url);
        try {
            // Appends with "&", so the checked URL is expected to carry a query already; a title
            // of "red shoes" adds "&type=1&title=red+shoes". If encoding throws, url keeps the raw
            // extra from the bundle, without the checkUrlStart result or the suffix.
            url = Common.checkUrlStart(url) + "&type=1&title=" + URLEncoder.encode(bundle.getString("title"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webViewClient.setFirstUrl(url);
        mWebView.setWebChromeClient(new UIWebChromeClient(title,massage_btn,circleTextview));

        // Page scripts can call this object under the global name jsCourier.
        mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
        mWebView.loadUrl(url);

        NoticeNewAddressReceiver.getInstance().addInterface(this);
        // 把Activity添加到Application当中
        ExitApplication.getInstance().addActivity(this);
    }
    public void handlerNotice(String jsonvalue){
    }
    /**
     * Reloads only when refresh is true and the WebView exists. The Handler binds to the calling
     * thread's Looper, so the reload runs later from that queue rather than inside the
     * notification call.
     */
    public void handlerNotice(boolean refresh){
        if(refresh&&mWebView!=null){
            Handler refreshHandler = new Handler();
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_agree);
        Common.setWebViewSettings(mActivity, mWebView);

        title = (TextView) findViewById(R.id.title);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ivRefresh.setOnClickListener(this);
        ivRefresh.setVisibility(View.GONE);
        ivForward = (ImageView) findViewById(R.id.iv_forward);
        ivForward.setOnClickListener(this);

        webViewClient = new UIWebViewClient((BaseActivity) mActivity, ivForward, title, strTitle);
        mWebView.setWebViewClient(webViewClient);
    }

    // 点击返回按钮操作
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same rule as the back key: step back through page history first, and finish the
                // screen only when none is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_refresh:
                mWebView.reload();
                break;
            case R.id.iv_forward:
                // A forward tap with no forward history is ignored.
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.massage_btn:
                intent = new Intent(mActivity, SystemMsgActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
