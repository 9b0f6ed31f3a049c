/*
 * Android Application subclass that, at startup, seeds a default region into preferences, starts a
 * location client, registers an in-process broadcast receiver for location updates, and configures
 * the shared image loader. The location listener and the receiver both write each fix into static
 * fields, into Common's coordinates and into preferences. The request-parameter builders later
 * read those preferences to compose a client-parameter string, made of JSON members without outer
 * braces, which they store in mData under "clientPramas". onCreate must run before anything else:
 * it creates mData and sets the static context that the listener, receiver and image loader depend
 * on.
 */
package com.zenvevel.sm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.fragment.CombinationFragment;
import com.zenvevel.sm.fragment.CombinationbyFragment;
import com.zenvevel.sm.fragment.CombinationztFragment;
import com.zenvevel.sm.fragment.FeastFragment;
import com.zenvevel.sm.newinterface.FriendsMoreActivity;
import com.zenvevel.sm.newinterface.FriendsTwoMoreActivity;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.PmsActivityMallActivity;
import com.zenvevel.sm.newinterface.SaveMAllActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.StringUtils;
import com.zenvevel.sm.util.VersionUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MultiDexApplication, so the app can span more than one dex file on older devices.
 */
public class InitiationApplicationMid extends MultiDexApplication{
	/**
	 * Log tag used by MyLocationListener.
	 */
	private static String TAG = "InitiationApplicationMid";

	/**
	 * Set to this in onCreate and handed out by getInitApplication; stays null until onCreate has
	 * run.
	 */
	public static InitiationApplicationMid context;

	/**
	 * Parameter map that the init methods fill and the getters return. It is created in onCreate,
	 * so every getter and builder depends on onCreate having run first.
	 */
	private Map<String, Object> mData;

	//微信
	public static IWXAPI msgApi;

	 /**
	  * Space-padded list of province-level names; the location handlers test the located province
	  * against it with a substring contains check.
	  */
	 public static final String directCitys = " 北京市 天津市 重庆市 上海市 香港 澳门 ";

	/**
	 * Static slots that screens fill with themselves so other code can reach the live instance.
	 * Each holds one reference until it is replaced through its setter.
	 */
	private static SaveMAllActivity smActivity;
	private static SaveMPurchaseActivity smpActivity;
	private static CombinationFragment cmActivity;
	private static CombinationbyFragment cmbyActivity;
	private static CombinationztFragment cmzyActivity;
	private static FriendsMoreActivity fsActivity;
	private static FriendsTwoMoreActivity fstActivity;
	private static FriendsTwoMoreActivity fmActivity;
	private static CommonWebViewActivity commonWebViewActivity;
	private static PmsActivityActivity pmsActivity;
	private static PmsActivityMallActivity paActivity;
	private static FeastFragment feastActivity;
	//百度地图
	public static LocationClient mLocationClient;
	/**
	 * Static listener that onCreate registers on the location client; it is created when the class
	 * loads, before any Application instance exists.
	 */
	public static BDAbstractLocationListener myListener = new MyLocationListener();
	/**
	 * Last fix from either location handler; 0.0 until the first fix arrives.
	 */
	public static double latitude;
	public static double longitude;
	/**
	 * Trimmed address parts from the last fix, kept in memory alongside the copies written to
	 * preferences.
	 */
	private static String loc;
	private static String province;
	private static String city;
	private static String district;
	private static String street;
	/**
	 * Replaced by a fresh UserInfoDao on each call to an init method.
	 */
	private UserInfoDao userInfoDao;

	/**
	 * Returns the instance stored in onCreate, or null before then.
	 */
	public static InitiationApplicationMid getInitApplication() {
		return context;
	}

	/**
	 * Holds only what setmLocationClient stored; onCreate keeps its own client in a local variable
	 * and never writes it here.
	 */
	public static LocationClient getmLocationClient() {
		return mLocationClient;
	}

	public static void setmLocationClient(LocationClient mLocationClient1) {
		mLocationClient = mLocationClient1;
	}

	public static BDAbstractLocationListener getMyListener() {
		return myListener;
	}

	public static void setMyListener(BDAbstractLocationListener myListener1) {
		myListener = myListener1;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		InitiationApplicationMid.latitude = latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		InitiationApplicationMid.longitude = longitude;
	}

	public static String getLoc() {
		return loc;
	}

	public static void setLoc(String loc) {
		InitiationApplicationMid.loc = loc;
	}

