/*
 * Shows the cart web page in a WebView, framed by a title bar whose back, forward and refresh
 * buttons drive the WebView's history. onCreateView builds the views through initView, copies
 * cookies for the cart address, then loads that address with an extra type parameter. The fragment
 * also registers itself with NoticeNewAddressReceiver, so a true notice reloads the page.
 */
package com.zenvevel.sm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.INotice;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.NoticeNewAddressReceiver;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.UIWebViewClient;

/**
 * 购物车
 */
public class CartsFragment extends BaseFragment implements View.OnClickListener, INotice {

	public static final String Tag = "CartsFragment";

	/** 购物车页面 */
	private WebView webView;
	private UIWebViewClient webViewClient;

	/** 后退 */
	private ImageView ivBack;
	/** 前进 */
	private ImageView ivForward;
	/** 刷新 */
	private ImageView ivRefresh;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(R.layout.p_fragment_carts_home, null);
		initView();

		// Cookies are synced before loadUrl so they are already set when the first page request
		// goes out.
		Common.synCookies((BaseActivity) mActivity, Common.CART_ENTRY_URL);

		String url = Common.CART_ENTRY_URL;
		// 经过验证跳转转换
		url = Common.checkUrlStart(url);
		// The parameter is appended with an ampersand, so the checked URL is expected to already
		// carry a query string.
		url += "&type=1";
		webViewClient.setFirstUrl(url);
		webViewClient.setIvBack(this.ivBack);
		// Scripts in the loaded pages reach JsCourier under the name jsCourier.
		webView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		webView.loadUrl(url);
		// 当新建地址返回后,新增Notice需要重新请求地址
		NoticeNewAddressReceiver.getInstance().addInterface(this);
		return rootView;
	}

	@Override
	public void handlerNotice(boolean flag) {
		// Only a true notice reloads; the reload is posted through a Handler so it runs as a
		// separate message after this call returns.
		if (flag && webView != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
	}

	private void initView() {
		TextView text = (TextView) rootView.findViewById(R.id.title);
		text.setText(getResources().getString(R.string.title_carts));
		webView = (WebView) rootView.findViewById(R.id.shop_vwebview);
		Common.setWebViewSettings(mActivity,webView);
		this.ivForward = (ImageView) rootView.findViewById(R.id.iv_forward);
		this.ivForward.setOnClickListener(this);
		this.ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
		this.ivBack.setOnClickListener(this);
		this.ivBack.setVisibility(View.GONE);
		((ImageView) rootView.findViewById(R.id.iv_refresh)).setVisibility(View.GONE);
		// The iv_cancel view serves as the refresh button and is given the refresh drawable, while
		// iv_refresh stays hidden.
		this.ivRefresh = (ImageView) rootView.findViewById(R.id.iv_cancel);
		this.ivRefresh.setOnClickListener(this);
		this.ivRefresh.setBackgroundResource(R.drawable.refresh);
		webViewClient = new UIWebViewClient(this.ivForward);
		webView.setWebViewClient(webViewClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// With no history left, the back button hides itself instead of going anywhere.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					this.ivBack.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_forward:
				if (webView.canGoForward())
					webView.goForward();
				break;
			case R.id.iv_cancel:
				webView.reload();
				break;
		}
	}

	@Override
	public void handlerNotice(String value) {
	}

}
