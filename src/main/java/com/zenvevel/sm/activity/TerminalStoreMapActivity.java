/*
 * Shows a client's stores as markers on a Baidu map, lets the user filter them by merchant type,
 * and tracks the device location. Creation sets up the map and location client, then posts two
 * requests: stores (flag 53) and merchant types (flag 48). Both replies arrive in
 * onHandleHttpResult, which fills list and list3. Each store marker carries its AgentListInfo, and
 * tapping it opens an info window with that store's details. The type popup writes comma-separated
 * type ids into str3, and every later store request sends them, whether from the popup's confirm
 * button or from a user pan that re-queries around the new map centre.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.GridAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalStoreMapActivity extends BaseActivity implements OnClickListener {
	/**
	 * Receives location fixes every 5 seconds once the client is started; it is registered in
	 * inintMap and unregistered in onDestroy.
	 */
	private BaiduLocationListener myListener;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Lets the location listener centre the map and add the own-position marker only on its first
	 * fix taken while no stores are loaded.
	 */
	boolean isFirstLoc = true;
	private UiSettings mUiSettings;
	private LocationClient mLocationClient = null;

	private String merchantType;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private ImageView close;
	private View layout;
	/**
	 * Gets one point per marker added by LoadData and is never cleared here, so it grows across
	 * reloads.
	 */
	List<LatLng> latLngs = new ArrayList<LatLng>();
	private Marker showMarker;
	/**
	 * Holds the stores from the latest flag-53 reply. It is cleared before each parse, and its
	 * size decides which branch the location listener takes.
	 */
	private List<AgentListInfo> list = new ArrayList<AgentListInfo>();

	/**
	 * These stay null until a fix arrives while stores are loaded. Only then does the map-status
	 * listener build lng from them.
	 */
	private Double longitude;
	private Double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = this;
		inflater = LayoutInflater.from(this);
		// The root is cast to RelativeLayout, so the layout's top element must be one.
		rootView = (RelativeLayout) inflater.inflate(R.layout.layout_terminal_store_map, null);
		setContentView(rootView);
		// The map must exist before the requests go out, because their replies call
		// mBaiduMap.clear() and add overlays. The first store request uses whatever Common held at
		// this moment, since location fixes arrive later and asynchronously.
		inintMap();
		inintView();
		inintData();
		inintData2();
	}

	private void inintView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		Button btn_zdlist = (Button) findViewById(R.id.btn_zdlist);
		btn_zdlist.setOnClickListener(this);

		Button btn_searchstore = (Button) findViewById(R.id.btn_searchstore);
		btn_searchstore.setOnClickListener(this);
	}

	private void inintData() {
		// An empty type filter is sent for the first load.
		merchantType = "";
		String cp = (String) application.getmData().get("clientPramas");
		post("https://factory.example/factoryapp/getAllMerchantCustByMap.json", ProtocolUtil.getzdStorepramas(cp, Common.latitude, Common.longitude, merchantType), 53);
	}

	private void inintData2() {
		String cp = (String) application.getmData().get("clientPramas");
		// The reply fills list3, which the type-choice popup shows. Until it arrives, the popup
		// grid is empty.
		post("https://factory.example/merchanttype/get_AllMerchantTypeListByMap.json", ProtocolUtil.getClientManagementPlanpramas(cp), 48);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zdlist:
			// Finishes this screen after opening the list screen, so Back from the list does not
			// return here.
			Intent intent=new Intent(TerminalStoreMapActivity.this,TerminalStoreListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_searchstore:
			// A new popup layout and GridAdapter are built on every tap. str3 is a field, though,
			// so the filter from an earlier popup carries over unless a checkbox or cell changes
			// it.
			layout = inflater.inflate(R.layout.layout_business_area_choose_popwindow, null);
			GridView gv = (GridView) layout.findViewById(R.id.gridview);
			final CheckBox cb_allselect = (CheckBox) layout.findViewById(R.id.cb_allselect);
			final CheckBox cb_deselectall = (CheckBox) layout.findViewById(R.id.cb_deselectall);
			TextView tvnegative = (TextView) layout.findViewById(R.id.tv_negative);
			TextView tvpositive = (TextView) layout.findViewById(R.id.tv_positive);

			// Fixed at three columns; the adapter is fed the merchant types parsed from the
			// flag-48 reply.
			gv.setNumColumns(3);
			final GridAdapter mAdapter = new GridAdapter(this,list3);
			gv.setAdapter(mAdapter);

			cb_allselect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String typeIds = "";
					if (isChecked) {

						cb_deselectall.setChecked(false);

						int typeCount = list3.size();
						String[] btnx = new String[typeCount];

						// GridAdapter.getIsSelected() is called on the class, so the checked state
						// is kept in static storage keyed by grid position, not per adapter.
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, true);
							btnx[i] = list3.get(i).getId();
						}
						mAdapter.notifyDataSetChanged();
						for (int i = 0; i < typeCount; i++) {
							typeIds += btnx[i] + ",";

							if (i == typeCount) {
								typeIds += btnx[i];
							}
						}
						// drop the trailing comma
						str3 = typeIds.isEmpty() ? "" : typeIds.substring(0, typeIds.length() - 1);
					} else {
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						str3 = "";
					}
				}
			});

			cb_deselectall.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Both branches clear every cell and the filter. Checking this box also
					// unchecks select-all, which fires that box's listener with false and clears
					// again.
					if (isChecked) {
						cb_allselect.setChecked(false);
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						str3 = "";
					} else {
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						str3 = "";
					}
				}
			});

			gv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Toast.makeText(TerminalStoreMapActivity.this, " " + position, Toast.LENGTH_SHORT).show();
					// The cell's tag is cast to MyShopsDistributeMapActivity.ViewHolder, so
					// GridAdapter must tag its views with that type or this cast throws.
					MyShopsDistributeMapActivity.ViewHolder vHollder = (MyShopsDistributeMapActivity.ViewHolder) view.getTag();
					vHollder.item_cb.toggle();
					GridAdapter.getIsSelected().put(position, vHollder.item_cb.isChecked());
					// The filter sent on 确定 follows the checked cells.
					str3 = "";
					// The filter is rebuilt in grid order each time. With cells 0 and 2 checked
					// and ids "3" and "9", str3 becomes "3,9".
					for (int i = 0; i < list3.size(); i++) {
						if (Boolean.TRUE.equals(GridAdapter.getIsSelected().get(i))) {
							str3 += (str3.isEmpty() ? "" : ",") + list3.get(i).getId();
						}
					}
				}
			});

			close = (ImageView) layout.findViewById(R.id.close);
			// 关闭弹出框
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// 取消
			tvnegative.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// 确定 cb的选中状态
			tvpositive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String cp = (String) application.getmData().get("clientPramas");
					// str3 is sent as the merchant-type filter. If neither box was touched, it is
					// still empty here.
					post("https://factory.example/factoryapp/getAllMerchantCustByMap.json", ProtocolUtil.getzdStorepramas(cp, Common.latitude, Common.longitude, str3), 53);
					popupWindow.dismiss();

				}
			});
			LinearLayout parent = (LinearLayout) layout.findViewById(R.id.parent);
			// Alpha is set on a 0–255 scale, so 140 leaves the dimmed backdrop partly transparent.
			parent.getBackground().setAlpha(140);

			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// On older Android versions a PopupWindow needs a background drawable for outside
			// touches and Back to dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			// Anchored to the tapped button only to find its window; the popup fills the screen at
			// its centre.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			popupWindow.update();
			break;
		}

	}

	@Override
	protected void onHandleHttpResult(String response, int flag) throws JSONException {
		super.onHandleHttpResult(response, flag);
		// The whole reply is parsed up front, so a malformed body throws JSONException before
		// either branch runs.
		JSONObject jsonobject = new JSONObject(response);
		if (flag == 53) {
			list.clear();
			// Markers and the map are cleared even when the reply has no merchantList, so such a
			// reply leaves the map empty. The own-location marker is removed as well, and the
			// location listener adds it only on its first fix.
			mBaiduMap.clear();
			if (jsonobject.has("merchantList")) {
				JSONArray jsonarray = jsonobject.getJSONArray("merchantList");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					// getString throws if a key is absent, and Android's org.json turns a JSON
					// null into the text "null", which the marker popup checks for.
					info.setCycle(object.getString("cycle"));
					info.setFactoryName(object.getString("factoryName"));
					info.setUsername(object.getString("username"));
					info.setDistance(object.getString("distance"));
					info.setStatus(object.getString("status"));
					info.setAgentName(object.getString("agentName"));
					info.setAddress(object.getString("address"));
					info.setCellphone(object.getString("cellphone"));
					info.setMerchantName(object.getString("merchantName"));
					info.setFactoryAgentId(object.getString("factoryAgentId"));
					// Coordinates come as strings; a non-numeric value makes parseDouble throw
					// NumberFormatException.
					info.setLongitude(Double.parseDouble(object.getString("longitude")));
					info.setLatitude(Double.parseDouble(object.getString("latitude")));
					info.setMerchantId(object.getString("merchantId"));

					list.add(info);
				}

			}
			LoadData(list);
		} else if (flag == 48) {
			if (jsonobject.has("merchantTypeList")) {
				JSONArray jsonarray = jsonobject.getJSONArray("merchantTypeList");
				// list3 is cleared only when the key is present; otherwise the earlier types stay.
				list3.clear();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);
					UpdateMemberList info = new UpdateMemberList();
					info.setId(object.getString("id"));
					info.setUsername(object.getString("name"));
					list3.add(info);
				}
			}
		}
	}

	/**
	 * Keeps the last store's point after LoadData returns, and LoadData centres the map on it.
	 */
	private LatLng latLng;

	/**
	 * Adds one marker per store at zIndex 5 with the store attached under "info". The marker-click
	 * handler tells stores apart from the own-location marker (zIndex 1) by this value. The map is
	 * then moved to the last store, and the click, map-tap and status listeners are registered
	 * again.
	 */
	private void LoadData(List<AgentListInfo> list2) {
		for (AgentListInfo info : list2) {
			latLng = new LatLng(info.getLatitude(), info.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);

			OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);

			showMarker = (Marker) mBaiduMap.addOverlay(option);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			showMarker.setExtraInfo(bundle);
			latLngs.add(latLng);
		}

		// setMapStatus moves the view without animation. Zoom is left as set earlier.
		MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.setMapStatus(u2);

		ShowMarkPopwindow();
	}

	public double distance;

	private void ShowMarkPopwindow() {
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			private AgentListInfo info;
			// Inflated once per listener, so every store tap refills and reuses the same view.
			// Fields that a branch below does not set keep the previous store's text.
			public View layout = getLayoutInflater().inflate(R.layout.p_activity_marketwork_map_popwindow, null);
			private String merchantId;

			public boolean onMarkerClick(Marker marker) {
				// Markers without extra info, such as the own-location marker, give null here.
				// They are expected to take the zIndex 1 branch, which never reads info.
				info = marker.getExtraInfo() == null ? null : (AgentListInfo) marker.getExtraInfo().get("info");

				// Only the marker added by the location listener uses zIndex 1. Store markers use
				// 5.
				if (marker.getZIndex() == 1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					ColorStateList colorStateList = getResources().getColorStateList(R.color.black);
					button.setTextColor(colorStateList);
					button.setText("我的位置");
					LatLng ll = marker.getPosition();

					// The local InfoWindow named info hides the listener's info field for the rest
					// of this block only.
					InfoWindow info = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);

					mBaiduMap.showInfoWindow(info);
				} else {
					TextView merchName = (TextView) layout.findViewById(R.id.tv_merchName);
					TextView jxs = (TextView) layout.findViewById(R.id.tv_jxs);
					TextView address = (TextView) layout.findViewById(R.id.tv_address);
					TextView status = (TextView) layout.findViewById(R.id.tv_weekday);
					TextView username = (TextView) layout.findViewById(R.id.tv_status);
					TextView kdstatus = (TextView) layout.findViewById(R.id.tv_kdstatus);
					Button btn_qd = (Button) layout.findViewById(R.id.btn_qd);
					btn_qd.setVisibility(View.GONE);
					Button btn_qt = (Button) layout.findViewById(R.id.btn_qt);
					btn_qt.setVisibility(View.GONE);
					Button btn_kd = (Button) layout.findViewById(R.id.btn_kd);
					btn_kd.setText("确    定");
					btn_kd.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
						}
					});

					merchName.setText(info.getMerchantName());
					jxs.setText("电话:" + info.getCellphone());
					address.setText("地址:" + info.getAddress());
					String username2 = info.getAgentName();
					// A missing agent or salesman arrives as the text "null" (see the parse step)
					// and is shown as "无".
					if (username2.equals("null")) {
						status.setText("经销商:" + "无");

					} else {

						status.setText("经销商:" + username2);
					}

					if (info.getUsername().equals("null")) {
						username.setText("业务员:" + "无");
					} else {
						username.setText("业务员:" + info.getUsername());
					}
					String cycle = info.getCycle();
					// Cycle codes 10 through 70 map to Sunday through Saturday in steps of 10. Any
					// other code leaves the field showing the text from the last store that had a
					// known code.
					if (cycle.equals("10")) {
						kdstatus.setText("拜访周期:" + "周日");
					} else if (cycle.equals("20")) {
						kdstatus.setText("拜访周期:" + "周一");
					} else if (cycle.equals("30")) {
						kdstatus.setText("拜访周期:" + "周二");
					} else if (cycle.equals("40")) {
						kdstatus.setText("拜访周期:" + "周三");
					} else if (cycle.equals("50")) {
						kdstatus.setText("拜访周期:" + "周四");
					} else if (cycle.equals("60")) {
						kdstatus.setText("拜访周期:" + "周五");
					} else if (cycle.equals("70")) {
						kdstatus.setText("拜访周期:" + "周六");
					}

					LatLng ll = marker.getPosition();
					// The field info is still used above this line, because a local variable's
					// scope starts at its declaration.
					InfoWindow info = new InfoWindow(layout, ll, -47);

					mBaiduMap.showInfoWindow(info);
				}

				// Returning true consumes the tap.
				return true;
			}
		});

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			public void onMapPoiClick(MapPoi arg0) {
			}

			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open info window, whether for a store or for the
				// own position.
				mBaiduMap.hideInfoWindow();

			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			private LatLng currentPt;
			// The app's own re-centring on the stores reloads nothing; only the user's moves do.
			private boolean byApp;

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// byApp was set by the four-argument start callback of the same move.
				if (byApp) {
					return;
				}
				// lng is assigned but not read anywhere else in this class.
				if (latitude != null && longitude != null) {
					lng = new LatLng(latitude, longitude);
				}
				currentPt = mapStatus.target;
				// These locals hide the nullable fields of the same names. The query uses the new
				// map centre.
				double latitude = currentPt.latitude;
				double longitude = currentPt.longitude;
				initDate2(latitude, longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
				// Only a developer-animation move counts as the app's own; gestures and other
				// reasons let onMapStatusChangeFinish reload.
				byApp = arg1 == REASON_DEVELOPER_ANIMATION;
			}

		});

	}

	private LatLng lng;

	/**
	 * Clears the markers at once, then requests stores around the given point with the current
	 * str3 filter. The reply is drawn by the flag-53 branch.
	 */
	public void initDate2(double latitude2, double longitude2) {

		mBaiduMap.clear();
		String cp = (String) application.getmData().get("clientPramas");
		post("https://factory.example/factoryapp/getAllMerchantCustByMap.json", ProtocolUtil.getzdStorepramas(cp, latitude2, longitude2, str3),
				53);

	}

	/**
	 * Comma-separated merchant type ids, or "" for no filter. It is written by the popup's
	 * checkboxes and cells and read by every later store request.
	 */
	protected String str3 = "";
	private List<UpdateMemberList> list3 = new ArrayList<UpdateMemberList>();

	private void inintMap() {
		mMapView = (MapView) findViewById(R.id.map_visitplan);

		mBaiduMap = mMapView.getMap();

		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);

		mBaiduMap.setMyLocationEnabled(true);
		// Zoom level 19 is a close street view. Later centring keeps it.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(u);

		myListener = new BaiduLocationListener();
		try {
			mLocationClient = new LocationClient(this);// 声明LocationClient类
		} catch (Exception e) {
			// Any failure while creating the client is rethrown unchecked, so onCreate fails
			// instead of running without location.
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);// 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		// bd09ll is Baidu's own lat/lng system, which the map's markers and centring also use.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 5000 ms span makes the client report a fix every 5 seconds instead of once.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
		mLocationClient.start();

		com.blankj.utilcode.util.PermissionUtils.SimpleCallback simpleCallback = new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				// A fix is requested right away only if start() above has already taken effect.
				if (!(mLocationClient == null || !mLocationClient.isStarted())) {
					mLocationClient.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(TerminalStoreMapActivity.this, "为了更好的为您服务，需要定位权限");
			}
		};
		// The request is asynchronous; the client was started before it, so fixes may arrive once
		// permission is granted without this callback.
		PermissionUtils.permission("LOCATION").callback(simpleCallback).request();

	}

	@Override
	protected void onDestroy() {
		// The listener is removed and the client stopped before the map is destroyed, so a late
		// fix cannot touch a destroyed map. mMapView.onDestroy releases the map view's resources.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mMapView == null) {
				return;
			}
			// Once stores are loaded, fixes only update the private fields. Common, the blue dot
			// and the own-location marker keep their last values.
			if (list.size() > 0) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			} else {
				// Common's static fields are shared with other screens and give the centre for the
				// popup's confirm query.
				Common.radius = location.getRadius();
				Common.longitude = location.getLongitude();
				Common.latitude = location.getLatitude();
				Common.address = location.getAddrStr();
				Common.city = location.getCity();
				Common.district = location.getDistrict();

				// Direction is fixed at 100 degrees rather than taken from the fix.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(Common.latitude).longitude(Common.longitude).build();
				mBaiduMap.setMyLocationData(locData);

				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
					// zIndex 1 lets the marker-click handler show "我的位置" for this marker.
					OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap).zIndex(1);
					mBaiduMap.addOverlay(option);
				}
			}
		}
	}

}
