/*
 * Drives a WebView for the app's pages: it keeps the back and forward image buttons in step with
 * navigation, copies the cookies of each finished page into the activity's application data, and
 * answers requests for a fixed set of CSS and JavaScript files from the app's assets instead of
 * the network. The URL passed to setFirstUrl is the shared reference point, and while the WebView
 * shows that URL the back button is hidden. The activity given to a constructor is needed for both
 * the cookie copy and the asset lookup; without it the cookie copy is skipped and every request
 * falls through to normal loading.
 */
package com.zenvevel.sm.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;

import java.io.IOException;

public class UIWebViewClient extends WebViewClient {
	private  TextView txTtitle;
	private  String title;
	/**
	 * Optional back button, set only through setIvBack, so each navigation method checks it for
	 * null before touching it.
	 */
	private ImageView ivBack;
	private ImageView ivForward;
	/**
	 * Starting URL, null until setFirstUrl is called; while it is null the back button is made
	 * visible on every history update.
	 */
	private String firstUrl;

	private BaseActivity activity;


	/**
	 * Reads assets through the owning activity; throwing on a null activity sends
	 * shouldInterceptRequest into its catch blocks, so it keeps whatever response it already had.
	 */
	private AssetManager getAssets() throws IOException {
		if (activity==null) {
			throw new IOException("no activity");
		}

		return activity.getAssets();
	}

	@Override
	public void onReceivedSslError(final WebView view, SslErrorHandler handler,
			SslError error) {
		// 证书无效时取消加载
		super.onReceivedSslError(view, handler, error);
	}

	public UIWebViewClient(BaseActivity the, ImageView ivForward) {
		this.ivForward = ivForward;
		this.activity=the;
	}

	public UIWebViewClient( BaseActivity the,ImageView ivForward,
			TextView txTtitle, String title ){
		this.activity = the;
		this.ivForward = ivForward;
		this.txTtitle = txTtitle;
		this.title = title;
	}

	/**
	 * With no activity, cookie copying in onPageFinished and every asset interception are skipped;
	 * only the button visibility logic still works.
	 */
	public UIWebViewClient( ImageView ivForward) {
		this.ivForward = ivForward;
	}

	public ImageView getIvBack() {
		return ivBack;
	}