	public static String getProvince() {
		return province;
	}

	public static void setProvince(String province) {
		InitiationApplicationMid.province = province;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		InitiationApplicationMid.city = city;
	}

	public static String getDistrict() {
		return district;
	}

	public static void setDistrict(String district) {
		InitiationApplicationMid.district = district;
	}

	public static String getStreet() {
		return street;
	}

	public static void setStreet(String street) {
		InitiationApplicationMid.street = street;
	}

	/**
	 * fmActivity and fstActivity are separate slots of the same type, so setting one does not
	 * change the other.
	 */
	public static void setFmActivity(FriendsTwoMoreActivity fm) {
		fmActivity = fm;
	}
	public static void setCommonWebViewActivity(CommonWebViewActivity cwa) {
		commonWebViewActivity = cwa;
	}
	public static CommonWebViewActivity getCommonWebViewActivity() {
		return commonWebViewActivity;
	}

	public static FriendsTwoMoreActivity getFmActivity() {
		return fmActivity;
	}

	public static void setSmActivity(SaveMAllActivity sm) {
		smActivity = sm;
	}
	public static void setPmsAcitvityMall(PmsActivityMallActivity pmsa) {
		paActivity = pmsa;
	}

	public static PmsActivityMallActivity getPmsAcitvityMall() {
		return paActivity;
	}

	public static SaveMAllActivity getSmActivity() {
		return smActivity;
	}

	public static void setcmztActivity(CombinationztFragment cmz) {
		cmzyActivity = cmz;
	}

	public static CombinationztFragment getcmztActivity() {

		return cmzyActivity;
	}

	public static void setcmbyActivity(CombinationbyFragment cmy) {
		cmbyActivity = cmy;
	}

	public static CombinationbyFragment getcmbyActivity() {

		return cmbyActivity;
	}

	public static void setcmActivity(CombinationFragment cm) {
		cmActivity = cm;
	}

	public static FeastFragment getFeastActivity() {
		return feastActivity;
	}

	public static void setFeastActivity(FeastFragment feastActivity1) {
		feastActivity = feastActivity1;
	}

	public static CombinationFragment getcmActivity() {
		return cmActivity;
	}

	public static void setfsActivity(FriendsMoreActivity fs) {
		fsActivity = fs;
	}

	public static FriendsMoreActivity getfsActivity() {
		return fsActivity;
	}

	public static void setfstActivity(FriendsTwoMoreActivity fst) {
		fstActivity = fst;
	}

	public static FriendsTwoMoreActivity getfstActivity() {
		return fstActivity;
	}

	public static void setSmpActivity(SaveMPurchaseActivity smp) {
		smpActivity = smp;
	}

	public static void setPmsActivity(PmsActivityActivity pms){
		pmsActivity = pms;
	}

	public static PmsActivityActivity getPmsActivity() {
		return pmsActivity;
	}

	public static SaveMPurchaseActivity getSmpActivity() {
		return smpActivity;
	}

	/**
	 * Removes the cached parameters first, so the null branch always runs and initPostPramas
	 * rebuilds "clientPramas" from current preferences on every call.
	 */
	public Map<String, Object> getmData() {
		String s = "";
		StringBuilder sbder = new StringBuilder(s);
		 mData.remove("clientPramas");
		if (mData.get("clientPramas") == null) {
			initPostPramas();
			s = "\"clientPramas\""+":"+"\"is null\"";
			sbder.append(s);
		}
		else {
			String clientPramaString = (String)mData.get("clientPramas");
			sbder.append(clientPramaString);
			try {
				// The stored string holds JSON members without braces, such as
				// "clientVersion":"...","sourceId":1, so braces are added before parsing.
				JSONObject json =  new JSONObject("{"+clientPramaString+"}");
				String deviceId = json.getString("deviceId");
				// getString throws when deviceId is missing, which lands in the catch and also
				// triggers a rebuild.
				if (deviceId==null||deviceId.equals("")) {
					initPostPramas();
				}
			} catch (JSONException e) {
				// A parse failure, such as a preference value containing a quote, rebuilds the
				// parameters; the text appended here goes only into the local builder.
				s = "\"clientPramas\""+":"+"\"is e "+e.toString()+"\"";
				initPostPramas();
				sbder.append(s);
			}
		}
		return mData;
	}
	/**
	 * Clearing the map drops every entry, including "userId" and any "clientPramas2", so the null
	 * branch runs and the map comes back holding only a fresh "clientPramas".
	 */
	public Map<String, Object> getmData2() {
		String s = "";
		StringBuilder sbder = new StringBuilder(s);
		mData.clear();
		if (mData.get("clientPramas2") == null) {
			initPostPramas();
			s = "\"clientPramas\""+":"+"\"is null\"";
			sbder.append(s);
		}
		else {
			String clientPramaString = (String)mData.get("clientPramas2");
			sbder.append(clientPramaString);
			try {
				JSONObject json =  new JSONObject("{"+clientPramaString+"}");
				String deviceId = json.getString("deviceId");
				if (deviceId==null||deviceId.equals("")) {
					initPostPramas();
				}
			} catch (JSONException e) {
				initPostPramas();
				s = "\"clientPramas\""+":"+"\"is e "+e.toString()+"\"";
				sbder.append(s);
			}
		}
		return mData;
	}

