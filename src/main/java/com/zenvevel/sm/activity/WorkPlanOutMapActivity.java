/*
 * Shows merchants on a Baidu map as markers, lets the user filter them by merchant type, and opens
 * an order page for a chosen merchant. onCreate wires the views, sets up the map and a location
 * client, then posts two requests. Responses come back through onHandleHttpResult: code 53
 * rebuilds the merchant markers through LoadData, and code 46 fills the type list used by the
 * filter popup. A pan or zoom gesture re-posts code 53 around the new centre, with the
 * comma-separated type ids in str3 that the filter popup edits. The location listener draws the
 * user's position only while no merchants are loaded.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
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
import com.baidu.location.LocationClientOption.LocationMode;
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
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：计划外拜访的地图
 */

public class WorkPlanOutMapActivity extends BaseActivity implements OnClickListener {
	private MapView mMapView;
	private BaiduMap mbaiduMap;
	public MapStatusUpdate msu;

	public String jxsName;
	/**
	 * Centre of the map after the last gesture-driven move; LoadData centres on it once isstutas
	 * is set.
	 */
	public LatLng currentPt;
	public double distance;
	private BitmapDescriptor bitmap2;
	/**
	 * Position of the last merchant marker drawn by LoadData, which is the centring target until
	 * the first gesture.
	 */
	private LatLng latLng;
	private Marker showMarker;
	/**
	 * Last known coordinates, set from a location fix or from the map centre after a gesture.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Becomes true after the first gesture-driven move and then stays true, which switches
	 * LoadData's centring from the last merchant to currentPt.
	 */
	private boolean isstutas;
	protected LatLng lng;
	private Marker marker;
	private Button btn_zdlist;
	private Button btn_searchstore;
	/**
	 * Comma-separated merchant type ids sent as the filter with code 53; an empty string sends no
	 * filter.
	 */
	private String str3;
	private LayoutInflater mInflater;
	public PopupWindow popupWindow = null;
	private ImageView close;
	private View layout;
	/**
	 * Merchants from the latest code 53 response; while it is empty the location listener keeps
	 * handling fixes.
	 */
	private List<merchantInfo2> list = new ArrayList<merchantInfo2>();
	private List<AgentListInfo> list2 = new ArrayList<AgentListInfo>();
	/**
	 * Merchant types from the code 46 response; the filter grid shows them, and its selection map
	 * is indexed by their positions.
	 */
	private List<UpdateMemberList> list3 = new ArrayList<UpdateMemberList>();
	List<UpdateMemberList> updateMemberLists = new ArrayList<UpdateMemberList>();
	private JSONArray array;
	private TextView tv_dealer;
	private TextView tv_weekday;
	private String FactoryAgentId;
	private String cycle;
	private UiSettings mUiSettings;
	/**
	 * Set when a map status change starts from a user gesture, so that only gesture moves trigger
	 * a reload.
	 */
	private boolean isGestureMove;
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_work_plan_out_map);

		mInflater = LayoutInflater.from(this);
		// inintMap runs before inintData so that mbaiduMap exists before any response handler
		// clears or draws on it.
		inintView();
		inintMap();
		inintData();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, and nulling mMapView
		// afterwards makes any late fix return early in the listener.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		mbaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void inintData() {
		// The first load uses the position in Common with an empty type filter, and code 46
		// fetches the type list that the filter popup needs.
		String typeId = (String) application.getmData().get("clientPramas");
		// 获取地图页列表
		String url2 = "https://app.example/factoryapp/getAllMerchantCustByMap.json";
		String pramas2 = ProtocolUtil.getWorkplanMapPramas3(typeId, Double.valueOf(Common.latitude),
				Double.valueOf(Common.longitude), "");
		post(url2, pramas2, 53);

		String url6 = "https://app.example/merchanttype/get_AllMerchantTypeListByMap.json";
		String pramas6 = ProtocolUtil.getClientManagementPlanpramas(typeId);
		post(url6, pramas6, 46);

	}

	private void inintView() {
		RelativeLayout title_rel = (RelativeLayout) findViewById(R.id.typebar);
		title_rel.setBackgroundColor(getResources().getColor(R.color.black));
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		ImageView iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
	}

	@Override
	protected void onHandleHttpResult(String session, int request) throws JSONException {
		final JSONObject result = new JSONObject(session);
		if (request == 53) {

			// Clearing the whole map also removes the user's position marker, which is not drawn
			// again because isFirstLoc is already false.
			mbaiduMap.clear();
			list.clear();

			// 获取地图列表
			if (result.has("merchantList")) {
				array = result.getJSONArray("merchantList");
				// The success or failure toast depends only on whether the array is empty; an
				// empty array still reaches LoadData, with an empty list.
				if (array.length() == 0) {
					showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25!");

				} else {
					showToast("\u52a0\u8f7d\u6570\u636e\u6210\u529f!");
				}
				for (int i = 0; i < array.length(); i++) {
					merchantInfo2 info = new merchantInfo2();
					// getString throws JSONException when a key is missing, and parseDouble throws
					// NumberFormatException on text that is not a number, so one bad entry stops
					// the loop for the whole response.
					JSONObject oj = array.getJSONObject(i);
					info.setUsername(oj.getString("username"));// 联系人
					info.setDistance(oj.getString("distance"));// 距离
					info.setStatus(oj.getString("status"));// 是否拜访
					info.setAddress(oj.getString("address"));// 地址
					info.setCellphone(oj.getString("cellphone"));// 手机号
					info.setMerchantName(oj.getString("merchantName"));// 名称
					double latitude = Double.parseDouble(oj.getString("latitude"));// 纬度
					double longitude = Double.parseDouble(oj.getString("longitude"));// 经度
					info.setLatitude(latitude);
					info.setLongitude(longitude);
					info.setMerchantId(oj.getString("merchantId"));// 商户id
					info.setCycle(oj.getString("cycle"));// 经营周期
					info.setFactoryName(oj.getString("factoryName"));
					info.setAgentName(oj.getString("agentName"));

					info.setFactoryAgentId(oj.getString("factoryAgentId"));
					info.setAgentId(oj.getString("agentId"));
					list.add(info);
				}
				LoadData(list);
			}

			// 获取经销商列表
		} else if (request == 54) {
			if (result.has("agentList")) {
				// Agent entries are parsed into list2; province, district and city must be integer
				// text or Integer.parseInt throws.
				JSONArray array = result.getJSONArray("agentList");
				list2.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject oj = array.getJSONObject(i);

					AgentListInfo info = new AgentListInfo();
					info.setSubFactoryId(oj.getString("subFactoryId"));
					info.setAgentName(oj.getString("agentName"));
					info.setAddress(oj.getString("address"));
					info.setCellphone(oj.getString("cellphone"));
					info.setProvince(Integer.parseInt(oj.getString("province")));

					info.setFactoryAgentId(oj.getString("factoryAgentId"));
					info.setAgentId(oj.getString("agentId"));
					info.setLongitude(Double.parseDouble(oj.getString("longitude")));
					info.setLatitude(Double.parseDouble(oj.getString("latitude")));

					info.setDistrict(Integer.parseInt(oj.getString("district")));
					info.setCity(Integer.parseInt(oj.getString("city")));
					list2.add(info);
				}
			}
		} else if (request == 46) {
			if (result.has("merchantTypeList")) {
				JSONArray array = result.getJSONArray("merchantTypeList");
				list3.clear();
				for (int i = 0; i < array.length(); i++) {
					// The type's name is stored through setUsername; GridAdapter receives these
					// entries as list3.
					UpdateMemberList list = new UpdateMemberList();
					JSONObject json = array.getJSONObject(i);
					list.setId(json.getString("id"));
					list.setUsername(json.getString("name"));
					list3.add(list);
				}
			}
		}
	}

	/**
	 * 描述：加载参访地图图标信息
	 */
	private void LoadData(List<merchantInfo2> list) {

		// Each merchant becomes a marker at zIndex 5 that carries its merchantInfo2 under "info".
		// The marker click listener reads that bundle back, and zIndex 5 keeps these markers apart
		// from the position marker at zIndex 1.
		for (merchantInfo2 info : list) {
			// 没有填写经营周期
			if (info.getCycle().equals("null")) {
				// A null JSON cycle comes back from getString as the text "null", so these
				// merchants get the plain mark_1 icon.
				latLng = new LatLng(info.getLatitude(), info.getLongitude());
				bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
				/* 在地图上添加Marker，并显示 */
				showMarker = (Marker) mbaiduMap.addOverlay(option);
				// 为Marker附加商户信息
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				showMarker.setExtraInfo(bundle);
			} else {

				latLng = new LatLng(info.getLatitude(), info.getLongitude());
				// 获取经营周期
				String cycle = info.getCycle();

				// A cycle outside 10 to 70 gets the same icon as a merchant with no cycle.
				if (cycle.equals("10")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);
				} else if (cycle.equals("20")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);
				} else if (cycle.equals("30")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);
				} else if (cycle.equals("40")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);
				} else if (cycle.equals("50")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);
				} else if (cycle.equals("60")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);
				} else if (cycle.equals("70")) {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);
				} else {
					bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
				}
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);

				/* 在地图上添加Marker，并显示 */
				showMarker = (Marker) mbaiduMap.addOverlay(option);

				// 为Marker附加商户信息
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				showMarker.setExtraInfo(bundle);
			}
		}

		// Before any gesture the map centres on the last merchant drawn, for example the third of
		// three. After a gesture it stays on the centre the user moved to, so a reload does not
		// jump the view. This setMapStatus call is not a gesture, so the status listener ignores
		// it and posts no request.
		if (isstutas) {
			MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory.newLatLng(currentPt);
			mbaiduMap.setMapStatus(mapStatusUpdate1);
		} else {
			MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory.newLatLng(latLng);
			mbaiduMap.setMapStatus(mapStatusUpdate1);
		}

		/***
		 * 地图覆盖物(标注)的事件监听
		 * 
		 */
		mbaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// A new listener is created on every LoadData call and replaces the previous one; its
			// popup layout is inflated once per listener and reused for every merchant tapped.
			private merchantInfo2 info;
			private String merchantId;
			public View layout = getLayoutInflater().inflate(R.layout.p_activity_workplan_out_map_popwindow, null);

			@Override
			public boolean onMarkerClick(final Marker m) {
				marker = m;

				Bundle bundle = m.getExtraInfo();
				// For the position marker the bundle holds "info2" rather than "info", so info is
				// null there; that branch does not read it.
				info = (merchantInfo2) bundle.getSerializable("info");
				// zIndex 1 identifies the user's position marker added by the location listener,
				// which gets a simple bubble built from a Button.
				if (m.getZIndex() == 1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					button.setTextColor(getResources().getColorStateList(R.color.black));
					button.setText("\u6211\u7684\u4f4d\u7f6e");
					LatLng ll = m.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
					mbaiduMap.showInfoWindow(mInfoWindow);
				} else {
					TextView remarkText = (TextView) layout.findViewById(R.id.tv_merchName);
					TextView tv_address = (TextView) layout.findViewById(R.id.tv_address);
					TextView tv_jxs = (TextView) layout.findViewById(R.id.tv_jxs);
					TextView tv_goshop = (TextView) layout.findViewById(R.id.tv_goshop);
					remarkText.setText(info.getMerchantName());
					tv_address.setText("\u5730\u5740:" + info.getAddress());
					// A missing agent comes through as the text "null", which shows the no-agent
					// label instead of a name.
					if (info.getAgentName().equals("null")) {
						tv_jxs.setText("\u7ecf\u9500\u5546:\u65e0");
					} else {
						tv_jxs.setText("\u7ecf\u9500\u5546:" + info.getAgentName());
					}

					// Each tap sets a new click listener on the reused popup view; it reads the
					// info field, which holds the merchant of the last marker tapped.
					tv_goshop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(WorkPlanOutMapActivity.this, CommonWebViewActivity.class);
							Bundle bundle = new Bundle();

							String AgentId = info.getAgentId();
							String MerchantId = info.getMerchantId();

							// Without an agent no order page opens and the map stays. Otherwise
							// agentId and merchantId are joined into the page's query string and
							// this activity finishes.
							if (info.getAgentName().equals("null")) {
								showToast("\u6ca1\u6709\u7ecf\u9500\u5546\uff0c\u4e0d\u80fd\u53bb\u5f00\u5355");
							} else {
								bundle.putString("url", "https://app.example/factory/agCartManage/agent_main.html?agentId="
										+ AgentId + "&merchantId=" + MerchantId);
								bundle.putString("title", "\u89c4\u5212\u5916\u5f00\u5355");
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						}
					});
					LatLng ll = m.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
					mbaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true marks the marker click as handled.
				return true;
			}
		});
		mbaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapPoiClick(final MapPoi arg0) {
			}

			@Override
			public void onMapClick(final LatLng arg0) {
				// Tapping empty map closes any open info window, whether it is a merchant popup or
				// the position bubble.
				mbaiduMap.hideInfoWindow();
			}
		});

		// ShowMarkPopwindow is called only from here, so the reload-on-gesture listener exists
		// only after a code 53 response with a merchant list has been handled.
		ShowMarkPopwindow();
	}

	private void ShowMarkPopwindow() {
		mbaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
				// The reason code tells user gestures apart from moves made by code, such as
				// LoadData's setMapStatus and the listener's animateMapStatus.
				isGestureMove = arg1 == OnMapStatusChangeListener.REASON_GESTURE;
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mMapStatus) {
				// Every finished pan or zoom gesture re-requests merchants around the new centre with the
				// current type filter; the code 53 response then clears and redraws the map.
				if (!isGestureMove) {
					return;
				}
				// Clearing the flag here means one gesture produces one request.
				isGestureMove = false;
				isstutas = true;
				lng = new LatLng(latitude, longitude);
				// The new centre is stored in the fields before the request, so the next LoadData
				// centres on it and the fields hold the last viewed position.
				currentPt = mMapStatus.target;
				latitude = currentPt.latitude;
				longitude = currentPt.longitude;
				lng = currentPt;
				initDate3(currentPt.latitude, currentPt.longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
	}

	/**
	 * A null str3, which happens when the filter popup never set it, is sent as an empty filter.
	 * For example, a pan with str3 "3,7" requests merchants around the new centre with filter text
	 * "3,7".
	 */
	public void initDate3(double latitude, double longitude) {
		String typeId = (String) application.getmData().get("clientPramas");
		if (str3 == null) {
			str3 = "";
		}
		String url2 = "https://app.example/factoryapp/getAllMerchantCustByMap.json";
		String pramas2 = ProtocolUtil.getWorkplanMapPramas3(typeId, latitude, longitude, str3);
		post(url2, pramas2, 53);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back explicitly opens MarketWorkMapActivity and then finishes this activity.
			startActivity(new Intent(WorkPlanOutMapActivity.this, MarketWorkMapActivity.class));
			finish();
			break;
		case R.id.iv_select:
			// A new popup view and GridAdapter are built each time the popup opens, but the tick
			// state is read through the static GridAdapter.getIsSelected(), not through mAdapter.
			layout = mInflater.inflate(R.layout.layout_business_area_choose_popwindow, null);
			final GridView gridView = (GridView) layout.findViewById(R.id.gridview);

			final CheckBox cb_allselect = (CheckBox) layout.findViewById(R.id.cb_allselect);
			final CheckBox cb_deselectall = (CheckBox) layout.findViewById(R.id.cb_deselectall);
			TextView tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
			TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
			gridView.setNumColumns(3);
			final GridAdapter mAdapter = new GridAdapter(this, list3);
			gridView.setAdapter(mAdapter);

			// 给全选的checkBox设置监听器
			cb_allselect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean flag) {
					if (flag) {
						// 第二个CheckBox处于取消状态
						cb_deselectall.setChecked(false);
						// Select-all first unchecks the other box. If that box was checked, its
						// listener clears all ticks and str3 at this point. Only after that are
						// all ticks set, so the clearing cannot undo them.
						String[] mstr = new String[list3.size()];
						for (int i = 0; i < list3.size(); i++) {
							// 将每个item的状态设置为true-即选中
							GridAdapter.getIsSelected().put(i, true);
							mstr[i] = list3.get(i).getId();
						}
						mAdapter.notifyDataSetChanged();
						// Trace: with type ids 3 and 7 the loop builds "3,7," and the substring
						// drops the last comma to give "3,7". An empty list3 gives "" and skips
						// the substring.
						String str = "";
						int length = mstr.length;
						for (int i = 0; i < length; i++) {
							str = str + mstr[i] + ",";
							if (i == length)
								str = str + mstr[i];
						}
						// 去掉末尾的逗号
						WorkPlanOutMapActivity.this.str3 = str.isEmpty() ? "" : str.substring(0, str.length() - 1);

					} else {
						// Unchecking select-all clears every tick and the filter, so the next
						// request is unfiltered.
						for (int i = 0; i < list3.size(); i++) {
							// 将每个item的状态设置为false-即不选中
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();

						WorkPlanOutMapActivity.this.str3 = "";
					}
				}
			});

			// 给全不选的checkBox设置监听器
			cb_deselectall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean flag) {
					if (flag) {
						// 第一个CheckBox处于取消状态
						cb_allselect.setChecked(false);
						// Both branches clear the ticks and str3; checking this box also unchecks
						// select-all, whose own listener clears the same state.
						for (int i = 0; i < list3.size(); i++) {
							// 将每个item的状态设置为false-即不选中
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						WorkPlanOutMapActivity.this.str3 = "";
					} else {
						for (int i = 0; i < list3.size(); i++) {
							// 将每个item的状态设置为false-即不选中
							GridAdapter.getIsSelected().put(i, false);
						}
						mAdapter.notifyDataSetChanged();
						WorkPlanOutMapActivity.this.str3 = "";
					}
				}
			});
			// Tapping one item toggles it in the selection map and rebuilds str3, which the
			// confirm button sends, from the selected ids.
			gridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
					// The toast shows the number of the tapped position.
					Toast.makeText(WorkPlanOutMapActivity.this, " " + position, Toast.LENGTH_SHORT).show();
					// The item's tag is cast to MyShopsDistributeMapActivity.ViewHolder; the
					// item's checkbox is toggled and its new state stored under the same position.
					MyShopsDistributeMapActivity.ViewHolder holder = (MyShopsDistributeMapActivity.ViewHolder) v.getTag();
					holder.item_cb.toggle();
					GridAdapter.getIsSelected().put(position, holder.item_cb.isChecked());
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < list3.size(); i++) {
						// Positions with no entry or a false entry count as unticked. For example,
						// ticks at positions 0 and 2 with ids 5 and 9 give "5,9".
						if (Boolean.TRUE.equals(GridAdapter.getIsSelected().get(i))) {
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(list3.get(i).getId());
						}
					}
					WorkPlanOutMapActivity.this.str3 = sb.toString();

				}
			});
			close = (ImageView) layout.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only dismisses the popup. str3 has already been changed by the taps,
					// so the new filter still applies to the next gesture reload.
					popupWindow.dismiss();
				}
			});
			tv_negative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// Confirming reloads around the position in Common, not the current map centre, using
			// the filter in str3.
			tv_positive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 选中的checkbox重新开始加载数据
					String typeId = (String) application.getmData().get("clientPramas");
					String url2 = "https://app.example/factoryapp/getAllMerchantCustByMap.json";
					String pramas2 = ProtocolUtil.getWorkplanMapPramas3(typeId, Double.valueOf(Common.latitude),
							Double.valueOf(Common.longitude), str3);
					post(url2, pramas2, 53);
					popupWindow.dismiss();
				}
			});
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.parent);
			// An alpha of 140 out of 255 leaves the popup backdrop about 55 percent opaque.
			linearLayout.getBackground().setAlpha(140);

			// A full-screen focusable window covers the map until it is dismissed.
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			popupWindow.update();

			break;

		default:
			break;
		}
	}

	/**
	 * Guards against adding the position marker more than once; it flips to false on the first fix
	 * handled.
	 */
	private boolean isFirstLoc = true;

	private void inintMap() {
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();

		mUiSettings = mbaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mbaiduMap.setBuildingsEnabled(true);
		mbaiduMap.setMyLocationEnabled(true);

		mMapView.showZoomControls(false);
		// Zoom level 17 is set before any location or merchant data arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17f);
		mbaiduMap.setMapStatus(msu);
		myListener = new BaiduLocationListener();
		// Any exception from the LocationClient constructor is rethrown unchecked, so onCreate
		// fails instead of running without location.
		LocationClient temp = null;
		try {
			temp = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final LocationClient finalClient = temp;
		mLocationClient = finalClient;
		// Registering the listener before start means fixes from the first one onward reach it.
		finalClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// bd09ll coordinates match the Baidu map's coordinate system, and a scan span of 5000 ms
		// asks for a fix about every five seconds while the client runs.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息
		finalClient.setLocOption(option);
		finalClient.start();

		// The client has already started by the time the permission result comes. On grant an
		// immediate fix is requested; on denial only a toast is shown.
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (finalClient != null && finalClient.isStarted()) {
					finalClient.requestLocation();
				}
			}
			@Override
			public void onDenied() {
				ToastUtil.showToast(WorkPlanOutMapActivity.this,"\u4e3a\u4e86\u66f4\u597d\u7684\u4e3a\u60a8\u670d\u52a1\uff0c\u9700\u8981\u5b9a\u4f4d\u6743\u9650");
			}
		}).request();
		
	}

	/**
	 * 描述：百度地图定位
	 */
	private BaiduLocationListener myListener;

	/**
	 * Handles each fix from the location client, but acts only while the map view exists and list
	 * is empty.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// 还没有商户数据时才处理定位
			if (list.size() == 0) {
				// When distance is positive, the stored latitude, longitude and currentPt are
				// shown instead of the fix; otherwise the fix becomes the stored position.
				if (distance > 0) {
					MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
							.direction(100).latitude(latitude).longitude(longitude).build();
					mbaiduMap.setMyLocationData(locData);

					msu = MapStatusUpdateFactory.newLatLng(currentPt);
					mbaiduMap.animateMapStatus(msu);
				} else {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
							.direction(100).latitude(latitude).longitude(longitude).build();
					mbaiduMap.setMyLocationData(locData);
					// Only the first handled fix adds the position marker (zIndex 1, with extra
					// "info2") and centres the map; later fixes only update the location data.
					if (isFirstLoc) {
						isFirstLoc = false;
						LatLng ll = new LatLng(latitude, longitude);

						BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions option = new MarkerOptions().position(ll).icon(descriptor).title("\u6211\u7684\u4f4d\u7f6e").zIndex(1);
						// 在地图上添加Marker，并显示
						Marker mm = (Marker) mbaiduMap.addOverlay(option);
						Bundle bundle = new Bundle();
						int info2 = 1;
						bundle.putInt("info2", info2);
						mm.setExtraInfo(bundle);
						msu = MapStatusUpdateFactory.newLatLng(ll);
						mbaiduMap.animateMapStatus(msu);
					}
				}
			}
		}
	}
}