	public void setIvBack(ImageView ivBack) {
		this.ivBack = ivBack;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// Without a forward button nothing is updated, even when a back button has been set.
		if (ivForward == null) {
			return;
		}
		// True only when firstUrl is set and equals url: with firstUrl "a", visiting "a" hides the
		// back button and visiting "b" shows it. The forward button is hidden in both branches.
		if (!(firstUrl == null || !firstUrl.equals(url))) {
			ivForward.setVisibility(View.GONE);
			if (ivBack != null) {
				ivBack.setVisibility(View.GONE);
			}
		}else {
			ivForward.setVisibility(View.GONE);
			if (ivBack != null) {
				ivBack.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Needs both buttons; this can only hide them on the first page and never shows them, so
		// making the back button visible is left to doUpdateVisitedHistory.
		if (ivBack != null && ivForward != null) {
			if (!(firstUrl == null || !firstUrl.equals(url))) {// 判断返回键是否显示
				ivBack.setVisibility(View.GONE);
				ivForward.setVisibility(View.GONE);
			}
		}

		if (this.activity != null) {

			// Syncs the WebView cookie store before it is read, so the string read next includes
			// cookies set by the page that just finished.
			CookieSyncManager.createInstance(this.activity).sync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			// 送出給這個網址
			String CookieStr = cookieManager.getCookie(url);
			Log.d(UIWebViewClient.class.getSimpleName(), "Cookies present = " + (CookieStr != null));

			//save Cookie
			if( CookieStr != null ){
				// The cookie string is stored under the domain that Common.GetUrlDomainName
				// derives from url, then written back to the cookie manager for the same url.
				String domain = Common.GetUrlDomainName(url);
			    this.activity.application.getmData().put(domain, CookieStr);

				Log.e(Common.class.getSimpleName(),"cookies saved");
				cookieManager.setCookie(url, CookieStr);
			}
		}
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.e("url2:", url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The page currently shown, read before any navigation here; it can be null before the
		// first page has loaded.
		String url1 = view.getUrl();
		// 微商后退功能
		if (url1 != null && (url1.contains("fenXiao/fenXiao_FecthList")
				|| url1.contains("fenXiao/fenXiao_FecthCard") || url1.contains("fenXiao/fenXiao_FecthPost"))
				&& (url.contains("fenXiao/fenXiao_FecthList") || url.contains("fenXiao/fenXiao_FecthCard")|| url.contains("fenXiao/fenXiao_FecthPost"))) {
			// When both the current page and the target are one of the three fenXiao list, card or
			// post pages, the WebView first steps back once in its history; the target is still
			// loaded below in every case.
			if (view.canGoBack()) {
				Log.e("url3:", view.getUrl());
				view.goBack();

				Log.e("url4:", view.getUrl());

			}
		}
		// Every link is loaded into this same WebView, and returning true tells the WebView that
		// this method has handled the navigation.
		view.loadUrl(url);

		return true;
	}

	public String getFirstUrl() {
		return firstUrl;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public ImageView getIvForward() {
		return ivForward;
	}

	public void setIvForward(ImageView ivForward) {
		this.ivForward = ivForward;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

		//拦截js，css
		WebResourceResponse response = null;
		// Runs for each resource request; below API level 11 null is returned, so the WebView
		// loads everything itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The base implementation's null means "load normally"; each match below replaces it
			// with a stream opened from the assets.
			response = super.shouldInterceptRequest(view, url);
			// Matching is by substring anywhere in the URL, query string included, and the checks
			// are not exclusive, so when several match, the last assignment wins. On a missing
			// asset or a null activity the stack trace is printed and the previous response is
			// kept.
			if (url.contains("swiper.min.css")) {
				try {
					response = new WebResourceResponse(
							"text/css",
							"UTF-8",
							getAssets().open(
									"css/swiper.min.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("animations.css")) {
				try {
					response = new WebResourceResponse(
							"text/css",
							"UTF-8",
							getAssets().open(
									"css/animations.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("docs.min.css")) {
				try {
					response = new WebResourceResponse(
							"text/css",
							"UTF-8",
							getAssets().open(
									"css/docs.min.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("storemain.css")) {
				try {
					response = new WebResourceResponse(
							"text/css",
							"UTF-8",
							getAssets().open(
									"css/storemain.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("functions.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/functions.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("bootstrap-switch.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/bootstrap-switch.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("bootstrap.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/bootstrap.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


			if (url.contains("highcharts.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/highcharts.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("imageflow.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/imageflow.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


			if (url.contains("jquery.flexslider-min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.flexslider-min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery.touchSwipe.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.touchSwipe.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("iscroll.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/iscroll.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery.easing.1.3.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.easing.1.3.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery.roundabout-1.0.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.roundabout-1.0.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("owl.carousel.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/owl.carousel.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// This jQuery copy is served from the echart folder rather than the js folder.
			if (url.contains("jquery-1.11.2.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"echart/js/jquery-1.11.2.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("swiper.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/swiper.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("zepto.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/zepto.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Kept apart from the swiper.min.js check, because "swiper.3.1.2.min.js" does not
			// contain that substring, so each name maps to its own asset.
			if (url.contains("swiper.3.1.2.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/swiper.3.1.2.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery-1.4.2.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery-1.4.2.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery-1.8.0.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery-1.8.0.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery-1.8.2.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery-1.8.2.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (url.contains("jquery-1.9.1.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery-1.9.1.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// "jquery-1.9.1.min.js" and the other versioned names do not contain "jquery.min.js",
			// so this last check does not overwrite their responses.
			if (url.contains("jquery.min.js")) {
				try {
					response = new WebResourceResponse(
							"text/javascript",
							"UTF-8",
							getAssets().open(
									"js/jquery.min.js"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A null result tells the WebView to fetch the resource itself.
		return response;
	}

}
