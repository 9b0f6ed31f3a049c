package com.zenvevel.sm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.dao.AgentDao;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.util.HttpTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Process-wide state shared by the screens (current position, screen metrics, the entry pages
 * from home.json, cached categories) plus small helpers for validation, cookies, WebViews and
 * intents. ProtocolUtil extends this class, so it stays non-final with a public constructor.
 */
public class Common {

	private static final String TAG = "Common";

	public Common() {
	}

	/** Action of the broadcast sent after an address was added; NoticeNewAddressReceiver listens. */
	public static final String notice_new_address = "com.zenvevel.sm.Common.notice_new_address";

	// ------------------------------------------------------------------ location
	/** Last known position (from the location listeners), sent in every request's clientInfo. */
	public static double longitude;
	public static double latitude;
	/** Position picked on the map (MapChioceActivity) for the web forms. */
	public static double longitude2;
	public static double latitude2;
	public static String address2;
	/** Accuracy of the last fix in metres. */
	public static float radius;
	public static String address;
	public static String provice;
	public static String city;
	public static String district;
	/** Region-tree id (citymessagesqlite.id) of the current city. */
	public static int cityId;
	/** Districts of the current city, as shown by the area pickers. */
	public static ArrayList<PositionInfo> areas;

	// ------------------------------------------------------------------ screen
	public static int mCurHeightPixels;
	public static int mCurWidthPixels;
	public static float mCurDensity;
	/** Tab text size chosen from the density by the splash. */
	public static int scale;

	// ------------------------------------------------------------------ app
	public static String CLIENT_VERSION;
	/** Working directory for photos and logs; always ends with "/". */
	public static String mDir;
	public static MainTabActivity mainTabActivity;
	public static ArrayList<CategoryInfo> shopCategorys;
	public static ArrayList<CategoryInfo> agentCategorys;
	/** Store picked on the map for the sales-ticket page. */
	public static String merchantId;
	public static String merchantName;

	// ------------------------------------------------------------------ entry pages (home.json)
	public static String CART_ENTRY_URL;
	public static String ORDER_ENTRY_URL;
	public static String INFO_ENTRY_URL;
	public static String MERCHANT_ENTRY_URL;
	public static String AGENT_ENTRY_URL;
	public static String SUPPLIER_ENTRY_URL;
	public static String MYINFO_ENTRY_URL;
	public static String MYINFO_PUBLISH_URL;
	public static String MERCHANT_APPLY_URL;
	public static String custNotifyUrl;
	public static String mcNotifyUrl;
	public static String agentNotifyUrl;
	public static String custReceiveUrl;
	public static String mcReceiveUrl;
	public static String agentReceiveUrl;

	// ------------------------------------------------------------------ zenvevel.db schema
	public static final String SQL_CREATE_FIRST_LOCATION = "create table if not exists "
			+ LocationDao.TABLE_FIRST_LOCATION
			+ " (id TEXT PRIMARY KEY, longitude TEXT, latitude TEXT, address TEXT, city TEXT, district TEXT)";
	/** The four remembered-login tables share one layout. */
	private static final String ACCOUNT_COLUMNS = " (userid TEXT, phoneNum TEXT, password TEXT, level TEXT,"
			+ " levelDesc TEXT, registDate TEXT, autoLogin INTEGER DEFAULT 0, role TEXT, roleDesc TEXT)";
	public static final String SQL_CREATE_USER = "create table if not exists " + UserInfoDao.TABLE + ACCOUNT_COLUMNS;
	public static final String SQL_CREATE_MERCHANT = "create table if not exists " + MerchantDao.TABLE + ACCOUNT_COLUMNS;
	public static final String SQL_CREATE_AGENT = "create table if not exists " + AgentDao.TABLE + ACCOUNT_COLUMNS;
	public static final String SQL_CREATE_FACTORY = "create table if not exists " + FactoryDao.TABLE + ACCOUNT_COLUMNS;

