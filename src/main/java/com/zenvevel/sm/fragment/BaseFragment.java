/*
 * Base fragment that gives subclasses a Baidu location client, a counted loading dialog, a
 * ListView height helper and three POST helpers whose replies all reach onHandleSuccess. A
 * subclass calls one of the post methods with a resId and overrides onHandleHttpResult, which
 * receives the raw JSON when resultCode is 10000 or 100000, and optionally onHandleFailResult for
 * other codes. onCreateView must run first, since it sets mActivity and application, which toasts,
 * dialogs, cookies and location all use. Cookies from JSON-post replies are kept per domain in the
 * application's data map and sent back on later JSON posts to that domain.
 */
package com.zenvevel.sm.fragment;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.entity.RespInfo;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.ui.OnLocationChangeListener;
import com.zenvevel.sm.util.HttpRequestUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

	private static final String Tag = "BaseFragment";

	public View rootView;
	protected InitiationApplicationMid application;
	public Activity mActivity;
	public BitmapLoadCallBack<ImageView> mCallBack;
	protected BitmapDisplayConfig config = null;

	protected LocationClient mLocationClient = null;
	protected BDAbstractLocationListener myListener;
	protected LocationDao locationDao;
	protected LatLng previous;
	/**
	 * Static, so it is shared by every instance and never reset; it counts non-null location fixes
	 * across all of them.
	 */
	protected static int index = 0;
    protected LatLng currentPt;

	public FragmentActivity getLifecycleActivity() {
		return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getLifecycleActivity();
		application = (InitiationApplicationMid) mActivity.getApplication();
		// Nothing is inflated here; the returned rootView is whatever a subclass assigned before
		// calling this, and hideInput needs it to be non-null.
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private OnLocationChangeListener onLocationChangeListener;

	public OnLocationChangeListener getOnLocationChangeListener() {
		return onLocationChangeListener;
	}

	public void setOnLocationChangeListener(OnLocationChangeListener onLocationChangeListener) {
		this.onLocationChangeListener = onLocationChangeListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			// Stopping here ends the periodic fixes started by initLocation once the fragment is
			// destroyed.
			mLocationClient.stop();
			Log.d(Tag, "mLocationClient.stop() >>> index >>> " + index);
		}
	}

	protected void initLocation() {
		// 开启定位
		try {
			// Needs mActivity, so initLocation may only be called after onCreateView; any
			// constructor failure is rethrown unchecked.
			mLocationClient = new LocationClient(mActivity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 进行定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式,高精度
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// 5000 ms between requests, so a started client delivers a fix roughly every five seconds.
		int span = 5000;
		option.setScanSpan(span);// 设置发起定位请求的间隔

		option.setIsNeedAddress(true);// 设置需要地址信息
		mLocationClient.setLocOption(option);
		myListener = new BaiduLocationListener();
		mLocationClient.registerLocationListener(myListener);
		// The client is started before the permission request; a denial only shows a toast, and on
		// grant an immediate fix is requested on top of the periodic ones.
		mLocationClient.start();
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted()) mLocationClient.requestLocation();
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(getLifecycleActivity(),"为了更好的为您服务，需要定位权限");
			}
		}).request();
	}

	/**
	 * 百度地图位置监听
	 */
	protected class BaiduLocationListener extends BDAbstractLocationListener {
		private String Tag = BaiduLocationListener.class.getSimpleName();
        @Override
        public void onReceiveLocation(BDLocation location) {
        	// Null fixes return before index is raised, so they do not count toward the threshold
        	// below.
        	if (location == null)
				return;
			Log.d("=====ddddfdfdf====", Double.valueOf(location.getLongitude()+location.getLatitude()).toString());
			// These static Common fields are overwritten by every fix, so any code reading them
			// sees the latest position; city and district are also persisted in preferences.
			Common.longitude =location.getLongitude();
			Common.latitude=location.getLatitude();
			Common.address=location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			PreferenceUtils.setPrefString(application, "cityName", location.getCity());
			PreferenceUtils.setPrefString(application, "districtName", location.getDistrict());
			Log.d(Tag, "Common.longitude >> "+Common.longitude
                    +" Common.latitude >> "+ Common.latitude
                    +" Common.address >> "+ Common.address
                    +" >>> index >>> " + index);
            Log.d(Tag,"error code>>"+location.getLocType());
            index++;
            // currentPt holds the first fix this fragment received and is never replaced; that
            // first fix is reported to the location-change listener.
            if(currentPt==null) {
                // Coordinates are passed latitude first, matching the LatLng constructor order.
                currentPt= new LatLng(location.getLatitude(), location.getLongitude());
                if (onLocationChangeListener != null) onLocationChangeListener.onLocationChanged();
            }
            // With index shared and counting from 0, the sixth fix overall raises it to 6; from
            // then on every fix with a started client writes the current Common values to the
            // database and updates previous.
            if (mLocationClient != null && mLocationClient.isStarted()&&index>5) {
                Log.d(Tag, "mLocationClient.stop() >>> index >>> " + index);
                if (locationDao == null)
                    locationDao = new LocationDao(mActivity);
                // 把首次定位的经纬度保存到数据库
                locationDao.updateFirstLocation(String.valueOf(Common.longitude),
                        String.valueOf(Common.latitude),
                        Common.address,
                        Common.city,
                        Common.district);
                previous = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    }

	/**
	 * 动态计算ListView的高度
	 * 
	 * @param listView
	 *            ListView对象
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes a ListView to show every row without scrolling: the sum of row heights plus
		// divider height times (count - 1), or none for an empty list. For example, 3 rows of
		// 100 px with 2 px dividers give 304. If getView throws, the partial sum is used.
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		try {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row for every position;
				// measure(0, 0) passes unspecified specs, so each row reports its natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);// 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
																
			}
		} catch (Exception e) {
			System.out.println("" + listAdapter.getViewTypeCount());
			System.out.println(listAdapter.getCount());
			System.out.println(e.getMessage().toString());
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	public void showToast(String msg) {
		ToastUtil.showToast(mActivity,msg,Toast.LENGTH_SHORT);
	}

	/**
	 * 让整个布局隐藏软件盘
	 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses rootView's window token, so it fails when a subclass has not set rootView.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	/** 联络后台 */
	private AsyncTask netTask;
	/** 联络后台后可能的不同结果（成功/失败） */
	private final static int NET_SUCCESS = 1;
	private final static int NET_FAIL = 0;
	private String result;
	protected List<NameValuePair> mList;
	private LoadingDialog mLoadingDialog;

	/**
	 * Sends json as the body of a POST on a background task; resId 4 skips both showing and
	 * dismissing the dialog, which keeps showCount balanced.
	 */
	protected void post(String Url, final String json, final int resId) {
		Log.e("urlfragment:", Url + ",params:" + json);
		if(resId!=4)
			showDialog();
		netTask = new AsyncTask() {

			// Shadows the outer resId and is filled from the execute arguments on the background
			// thread, before onPostExecute reads it.
			private int resId;
			// Carries the outcome from doInBackground to onPostExecute only; it is never sent
			// through a Handler.
			private Message message = new Message();
			// This request's own reply: the shared result field is overwritten by a parallel post.
			private String reply;

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Object... params) {
				resId = (Integer) params[2];
				HttpURLConnection url_con = null;
				try {
					byte[] data = ((String) params[1]).getBytes();
					// 得到连接
					String strUrl = (String) params[0];
					URL object = new URL(strUrl);
					url_con = (HttpURLConnection) object
							.openConnection();
					url_con.setConnectTimeout(5000);
					url_con.setRequestMethod("POST");
					// 设置头信息
					url_con.setRequestProperty("Content-Type",
							"application/json;charset=utf-8");
					// Content-Length is the byte length of the encoded body, not its character
					// count.
					url_con.setRequestProperty("Content-Length",
							"" + data.length);
					url_con.setRequestProperty("Accept-Encoding", "gzip,deflate");
					url_con.setRequestProperty("Connection", "keep-alive");

					// A cookie string stored earlier by readCookies for the same domain is
					// attached to this request.
					String domainName = Common.GetUrlDomainName(strUrl);
					if (application.getmData().get(domainName) != null) {
						String JSESSIONID = (String) application.getmData().get(
								domainName);
						Log.d(Tag, "post JSESSIONID");
						url_con.setRequestProperty("Cookie", JSESSIONID);
					}
					// 写入数据(参数传递)
					url_con.setDoOutput(true);
					OutputStream os = url_con.getOutputStream();
					os.write(data);
					os.close();
					String responseMessage = url_con.getResponseMessage();
					StringBuffer sb = new StringBuffer();
					// Only status 200 counts as success; each line is trimmed and empty lines
					// dropped, then joined with no separator, so a body of "{", "  \"a\":1" and
					// "}" becomes {"a":1}.
					if (url_con.getResponseCode() == 200) {
						InputStream is = Common.replyStream(url_con);
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String temp;
						while ((temp = br.readLine()) != null) {
							if (temp.length() > 0)
								sb.append(temp.trim());
						}
						br.close();

						// Cookies are stored only from a 200 reply.
						readCookies(url_con);
						reply = result = sb.toString();
						message.what = NET_SUCCESS;
						Log.e("urlfragment:", "result===" + result);
						return null;
					} else {
						// Any other status puts the HTTP response message in obj, which
						// onPostExecute shows as a toast.
						result = null;
						message.obj = responseMessage;
						message.what = NET_FAIL;
					}
				} catch (MalformedURLException e) {
					// For exceptions obj is the exception itself, so the toast shows its toString
					// text.
					message.obj = e;
					message.what = NET_FAIL;
				} catch (IOException e) {
					message.obj = e;
					message.what = NET_FAIL;
				} finally {
					if (url_con != null)
						url_con.disconnect();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (resId != 4)
					dissDialog();
				if (message.what == NET_SUCCESS) {
					Log.d(Tag, "==>  post Success:" + reply);
					message.arg1 = resId;
					// A 200 reply with an empty body still counts as a failure and shows the
					// generic network error toast.
					if (reply == null
							|| reply.isEmpty()) {
						message.what = NET_FAIL;
						showToast(mActivity.getResources().getString(
								R.string.toast_common_net_error));
					} else {
						message.what = NET_SUCCESS;
						message.obj = reply;
						onHandleSuccess(message.obj.toString(), message.arg1);
					}
				} else if (message.what == NET_FAIL) {
					showToast(message.obj.toString());
				}
			}
		}.execute(Url, json, resId);
	}

	/**
	 * Every Set-Cookie value is kept, joined with "; ", per domain.
	 */
	protected void readCookies(HttpURLConnection url_con) {
		// The domain key comes from the connection's URL, the same derivation post uses when
		// looking the cookie up.
		String domainName = Common.GetUrlDomainName(url_con.getURL()
				.toString());
		List<String> cookies = url_con.getHeaderFields().get("Set-Cookie");
		if (cookies != null) {
			// Replaces the whole stored string for this domain; for example the values "A=1;
			// Path=/" and "B=2" are stored as "A=1; Path=/; B=2", and a reply without Set-Cookie
			// leaves the old entry untouched.
			application.getmData().put(domainName, TextUtils.join("; ", cookies));
			Log.d(Tag, "readCookies JSESSIONID");
		}
	}

	/**
	 * Form POST through the xUtils HttpUtils client: mList, when set, becomes the body fields, the
	 * keyboard is hidden first, and no Cookie header is set here nor readCookies called.
	 */
	protected void post(String Url, final int resId) {
		Log.d(Tag, "url>>" + Url);
		hideInput();
		// 联络服务器
		RequestParams params = new RequestParams();
		if (mList != null) {
			Log.d(Tag, "mList>>" + mList.toString());
			params.addBodyParameter(mList);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
						// Each onStart raises showCount; both onSuccess and onFailure lower it
						// again through dissDialog.
						showDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// UI线程
						dissDialog();
						String result = responseInfo.result;

						Log.d(Tag, "==>  post Success:" + result);
						Message message = new Message();
						message.arg1 = resId;
						if (result != null && !result.isEmpty()) {
							message.what = NET_SUCCESS;
							message.obj = result;
						} else {
							message.what = NET_FAIL;
						}
						// Success is routed through the handler, which calls onHandleSuccess or
						// shows the generic error for an empty body.
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(Tag, "error>>" + error.toString() + "msg>>" + msg);
						dissDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * Both resultCode and resultMsg must be present; if either is missing or the body is not JSON,
	 * the JSONException is only logged, so neither result hook runs and no toast appears.
	 */
	private void onHandleSuccess(String result, int resId) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			int resultCode = jsonObj.getInt("resultCode");
			String resultMsg = jsonObj.getString("resultMsg");
			switch (resultCode) {
			case 10000:
			case 100000:// 业务处理成功
				try {
					// Any exception thrown by a subclass's result handling is turned into the
					// generic network error toast.
					onHandleHttpResult(result, resId);
				} catch (Exception e) {
					showToast(mActivity.getResources().getString(
							R.string.toast_common_net_error));
				}
				break;
			default:
				// The default onHandleFailResult also toasts resultMsg, so a subclass overriding
				// it still gets the toast from the next line.
				onHandleFailResult(result, resId);
				showToast(resultMsg);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(Tag, "e>>" + e.toString());
		}
	}

	protected void onHandleFailResult(String result, int resId)
			throws JSONException {
		// The default shows resultMsg; a JSONException thrown here or in an override reaches the
		// catch in onHandleSuccess and is logged.
		JSONObject jsonObj = new JSONObject(result);
		String resultMsg = jsonObj.getString("resultMsg");
		showToast(resultMsg);
	}

	/**
	 * @param resId
	 *            (post里面传入的参数，用来自己判断不同URL)
	 */
	protected void onHandleHttpResult(String result, int resId)
			throws JSONException {
	}

	protected void post(String Url, Map<String, String> params,
			FormFile[] files, final int resId) {
		// Multipart POST of form fields and files: the dialog is always shown, and the reply goes
		// through the same checks as the JSON post.
		showDialog();
		netTask = new AsyncTask() {

			private int resId;
			private Message message = new Message();
			private String reply;

			@Override
			protected Object doInBackground(Object... params) {
				String requesturl = (String) params[0];
				// Argument positions follow the execute call: 0 URL, 1 field map, 2 files, 3
				// resId.
				resId = (Integer) params[3];
				@SuppressWarnings("unchecked")
				Map<String, String> para = (HashMap<String, String>) params[1];
				FormFile[] fi = (FormFile[]) params[2];

				try {
					RespInfo respInfo = HttpRequestUtil.uploadFiles(application,
							requesturl, para, fi);
					// Success depends only on the code in the RespInfo returned by
					// HttpRequestUtil.uploadFiles; any exception from it is caught below and
					// reported as a failure.
					if (respInfo.getCode() == 200) {
						reply = result = respInfo.getContent();
						message.what = NET_SUCCESS;
					} else {
						result = null;
						message.what = NET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = e;
					message.what = NET_FAIL;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				dissDialog();
				if (message.what == NET_SUCCESS) {
					Log.d(Tag, "==>  post Success:" + reply);
					message.arg1 = resId;
					if (reply == null
							|| reply.isEmpty()) {
						message.what = NET_FAIL;
						showToast(mActivity.getResources().getString(
								R.string.toast_common_net_error));
					} else {
						message.what = NET_SUCCESS;
						message.obj = reply;
						onHandleSuccess(message.obj.toString(), message.arg1);
					}
				} else if (message.what == NET_FAIL) {
					if (message.obj != null) {
						showToast(message.obj.toString());
					} else {
						// When no exception was stored, the toast falls back to the Message
						// object's own text.
						showToast(message.toString());
					}
				}
			}
		}.execute(Url, params, files, resId);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_SUCCESS:
				onHandleSuccess(msg.obj.toString(), msg.arg1);
				break;
			case NET_FAIL:
				showToast(mActivity.getResources().getString(
						R.string.toast_common_net_error));
				break;
			}
		}
	};

	/**
	 * Counts showDialog calls since the dialog was last created. dissDialog lowers it only while
	 * one is showing, dismissing it at zero.
	 */
	private int showCount = 0;

	public void showDialog() {
		// A new dialog is created, and the count restarted, only when none exists or the current
		// one is no longer showing.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			showCount = 0;
			mLoadingDialog = new LoadingDialog(mActivity, R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
		}
		// Example: two overlapping requests raise showCount to 2; the first dissDialog lowers it
		// to 1 and keeps the dialog, and the second lowers it to 0 and dismisses it.
		showCount++;
		try {
			// A failure from show() is ignored, but showCount has already been raised.
			mLoadingDialog.show();
		} catch (Exception e) {

		}
	}

	public void dissDialog() {
		try {
			// When no dialog is showing the call changes nothing, so a dissDialog without a
			// matching showDialog does not push the count below zero.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				showCount--;
				// 多个网络请求需要同一个请求都结束了 再关闭对话框
				if (showCount == 0) {
					mLoadingDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}
	}
}
