/*
 * Drives app start-up: onCreate stores screen metrics in Common, starts a Baidu location client
 * that keeps writing fixes into Common and preferences, posts the ad and version requests, and
 * warns about a weak or missing network. Each response comes back through onHandleHttpResult,
 * which switches on the request code that was passed to post. Navigation depends on isFirstIn1.
 * init() is called from several places, but it only schedules GO_HOME once call() sets that flag,
 * or once a version response arrives without appAndroidVersion. call() runs when versionNo equals
 * 73, or from the update dialog's negative button when verfCode is not "Y". It also posts the
 * home-config request, whose response fills the Common entry URLs.
 */
package com.zenvevel.sm;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.ui.CustomAlertDialog;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.HttpTools;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.SystemUtils;
import com.zenvevel.sm.util.ToastUtil;
import com.zenvevel.sm.util.UpdateManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that sends the ad-image, version-check and home-config requests and
 * routes onward from their responses via mHandler.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * The only message code mHandler acts on. init() removes any pending copy before sending a new
	 * one, so at most one GO_HOME waits in the queue.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Delay between init() scheduling GO_HOME and FirstActivity being started.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private static final long SPLASH_DELAY_MILLIS_2 = 1000;
	/**
	 * Preferences file that init() reads the isFirstIn key from.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final String Tag = "USplashActivity";
	private ImageView ivSplash;
	private LocationDao locationDao;
	private UserInfoDao userInfoDao;
	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener;
	/**
	 * Read from preferences by init(). It defaults to true when the key has never been written.
	 */
	boolean isFirstIn = false;
	/**
	 * Gate for navigation. While it is false, init() schedules nothing and the splash stays on
	 * screen. It becomes true in call() or on a version response that has no appAndroidVersion.
	 */
	boolean isFirstIn1 = false;
	/**
	 * Count of non-null location fixes delivered to BaiduLocationListener.
	 */
	private int index = 0;
	private int runCount;
	/**
	 * Holds the dialog that showNewVersionTip builds and shows.
	 */
	private Dialog mUpdateDlg;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mActivity has to be set first, because the DAO, the intents and the dialogs below all
		// use it.
		mActivity = this;
		locationDao = new LocationDao(mActivity);
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
		setContentView(rootView);
		initSplashImage();
		initScreenData();
		initLocation();
		// checkVersion() also calls init(). Here isFirstIn1 is still false, so that call does
		// nothing more than read preferences.
		checkVersion();
		application.initPostPramas();
		ExitApplication.getInstance().addActivity(this);

		// Status 1 is the case this code treats as Wi-Fi, which is why the WifiManager is queried.
		// Status 0 gets the connection-failure dialog, and any other status gets no dialog at all.
		if(HttpTools.getNetworkStatus(this)==1){
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiinfo= wifiManager.getConnectionInfo();
			int strength=wifiinfo.getRssi();
			// The bounds are exclusive. For example, an RSSI of -80 shows the weak-network
			// warning, while -60 or exactly -100 does not.
			if(-100<strength&&strength<-70){
				new AlertDialog.Builder(this)
						.setMessage("当前网络状况较差，可能会影响云采通正常使用!")
						.setNegativeButton("", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								showToast("抱歉,请连接网络!");
							}
						})
						.setPositiveButton("确认", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Confirming closes the whole app through ExitApplication, not
								// only this screen.
								ExitApplication.getInstance().exit();
							}
						}).show();
			}
		}else if(HttpTools.getNetworkStatus(this)==0){
			new AlertDialog.Builder(this)
					.setMessage("云采通连接服务器失败，请检查一下原因：\n"+"1、您的手机当前网络状况不佳；\n"+"2、您的手机内存不足；\n"+"3、您的手机已设置安全软件禁止访问网络。")
					.setNegativeButton("", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							showToast("抱歉,请连接网络!");
						}
					})
					.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Same as above: confirming the failure message exits the whole app.
							ExitApplication.getInstance().exit();
						}
					}).show();
		}

	}


	/**
	 *初始化启动页
	*/
	private void initSplashImage(){
		ivSplash = (ImageView)findViewById(R.id.iv_splash);
		// The client parameter string is read from the application's data map and cast to String.
		String mParams = (String) application.getmData().get("clientPramas");
		// POST_AD_SPLASH selects the ad branch in onHandleHttpResult.
		post("https://admin.shopapp.example/adApp/getAdList.json",ProtocolUtil.getAdListPramas(mParams,4,1),ProtocolUtil.POST_AD_SPLASH);
	}


	private String getAvailMemory() {// 获取android当前可用内存大小

		// Reads the system-wide available memory and formats it as a size string such as "1.20
		// GB".
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}

	private String getTotalMemory() {
		long totalMemorySize = 0;

		try {
			// Only the first line of /proc/meminfo is read. For example, "MemTotal:   3882924 kB"
			// splits on whitespace into ["MemTotal:", "3882924", "kB"]. Token 1 multiplied by 1024
			// gives 3976114176 bytes.
			FileReader fr = new FileReader("/proc/meminfo");

			BufferedReader br = new BufferedReader(fr, 8192);

			String firstLine = br.readLine();// meminfo

			String[] arrayOfString = firstLine.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(firstLine, num + "\t");
			}

			totalMemorySize = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;

			br.close();
		} catch (IOException e) {
		}
		// If an IOException occurs, totalMemorySize stays 0, so the formatted result is a zero
		// size.
		return Formatter.formatFileSize(getBaseContext(), totalMemorySize);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The listener is unregistered and the client stopped here, so the 5-second fixes stop
		// after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initScreenData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Common.mCurHeightPixels = dm.heightPixels;
		Common.mCurWidthPixels = dm.widthPixels;
		// The (int) cast truncates the density: 1.5 becomes 1 (scale 50), 2.75 becomes 2 (scale
		// 80), and 3.0 becomes 3 (scale 100). Because the value is an integer, the middle branch
		// only ever matches 2.
		Common.mCurDensity = (int) dm.density;

		//根据像素密度适配
		if(Common.mCurDensity <= 1.5f){
			Common.scale = 50;
		}else if(Common.mCurDensity > 1.5f && Common.mCurDensity <= 2.0f){
			Common.scale = 80;
		}else if(Common.mCurDensity > 2.0f){
			Common.scale = 100;
		}
	}


	private String getDeviceId_2() {

	    TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(
	            Context.TELEPHONY_SERVICE);

	    // Builds "35" followed by seven digits, each the last digit of a Build field's length. For
	    // example, a BOARD of "msm8998" (length 7) contributes the digit 7.
	    String device_id = "35" + Build.BOARD.length()%10
	            + Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 +
	            Build.DEVICE.length()%10 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10
	            + Build.PRODUCT.length()%10;

        try {
            // SERIAL is read by reflection. Any exception, including a missing field or a null
            // value, falls through to the fixed low half below.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // The hash of the digit string becomes the UUID's high 64 bits and the serial's hash
            // becomes the low 64 bits, so the same device fields give the same UUID.
            return new UUID(device_id.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(device_id.hashCode(), -692827302).toString();
        }
    }

	//初始化定位信息和注册监听事件
	private void initLocation() {
		PositionInfo positionInfo = locationDao.findFirstLocation();
		try {
			mLocationClient = new LocationClient(getApplicationContext());
		} catch (Exception e) {
			// A failure to construct the client is rethrown unchecked, which aborts onCreate.
			throw new RuntimeException(e);
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
		option.setCoorType("bd09ll");
		// With a 5000 ms span the client keeps delivering fixes every five seconds until onDestroy
		// stops it, not just once.
		option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认为无地址
		mLocationClient.setLocOption(option);//初始化LocationClientOption，并使用I定位SDK内置算法预处理经纬度坐标
		// The listener is kept in a field so that onDestroy unregisters the same instance that was
		// registered here.
		myListener = new BaiduLocationListener();
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		mLocationClient.start();//开始定位
		// The permission request is made after start(). Denial only shows a toast; the client is
		// not stopped.
		PermissionUtils.permission("LOCATION")
				.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						if (mLocationClient != null) {
							mLocationClient.isStarted();
						}
					}

					@Override
					public void onDenied() {
						ToastUtil.showToast(SplashActivity.this, "为了更好的为您服务，需要定位权限");
					}
				}).request();
	}
	/**
	 * 初始化数据信息
	 */
	private void initData() {
		String mParams = (String) application.getmData().get("clientPramas");
		// POST_URLGOHOME: the response fills the Common entry URLs.
		post("https://custadv.shopapp.example/1/index/home.json",ProtocolUtil.getCommonPramas(mParams),ProtocolUtil.POST_URLGOHOME);
	}
	/**
	 * Each call while isFirstIn1 is true replaces any pending GO_HOME with a new delayed one.
	 */
	private void init() {
		final SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Later calls push navigation back. For example, an ad or config response that arrives
		// after the flag is set restarts the full 2000 ms wait.
		if(isFirstIn1) {
			mHandler.removeMessages(GO_HOME);
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * 进入首页
	 */
	private void goEnter() {
		// Finishing after startActivity keeps the splash out of the back stack.
		Intent intent = new Intent(mActivity, MainTabActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * 引导页面
	 */
	private void goGuide() {
		// Same pattern as goEnter: start the next screen, then finish so Back does not return
		// here.
		Intent intent = new Intent(mActivity, SGuideActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private void call(){
		if (HttpTools.getNetworkStatus(this) != 1) {
			// show() does not block, so initData() below posts the config request before the user
			// has answered. Cancel finishes only this activity, while confirm opens the navigation
			// gate.
			new AlertDialog.Builder(this)
					.setMessage("目前网络不是wifi，继续使用吗?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							SplashActivity.this.finish();
						}
					})
					.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							isFirstIn1=true;
							init();
						}
					}).show();
		}else {
			isFirstIn1=true;
			init();
		}
		initData();
	}

	private void checkVersion() {
		String mParams = (String) application.getmData().get("clientPramas");
		// POST_UPDATEVERSION selects the version branch in onHandleHttpResult.
		post("https://custadv.shopapp.example/1/index/androidUpdate.json", ProtocolUtil.getClientVersion(mParams), ProtocolUtil.POST_UPDATEVERSION);
		init();
	}
	/**
	 * Created as a field without a Looper, so it is bound to the thread that constructs the
	 * activity, and GO_HOME runs there. Other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_HOME:
					Intent intent = new Intent(mActivity,FirstActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onHandleHttpResult(String responseString, int result) throws JSONException {
		if(result==ProtocolUtil.POST_AD_SPLASH){
			JSONObject jsonObject = new JSONObject(responseString);
			JSONArray dataLists = jsonObject.getJSONArray("data");
			// Only the first ad entry is used. An empty "data" array, or a missing img_url, throws
			// JSONException out of this method.
			JSONObject dataObject =dataLists.getJSONObject(0);
			String img_url=dataObject.getString("img_url");
			if(!TextUtils.isEmpty(img_url)){
				// The pending GO_HOME is cancelled while the image loads. The init() call below
				// re-sends it with a fresh 2000 ms delay only if isFirstIn1 is already true.
				mHandler.removeMessages(GO_HOME);
				//网络图  渲染
				Glide.with(this).load(img_url).into(ivSplash);
			}
			init();
		}else if (result == ProtocolUtil.POST_UPDATEVERSION) {
			JSONObject mData = new JSONObject(responseString);
			if (mData.has("appAndroidVersion")) {
				JSONObject object = mData.getJSONObject("appAndroidVersion");

				int versionNum=object.getInt("versionNo");
				// 73 is the version number this code treats as current, which leads on to call().
				// Any other value goes to UpdateManager instead.
				if(73==versionNum){
					call();
				}else {
					boolean isforceUpdate=object.getBoolean("forceUpdate");
					// versionNo is read a second time as a string for the upgrade map. For
					// example, 74 becomes "74".
					String versionName = object.getString("versionNo");
					String url = object.getString("url");
					String description = object.getString("description");

					// 检查更新
					UpdateManager checkUpdate = new UpdateManager(this);
					Map<String, String> upgradeInfo = new HashMap<String, String>();
					upgradeInfo.put("versionName", versionName);
					upgradeInfo.put("url", url);
					upgradeInfo.put("description", description);

					// In this branch isFirstIn1 is not set here, so any further navigation depends
					// on what happens from the update check onward.
					checkUpdate.checkUpdate(upgradeInfo, this);
				}
			}else{
				// A response without appAndroidVersion also lets init() move on to FirstActivity.
				isFirstIn1=true;
				init();
			}
		}else if(result == ProtocolUtil.POST_URLGOHOME){
			JSONObject mData = new JSONObject(responseString);
			if (mData.has("appConfigList")) {
				JSONArray oBJARR = mData.getJSONArray("appConfigList");
				// Each entry's configCode selects one Common URL field. Unknown codes are skipped,
				// a repeated code keeps the last URL seen, and an entry without "url" or
				// "configCode" throws JSONException.
				for (int i = 0; i < oBJARR.length(); i++) {
					JSONObject temp = oBJARR.getJSONObject(i);
					if ("cartEntry".equals(temp.getString("configCode"))) {
						Common.CART_ENTRY_URL = temp.getString("url");
					}else if("orderEntry".equals(temp.getString("configCode"))){
						Common.ORDER_ENTRY_URL = temp.getString("url");
					}else if("infoEntry".equals(temp.getString("configCode"))){
						Common.INFO_ENTRY_URL = temp.getString("url");
					}else if("merchantEntry".equals(temp.getString("configCode"))){
						Common.MERCHANT_ENTRY_URL = temp.getString("url");
					}else if("agentEntry".equals(temp.getString("configCode"))){
						Common.AGENT_ENTRY_URL = temp.getString("url");
					}else if("supplierEntry".equals(temp.getString("configCode"))){
						Common.SUPPLIER_ENTRY_URL = temp.getString("url");
					}else if("myInfoEntry".equals(temp.getString("configCode"))){
						Common.MYINFO_ENTRY_URL = temp.getString("url");
					}else if("myInfoPublish".equals(temp.getString("configCode"))){
						Common.MYINFO_PUBLISH_URL = temp.getString("url");
					}else if("merchantApply".equals(temp.getString("configCode"))){
						Common.MERCHANT_APPLY_URL = temp.getString("url");
					}else if("custNotifyUrl".equals(temp.getString("configCode"))){
						Common.custNotifyUrl = temp.getString("url");
					}else if("mcNotifyUrl".equals(temp.getString("configCode"))){
						Common.mcNotifyUrl = temp.getString("url");
					}else if("agentNotifyUrl".equals(temp.getString("configCode"))){
						Common.agentNotifyUrl = temp.getString("url");
					}else if("custReceiveUrl".equals(temp.getString("configCode"))){
						Common.custReceiveUrl = temp.getString("url");
					}else if("mcReceiveUrl".equals(temp.getString("configCode"))){
						Common.mcReceiveUrl = temp.getString("url");
					}else if("agentReceiveUrl".equals(temp.getString("configCode"))){
						Common.agentReceiveUrl = temp.getString("url");
					}
				}
			}
			// Runs whether or not appConfigList was present, so a response without it still
			// reaches the navigation gate.
			init();
		}
	}
	/**
	 * 提示升级到新版本
	 * @param versionName
	 * @param description
	 * @param url
	 * @param verfCode
	 */
	private void showNewVersionTip(String versionName, String description, final String url, final String verfCode) {
		int OK_TO_EXIT = R.string.imi_common_button_exit;
		int CANCEL_EXIT = R.string.imi_common_button_cancel;
		int exitId;

		// verfCode must be non-null, because equals is called on it. "Y" turns the negative button
		// into an exit that closes the app; any other value labels it cancel and continues through
		// call().
		if (verfCode.equals("Y")) {
			exitId = OK_TO_EXIT;
		} else {
			exitId = CANCEL_EXIT;
		}

		mUpdateDlg = new CustomAlertDialog.Builder(mActivity).setTitle(
				"升级到" + versionName + "版本").setMessage(description).setPositiveButton(
				"下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(Tag, "下载中...........");
						// Starts the download from the given url, then closes this screen, so the
						// app does not go on to FirstActivity from here.
						SystemUtils.updateVersion(mActivity, url);
						dialog.dismiss();
						mActivity.finish();
					}
				}).setNegativeButton(exitId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (verfCode.equals("Y")) {

					ExitApplication.getInstance().exit();
				} else {
					call();
				}

			}
		}).create();

		mUpdateDlg.show();
	}

	private  class BaiduLocationListener extends BDAbstractLocationListener {
		private static final String Tag = "BaiduLocationListener";
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix returns early, so index counts only delivered, non-null fixes.
			if(location==null){
				return;
			}
			//定位完成后返回信息

			//获取经纬度
			Common.longitude = location.getLongitude();
			Common.latitude =  location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			// String concatenation stores the text "null" when the city is unknown.
			PreferenceUtils.setPrefString(application, "cityName", "" + Common.city);
			Common.district = location.getDistrict();
			if (Common.city != null) {
				PositionInfo positionInfo = locationDao.findCityByName(Common.city);
				if (positionInfo != null) {
					// The id is parsed as an integer, so a non-numeric id throws
					// NumberFormatException inside the callback.
					Common.cityId = Integer.valueOf(positionInfo.getId());
					PreferenceUtils.setPrefString(application, "cityId", "" + Common.cityId);
				}
				// The district lookup needs both the city and a non-empty district. When it
				// matches, it stores the id string unparsed.
				if (!TextUtils.isEmpty(Common.district)) {
					positionInfo = locationDao.findByName(Common.city, Common.district);
					if (positionInfo != null) {
						String districtId = positionInfo.getId();
						PreferenceUtils.setPrefString(application, "districtId", districtId);
					}
				}
			}
			Log.d(Tag, "Common.longitude>>" + Common.longitude);
			Log.d(Tag, "Common.latitude>>" + Common.latitude);
			Log.d(Tag, "Common.address>>" + Common.address);

			Log.d(Tag, "error code>>" + location.getLocType());
            index++;
        }
    }


}