	/**
	 * Rebuilds first, so the branch below only re-checks the new string and rebuilds again when
	 * deviceId is empty or the string fails to parse.
	 */
	public Map<String, Object> getData() {
		initPostPramas();
		String s = "";
		StringBuilder sbder = new StringBuilder(s);

		if (mData.get("clientPramas") == null) {
			initPostPramas();
			s = "\"clientPramas\""+":"+"\"is null\"";
			sbder.append(s);
		}
		else {
			String clientPramaString = (String)mData.get("clientPramas");
			sbder.append(clientPramaString);
			try {
				JSONObject json =  new JSONObject("{"+clientPramaString+"}");
				String deviceId = json.getString("deviceId");
				if (deviceId==null||deviceId.equals("")) {
					initPostPramas();
				}
			} catch (JSONException e) {
				initPostPramas();
				s = "\"clientPramas\""+":"+"\"is e "+e.toString()+"\"";
				sbder.append(s);
			}
		}
		return mData;
	}
	/**
	 * Fire-and-forget POST: the caller's three arguments travel to doInBackground as params, in
	 * the order url, body, mid.
	 */
	public void post(final String posturl, final String postData, final int mid)
	{
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>()
		{

			@Override
			protected void onPreExecute()
			{

				super.onPreExecute();
			}

			@Override
			protected void onCancelled()
			{

				super.onCancelled();
			}

			protected Void doInBackground(Object... params)
			{
				// mid arrives boxed as an Integer and is turned back into an int through its
				// string form.
				int mid = Integer.parseInt((params[2]).toString());
				HttpURLConnection httpURLConnection = null;
				try
				{

					// getBytes() uses the platform default charset, which is UTF-8 on Android and
					// matches the declared content type; Content-Length counts bytes, not
					// characters.
					byte[] data2 = ((String)params[1]).getBytes();
					URL url = new URL((String)params[0]);
					httpURLConnection = (HttpURLConnection)url.openConnection();
					// Connect timeout is 5000 ms; no read timeout is set, so a slow response
					// blocks only this background thread.
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setRequestProperty(
							"Content-Type", "application/json;charset=utf-8");
					httpURLConnection.setRequestProperty("Content-Length",
							"" + data2.length);
					httpURLConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");
					httpURLConnection.setRequestProperty("Connection", "keep-alive");
					// Called with the url before the request body is written; its result is not
					// used here.
					Common.GetUrlDomainName(posturl);


					httpURLConnection.setDoOutput(true);
					OutputStream out = httpURLConnection.getOutputStream();
					out.write(data2);
					out.close();

					// getResponseMessage and getResponseCode both send the request if it is not
					// yet sent, so the body must be fully written and closed before this point.
					String resMessage = httpURLConnection.getResponseMessage();
					int responseCode = httpURLConnection.getResponseCode();
					// Only a 200 reply has its body read; the lines are trimmed one by one until
					// end of stream and nothing is returned to the caller.
					if (responseCode == 200)
					{
						InputStream downNetIn = httpURLConnection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(downNetIn));

						String line = null;
						while ((line = reader.readLine()) != null)
						{
							if (line.length() <= 0)
							{

							}
							else
							{
								line = line.trim();
							}
						}
						reader.close();
					}

				}
				catch (Exception e)
				{
				}
				finally
				{
					// Any exception above is swallowed, and the connection is released here
					// whether or not the request succeeded.
					if (httpURLConnection != null)
					{
						httpURLConnection.disconnect();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v)
			{

				super.onPostExecute(v);
			}

		};
		// The int mid is autoboxed into the Object varargs together with the two strings.
		task.execute(posturl, postData, mid);
	}

	/**
	 * Builds the parameter string like initPostPramas, but with a "0" default user id, no province
	 * or district names, and the plain "cityName" preference. It also stores the user id
	 * separately under "userId".
	 */
	public void initPostPrama() {

		userInfoDao = new UserInfoDao(this);
		ArrayList<UserInfo> userInfoArr = userInfoDao.getAll();
		// Starts at "0", so the role-based fallback below runs only when the single stored user's
		// id is itself null or empty.
		String userId = "0";
		// A stored user is used only when exactly one record exists; zero or several records keep
		// the default.
		if(userInfoArr != null && userInfoArr.size() == 1){
			userId = userInfoArr.get(0).getUserid();
			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}
		// The role stored under "user_type" picks which preference holds the id; an unknown role
		// leaves userId unchanged.
		if(isEmpty(userId)){
			String user_type = PreferenceUtils.getPrefString(this,"user_type", "");
			if("agent".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"agent_pref_user_id", "");
			}else if("factory".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"factory_pref_user_id", "");
			}else if("merchant".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"merchant_pref_user_id", "");
			}else if("cust".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"cust_pref_user_id", "");
			}

			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}


		StringBuffer prama = new StringBuffer();
		Common.CLIENT_VERSION = VersionUtil.getVersion(this);
		// Members are appended as "key":"value", pairs without outer braces; readers wrap them in
		// {} before parsing.
		prama.append("\"clientVersion\":\"" + Common.CLIENT_VERSION + "\"" + ",")
				.append("\"deviceSystemVersion\":\""	+ Build.VERSION.RELEASE + "\"" + ",")
				.append("\"screen\":\"" + Common.mCurHeightPixels + "*"+ Common.mCurWidthPixels + "\"" + ",")
				.append("\"deviceModel\":\"" +(Build.BRAND.equals("Unknown")?Build.BOARD:Build.BRAND)+ "_"+ Build.MODEL + "\"" + ",")
				.append("\"deviceId\":\"" + getDeviceId_2() + "\"" + ",")
				.append("\"userId\":\"" + userId + "\"" + ",");
		String provinceId = PreferenceUtils.getPrefString(this, "provinceId","");
		String curCityId = PreferenceUtils.getPrefString(this, "cityId","");
		String districtId =PreferenceUtils.getPrefString(this, "districtId","");
		String cityName = PreferenceUtils.getPrefString(this, "cityName","");
		prama.append("\"provinceId\":\"" + provinceId + "\",")
			    .append("\"cityName\":\"" + cityName + "\",")
				.append("\"cityId\":\"" + curCityId + "\",")
				.append("\"districtId\":\"" + districtId + "\",")
				.append("\"sourceId\":" + 1);
		// Overwrites any earlier "clientPramas" entry.
		mData.put("clientPramas", prama.toString());
		mData.put("userId",userId);
	}
	/**
	 * Same string as initPostPrama, but it does not put "userId" into the map.
	 */
	public void initPostPrama2() {

		userInfoDao = new UserInfoDao(this);
		ArrayList<UserInfo> userInfoArr = userInfoDao.getAll();
		String userId = "0";
		if(userInfoArr != null && userInfoArr.size() == 1){
			userId = userInfoArr.get(0).getUserid();
			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}
		if(isEmpty(userId)){
			String user_type = PreferenceUtils.getPrefString(this,"user_type", "");
			if("agent".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"agent_pref_user_id", "");
			}else if("factory".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"factory_pref_user_id", "");
			}else if("merchant".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"merchant_pref_user_id", "");
			}else if("cust".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"cust_pref_user_id", "");
			}

			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}


		StringBuffer prama = new StringBuffer();
		Common.CLIENT_VERSION = VersionUtil.getVersion(this);
		prama.append("\"clientVersion\":\"" + Common.CLIENT_VERSION + "\"" + ",")
				.append("\"deviceSystemVersion\":\""	+ Build.VERSION.RELEASE + "\"" + ",")
				.append("\"screen\":\"" + Common.mCurHeightPixels + "*"+ Common.mCurWidthPixels + "\"" + ",")
				.append("\"deviceModel\":\"" +(Build.BRAND.equals("Unknown")?Build.BOARD:Build.BRAND)+ "_"+ Build.MODEL + "\"" + ",")
				.append("\"deviceId\":\"" + getDeviceId_2() + "\"" + ",")
				.append("\"userId\":\"" + userId + "\"" + ",");
		String provinceId = PreferenceUtils.getPrefString(this, "provinceId","");
		String curCityId = PreferenceUtils.getPrefString(this, "cityId","");
		String districtId =PreferenceUtils.getPrefString(this, "districtId","");
		String cityName = PreferenceUtils.getPrefString(this, "cityName","");
		prama.append("\"provinceId\":\"" + provinceId + "\",")
				.append("\"cityName\":\"" + cityName + "\",")
				.append("\"cityId\":\"" + curCityId + "\",")
				.append("\"districtId\":\"" + districtId + "\",")
				.append("\"sourceId\":" + 1);
		mData.put("clientPramas", prama.toString());
	}
	
	/**
	 * Main builder, used by all three getters. Unlike the variants above, the user id defaults to
	 * empty, so the role fallback also runs when no single stored user exists. It also adds
	 * province and district names chosen from either the manual or the located preference set.
	 */
	public void initPostPramas() {
		userInfoDao = new UserInfoDao(this);
		ArrayList<UserInfo> userInfoArr = userInfoDao.getAll();
		String userId = "";
		if (userInfoArr!=null&&userInfoArr.size()==1) {
			userId = userInfoArr.get(0).getUserid();
			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}
		if(isEmpty(userId)){
			String user_type = PreferenceUtils.getPrefString(this,"user_type", "");
			if("agent".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"agent_pref_user_id", "");
			}else if("factory".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"factory_pref_user_id", "");
			}else if("merchant".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"merchant_pref_user_id", "");
			}else if("cust".equals(user_type)){
				userId= PreferenceUtils.getPrefString(this,"cust_pref_user_id", "");
			}

			String para = null;
			if ((String)mData.get("clientPramas") != null) {
				para = (String)mData.get("clientPramas");
			}
		}
		StringBuffer prama = new StringBuffer();
		Common.CLIENT_VERSION = VersionUtil.getVersion(this);
		prama.append("\"clientVersion\":\"" + Common.CLIENT_VERSION + "\"" + ",")
				.append("\"deviceSystemVersion\":\""	+ Build.VERSION.RELEASE + "\"" + ",")
				.append("\"screen\":\"" + Common.mCurHeightPixels + "*"+ Common.mCurWidthPixels + "\"" + ",")
				.append("\"deviceModel\":\"" +(Build.BRAND.equals("Unknown")?Build.BOARD:Build.BRAND)+ "_"+ Build.MODEL + "\"" + ",")
				.append("\"deviceId\":\"" + getDeviceId_2() + "\"" + ",")
				.append("\"userId\":\"" + userId + "\"" + ",");
		// Province id falls back to "18", the same id that initDefaultAddr writes.
		String provinceId = PreferenceUtils.getPrefString(this, "provinceId","18");
		String cityId = PreferenceUtils.getPrefString(this, "cityId","");
		String districtId =PreferenceUtils.getPrefString(this, "districtId","");
		String cityName = "";
		String provinceName ="";
		String districtName="";
		// A non-empty "cityName1" means a region was chosen by hand, and then all three names come
		// from the "...1" keys instead of the located ones.
		if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(this, "cityName1",""))){
			cityName = PreferenceUtils.getPrefString(this, "cityName1","");
			provinceName = PreferenceUtils.getPrefString(this, "provinceName1","");
			districtName = PreferenceUtils.getPrefString(this, "districtName1","");
		}else{
			cityName = PreferenceUtils.getPrefString(this, "cityName","");
			provinceName = PreferenceUtils.getPrefString(this, "provinceName","");
			districtName = PreferenceUtils.getPrefString(this, "districtName","");
		}
		// Only the exact text "望城县 " with its trailing space is remapped, so the check has to come
		// before spaces are stripped below.
		if(districtName.equals("望城县 ")){
			districtName="望城区";
		}
		// An empty city name takes the district name, as happens for the province-level cities
		// where the location handlers store the district under "cityName".
		if(cityName.equals("")){
			cityName = districtName;
		}
		// Removes every space, not just the ends; for example "湖南省 长沙市" would become "湖南省长沙市".
		cityName =  cityName.replace(" ","");
		provinceName =  provinceName.replace(" ","");
		districtName =  districtName.replace(" ","");

		// sourceId is written as a bare number, 1, so it is the only unquoted value.
		prama.append("\"cityName\":\"" + cityName + "\",")
				.append("\"provinceId\":\"" + provinceId + "\",")
				.append("\"cityId\":\"" + cityId + "\",")
				.append("\"districtId\":\"" + districtId + "\",")
				.append("\"provinceName\":\"" + provinceName + "\",")
				.append("\"districtName\":\"" + districtName + "\",")
				.append("\"sourceId\":" + 1);
		mData.put("clientPramas", prama.toString());
	}
	/**
	 * Whitespace is not empty here: " " returns false.
	 */
	public static boolean isEmpty(String txt) {
		return txt == null || txt.length() == 0;
	}







	/**
	 * Order matters: defaults are written first, mData and context are set before any handler or
	 * initImageLoader can use them, and only then are the location sources started.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Runs on every launch, so the saved region and names are reset to the defaults until the
		// next location fix rewrites them.
		initDefaultAddr();
		mData = new HashMap<String, Object>();
		Log.e("1111","--------------------");
		context = this;

		// Handles location broadcasts sent inside the process and stores them the same way as
		// MyLocationListener.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("InitiationApplication", "收到百度广播：" + intent.toString());
				// Expects a BDLocation under the "data" extra; a broadcast with no extras at all
				// would throw here.
				BDLocation location = (BDLocation)(intent.getExtras().get("data"));
				if (location != null) {
					// "address" joins the parts with no separator, while "address1" joins
					// province, city and district with single spaces.
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "address",
												  location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() );
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "address1",
												  location.getProvince() + " " + location.getCity() +" "+location.getDistrict());

					loc = StringUtils.trim(location.getAddrStr());
					province = StringUtils.trim(location.getProvince());
					city = StringUtils.trim(location.getCity());
					district = StringUtils.trim(location.getDistrict());
					street = StringUtils.trim(location.getStreet());


					Common.longitude=location.getLongitude();
					Common.latitude=location.getLatitude();

					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "cityName", city);
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "provinceName", province);
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "districtName", district);
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "streetName", street);
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "Loc", loc);
					// For a province-level city, for example province "北京市", the district is
					// stored as "cityName" and "districtName" is cleared, so the name builders
					// read the district as the city.
					if (!TextUtils.isEmpty(province) && directCitys.contains(province)) {
							PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
														  "cityName", district);
							PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
														  "districtName", "");
					}

					// Coordinates are kept as strings in preferences through string concatenation,
					// for example 28.1 becomes "28.1".
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "latitude", latitude + "");
					PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
												  "longitude",longitude + "");
				}
			}
		};
		// LocalBroadcastManager delivers only intents sent inside this process, with action
		// com.zenvevel.baidu.event.
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter("com.zenvevel.baidu.event");
		instance.registerReceiver(mBroadcastReceiver, filter);
		// The app's own fix: myListener keeps it in Common and in the "latitude"/"longitude"
		// preferences that the map screens read.
		LocationClient appLocation = new LocationClient(this);
		// Requests an address with each fix; without setIsNeedAddress the province, city and
		// district fields would come back empty.
		LocationClientOption appOption = new LocationClientOption();
		appOption.setIsNeedAddress(true);
		// Asks for coordinates in the bd09ll system, the same system the stored latitude and
		// longitude then carry.
		appOption.setCoorType("bd09ll");
		appLocation.setLocOption(appOption);
		appLocation.registerLocationListener(myListener);
		// Starting the client begins delivery to myListener, which already relies on context being
		// set above.
		appLocation.start();

		// Must follow the context assignment, because the image loader configuration is built from
		// the static context.
		initImageLoader();

		// Only the resume callback does anything: it logs the class name of each activity that
		// comes to the foreground.
		registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {

					@Override
					public void onActivityResumed(Activity activity) {
						Log.e("activity---","----"+activity.getClass().getName());
					}

					@Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }
        );

	}

	/**
	 * Writes the default region ids and names unconditionally, overwriting whatever a previous run
	 * stored.
	 */
	private void initDefaultAddr() {
		// 默认地区：湖南省长沙市雨花区
		PreferenceUtils.setPrefString(this, "provinceId", "18");
		PreferenceUtils.setPrefString(this, "cityId", "275");
		PreferenceUtils.setPrefString(this, "districtId", "2922");

		PreferenceUtils.setPrefString(this, "provinceName", "湖南省");
		PreferenceUtils.setPrefString(this, "cityName", "长沙市");
		PreferenceUtils.setPrefString(this, "districtName", "雨花区");
	}


	/**
	 * Configures the global ImageLoader singleton; it reads the static context, so it is valid
	 * only after onCreate has set it.
	 */
	public static void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_default)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// Memory-cached bitmaps are capped at 480x800 pixels, and three loader threads run at
		// priority NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024))
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(300) // 缓存的文件数量
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(context, 60 * 1000, 60 * 1000))
				.build();

		// Kept in the public static field so other code can reach the configured loader.
		instance = ImageLoader.getInstance();
		instance.init(config);
	}

	/**
	 * Null until initImageLoader runs.
	 */
	public static ImageLoader instance = null;

	/**
	 * Created in onCreate and unregistered in onTerminate.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	@Override
	public void onTerminate() {
		// onTerminate is only called in emulated processes, so on real devices the receiver stays
		// registered until the process dies.
		super.onTerminate();
		// 程序终止的时候执行

		// 注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
	}

    /**
     * 退出程序
     */
    public void finishActivity(){
        	// Lets ExitApplication close its activities first, then kills this process, so nothing
        	// after this call runs.
        	ExitApplication.getInstance().exit();
        	android.os.Process.killProcess(android.os.Process.myPid());
    }


	/**
	 * Builds a device id from hardware properties, so the same device gives the same id on every
	 * call.
	 */
	private String getDeviceId_2() {
        //得到设备的唯一标示
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        // "35" plus seven digits, each a Build string's length mod 10. For example, a BOARD of
        // "msm8998" (7 characters) contributes "7", and a MODEL of 12 characters contributes "2".
        String stringBuilder = "35" + android.os.Build.BOARD.length() % 10 + android.os.Build.BRAND.length() % 10
                + android.os.Build.CPU_ABI.length() % 10 + android.os.Build.DEVICE.length() % 10
                + android.os.Build.MANUFACTURER.length() % 10 + android.os.Build.MODEL.length() % 10
                + android.os.Build.PRODUCT.length() % 10;
        String uuid = null;
        try {
            // Build.SERIAL is read by reflection, so a missing field or any other failure falls
            // into the catch instead of failing the call.
            String serialNum = Build.class.getField("SERIAL").get(null).toString();
            // The high 64 bits come from the digit string's hashCode and the low 64 bits from the
            // serial's hashCode, each a sign-extended int.
            UUID deviceUuid = new UUID(stringBuilder.hashCode(), serialNum.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            // Without a serial, the low half is a fixed constant, so devices with the same digit
            // string get the same id.
            long leastBit = -692827302;
            UUID deviceUuid = new UUID(stringBuilder.hashCode(), leastBit);
            uuid = deviceUuid.toString();
        }

        return uuid;
    }

	/**
	 * Static listener registered in onCreate; it writes the same preferences and static fields as
	 * the broadcast receiver.
	 */
	public static class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location){
			// A null fix is ignored, leaving the previous values in place.
			if (location != null) {
				Log.d(TAG, "InitiationApplicationMid" + "位置监听器回调：" + location);
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
											  "address",
											  location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet());
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
											  "address1",
											  location.getProvince() + " " + location.getCity() +" "+location.getDistrict());

				loc = StringUtils.trim(location.getAddrStr());
				province = StringUtils.trim(location.getProvince());
				city = StringUtils.trim(location.getCity());
				district = StringUtils.trim(location.getDistrict());
				street = StringUtils.trim(location.getStreet());

				Common.longitude=location.getLongitude();
				Common.latitude=location.getLatitude();

				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(), "cityName", city);
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(), "provinceName", province);
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(), "districtName", district);
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(), "streetName", street);
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(), "Loc", loc);
				// Same province-level remap as the receiver: the district becomes "cityName" and
				// "districtName" is cleared.
				if (!TextUtils.isEmpty(province) && directCitys.contains(province)) {
							PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
														  "cityName",
														  district);
							PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
														  "districtName",
														  "");
				}

				// Updates the static coordinates that getLatitude and getLongitude return, as well
				// as the preference copies below.
				latitude = location.getLatitude();
	            longitude = location.getLongitude();
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
											  "latitude", latitude + "");
				PreferenceUtils.setPrefString(InitiationApplicationMid.getInitApplication(),
											  "longitude",longitude + "");
			}

		}
	}
}
