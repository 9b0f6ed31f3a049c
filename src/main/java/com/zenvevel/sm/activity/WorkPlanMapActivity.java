/*
 * Shows stores on a Baidu map so the user can give each store a dealer and a weekday visit, or
 * remove that plan. onCreate sets up the views, the map and a location client that reports every 5
 * s, then asks for stores near the saved position (code 53) and for the dealer list.
 * onHandleHttpResult fills list and list2, and LoadData draws one marker per store, with an icon
 * chosen by the store's cycle code, and installs the marker-tap, map-tap and map-move listeners. A
 * store tap fills a reused info window whose confirm and cancel buttons post codes 55 and 56, and
 * both replies reload the stores. A long enough map move, the store-type filter (str3) and the
 * list-row broadcast all lead back to code 53 or to LoadData.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FactoryStroreVisitAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.DistanceUtils;
import com.zenvevel.sm.util.GetIpUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for planning store visits. Store markers come from request 53, the dealer list from
 * POST_URLFACTORYGETDEALERS and store types from 46. Codes 55 and 56 add and remove a store's
 * weekly visit plan.
 */
public class WorkPlanMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private MapView mMapView;
	protected InitiationApplicationMid application;
	public PopupWindow popupWindow = null;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;

	/**
	 * Last camera update built by the location listener.
	 */
	public MapStatusUpdate msu;
	protected LatLng lng;
	/**
	 * Map centre after the last finished map move; once isstutas is true, LoadData centres the
	 * camera here.
	 */
	public LatLng currentPt;
	/**
	 * Length of the last finished map move as DistanceUtils computes it; once it is above 0, the
	 * location listener stops using device fixes.
	 */
	public double distance;

	private BaiduLocationListener myListener;
	private LocationClient mLocationClient;
	private Receiver receiver;
	private BitmapDescriptor bitmap;
	/**
	 * Scratch icon for LoadData; a store whose cycle matches no branch keeps the icon of the store
	 * drawn before it.
	 */
	private BitmapDescriptor bitmap2;
	private JSONArray array;
	/**
	 * Most recently added store marker.
	 */
	private Marker showMarker;
	/**
	 * Store marker tapped last; a successful code 55 reply changes its icon.
	 */
	private Marker marker;
	/**
	 * Scratch position for LoadData; afterwards it holds the last store's position, which is the
	 * fallback camera centre.
	 */
	private LatLng latLng;

	/**
	 * 手机当前的经纬度
	 */

	private double latitude;
	/**
	 * These start as the device fix and are then overwritten by each finished map move's centre,
	 * so the next move is measured from the previous centre.
	 */
	private double longitude;
	/**
	 * Comma-joined ids of the store types checked in the filter dialog, such as "3,7"; initDate3
	 * and the filter search send it with code 53.
	 */
	private String str3;

	/**
	 * Position of the store being confirmed, saved so a successful code 55 reply reloads the
	 * stores around it.
	 */
	private double popwindowlatitude;
	private double popwindowlongitude;
	private String chooseWeek;
	/**
	 * Dealer name for the tapped store; ShowAlldealer replaces it, and confirm writes it back into
	 * the store's info.
	 */
	public String jxsName;
	private String choosejxsName;
	/**
	 * Dealer id sent with code 55; it starts as the tapped store's own and is replaced by a picked
	 * dealer.
	 */
	private String FactoryAgentId;
	/**
	 * Visit code "10" to "70" sent with code 55; it comes from the tapped store or from
	 * ShowWeekday.
	 */
	private String cycle;
	private XListView xListView;
	/**
	 * Stores from the last code 53 reply; LoadData, the Receiver and the location listener's gate
	 * all read it.
	 */
	private List<merchantInfo2> list = new ArrayList<merchantInfo2>();
	private LayoutInflater mInflater;
	private Button btn_zdlist, btn_searchstore;
	private TextView tv_store_number;
	/**
	 * Set on the first finished map move and never cleared; from then on LoadData keeps the camera
	 * on currentPt.
	 */
	private boolean isstutas;
	private RelativeLayout typebar;
	/**
	 * Counts taps on ll_store: 1 sets a short typebar, 2 a tall one and resets the count.
	 */
	private int count;
	/**
	 * Both point into the info-window layout and are reassigned on each store tap; the pickers and
	 * the code 55 reply read them.
	 */
	private TextView tv_dealer, tv_weekday;
	// 经销商的list
	private List<AgentListInfo> list2 = new ArrayList<AgentListInfo>();

	/**
	 * Store types from the code 46 reply; they are the options of the type dialog.
	 */
	private List<UpdateMemberList> list3 = new ArrayList<UpdateMemberList>();

	/**
	 * Only the first device fix adds the my-location marker and moves the camera to it.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Types checked in the current type dialog; their ids make up str3.
	 */
	List<UpdateMemberList> updateMemberLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views and the map are set up before either request is posted, because the store
		// reply clears and draws on mbaiduMap and fills tv_store_number and xListView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_work_plan_map);
		application = (InitiationApplicationMid) mActivity.getApplication();
		mInflater = LayoutInflater.from(this);
		inintView();
		inintMap();
		// 门店
		inintData();
		// 经销商
		inintData2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Overlays and stores are dropped before the MapView itself is destroyed.
		mbaiduMap.clear();
		this.list.clear();
		mMapView.onDestroy();
		// Stops the 5 s fixes and the store-name receiver, so neither calls into this screen.
		mLocationClient.stop();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void inintData() {
		// Asks for stores around the position last saved in preferences, with an empty type
		// string; code 56 also uses this. Both saved strings go through Double.parseDouble, so the
		// keys must hold numbers.
		String clientPramas = (String) application.getmData().get("clientPramas");
		String savedLatitude = PreferenceUtils.getPrefString(application, "latitude", "");
		String savedLongitude = PreferenceUtils.getPrefString(application, "longitude", "");
		double latitude = Double.parseDouble(savedLatitude);
		double longitude = Double.parseDouble(savedLongitude);
		String url = "https://factoryadv.zenvevel.com/factoryapp/getAllMerchantCustByMap.json";
		post(url, ProtocolUtil.getWorkplanMapPramas3(clientPramas, latitude, longitude, ""), 53);
	}

	private void inintData2() {
		// The reply fills list2, which feeds the dealer picker and the city sent on removal.
		String param = (String) application.getmData().get("clientPramas");
		String url = "https://factoryadv.zenvevel.com/factoryapp/getAgentCustByMap.json";
		post(url, ProtocolUtil.getClientManagementPlanpramas(param), ProtocolUtil.POST_URLFACTORYGETDEALERS);
	}

	private void inintView() {
		typebar = (RelativeLayout) findViewById(R.id.typebar);
		typebar.setBackgroundColor(getResources().getColor(R.color.black));
		btn_zdlist = (Button) findViewById(R.id.btn_zdlist);
		// Alpha 100 of 255 makes the buttons translucent over the map.
		btn_zdlist.getBackground().setAlpha(100);
		btn_zdlist.setOnClickListener(this);
		btn_searchstore = (Button) findViewById(R.id.btn_searchstore);
		btn_searchstore.getBackground().setAlpha(100);
		btn_searchstore.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

		xListView = (XListView) findViewById(R.id.xListView);
		// With pull-to-load off, the list shows only what one store reply returns.
		xListView.setPullLoadEnable(false);
		tv_store_number = (TextView) findViewById(R.id.tv_store_number);
		findViewById(R.id.ll_store).setOnClickListener(this);

		xListView.setOnItemClickListener(this);

	}

	/**
	 * Dispatches replies by request code. 53 is stores, POST_URLFACTORYGETDEALERS dealers, 55 plan
	 * added, 46 store types, 56 plan removed.
	 */
	@Override
	protected void onHandleHttpResult(final String result, int requestCode) throws JSONException {
		JSONObject object = new JSONObject(result);

		if (requestCode == 53) {
			// A store reply replaces everything: clear() drops every overlay, the my-location
			// marker too, before the new markers are drawn.
			mbaiduMap.clear();
			this.list.clear();
			// With no merchantList the map stays cleared and list empty, while the count label and
			// the adapter keep their old content.
			if (object.has("merchantList")) {
				array = object.getJSONArray("merchantList");
				if (array.length() != 0) {
					showToast("加载数据成功!");
				}
				// Every field is read with getString, so a missing key throws JSONException out of
				// the handler; a JSON null comes back as the string "null", which LoadData and the
				// info window test for.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					merchantInfo2 info = new merchantInfo2();
					info.setUsername(jsonObject.getString("username"));
					info.setDistance(jsonObject.getString("distance"));
					info.setStatus(jsonObject.getString("status"));
					info.setAddress(jsonObject.getString("address"));
					info.setCellphone(jsonObject.getString("cellphone"));
					info.setMerchantName(jsonObject.getString("merchantName"));
					// Coordinates arrive as strings; a value that is not a number throws
					// NumberFormatException.
					double latitudee = Double.parseDouble(jsonObject.getString("latitude"));
					double longitudee = Double.parseDouble(jsonObject.getString("longitude"));
					info.setLatitude(latitudee);
					info.setLongitude(longitudee);
					info.setMerchantId(jsonObject.getString("merchantId"));
					info.setCycle(jsonObject.getString("cycle"));
					info.setFactoryName(jsonObject.getString("factoryName"));
					info.setAgentName(jsonObject.getString("agentName"));
					info.setFactoryAgentId(jsonObject.getString("factoryAgentId"));
					info.setImgurl(jsonObject.getString("imgurl"));
					list.add(info);
				}

				tv_store_number.setText("您附近的'门店'数量为" + list.size() + "个");
				// Each reply gets a new adapter over the same list object.
				FactoryStroreVisitAdapter adapter = new FactoryStroreVisitAdapter(WorkPlanMapActivity.this, list);
				xListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Markers are drawn only after list is complete, since LoadData walks it.
				LoadData(list);

			}

		} else if (requestCode == ProtocolUtil.POST_URLFACTORYGETDEALERS) {
			// list2 is replaced only when the reply carries agentList; otherwise the earlier
			// dealers stay.
			if (object.has("agentList")) {
				JSONArray agentList = object.getJSONArray("agentList");
				list2.clear();
				for (int i = 0; i < agentList.length(); i++) {
					JSONObject jsonObject2 = agentList.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					info.setSubFactoryId(jsonObject2.getString("subFactoryId"));
					info.setAgentName(jsonObject2.getString("agentName"));
					info.setAddress(jsonObject2.getString("address"));
					info.setCellphone(jsonObject2.getString("cellphone"));
					// Province, district and city arrive as strings and are parsed to ints.
					info.setProvince(Integer.parseInt(jsonObject2.getString("province")));
					info.setFactoryAgentId(jsonObject2.getString("factoryAgentId"));
					info.setAgentId(jsonObject2.getString("agentId"));
					info.setLongitude(Double.parseDouble(jsonObject2.getString("longitude")));
					info.setLatitude(Double.parseDouble(jsonObject2.getString("latitude")));
					info.setDistrict(Integer.parseInt(jsonObject2.getString("district")));
					info.setCity(Integer.parseInt(jsonObject2.getString("city")));
					list2.add(info);

				}
			}

		} else if (requestCode == 55) {
			// Only the exact success text changes the map; any other message is only shown.
			String resultMsg = object.getString("resultMsg");
			showToast(resultMsg);
			if (resultMsg.equals("操作成功")) {
				// The new icon follows the weekday label and matches LoadData's icons for the same
				// cycle, for example 周三 gives threeday, as cycle "40" does.
				String trim = this.tv_weekday.getText().toString().trim();

				if (trim.equals("周一")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.monday));

				} else if (trim.equals("周二")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tuesday));

				} else if (trim.equals("周三")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.threeday));

				} else if (trim.equals("周四")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.fourday));

				} else if (trim.equals("周五")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.fiveday));

				} else if (trim.equals("周六")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.stuarday));

				} else if (trim.equals("周日")) {

					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sunday));

				}
				// Reloads around the confirmed store, keeping the str3 filter, so every marker's
				// stored info reflects the saved plan.
				initDate3(popwindowlatitude, popwindowlongitude);
				mbaiduMap.hideInfoWindow();
			}

		} else if (requestCode == 46) {
			// The type's "name" is stored as username, which the type dialog lists.
			if (object.has("merchantTypeList")) {
				JSONArray list = object.getJSONArray("merchantTypeList");
				this.list3.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObject = list.getJSONObject(i);
					UpdateMemberList list2 = new UpdateMemberList();
					list2.setId(jsonObject.getString("id"));
					list2.setUsername(jsonObject.getString("name"));
					this.list3.add(list2);
				}
			}

		} else if (requestCode == 56) {
			// After removal the stores reload around the saved position with an empty type string,
			// whatever the reply says.
			String resultMsg = object.getString("resultMsg");
			showToast(resultMsg);
			inintData();
		}

	}

	/**
	 * Adds one marker per store at zIndex 5, so a tap can tell it from the my-location marker at
	 * zIndex 1. The icon follows cycle: "null" gives mark_2, "10" sunday, "20" monday, "30"
	 * tuesday, "40" threeday, "50" fourday, "60" fiveday and "70" stuarday. A store whose
	 * merchantName equals name, set by the list-row broadcast, gets pointe_map instead and its
	 * position becomes searchlng. Each marker carries its merchantInfo2 under "info".
	 */
	private void LoadData(List<merchantInfo2> list) {
		for (merchantInfo2 merchantInfo : list) {
			if (merchantInfo.getCycle().equals("null")) {

				this.latLng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
				if (this.name != null) {
					if (merchantInfo.getMerchantName().equals(this.name)) {
						this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
					}
				} else {
					this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
				}
				MarkerOptions option = new MarkerOptions().position(this.latLng).icon(this.bitmap2).zIndex(5);
				this.showMarker = (Marker) mbaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", merchantInfo);
				showMarker.setExtraInfo(bundle);
			} else {
				this.latLng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());

				if (merchantInfo.getCycle().equals("10")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);
					}

				} else if (merchantInfo.getCycle().equals("20")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);
					}
				} else if (merchantInfo.getCycle().equals("30")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);
					}

				} else if (merchantInfo.getCycle().equals("40")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);
					}

				} else if (merchantInfo.getCycle().equals("50")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);
					}

				} else if (merchantInfo.getCycle().equals("60")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);
					}

				} else if (merchantInfo.getCycle().equals("70")) {
					if (this.name != null) {
						if (merchantInfo.getMerchantName().equals(this.name)) {
							this.searchlng = new LatLng(merchantInfo.getLatitude(), merchantInfo.getLongitude());
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
						} else {
							this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);
						}
					} else {
						this.bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);
					}
				}

				MarkerOptions option = new MarkerOptions().position(this.latLng).icon(this.bitmap2).zIndex(5);
				this.showMarker = (Marker) mbaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", merchantInfo);
				showMarker.setExtraInfo(bundle);
			}
		}

		// Camera choice: after any finished map move it stays on currentPt; otherwise it goes to
		// the searched store, or else to the last store drawn. With stores A, B and C and no name,
		// it lands on C. If no store matches name, searchlng keeps its value from an earlier
		// match.
		if (this.isstutas) {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(this.currentPt);
			mbaiduMap.setMapStatus(msu);
		} else {
			if (this.name != null) {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(this.searchlng);
				mbaiduMap.setMapStatus(msu);
			} else {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(this.latLng);
				mbaiduMap.setMapStatus(msu);
			}
		}

		// Each LoadData installs a new listener, and that listener inflates its info-window layout
		// once and reuses it for every tap until the next LoadData.
		mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			private merchantInfo2 info;
			private String merchantId;
			public View layout = getLayoutInflater().inflate(R.layout.p_activity_workplan_map_popwindow, null);

			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Kept so a successful code 55 reply can change this marker's icon.
				WorkPlanMapActivity.this.marker = marker;
				// The my-location marker's bundle holds only "info2", so info is null for it; the
				// branch for that marker does not use info.
				this.info = (merchantInfo2) marker.getExtraInfo().get("info");
				// zIndex 1 marks the my-location marker, which gets only a label drawn from a
				// Button, 47 px above the point.
				if (marker.getZIndex() == 1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					button.setTextColor(getResources().getColorStateList(R.color.black));
					button.setText("我的位置");
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
					mbaiduMap.showInfoWindow(mInfoWindow);
				} else {
					TextView tv_merchName = (TextView) this.layout.findViewById(R.id.tv_merchName);
					TextView tv_telphoto = (TextView) this.layout.findViewById(R.id.tv_telphoto);
					TextView tv_address = (TextView) this.layout.findViewById(R.id.tv_address);

					tv_dealer = (TextView) this.layout.findViewById(R.id.tv_dealer);
					ImageView iv_dealer = (ImageView) this.layout.findViewById(R.id.iv_dealer);
					// An agentName of "null" means no dealer yet, so the label shows the 请选择
					// placeholder that confirm checks for.
					if (info.getAgentName().equals("null")) {
						tv_dealer.setText("请选择");
					} else {
						tv_dealer.setText(info.getAgentName());
					}

					iv_dealer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowAlldealer();
						}
					});
					tv_dealer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowAlldealer();
						}
					});
					tv_weekday = (TextView) this.layout.findViewById(R.id.tv_weekday);
					ImageView iv_weekday = (ImageView) this.layout.findViewById(R.id.iv_weekday);
					// The cycle code becomes a weekday label, from "10" for 周日 up to "70" for 周六;
					// "null" shows the placeholder.
					if (info.getCycle().equals("null")) {
						tv_weekday.setText("请选择");
					} else {
						if (info.getCycle().equals("10")) {
							tv_weekday.setText("周日");
						} else if (info.getCycle().equals("20")) {
							tv_weekday.setText("周一");
						} else if (info.getCycle().equals("30")) {
							tv_weekday.setText("周二");
						} else if (info.getCycle().equals("40")) {
							tv_weekday.setText("周三");
						} else if (info.getCycle().equals("50")) {
							tv_weekday.setText("周四");
						} else if (info.getCycle().equals("60")) {
							tv_weekday.setText("周五");
						} else if (info.getCycle().equals("70")) {
							tv_weekday.setText("周六");
						}
					}
					tv_weekday.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowWeekday();
						}
					});
					iv_weekday.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowWeekday();
						}
					});
					tv_merchName.setText(info.getMerchantName());
					tv_telphoto.setText("电话:" + info.getCellphone());
					tv_address.setText("地址:" + info.getAddress());
					this.merchantId = info.getMerchantId();
					// The store's own dealer and day stand until others are picked.
					FactoryAgentId = info.getFactoryAgentId();
					jxsName = info.getAgentName();
					cycle = info.getCycle();

					Button btn_maketrue = (Button) this.layout.findViewById(R.id.btn_maketrue);
					Button btn_negtive = (Button) this.layout.findViewById(R.id.btn_negtive);

					// The labels are read when the button is clicked, so picks made after the tap
					// count; a placeholder in either label stops the post with a toast.
					btn_maketrue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							choosejxsName = info.getAgentName();
							chooseWeek = info.getCycle();
							String trim1 = tv_dealer.getText().toString().trim();
							String trim2 = tv_weekday.getText().toString().trim();

							if (trim1.equals("请选择")) {
								showToast("请选择经销商！");
								return;
							} else if (trim2.equals("请选择")) {
								showToast("请选择周期！");
								return;

							}
							// This changes the merchantInfo2 inside list, so the marker's info
							// shows the new dealer even before the reload.
							info.setAgentName(jxsName);

							// Saved for the reload that follows a successful reply.
							popwindowlatitude = info.getLatitude();
							popwindowlongitude = info.getLongitude();
							String clientPramas = (String) application.getmData().get("clientPramas");
							// merchantId, FactoryAgentId and cycle hold the tapped store's own
							// values unless a picker changed them after this tap.
							post("https://factoryadv.zenvevel.com/factoryusermerchant/add.json",
									ProtocolUtil.getDealermaketruepramas(clientPramas, merchantId, FactoryAgentId, cycle), 55);
						}
					});

					// A store that has a plan asks to confirm the removal; a store without one
					// just closes the window.
					btn_negtive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!info.getCycle().equals("null")) {
								showRemoveDiolog(merchantId);

							} else {
								mbaiduMap.hideInfoWindow();
							}
						}
					});
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
					mbaiduMap.showInfoWindow(mInfoWindow);

				}
				return true;
			}

		});
		// Tapping empty map closes any info window; taps on map POIs are ignored.
		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi arg0) {
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mbaiduMap.hideInfoWindow();
			}
		});
		// The map-move listener is installed only after the markers are drawn.
		ShowMarkPopwindow();

	}

	/**
	 * Only the positive button posts code 56; the negative button just closes the dialog.
	 */
	private void showRemoveDiolog(final String merchantId) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
		normalDialog.setMessage("确认取消该路线规划吗？");
		normalDialog.setTitle("提示");
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mbaiduMap.hideInfoWindow();

				String clientPramas = (String) application.getmData().get("clientPramas");
				// The city comes from the first dealer (POST_URLFACTORYGETDEALERS); with no
				// dealer listed it is sent as 0.
				int city = list2.isEmpty() ? 0 : list2.get(0).getCity();
				// The user id falls back to "" when preferences hold none; the device IP comes
				// from GetIpUtil.
				String factoryUserId = PreferenceUtils.getPrefString(mActivity, "factory_pref_user_id", "");
				String mydeviceIP = GetIpUtil.getDeviceIP(mActivity);
				post("https://factoryadv.zenvevel.com/factoryusermerchant/remove.json",
						ProtocolUtil.getDealermaketrueRemovepramas(clientPramas, merchantId, mydeviceIP, factoryUserId, city + ""), 56);

			}
		});
		normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 显示
		normalDialog.create().show();
	}

	/**
	 * Installs the map-move listener. Only onMapStatusChangeFinish acts: it measures the move and
	 * reloads the stores when the move is long enough.
	 */
	private void ShowMarkPopwindow() {
		mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapstatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapstatus) {
				isstutas = true;
				// lng is the previous centre, or the device fix the first time. latitude and
				// longitude then become the new centre, so the distance is per move, not
				// cumulative. Two 300-unit moves in one direction reload nothing, while one
				// 600-unit move reloads.
				lng = new LatLng(latitude, longitude);
				currentPt = mapstatus.target;
				distance = DistanceUtils.getDistance(currentPt.longitude, currentPt.latitude, lng.longitude,
						lng.latitude);
				latitude = currentPt.latitude;
				longitude = currentPt.longitude;
				// Beyond 500 DistanceUtils units, the stores around the new centre are requested
				// with the current str3 filter.
				if (distance > 500) {
					lng = currentPt;
					initDate3(currentPt.latitude, currentPt.longitude);
				}

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
	}

	/**
	 * Requests stores around the given point with the type filter; a null str3 is sent as "".
	 */
	public void initDate3(double latitudee, double longitudee) {
		String clientPramas = (String) application.getmData().get("clientPramas");
		if (str3 == null) {
			str3 = "";
		}
		String url = "https://factoryadv.zenvevel.com/factoryapp/getAllMerchantCustByMap.json";
		post(url, ProtocolUtil.getWorkplanMapPramas3(clientPramas, latitudee, longitudee, str3), 53);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_zdlist:
				// Opens the list screen and closes this one.
				startActivity(new Intent(this, WorkPlanListActivity.class));
				finish();
				break;
			case R.id.ll_store:
				// Taps alternate the typebar height: the first sets 150 px, the second 950 px and
				// resets count to 0.
				this.count += 1;
				if (this.count == 1) {
					ViewGroup.LayoutParams params = typebar.getLayoutParams();
					typebar.getLayoutParams();
					params.height = 150;
					typebar.setLayoutParams(params);
				} else if (this.count == 2) {
					ViewGroup.LayoutParams params = typebar.getLayoutParams();
					typebar.getLayoutParams();
					params.height = 950;
					typebar.setLayoutParams(params);
					this.count = 0;
				}
				break;
			case R.id.btn_searchstore:
				// The types are requested as the popup opens; the type dialog reads list3 when
				// opened, so it lists only the types that have arrived by then.
				String clientPramas = (String) application.getmData().get("clientPramas");
				String url = "https://factoryadv.zenvevel.com/merchanttype/get_AllMerchantTypeListByMap.json";
				post(url, ProtocolUtil.getClientManagementPlanpramas(clientPramas), 46);

				View view = mInflater.inflate(R.layout.layout_searchstore_popwindow, null);
				ImageView iv_close = (ImageView) view.findViewById(R.id.close);
				iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
				iv_type.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the type dialog resets the label and the selection, and no box
						// starts checked; str3 keeps its old value until a box is toggled.
						tv_type.setText("");
						WorkPlanMapActivity.this.updateMemberLists.clear();
						AlertDialog.Builder builder = new AlertDialog.Builder(WorkPlanMapActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("选择门店类型");
						final String[] hobbies = new String[list3.size()];
						for (int i = 0; i < list3.size(); i++) {
							hobbies[i] = list3.get(i).getUsername();
						}

						WorkPlanMapActivity.this.updateMemberLists.clear();
						// Checking an item adds it to the selection and unchecking removes it. str3 is
						// rebuilt from every id still selected.
						builder.setMultiChoiceItems(hobbies, null, new DialogInterface.OnMultiChoiceClickListener() {
							private UpdateMemberList memberList;
							// One buffer for each dialog holds the label text, as "name, " pieces.
							StringBuffer sb = new StringBuffer(100);

							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChoose) {

								if (isChoose) {
									sb.append(hobbies[which] + ", ");
									// Every list3 entry whose name equals the checked name is
									// added, so duplicate names add more than one id.
									for (int i = 0; i < list3.size(); i++) {
										String username = list3.get(i).getUsername();
										if (hobbies[which].equals(username)) {
											String id = list3.get(i).getId();
											String username1 = list3.get(i).getUsername();
											memberList = new UpdateMemberList();
											memberList.setId(id);
											memberList.setUsername(username1);
											updateMemberLists.add(memberList);
										}
									}
								} else {
									// An unchecked type leaves the selection and the label.
									sb.setLength(0);
									// Walks backwards so removals don't shift entries still to be
									// checked; every entry with the unchecked name goes.
									for (int i = updateMemberLists.size() - 1; i >= 0; i--) {
										if (hobbies[which].equals(updateMemberLists.get(i).getUsername())) {
											updateMemberLists.remove(i);
										}
									}
									for (UpdateMemberList member : updateMemberLists) {
										sb.append(member.getUsername() + ", ");
									}
								}
								int memberCount = updateMemberLists.size();

								String[] ids = new String[updateMemberLists.size()];
								for (int i = 0; i < updateMemberLists.size(); i++) {
									ids[i] = updateMemberLists.get(i).getId();
								}
								String str2 = "";
								// Worked example: ids 3 and 7 give "3,7,", and the substring drops
								// the last comma to leave "3,7"; with nothing checked, Math.max
								// keeps the substring at "".
								for (int k = 0; k < memberCount; k++) {
									str2 = str2 + ids[k] + ",";
									if (k == memberCount) {
										str2 = str2 + ids[k];
									}

								}

								str3 = str2.substring(0, Math.max(0, str2.length() - 1));
								Log.d("dddd", str3);

								Toast.makeText(WorkPlanMapActivity.this, "门店类型：" + sb.toString(), Toast.LENGTH_SHORT)
										.show();
								tv_type.setText(sb.toString());
							}
						});

						// Both buttons only close the dialog; each toggle has already updated str3
						// and the label.
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();

					}
				});

				TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
				tv_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search clears the map and list, then asks for stores around
						// Common.latitude and Common.longitude, not around the map centre. str3
						// stays set, so later map moves keep the filter.
						mbaiduMap.clear();
						list.clear();
						String clientPramas = (String) application.getmData().get("clientPramas");

						String url = "https://factoryadv.zenvevel.com/factoryapp/getAllMerchantCustByMap.json";
						post(url, ProtocolUtil.getWorkplanMapPramas2(clientPramas, Common.latitude, Common.longitude, str3), 53);

						updateMemberLists.clear();
						popupWindow.dismiss();

					}
				});

				LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
				parent.getBackground().setAlpha(140);
				// -1 is MATCH_PARENT for both width and height, so the popup covers the screen and
				// takes focus.
				popupWindow = new PopupWindow(view, -1, -1, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				popupWindow.update();
				break;
		}

	}

	private void inintMap() {
		// The map starts at zoom 17 with all gestures on, the location layer shown and the zoom
		// buttons hidden.
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		// 显示指南针
		mUiSettings.setCompassEnabled(true);
		// 是否允许通过手势俯视地图，是否允许缩放手势，是否允许拖拽手势；是否允许旋转手势

		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		// 是否显示3D楼块
		mbaiduMap.setBuildingsEnabled(true);
		// 设置开启定位图层，显示当前位置
		mbaiduMap.setMyLocationEnabled(true);
		// 设置缩放控件是否显示
		mMapView.showZoomControls(false);

		// 设置地图的缩放级别
		float fZoomLevel = 17.0f;
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(fZoomLevel);
		mbaiduMap.setMapStatus(mapStatusUpdate);

		// 获取定位结果的回调接口，完成识别后会把结果回调该接口
		myListener = new BaiduLocationListener();

		// 创建LocationClient实例
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			// A failing LocationClient constructor is rethrown unchecked, which fails onCreate.
			throw new RuntimeException(e);
		}
		// 注册回调监听函数
		mLocationClient.registerLocationListener(myListener);

		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		// 设定定位模式为高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true); // 打开地址信息

		// bd09ll coordinates match the map's, so fixes can be used as marker positions directly.
		option.setCoorType("bd09ll"); // 设置坐标系
		// While started, the client reports a fix every 5000 ms until onDestroy stops it.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);

		// 启动定位SDK
		mLocationClient.start();

		/**
		 * 动态处理运行时权限
		 */
		PermissionUtils permissionUtils = PermissionUtils.permission("LOCATION");
		// On grant, a started client is asked for an immediate fix; on denial only a toast is
		// shown.
		permissionUtils.callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				// 请求定位
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(WorkPlanMapActivity.this, "为了更好的为您服务，需要定位权限");
			}
		}).request();
	}

	/**
	 * Ignores fixes once any store is loaded, so after the first store reply the camera is left to
	 * the user and LoadData. Before that, if a map move has happened, it puts the location dot at
	 * the stored latitude and longitude, which are the map centre by then, and animates back to
	 * currentPt. Otherwise it uses the device fix.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if ((location == null) || (WorkPlanMapActivity.this.mMapView == null)
					|| (WorkPlanMapActivity.this.list.size() != 0)) {
				return;
			}

			if (distance > 0) {
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(latitude).longitude(longitude).build();
				mbaiduMap.setMyLocationData(locData);
				// 以下两句代码，是用于保持当前地图的位置
				msu = MapStatusUpdateFactory.newLatLng(currentPt);
				mbaiduMap.animateMapStatus(msu);

			} else {
				// The device fix becomes the origin against which the first map move is measured.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(latitude).longitude(longitude).build();
				mbaiduMap.setMyLocationData(locData);

				if (isFirstLoc) {
					isFirstLoc = false;

					LatLng ll = new LatLng(latitude, longitude);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);

					// zIndex 1 and the "info2" extra let the marker-tap listener tell this marker
					// from store markers.
					MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap).title("我的位置").zIndex(1);
					// 在地图上添加Marker，并显示
					Marker marker = (Marker) mbaiduMap.addOverlay(option);

					Bundle bundle2 = new Bundle();
					bundle2.putInt("info2", 1);
					marker.setExtraInfo(bundle2);

					// 将地图移动到当前定位位置
					msu = MapStatusUpdateFactory.newLatLng(ll);
					mbaiduMap.animateMapStatus(msu);
				}
			}

		}
	}

	/**
	 * Lists the dealer names from list2; an empty list2 gives an empty dialog. The search loop
	 * doesn't stop at a match, so with duplicate names the id of the last one wins.
	 */
	public void ShowAlldealer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择一个经销商");
		final String[] dealers = new String[list2.size()];
		for (int i = 0; i < list2.size(); i++) {
			dealers[i] = list2.get(i).getAgentName();
		}
		builder.setItems(dealers, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(WorkPlanMapActivity.this, "选择的经销商为：" + dealers[which], Toast.LENGTH_SHORT).show();
				choosejxsName = dealers[which];
				tv_dealer.setText(dealers[which]);
				for (int j = 0; j < list2.size(); j++) {
					if (list2.get(j).getAgentName().equals(dealers[which])) {
						FactoryAgentId = list2.get(j).getFactoryAgentId();
						jxsName = list2.get(j).getAgentName();
					}
				}

			}
		});
		builder.show();
	}

	/**
	 * Maps the picked label to a cycle code: 周日 gives "10" and 周一 to 周六 give "20" to "70"; picking
	 * 周二 at index 1 sets cycle to "30".
	 */
	public void ShowWeekday() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择一个经销商");
		final String[] weekday = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		builder.setItems(weekday, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(WorkPlanMapActivity.this, "选择的周期为：" + weekday[which], Toast.LENGTH_SHORT).show();
				chooseWeek = weekday[which];
				tv_weekday.setText(weekday[which]);

				for (int i = 0; i < weekday.length; i++) {
					if ("周日".equals(weekday[which])) {
						cycle = 10 + "";
					} else if ("周一".equals(weekday[which])) {
						cycle = 20 + "";
					} else if ("周二".equals(weekday[which])) {
						cycle = 30 + "";
					} else if ("周三".equals(weekday[which])) {
						cycle = 40 + "";
					} else if ("周四".equals(weekday[which])) {
						cycle = 50 + "";
					} else if ("周五".equals(weekday[which])) {
						cycle = 60 + "";
					} else if ("周六".equals(weekday[which])) {
						cycle = 70 + "";
					}
				}
			}

		});

		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The row's tv_name text is broadcast, and Receiver uses it as the store to highlight.
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		String name = tv.getText().toString().trim();

		Intent intent = new Intent();
		intent.setAction("com.xiazdong");
		intent.putExtra("name", name);
		sendBroadcast(intent);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiazdong");
		// One receiver serves every later tap; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new Receiver();
			registerReceiver(receiver, filter);
		}

	}

	/**
	 * Store name from the list-row broadcast, compared with merchantName in LoadData; searchlng is
	 * that store's position.
	 */
	private String name;
	private LatLng searchlng;

	/**
	 * Redraws the markers from the current list without a new request, so the named store gets
	 * pointe_map and, unless a map move has happened, the camera centres on it.
	 */
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			Bundle extras = arg1.getExtras();
			name = extras.getString("name");
			mbaiduMap.clear();
			LoadData(list);
		}
	}

}