	// ------------------------------------------------------------------ validation
	/** Mainland mobile numbers: 11 digits starting with 13x to 19x. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 6 to 20 printable ASCII characters: letters, digits and symbols, no spaces or Chinese. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
	/** SMS verification codes are 4 to 6 digits. */
	private static final Pattern PHONE_CODE = Pattern.compile("^\\d{4,6}$");

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** Only digits, with a length between min and max (both inclusive). */
	public static boolean isCheckNumber(String str, int min, int max) {
		if (str == null) {
			return false;
		}
		int len = str.length();
		if (len < min || len > max) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	public static boolean isPhoneCode(String code) {
		return code != null && PHONE_CODE.matcher(code).matches();
	}

	// ------------------------------------------------------------------ urls and cookies
	/**
	 * A 200 reply's body, decoded by its Content-Encoding. Requests that ask for gzip or deflate by
	 * hand get no transparent decoding, so they read the body through this.
	 */
	public static InputStream replyStream(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
			return new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(con.getContentEncoding())) {
			return new InflaterInputStream(in);
		}
		return in;
	}

	/**
	 * The host of a url, without scheme, user, port or path: "https://a.example:8080/x?y" gives
	 * "a.example". The session cookies are kept under this name. Returns "" for null.
	 */
	public static String GetUrlDomainName(String url) {
		if (url == null) {
			return "";
		}
		String host = url.trim();
		int scheme = host.indexOf("://");
		int firstSep = host.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = host.indexOf(c);
			if (i >= 0 && i < firstSep) {
				firstSep = i;
			}
		}
		// A "://" inside the query of a url without scheme is not the scheme separator.
		if (scheme >= 0 && scheme < firstSep) {
			host = host.substring(scheme + 3);
		}
		int end = host.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = host.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		host = host.substring(0, end);
		int at = host.lastIndexOf('@');
		if (at >= 0) {
			host = host.substring(at + 1);
		}
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		return host.toLowerCase(Locale.US);
	}

	/**
	 * Makes sure a page url can take more parameters with "&": a missing scheme becomes http://
	 * and a url without a query string gets "?".
	 */
	public static String checkUrlStart(String url) {
		if (url == null) {
			return "";
		}
		String result = url.trim();
		if (!result.contains("://") && !result.startsWith("file:")) {
			result = "http://" + result;
		}
		if (!result.contains("?")) {
			result = result + "?";
		}
		return result;
	}

	/**
	 * Hands the session kept for the url's domain (in the application's data map, put there by the
	 * HTTP helpers, the WebView client and the login bridges) to the WebView CookieManager, so a
	 * page loaded from that url runs in the same session.
	 */
	public static void synCookies(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Object session = null;
		Context app = context.getApplicationContext();
		if (app instanceof InitiationApplicationMid) {
			Map<String, Object> data = ((InitiationApplicationMid) app).getmData();
			session = data.get(GetUrlDomainName(url));
		}
		if (!(session instanceof String) || isEmpty((String) session)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The value is either a cookie header ("a=1; b=2") or a Set-Cookie line
		// ("JSESSIONID=x; Path=/; HttpOnly"): every name=value pair that is not an attribute is
		// set on its own.
		for (String part : ((String) session).split(";")) {
			String pair = part.trim();
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq).trim().toLowerCase(Locale.US);
			if (name.equals("path") || name.equals("domain") || name.equals("expires")
					|| name.equals("max-age") || name.equals("samesite") || name.equals("version")
					|| name.equals("comment")) {
				continue;
			}
			cookieManager.setCookie(url, pair);
		}
		cookieManager.flush();
		Log.d(TAG, "synCookies " + url + " cookies present = " + (cookieManager.getCookie(url) != null));
	}

	/**
	 * Settings shared by the app's WebViews: scripts, DOM storage, page fit and zoom. The cache is
	 * used first when the device is offline.
	 */
	public static void setWebViewSettings(Context context, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setTextZoom(100);
		settings.setLoadsImagesAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (context != null && HttpTools.getNetworkStatus(context) == 0) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
	}

	// ------------------------------------------------------------------ small helpers
	/** A new unique file name for a photo, e.g. "IMG_20240102_030405_678_42.jpg". */
	public static String GenImageName() {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return "IMG_" + time + "_" + new Random().nextInt(100) + ".jpg";
	}

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Opens the dialer with the number filled in; the user confirms the call. */
	public static void callDial(String phone, Context context) {
		if (context == null || isEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Lets the user pick an app to share a plain text with. */
	public static void shareText(Context context, String text) {
		if (context == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
