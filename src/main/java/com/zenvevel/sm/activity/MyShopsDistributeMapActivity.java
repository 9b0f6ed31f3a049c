/*
 * Shows, on a Baidu map, the stores that carry one product, with summary counts and a distribution
 * rate, and lets the user narrow the query by map position, merchant type or a
 * province/city/district choice. Each path ends in the same merchant-by-product POST with request
 * tag 46. onHandleHttpResult then clears the map, rebuilds list2 and hands it to dateloadmap,
 * which draws the markers and re-registers the marker, map-click and map-move listeners. The
 * merchant-type list arrives separately under tag 48 into list3, which backs the type popup's
 * grid. Location fixes and map moves write the shared area and coordinate fields that later
 * requests read.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.GridAdapter;
import com.zenvevel.sm.entity.AreaInfo;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.entity.MyListItem;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.util.DBManager;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.StringUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopsDistributeMapActivity extends BaseActivity implements OnClickListener {
	protected LatLng currentPt;
	private MapView mMapView;
	/**
	 * pcode, citypcode and districtCode hold the codes chosen or defaulted in the area dialogs.
	 * str3 is the comma-joined merchant-type id filter built in the type popup. provice, city and
	 * distr are the names the area popup's confirm sends.
	 */
	private String productId, name, pcode, str3, citypcode, areapcode, districtCode, provice, city, distr;
	private String areacitypcode, areadistrictpcode;
	private View layout;
	private List<merchantInfo2> list = new ArrayList<merchantInfo2>();
	/**
	 * Starts false and is set true by the first finished map move. After that, dateloadmap and the
	 * location listener centre on currentPt instead of on a merchant or a GPS fix.
	 */
	protected boolean isstutas;
	boolean isFirstLoc = true;// 是否首次定位
	private BaiduMap mbaiduMap;
	protected double latitude;
	protected double distance;
	private String allTotal;
	private String myTotal;
	private LayoutInflater mInflater;
	private TextView tv_goodsName;
	private TextView tv_goods_rate;
	protected double longitude;
	private LocationClient client;
	/**
	 * Merchants from the latest tag-46 reply. Once it is non-empty, BaiduLocationListener ignores
	 * further fixes.
	 */
	List<ExecuteVistinfo> list2 = new ArrayList<ExecuteVistinfo>();
	/**
	 * Only read in the area dialogs, where a name is matched to an id. When several entries share
	 * a name, the last one wins because the loops never break.
	 */
	List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
	private UiSettings mUiSettings;
	private LatLng lng;
	private LatLng latLng;
	private BitmapDescriptor bitmap2;
	private MarkerOptions option;
	private Marker showMarker;
	private BaiduLocationListener myListener;
	private TextView tv_provice;
	private ImageView iv_provice;
	private TextView tv_city;
	private ImageView iv_city;
	private TextView tv_district;
	private ImageView iv_district;
	private DBManager dbm;
	private SQLiteDatabase db;
	private PopupWindow popupWindow;
	private String proname;
	/**
	 * Cities of the chosen province. initSpinner2 refills it, and the city dialog lists it in this
	 * order.
	 */
	private final List<MyListItem> citylist = new ArrayList<MyListItem>();
	private final List<MyListItem> districtlist = new ArrayList<MyListItem>();
	private Builder builder;
	private String cityname;
	/**
	 * The area from the latest location fix or successful reverse geocode, sent with map-move
	 * requests.
	 */
	public String aprovice, acity, adictrict;
	/**
	 * Null until a reverse geocode succeeds. After that it replaces the Common area in the summary
	 * text of every tag-46 reply.
	 */
	private String straddress;
	/**
	 * Merchant types from the tag-48 reply. Grid position i stands for list3.get(i), and the
	 * selection map is keyed by that position.
	 */
	private List<UpdateMemberList> list3 = new ArrayList<UpdateMemberList>();
	private String content;
	public Boolean isCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.p_actiivity_shops_distirbution_map);
		// The extra is expected to be a JSON string holding productId and a URL-encoded name. If
		// parsing fails, the error is only printed, productId stays null, and setup still runs.
		String content = (String) getIntent().getSerializableExtra("content");
		try {
			JSONObject jsonObject = new JSONObject(content);
			productId = jsonObject.getString("productId");
			name = jsonObject.getString("name");
			name = URLDecoder.decode(name, "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		inintView();
		initMapView();
		inintData();
		inintData2();
	}

	/**
	 * Sends the first store query for the area and coordinates held in Common. The last argument
	 * is the empty string, where the type and area popups later pass str3.
	 */
	private void inintData() {
		String clientPramas = (String) application.getmData().get("clientPramas");
		post("https://api.shopmap.example/factoryproduct/getMerchantByProductId.json",
				ProtocolUtil.getMyShopsDistributePramas(clientPramas, productId,
				Common.provice, Common.city, Common.district, Common.latitude, Common.longitude, ""),
				46);
	}

	/**
	 * Requests the merchant-type list. Its tag-48 reply fills list3 for the type popup.
	 */
	private void inintData2() {
		String clientPramas = (String) application.getmData().get("clientPramas");
		post("https://api.shopmap.example/merchanttype/get_AllMerchantTypeListByMap.json",
				ProtocolUtil.getClientManagementPlanpramas(clientPramas),
				48);
	}

	private void inintView() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_shops_choose)).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_industry_choose)).setOnClickListener(this);
		tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
		tv_goods_rate = (TextView) findViewById(R.id.tv_goods_rate);
	}

	@Override
	protected void onHandleHttpResult(String result, int arg0) throws JSONException {
		super.onHandleHttpResult(result, arg0);
		JSONObject json = new JSONObject(result);
		JSONArray merchantTypeList;
		JSONObject predictMerchantList;
		if (arg0 == 46) {
			// Every overlay is removed, and both lists are emptied, before the new result is
			// drawn. Each query therefore replaces the previous markers rather than adding to
			// them.
			mbaiduMap.clear();
			list2.clear();
			list.clear();
			allTotal = json.getString("allTotal");
			myTotal = json.getString("myTotal");
			// straddress is still null before any map move, so the area comes from Common. After a
			// successful geocode the dragged-to area is shown instead.
			if (straddress == null) {
				tv_goodsName.setText(Common.provice+Common.city+Common.district+" 终端门店总数:" + allTotal
						+ "家 终端门店已进货数:" + myTotal + "家");
			} else {
				tv_goodsName.setText(straddress+" 终端门店总数:" + allTotal
						+ "家 终端门店已进货数:" + myTotal + "家");
			}
			tv_goods_rate.setText("铺货率:" + json.getString("distributeRate") + "%");
			// When allMerchantList is absent, the map stays cleared and showmark is not called
			// again for this reply.
			if (json.has("allMerchantList")) {
				merchantTypeList = json.getJSONArray("allMerchantList");
				if (merchantTypeList.length() != 0) {
					showToast("加载数据成功!");
				}
				for (int i = 0; i < merchantTypeList.length(); i++) {
					predictMerchantList = merchantTypeList.getJSONObject(i);
					ExecuteVistinfo executeVistinfo = new ExecuteVistinfo();
					executeVistinfo.setAddress(predictMerchantList.getString("address"));
					executeVistinfo.setDistance(predictMerchantList.getString("distance"));
					executeVistinfo.setMerchantId(predictMerchantList.getString("merchantId"));
					// Coordinates arrive as strings and go through Double.parseDouble. A malformed
					// value throws NumberFormatException, which is not a JSONException.
					executeVistinfo.setLatitude(Double.parseDouble(predictMerchantList.getString("latitude")));
					executeVistinfo.setLongitude(Double.parseDouble(predictMerchantList.getString("longitude")));
					executeVistinfo.setCellphone(predictMerchantList.getString("cellphone"));
					executeVistinfo.setMerchantName(predictMerchantList.getString("merchantName"));
					executeVistinfo.setStatus(predictMerchantList.getString("status"));
					list2.add(executeVistinfo);
				}
				// Markers are drawn only after the whole array has been parsed, so a JSON error
				// part-way leaves the map cleared and empty.
				dateloadmap(list2);
			}
		}else if (arg0 == 48) {

			if (json.has("merchantTypeList")) {
				merchantTypeList = json.getJSONArray("merchantTypeList");
				list3.clear();
				for (int i = 0; i < merchantTypeList.length(); i++) {
					JSONObject merchantType = merchantTypeList.getJSONObject(i);
					UpdateMemberList updateMemberList = new UpdateMemberList();
					updateMemberList.setId(merchantType.getString("id"));
					updateMemberList.setUsername(merchantType.getString("name"));
					list3.add(updateMemberList);
				}
			}
		}
	}

	/**
	 * For each merchant, adds a zIndex-5 marker that carries the merchant in its extras under
	 * "info". The own-location marker uses zIndex 1, so onMarkerClick can tell the two kinds
	 * apart.
	 */
	private void dateloadmap(List<ExecuteVistinfo> list) {
		for (ExecuteVistinfo item : list) {
			// Status "20" selects the mark_2 icon, and every other status value selects mark_1. A
			// null status would throw here.
			if (item.getStatus().equals("20")) {
				lng = new LatLng(item.getLatitude(), item.getLongitude());
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
				option = new MarkerOptions().position(lng).icon(icon).zIndex(5);
				Marker marker = (Marker) mbaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				marker.setExtraInfo(bundle);
			} else {
				lng = new LatLng(item.getLatitude(), item.getLongitude());
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
				option = new MarkerOptions().position(lng).icon(icon).zIndex(5);
				Marker marker = (Marker) mbaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				marker.setExtraInfo(bundle);

			}
			// The map is recentred after each marker, so only the last call counts. For merchants
			// A, B and C before any map move, the map ends on C. After a move it stays on
			// currentPt.
			if (isstutas) {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentPt);
				mbaiduMap.setMapStatus(msu);
			} else {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(lng);
				mbaiduMap.setMapStatus(msu);
			}
		}
		// The listeners are set again on every redraw, and each call replaces the previous
		// listener on the map.
		showmark();
	}

	/**
	 * Wires marker taps to info windows, map taps to hiding them, and finished pans or zooms to a
	 * new store query for the new centre.
	 */
	private void showmark() {
		mbaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// The popup layout is inflated once per listener instance and reused for every
			// merchant tap, with its texts overwritten each time.
			public View layout = getLayoutInflater().inflate(R.layout.p_activity_clientallocation_popwindow, null);
			private Button divide_company;
			private ExecuteVistinfo info;
			private String agentId;

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// The own-location marker stores "info2" rather than "info", so info is null for
				// it. Its branch does not read info.
				info = (ExecuteVistinfo) marker.getExtraInfo().get("info");
				// zIndex 1 is set only on the own-location marker in BaiduLocationListener. It
				// gets a plain button window, and every other marker shows the merchant's name and
				// address.
				if (marker.getZIndex() == 1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					button.setTextColor(getResources().getColorStateList(R.color.black));
					button.setText("我的位置");
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
					mbaiduMap.showInfoWindow(mInfoWindow);
				} else {
					((TextView) layout.findViewById(R.id.tv1)).setText("名称：" + info.getMerchantName());
					((TextView) layout.findViewById(R.id.tv2)).setText("地址：" + info.getAddress());
					divide_company = (Button) layout.findViewById(R.id.divide_company);
					divide_company.setVisibility(View.GONE);
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
					mbaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
		mbaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi arg0) {
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Any tap on empty map area closes the open info window.
				mbaiduMap.hideInfoWindow();
			}
		});
		mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			/**
			 * 地图状态改变结束
			 * 
			 * @param mapStatus
			 *            新的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Records the new centre in currentPt and the coordinate fields, then
				// reverse-geocodes it into aprovice, acity and adictrict. It then sends a store
				// query for that area and point, and the reply is drawn around currentPt because
				// isstutas is now true.
				isstutas = true;
				lng = new LatLng(latitude, longitude);
				currentPt = mapStatus.target;
				latitude = currentPt.latitude;
				longitude = currentPt.longitude;
				lng = currentPt;
				Geocoder geoCoder = new Geocoder(MyShopsDistributeMapActivity.this);
				List<Address> addresses;
				try {
					// A single result is requested. On IOException or an empty result, the area
					// fields keep their earlier values from the location listener or a previous
					// move, and the request below is still sent.
					addresses = geoCoder.getFromLocation(latitude, longitude, 1);
					StringBuilder sBuilder = new StringBuilder();
					if (addresses.size() > 0) {
						Address address = addresses.get(0);
						sBuilder.append(address.getAdminArea()).append(address.getLocality())
								.append(address.getSubLocality()).append(address.getFeatureName());
						aprovice = address.getAdminArea();
						acity = address.getLocality();
						adictrict = address.getSubLocality();
						// Provinces, cities and districts are joined without separators. The same
						// text is kept so later tag-46 replies can prefix their summary with it.
						straddress = aprovice + acity + adictrict;
						tv_goodsName.setText(aprovice + acity + adictrict);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				String clientPramas = (String) application.getmData().get("clientPramas");
				// This passes an empty type filter, so a move does not reuse str3 from the type
				// popup.
				post("https://api.shopmap.example/factoryproduct/getMerchantByProductId.json",
						ProtocolUtil.getMyShopsDistributePramas(clientPramas, productId, aprovice, acity, adictrict,
								currentPt.latitude, currentPt.longitude, ""),
						46);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_industry_choose:
			// The layout is inflated again on every open, so check states are not kept between
			// openings. GridAdapter's selection map is not reset here.
			layout = mInflater.inflate(R.layout.layout_business_area_choose_popwindow, null);
			GridView myGridView = (GridView) layout.findViewById(R.id.gridview);
			final GridAdapter mAdapter;
			CheckBox cb_allselect = (CheckBox) layout.findViewById(R.id.cb_allselect);
			final CheckBox cb_deselectall = (CheckBox) layout.findViewById(R.id.cb_deselectall);

			TextView tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
			TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);

			myGridView.setNumColumns(3);
			// The grid shows list3. If the tag-48 reply has not arrived yet, the grid is empty.
			mAdapter = new GridAdapter(this, list3);
			myGridView.setAdapter(mAdapter);

			// Selecting all marks every position and builds str3 from the ids in list order. With
			// ids 3 and 7, the loop builds "3,7," and the substring below trims it to "3,7".
			cb_allselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String str = "";
					if (isChecked) {
						cb_deselectall.setChecked(false);
						String[] strings = new String[list3.size()];
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, true);
							strings[i] = list3.get(i).getId();
						}
						mAdapter.notifyDataSetChanged();
						for (int j = 0; j < strings.length; j++) {
							str = str + strings[j] + ",";
							if (j == strings.length) {
								str = str + strings[j];
							}
						}
						// drop the trailing comma
						str3 = str.length() > 0 ? str.substring(0, str.length() - 1) : "";
					} else {
						for (int i = 0; i < list3.size(); i++) {
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						str3 = "";
					}
				}
			});
			// Checking or unchecking this box clears every selection and empties str3. Checking it
			// also unchecks the select-all box.
			cb_deselectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

			// A single-cell toggle changes the adapter's selection map and str3, the filter sent on
			// confirm.
			myGridView.setOnItemClickListener(new OnItemClickListener() {
				// The cell is toggled first, then str3 is rebuilt from the whole selection map.
				// With ids a, b and c where positions 0 and 2 are selected, str3 becomes "a,c".
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
					Toast.makeText(MyShopsDistributeMapActivity.this, " " + position, Toast.LENGTH_SHORT).show();
					// The cast requires every grid cell's tag to be a ViewHolder whose item_cb is
					// set.
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					viewHolder.item_cb.toggle();
					GridAdapter.getIsSelected().put(position, viewHolder.item_cb.isChecked());
					str3 = "";
					for (int i = 0; i < list3.size(); i++) {
						if (Boolean.TRUE.equals(GridAdapter.getIsSelected().get(i))) {
							str3 += (str3.isEmpty() ? "" : ",") + list3.get(i).getId();
						}
					}
				}
			});

			ImageView iv_close = (ImageView) layout.findViewById(R.id.close);
			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			tv_negative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			tv_positive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String clientPramas = (String) application.getmData().get("clientPramas");
					// The type filter is combined with the Common area and coordinates, not with
					// the area picked in the other popup.
					post("https://api.shopmap.example/factoryproduct/getMerchantByProductId.json",
							ProtocolUtil.getMyShopsDistributePramas(clientPramas, productId, Common.provice, Common.city,
									Common.district, Common.latitude, Common.longitude, str3),
							46);
					popupWindow.dismiss();
				}

			});
			LinearLayout ll_popup = (LinearLayout) layout.findViewById(R.id.parent);
			// Alpha 140 out of 255 makes the popup's backdrop partly see-through.
			ll_popup.getBackground().setAlpha(140);
			// Both -1 values give a popup as wide and tall as its parent. The true value makes it
			// focusable.
			popupWindow = new PopupWindow(layout, -1, -1, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			popupWindow.update();
			break;
		case R.id.iv_shops_choose:
			// This popup chooses a province, city and district. Its confirm and cancel go through
			// onClickListener below.
			layout = mInflater.inflate(R.layout.layout_shops_distribution_popwindow, null);
			TextView tv_positive1 = (TextView) layout.findViewById(R.id.tv_positive);
			tv_positive1.setOnClickListener(onClickListener);

			TextView tv_negative11 = (TextView) layout.findViewById(R.id.tv_negative);
			tv_negative11.setOnClickListener(onClickListener);

			tv_provice = (TextView) layout.findViewById(R.id.tv_provice);
			iv_provice = (ImageView) layout.findViewById(R.id.iv_provice);
			tv_provice.setOnClickListener(onClickListener);
			iv_provice.setOnClickListener(onClickListener);
			tv_city = (TextView) layout.findViewById(R.id.tv_city);
			iv_city = (ImageView) layout.findViewById(R.id.iv_city);
			tv_city.setOnClickListener(onClickListener);
			iv_city.setOnClickListener(onClickListener);
			tv_district = (TextView) layout.findViewById(R.id.tv_district);
			iv_district = (ImageView) layout.findViewById(R.id.iv_district);
			tv_district.setOnClickListener(onClickListener);
			iv_district.setOnClickListener(onClickListener);
			ImageView iv_close1 = (ImageView) layout.findViewById(R.id.close);
			iv_close1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			LinearLayout ll_popup1 = (LinearLayout) layout.findViewById(R.id.parent);
			ll_popup1.getBackground().setAlpha(140);
			popupWindow = new PopupWindow(layout, -1, -1, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			popupWindow.update();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Sets up map gestures and zoom, starts repeated location updates into BaiduLocationListener,
	 * and asks for the location permission.
	 */
	private void initMapView() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mbaiduMap.setBuildingsEnabled(true);
		mbaiduMap.setMyLocationEnabled(true); // 开启定位图层
		mMapView.showZoomControls(false);
		// 设置地图显示级别
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17.0f);
		// Zoom level 17 is applied before any fix arrives, so the first recentring keeps this
		// zoom.
		mbaiduMap.setMapStatus(mapStatusUpdate);
		// 定位初始化
		myListener = new BaiduLocationListener();
		try {
			// The constructor declares a checked exception. It is rethrown unchecked, so a failure
			// here stops onCreate.
			client = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		client.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		// A span of 5000 ms asks for a fix about every 5 seconds, and each fix is delivered to
		// myListener.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		// The client is started before the permission request. onGranted only asks for an extra
		// fix when the client is already running.
		client.start();
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (client != null && client.isStarted()) {
					client.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(MyShopsDistributeMapActivity.this, "为了更好的为您服务，需要定位权限");
			}
		}).request();

	}

	/**
	 * Turns location fixes into the shared area and coordinates used by later queries, and places
	 * the own-location marker once.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		private LatLng ll;

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Fixes are dropped once any merchant has been loaded, so the map is not pulled back
			// to the user while stores are shown.
			if (location == null || mMapView == null || list2.size() != 0) {
				return;
			}
			// After a map move, a fix only re-animates the map to the dragged centre and does not
			// overwrite the Common fields.
			if (isstutas) {
				ll = new LatLng(currentPt.latitude, currentPt.longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mbaiduMap.animateMapStatus(u);
			} else {
				// These Common fields are static state that inintData and the type popup's confirm
				// read for their requests.
				Common.radius = location.getRadius();
				Common.longitude = location.getLongitude();
				Common.latitude = location.getLatitude();
				Common.address = location.getAddrStr();
				Common.city = location.getCity();
				Common.district = location.getDistrict();
				Common.provice = location.getProvince();
				aprovice = location.getProvince();
				acity = location.getCity();
				adictrict = location.getDistrict();
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mbaiduMap.setMyLocationData(locData);
				// Only the first fix adds the zIndex-1 marker and centres the map. Later fixes
				// just move the location layer.
				if (isFirstLoc) {
					isFirstLoc = false;
					ll = new LatLng(location.getLatitude(), location.getLongitude());
					BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
					MarkerOptions options = new MarkerOptions().position(ll).icon(icon).title("我的位置").zIndex(1);
					Marker marker = (Marker) (mbaiduMap.addOverlay(options));
					Bundle bundle = new Bundle();
					bundle.putInt("info2", 1);
					marker.setExtraInfo(bundle);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mbaiduMap.animateMapStatus(u);
				}

			}
		}
	}

	/**
	 * Reloads the city list for a province code from the local database. It clears the chosen city
	 * and district names, preselects the first city, and cascades to initSpinner3 with that city's
	 * code.
	 */
	public void initSpinner2(String pcode) {
		dbm = new DBManager(MyShopsDistributeMapActivity.this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		citylist.clear();
		Cursor cursor3 = null;
		try {
			String sql = "select * from city where pcode=?";
			cursor3 = db.rawQuery(sql, new String[] { pcode });
			// Every row before the last is read inside the loop, and the last row after it. On an
			// empty result the first read throws, the catch swallows it, and the list stays empty.
			cursor3.moveToFirst();
			while (!cursor3.isLast()) {
				String code = cursor3.getString(cursor3.getColumnIndex("code"));
				// Column 2 holds the name as a blob and is decoded as GBK. getString on the code
				// column reads by name.
				byte[] n = cursor3.getBlob(2);
				String name = new String(n, "gbk");
				MyListItem item = new MyListItem();
				item.setName(name);
				item.setPcode(code);
				citylist.add(item);
				cursor3.moveToNext();
			}

			String code = cursor3.getString(cursor3.getColumnIndex("code"));
			byte[] n = cursor3.getBlob(2);
			String name = new String(n, "gbk");
			MyListItem item = new MyListItem();

			item.setName(name);

			item.setPcode(code);

			citylist.add(item);

		} catch (Exception e) {
		} finally {
			if (cursor3 != null) {
				cursor3.close();
			}
		}

		// The database is closed after each query. Every dialog and cascade opens a fresh
		// DBManager.
		dbm.closeDatabase();
		db.close();

		// A new province invalidates the previous city and district names. A confirm sent before a
		// new choice therefore sends null for both.
		city = null;
		distr = null;
		// With no cities, the codes are nulled and the district list is emptied, so the dialogs
		// below show empty lists.
		if (citylist.isEmpty()) {
			citypcode = null;
			districtCode = null;
			districtlist.clear();
			return;
		}
		// The city label shows the first city, but city stays null until the user picks one in the
		// city dialog.
		cityname = citylist.get(0).getName();
		tv_city.setText(cityname);
		citypcode = citylist.get(0).getPcode();
		tv_district.setText("市辖区");
		initSpinner3(citypcode);
	}

	/**
	 * Reloads the district list for a city code in the same way as initSpinner2. It defaults
	 * districtCode to the first district and leaves distr untouched.
	 */
	public void initSpinner3(String pcode) {
		dbm = new DBManager(MyShopsDistributeMapActivity.this);
		dbm.openDatabase();
		db = dbm.getDatabase();

		districtlist.clear();

		Cursor cursor3 = null;
		try {
			String sql = "select * from district where pcode=?";
			cursor3 = db.rawQuery(sql, new String[] { pcode });
			cursor3.moveToFirst();
			while (!cursor3.isLast()) {
				String code = cursor3.getString(cursor3.getColumnIndex("code"));
				byte[] n = cursor3.getBlob(2);
				String name = new String(n, "gbk");
				MyListItem item = new MyListItem();
				item.setName(name);
				item.setPcode(code);
				districtlist.add(item);
				cursor3.moveToNext();
			}

			String code = cursor3.getString(cursor3.getColumnIndex("code"));
			byte[] n = cursor3.getBlob(2);
			String name = new String(n, "gbk");
			MyListItem item = new MyListItem();

			item.setName(name);

			item.setPcode(code);

			districtlist.add(item);

		} catch (Exception e) {
		} finally {
			if (cursor3 != null) {
				cursor3.close();
			}
		}

		dbm.closeDatabase();
		db.close();
		// An empty result nulls districtCode, so a stale code from the previous city is not kept.
		if (districtlist.isEmpty()) {
			districtCode = null;
			return;
		}
		districtCode = districtlist.get(0).getPcode();
	}

	/**
	 * Handles the area popup. The province, city and district dialogs cascade through initSpinner2
	 * and initSpinner3, and confirm sends the picked names with str3.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_provice:
			case R.id.iv_provice:
				showToast("请选择省");
				// Provinces are read the same way as cities in initSpinner2, into a local list
				// that the dialog callback captures.
				dbm = new DBManager(MyShopsDistributeMapActivity.this);
				dbm.openDatabase();
				db = dbm.getDatabase();
				final List<MyListItem> list = new ArrayList<MyListItem>();
				Cursor cursor = null;
				try {
					String sql = "select * from province";
					cursor = db.rawQuery(sql, null);
					cursor.moveToFirst();
					while (!cursor.isLast()) {
						String code = cursor.getString(cursor.getColumnIndex("code"));
						byte[] n = cursor.getBlob(2);
						String name = new String(n, "gbk");
						MyListItem item = new MyListItem();
						item.setName(name);
						item.setPcode(code);
						list.add(item);
						cursor.moveToNext();
					}
					String code = cursor.getString(cursor.getColumnIndex("code"));
					byte[] n = cursor.getBlob(2);
					String name = new String(n, "gbk");
					MyListItem item = new MyListItem();

					item.setName(name);

					item.setPcode(code);
					list.add(item);
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				dbm.closeDatabase();
				db.close();
				// The names and codes are copied into parallel arrays, so dialog index which lines
				// up with list index which.
				final String[] province = new String[list.size()];
				final String[] provinceCode = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					province[i] = list.get(i).getName();
					provinceCode[i] = list.get(i).getPcode();
				}

				builder = new Builder(MyShopsDistributeMapActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个省");
				builder.setItems(province, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MyShopsDistributeMapActivity.this, "选择的省市为：" + province[which], Toast.LENGTH_SHORT)
								.show();
						provice = StringUtils.trim(province[which].toString());
						tv_provice.setText(province[which]);
						// The code is found by trimmed name equality. If nothing matches, pcode
						// keeps its earlier value and initSpinner2 loads that province's cities.
						for (int j = 0; j < list.size(); j++) {
							proname = StringUtils.trim(list.get(j).getName());
							String provicename = StringUtils.trim(province[which]);
							if (proname.equals(provicename)) {
								pcode = list.get(j).getPcode();
								getareapcode();
							}
						}
						// Choosing a province refreshes the city and district lists, so later city
						// and district dialogs show that province's entries.
						initSpinner2(pcode);
					}

					// Stores the id of the last area entry whose name equals proname.
					private void getareapcode() {
						for (int k = 0; k < areaInfos.size(); k++) {
							if (areaInfos.get(k).getName().equals(proname)) {
								areapcode = areaInfos.get(k).getId();
							}
						}
					}
				});
				builder.show();
				break;
			case R.id.tv_city:
			case R.id.iv_city:
				showToast("请选择市");
				builder = new Builder(MyShopsDistributeMapActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个城市");
				// Built from citylist when tapped, so the dialog reflects the latest initSpinner2
				// load.
				final String[] cities = new String[citylist.size()];
				for (int i = 0; i < citylist.size(); i++) {
					cities[i] = citylist.get(i).getName();
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MyShopsDistributeMapActivity.this, "选择的城市为：" + cities[which], Toast.LENGTH_SHORT)
								.show();
						// city is set here and cleared again only by the next province choice.
						city = StringUtils.trim(cities[which].toString());
						tv_city.setText(cities[which]);
						String areacityname = null;
						for (int y = 0; y < citylist.size(); y++) {
							areacityname = StringUtils.trim(citylist.get(y).getName());
							String areacity = StringUtils.trim(cities[which]);
							if (areacityname.equals(areacity)) {
								citypcode = citylist.get(y).getPcode();
								for (int i = 0; i < areaInfos.size(); i++) {
									if (areaInfos.get(i).getName().equals(areacityname)) {
										areacitypcode = areaInfos.get(i).getId();
									}
								}
							}
						}
						// A city choice reloads districts and resets districtCode to the first
						// district, but distr keeps any earlier district name.
						initSpinner3(citypcode);
					}
				});
				builder.show();
				break;
			case R.id.tv_district:
			case R.id.iv_district:
				showToast("请选择区");
				builder = new Builder(MyShopsDistributeMapActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个区");
				// Empty if no city has been loaded or the city has no districts. The dialog then
				// shows no items.
				final String[] districts = new String[districtlist.size()];
				for (int i = 0; i < districtlist.size(); i++) {
					districts[i] = districtlist.get(i).getName();
				}
				builder.setItems(districts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MyShopsDistributeMapActivity.this, "选择的区为：" + districts[which], Toast.LENGTH_SHORT)
								.show();
						distr = districts[which].toString().trim();
						tv_district.setText(districts[which]);
						String areadistrictname = null;
						for (int y = 0; y < districtlist.size(); y++) {
							areadistrictname = districtlist.get(y).getName();
							// The comparison is untrimmed, unlike the trimmed match against
							// areaInfos below.
							if (areadistrictname.equals(districts[which])) {
								districtCode = districtlist.get(y).getPcode();
								String districtprovice = districts[which].trim();
								for (int i = 0; i < areaInfos.size(); i++) {
									if (areaInfos.get(i).getName().trim().equals(districtprovice)) {
										areadistrictpcode = areaInfos.get(i).getId();
									}
								}
							}
						}
					}
				});
				builder.show();
				break;
			case R.id.tv_positive:
				// The picked names are sent with Common coordinates and the type filter str3.
				// Names that were never picked are sent as null.
				String clientPramas = (String) application.getmData().get("clientPramas");
				post("https://api.shopmap.example/factoryproduct/getMerchantByProductId.json",
						ProtocolUtil.getMyShopsDistributePramas(clientPramas, productId, provice, city, distr,
								Common.latitude, Common.longitude, str3),
						46);
				popupWindow.dismiss();
				break;
			case R.id.tv_negative:
				popupWindow.dismiss();
				break;
			}
		}
	};

	/**
	 * The listener is removed and the client stopped before super.onDestroy, so no fix is
	 * delivered to a finished activity.
	 */
	@Override
	protected void onDestroy() {
		if (client != null) {
			client.unRegisterLocationListener(myListener);
			client.stop();
		}
		super.onDestroy();
	}

	/**
	 * The grid's item-click handler reads each cell's tag as this holder and toggles item_cb.
	 */
	public static class ViewHolder {
		public CheckBox item_cb;
		public TextView tv_distribute;
	}
}
