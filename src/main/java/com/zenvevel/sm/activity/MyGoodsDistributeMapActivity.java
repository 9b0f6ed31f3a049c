/*
 * Shows on a map which shops near the user stock one product, and lets the user narrow the search
 * by province, city, district and shop type. onCreate reads the product from a JSON intent extra,
 * builds the views and the map, and starts the location client. It then posts three requests whose
 * replies all arrive in onHandleHttpResult, told apart by request code: 53 for the matching shops,
 * 49 for shop types and 50 for server area records. Province, city and district names come from a
 * local SQLite database and are matched by name against the area records to get the server ids
 * that the query button sends. Each location fix rewrites the coordinates kept in Common, and the
 * shop requests read those coordinates.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.AreaInfo;
import com.zenvevel.sm.entity.FactoryListInfo;
import com.zenvevel.sm.entity.MyListItem;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.ui.XCDropDownListView;
import com.zenvevel.sm.util.DBManager;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品配货地图
 */
public class MyGoodsDistributeMapActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Registered on the location client in inintMap and unregistered in onDestroy, so the same
	 * instance must be kept in this field.
	 */
	private BaiduLocationListener myListener;
	/**
	 * Kept only so onDestroy can detach the listener and stop location updates.
	 */
	private LocationClient locClient;
	/**
	 * Cleared on the first fix, so the own-position marker and the address text are added once,
	 * even though fixes keep arriving.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MapView mMapView;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;
	/**
	 * Read again from application data before each post, so every request uses the current value.
	 */
	private String clientPramas;
	/**
	 * Sent unchanged with the assign-salesman request.
	 */
	public String agentId;
	// 城市选择
	private TextView txv_province, txv_city, txv_district, txv_select;
	private TextView tv_address, tv_goodsType, tv_goods_rate,
			tv_goods_num, tv_goods_rate_num;
	private Spinner spinner;
	private AlertDialog.Builder builder;
	/**
	 * Filled by initSpinner2 from the local city table and read by the city dialog. It is cleared
	 * before each refill.
	 */
	private final List<MyListItem> citylist = new ArrayList<MyListItem>();
	/**
	 * Filled by initSpinner3 and read by the district dialog. It is cleared before each refill.
	 */
	private final List<MyListItem> districtlist = new ArrayList<MyListItem>();
	private DBManager dbm;
	private SQLiteDatabase db;
	/**
	 * Names picked in the dialogs, used only to build the address line.
	 */
	public String provice, city, distr;
	/**
	 * pcode, citypcode and districtCode are codes from the local database, used to look up child
	 * rows. The area-prefixed fields hold server area ids found by matching names in areaInfos,
	 * and only those are sent by the query.
	 */
	public String pcode, citypcode, districtCode, areapcode, areacitypcode,
			areadistrictpcode;
	/**
	 * Name of the first city of the chosen province, set automatically. The district dialog uses
	 * it when no city has been picked by hand.
	 */
	private String cityname;
	/**
	 * Filled from reply 49 and cleared before each fill. It backs the shop-type dialog.
	 */
	private ArrayList<FactoryListInfo> factorys = new ArrayList<FactoryListInfo>();
	/**
	 * Id of the chosen shop type, sent by the query button. It stays null until a type is picked.
	 */
	public String factoryId;// 所属行业
	/**
	 * Scratch array that every reply branch reuses.
	 */
	private JSONArray array;
	private String productId;
	private String content;
	private String name;
	/**
	 * Kept as the strings the server returned and shown without any formatting.
	 */
	private String myTotal, allTotal, distributeRate;
	/**
	 * Shops from the latest reply 53. Each one becomes a map marker.
	 */
	private List<AgentListInfo> aInfos = new ArrayList<AgentListInfo>();
	/**
	 * Set when a name is tapped in the salesman dialog and sent by its confirm button.
	 */
	public String factoryUserId;
	public String merchantId;
	private XCDropDownListView dropDownListView;
	List<SaleManInfo> listsalemanall = new ArrayList<SaleManInfo>();
	/**
	 * Only ever appended to, by each reply 50. Name lookups scan the whole list, so when names
	 * repeat the last match wins.
	 */
	List<AreaInfo> areaInfos=new ArrayList<AreaInfo>();

	/**
	 * View setup comes before the map, and both come before the requests, because replies write to
	 * text views and to the map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_goods_distribute_map);
		Intent intent = this.getIntent();
		// 读取传入的商品信息 JSON 字符串
		content = (String) intent.getSerializableExtra("content");
		try {
			JSONObject object = new JSONObject(content);
			// 商品ID productId
			productId = object.getString("productId");
			// 商品名称 name
			name = URLDecoder.decode(object.getString("name"));
			// URLDecoder.decode with one argument decodes using the platform default charset.
			Log.d("ddddd", name + productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		inintView();
		inintMap();
		inintDate();
		inintdate2();// 获取所有行业
		inintdata3();// 获取所有城市

	}

	/**
	 * Posts with the product id and the coordinates Common holds at that moment, which may come
	 * from an earlier fix, since this runs right after the location client starts. The reply lands
	 * in branch 53.
	 */
	private void inintDate() {
		// 根据商品查询本地商铺
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://server.example/factoryproduct/getMerchantByProductId.json",
				ProtocolUtil.getMyGoodsDistributePramas(clientPramas, productId, Common.latitude, Common.longitude), 53);
	}

	/**
	 * Loads the server area records into areaInfos through reply 50. The province, city and
	 * district choices need them to turn names into ids.
	 */
	private void inintdata3() {
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://server.example/location/get_LocationListByMap.json",
				ProtocolUtil.getSelectMemberIncomePramas(clientPramas), 50);
	}

	/**
	 * Sends every tappable view to this activity's onClick, and keeps the text views that dialogs
	 * and replies update later.
	 */
	private void inintView() {

		// 返回按钮
		ImageView imageBack = (ImageView) findViewById(R.id.back);
		imageBack.setOnClickListener(this);
		// 商铺配货清单
		Button btn_myGoodspublishList = (Button) findViewById(R.id.myGoodspublishList);
		btn_myGoodspublishList.setOnClickListener(this);
		// 所属行业
		txv_select = (TextView) findViewById(R.id.txv_select);
		txv_select.setOnClickListener(this);
		// 下拉列表框
		ImageView btn_select = (ImageView) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);

		// 省
		txv_province = (TextView) findViewById(R.id.txv_province);
		txv_province.setOnClickListener(this);
		// 下拉列表框
		ImageView btn_province = (ImageView) findViewById(R.id.btn_province);
		btn_province.setOnClickListener(this);
		// 城市
		txv_city = (TextView) findViewById(R.id.txv_city);
		txv_city.setOnClickListener(this);
		// 下拉列表框
		ImageView btn_city = (ImageView) findViewById(R.id.btn_city);
		btn_city.setOnClickListener(this);

		// 地区
		txv_district = (TextView) findViewById(R.id.txv_district);
		txv_district.setOnClickListener(this);
		// 下拉列表框
		ImageView btn_district = (ImageView) findViewById(R.id.btn_district);
		btn_district.setOnClickListener(this);

		// 查询按钮
		Button btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(this);

		// 商品名称
		TextView tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
		tv_goodsName.setText("商品:" + name);
		// 当前所在地址
		tv_address = (TextView) findViewById(R.id.tv_address);
		// Shows the address from the latest fix stored in Common. A province pick replaces this
		// text.
		tv_address.setText("地址:" + Common.address + "(10公里以内)");
		// 店铺类型
		tv_goodsType = (TextView) findViewById(R.id.tv_goodsType);
		tv_goodsType.setText("店铺类型:全部");
		// 铺货率
		tv_goods_rate = (TextView) findViewById(R.id.tv_goods_rate);

		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		// 铺货门店数
		tv_goods_rate_num = (TextView) findViewById(R.id.tv_goods_rate_num);

	}

	/**
	 * Parses the body before checking the code, so a body that is not JSON throws before any
	 * branch runs. getString throws on a missing key, which stops the rest of that branch.
	 */
	@Override
	protected void onHandleHttpResult(String result, int request)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		if (request == 49) {
			// Clearing first means a repeated reply replaces the shop types instead of adding
			// duplicates.
			factorys.clear();
			if (jsonObject.has("merchantTypeList")) {
				array = jsonObject.getJSONArray("merchantTypeList");
				for (int i = 0; i < array.length(); i++) {
					// 依次获取键值对中的值
					JSONObject object2 = array.getJSONObject(i);
					String name = object2.getString("name");
					FactoryListInfo factoryListInfo = new FactoryListInfo();
					factoryListInfo.setFactoryName(name);
					factoryListInfo.setId(object2.getString("id"));
					factoryListInfo.setUpdateTime(object2
							.getString("updateTime"));
					factoryListInfo.setCreateTime(object2
							.getString("createTime"));
					factorys.add(factoryListInfo);
				}
			}
		}else if (request==50) {
			// Unlike the other branches, this one appends without clearing.
			if (jsonObject.has("locationList")) {
				array = jsonObject.getJSONArray("locationList");
				for (int i = 0; i < array.length(); i++) {					
						JSONObject jObject = array.getJSONObject(i);
						AreaInfo areaInfo=new AreaInfo();
						areaInfo.setCreateTime(jObject.getString("createTime"));
						areaInfo.setId(jObject.getString("id"));
						areaInfo.setName(jObject.getString("name"));
						areaInfo.setNodeType(jObject.getString("nodeType"));
						areaInfo.setParentId(jObject.getString("parentId"));
						areaInfo.setUpdateTime(jObject.getString("updateTime"));
						areaInfos.add(areaInfo);
					}
				}
			
		}else if (request==53) {
			// All three counts are read before any view changes, so a missing key leaves the old
			// numbers on screen.
			myTotal = jsonObject.getString("myTotal");
			allTotal = jsonObject.getString("allTotal");
			distributeRate = jsonObject.getString("distributeRate");
			tv_goods_rate.setText(" 铺货率:" + distributeRate + "%");
			tv_goods_num.setText("门店总数:" + allTotal + "家");
			tv_goods_rate_num.setText("铺货门店:" + myTotal + "家");
			aInfos.clear();
			// Removes every overlay, including the own-position marker and the address text. Those
			// are added only on the first fix.
			mbaiduMap.clear();
			if (jsonObject.has("myMerchant")) {
				array = jsonObject.getJSONArray("myMerchant");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObject = array.getJSONObject(i);
					AgentListInfo agentListInfo = new AgentListInfo();
					agentListInfo.setId(jObject.getString("id"));
					agentListInfo.setAgentName(jObject
							.getString("merchantName"));
					agentListInfo.setAgentId(jObject.getString("merchantId"));
					agentListInfo.setAddress(jObject.getString("address"));
					// Coordinates arrive as strings. Text that is not a number throws
					// NumberFormatException rather than JSONException.
					agentListInfo.setLongitude(Double.parseDouble(jObject
							.getString("longitude")));
					agentListInfo.setLatitude(Double.parseDouble(jObject
							.getString("latitude")));
					agentListInfo.setCellphone(jObject.getString("cellphone"));
					agentListInfo.setImgUrl(jObject.getString("imgUrl"));
					aInfos.add(agentListInfo);
				}
				// Runs only when myMerchant is present. Without it the map stays empty after the
				// clear above.
				dateloadmap(aInfos);
			}
		}else if (request ==46) {
			// Replaces the salesman list, then builds a single-choice dialog from the usernames.
			listsalemanall.clear();
			if (jsonObject.has("factoryUserList")) {
				array = jsonObject.getJSONArray("factoryUserList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObject = array.getJSONObject(i);
					SaleManInfo salemanInfo = new SaleManInfo();
					salemanInfo.setId(jObject.getString("id"));
					salemanInfo.setIusername(jObject.getString("username"));
					listsalemanall.add(salemanInfo);
				}	
				// Names are kept at the same index as listsalemanall, so a position in the dialog
				// maps back to a list entry.
				final String[] company = new String[listsalemanall.size()];
				for (int i = 0; i < listsalemanall.size(); i++) {
					String iName = listsalemanall.get(i).getIusername();
					company[i] = iName;
				}			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				// 自定义图标
				builder.setIcon(R.drawable.ic_launcher);
				// 自定义标题
				builder.setTitle("请选择业务员");
				
				// 设置单选事件监听，int which：点中列表项的序号
				builder.setSingleChoiceItems(company, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MyGoodsDistributeMapActivity.this,"业务员为："+company[which],Toast.LENGTH_SHORT).show();
						// Finds the id by comparing names. With duplicate usernames the last match
						// wins.
						for(int i=0;i<listsalemanall.size();i++){
							String factoryuer=listsalemanall.get(i).getIusername();
							if (company[which].equals(factoryuer)) {
								factoryUserId=listsalemanall.get(i).getId();
							}
						}
						
						
					}
				});					
				// 设置确定|取消按钮
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {	
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 指派业务员
								clientPramas = (String) application.getmData().get("clientPramas");
								// Assigns the selected salesman to merchantId. The reply is
								// handled in branch 43.
								post("https://server.example/agentusermerchant/assigneFactorySalesman.json",
										ProtocolUtil.getClientSalemanSucceedPramas(clientPramas, agentId, merchantId, factoryUserId), 43);
							}

							
						});
									
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				builder.show();
			}
		}else if (request==43) {
			     // Shows the server message and closes any open shop bubble.
			     showToast(jsonObject.getString("resultMsg"));
				 mbaiduMap.hideInfoWindow();//关闭oninfowindow
		}
	}

	/**
	 * Adds one marker per shop and stores the shop object in the marker's bundle, so a tap can
	 * show it. It then centres the map on the last shop in the list and installs the tap
	 * listeners.
	 */
	public void dateloadmap(final List<AgentListInfo> aInfos) {
		for (AgentListInfo agentListInfo : aInfos) {				
				// Writes the field latLng. After the loop it holds the last shop's position, which
				// the centring step below uses.
				latLng = new LatLng(agentListInfo.getLatitude(),
						agentListInfo.getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_103);
				MarkerOptions option = new MarkerOptions().position(latLng)
						.icon(bitmap).zIndex(5);
				Marker mMarker = (Marker) mbaiduMap.addOverlay(option);
				Bundle info = new Bundle();
				// The key "info" is what the marker listener reads back. Markers without it are
				// ignored there.
				info.putSerializable("info", agentListInfo);// 点击标注时从中取出商铺信息
				mMarker.setExtraInfo(info);// 可以携带一些额外信息
		}
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
		mbaiduMap.setMapStatus(status);
		showmark();
	}

	/**
	 * One inflated bubble layout serves every tap. Its two text views are overwritten with the
	 * tapped shop's name and address before it is shown.
	 */
	private void showmark() {
		mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			private AgentListInfo info;
			public View layout = getLayoutInflater().inflate(R.layout.p_activity_myshops_publish_popwindow, null);

			@Override
			public boolean onMarkerClick(final Marker arg0) {					
				// 当点击标注物弹出泡泡
				final Marker marker = arg0;
				Bundle extraInfo = marker.getExtraInfo();
				// The own-position marker carries "info2" rather than "info". Tapping it returns
				// false, so the SDK's default handling applies and no bubble opens.
				if (extraInfo == null || extraInfo.get("info") == null) {
					return false;
				}
				info = (AgentListInfo) extraInfo.get("info");				
				TextView tv1,tv2;
				 // 客户名称
			     tv1=(TextView) layout.findViewById(R.id.tv1);
			     tv1.setText(info.getAgentName());  
			     //  详细地址
			     tv2=(TextView) layout.findViewById(R.id.tv2);
			     tv2.setText(info.getAddress());
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(layout,ll, -47);
					// Only one info window is shown at a time. Tapping the map or receiving reply
					// 43 hides it.
					mbaiduMap.showInfoWindow(mInfoWindow);
				   return true;
			}
		});
		// Tapping anywhere on the map closes the bubble. Taps on points of interest do nothing.
		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
		    /**
		     * 地图单击事件回调函数
		     * @param point 点击的地理坐标
		     */
		    public void onMapClick(LatLng point) {
		    	mbaiduMap.hideInfoWindow();//关闭oninfowindow
		    }
		    /**
		     * 地图内 Poi 单击事件回调函数
		     * @param poi 点击的 poi 信息
		     */
		    public void onMapPoiClick(MapPoi poi) {
		    }
		});
		
	}
	/**
	 * Reused by the list button to start the list screen.
	 */
	private Intent intent;
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.back:
			finish();
			break;
		// 商铺配货清单
		case R.id.myGoodspublishList:
			// Passes the original product JSON string to the list screen and closes this one, so
			// going back does not return here.
			intent = new Intent(this, MyGoodsDistributeListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		// 所属行业下拉列表框
		case R.id.txv_select:
		case R.id.btn_select:
			GetIndustry();
			break;

		// 省下拉列表框
		case R.id.txv_province:
		case R.id.btn_province:
			// Opens the local database on each tap and reads every province. It is closed again
			// before the dialog appears.
			dbm = new DBManager(this);
			dbm.openDatabase();
			db = dbm.getDatabase();
			// 首先获取所有的省份
			List<MyListItem> list = new ArrayList<MyListItem>();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from province", null);
				// Rows are added while the cursor is not on the last row, and the last row is
				// added after the loop. With three rows, the loop adds rows one and two and the
				// lines below add row three. An empty table makes the first getString throw, and
				// the empty catch leaves the list empty.
				cursor.moveToFirst();
				while (!cursor.isLast()) {
					MyListItem item = null;
					String code = cursor.getString(cursor
							.getColumnIndex("code"));
					// 名称字段为gbk编码的blob
					byte[] byteIfo = cursor.getBlob(2);
					item = new MyListItem();
					item.setName(new String(byteIfo, "gbk"));
					item.setPcode(code);
					list.add(item);
					cursor.moveToNext();
				}
				MyListItem item = null;
				String code = cursor.getString(cursor.getColumnIndex("code"));
				// 名称字段为gbk编码的blob
				byte[] byteIfo = cursor.getBlob(2);
				item = new MyListItem();
				item.setName(new String(byteIfo, "gbk"));
				item.setPcode(code);
				list.add(item);
			} catch (Exception ex) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
			dbm.closeDatabase();
			db.close();
			// Names and codes share an index, so the tapped position gives both.
			final String[] proviceNames = new String[list.size()];
			final String[] proviceCodes = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				proviceNames[i] = list.get(i).getName();
				proviceCodes[i] = list.get(i).getPcode();
			}
			// 第一步，创建AlertDialog.Builder对象
			builder = new AlertDialog.Builder(this);
			// 自定义图标
			builder.setIcon(R.drawable.ic_launcher);
			// 自定义标题
			builder.setTitle("选择一个省");

			// 设置列表项点击监听，int which：点中列表项的序号
			builder.setItems(proviceNames,
					new DialogInterface.OnClickListener() {
						private String proname;

						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(MyGoodsDistributeMapActivity.this,
									"选择的省市为：" + proviceNames[which],
									Toast.LENGTH_SHORT).show();
							provice = proviceNames[which];
							tv_address.setText("地址:" + provice);
							txv_province.setText(proviceNames[which]);

							// Matches on trimmed names to find the local code, then looks up the
							// server id with the same name. If nothing matches, pcode keeps its
							// previous value.
							for (int i = 0; i < list.size(); i++) {
								proname = list.get(i).getName()
										.trim();
								String proviceName2 = proviceNames[which].trim();
								if (proname.equals(proviceName2)) {
									pcode = list.get(i).getPcode();
									getareapcode();
								}
							}
							// Reloads the cities for the chosen province. This also resets the
							// city and district choices and selects the first city.
							initSpinner2(pcode);

						}
						/**
						 * 根据省名查找对应的区域id
						 */
						private void getareapcode() {
						    // Reads proname, which holds the name that just matched when this is
						    // called. The comparison is exact, without trimming. If no record
						    // matches, areapcode keeps its previous value.
						    for (int i = 0; i < areaInfos.size(); i++) {
								if (areaInfos.get(i).getName().equals(proname)) {
									areapcode=areaInfos.get(i).getId();
								}
							}
						}
					});
			builder.show();
			break;

		// 城市下拉列表框
		case R.id.txv_city:
		case R.id.btn_city:
			// 第一步，创建AlertDialog.Builder对象
			builder = new AlertDialog.Builder(this);
			// 自定义图标
			builder.setIcon(R.drawable.ic_launcher);
			// 自定义标题
			builder.setTitle("选择一个城市");

			// citylist is filled only by a province pick, so before any province is chosen this
			// dialog has no rows.
			final String[] cityNames = new String[citylist.size()];

			for (int i = 0; i < citylist.size(); i++) {
				cityNames[i] = citylist.get(i).getName();

			}
			// 设置列表项点击监听，int which：点中列表项的序号
			builder.setItems(cityNames,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(MyGoodsDistributeMapActivity.this,
									"选择的城市为：" + cityNames[which], Toast.LENGTH_SHORT)
									.show();
							city = cityNames[which];
							// When the city name equals the province name, the name is shown once.
							// For example, province "X" with city "X" shows "地址:X", not "地址:XX".
							if (provice.equals(city)) {
								tv_address.setText("地址:" + provice);
							} else {
								tv_address.setText("地址:" + provice + city);
							}

							txv_city.setText(cityNames[which]);
							for (int i = 0; i < citylist.size(); i++) {
								String cityName = citylist.get(i).getName()
										.trim();
								if (cityName.equals(cityNames[which].trim())) {
									citypcode = citylist.get(i).getPcode();
									// After finding the local code for the city, the server id is
									// taken from the area record with the same trimmed name.
									for (int j = 0; j < areaInfos.size(); j++) {
										if (areaInfos.get(j).getName().equals(cityName)) {
											areacitypcode=areaInfos.get(j).getId();
										}
									}
								}
							}
							// Refills the district list for this city and selects its first
							// district code.
							initSpinner3(citypcode);

						}

					});
			builder.show();
			break;

		// 地区下拉列表框
		case R.id.txv_district:
		case R.id.btn_district:
			// 第一步，创建AlertDialog.Builder对象
			builder = new AlertDialog.Builder(this);
			// 自定义图标
			builder.setIcon(R.drawable.ic_launcher);
			// 自定义标题
			builder.setTitle("选择一个区");

			final String[] districtNames = new String[districtlist.size()];

			for (int i = 0; i < districtlist.size(); i++) {
				districtNames[i] = districtlist.get(i).getName();
			}
			// 设置列表项点击监听，int which：点中列表项的序号
			builder.setItems(districtNames,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(MyGoodsDistributeMapActivity.this,
									"选择的区为：" + districtNames[which],
									Toast.LENGTH_SHORT).show();
							distr = districtNames[which];
							// city is null while no city has been picked by hand since the last
							// province choice, because initSpinner2 resets it. The auto-selected
							// cityname is used instead.
							if (city == null) {
								if (provice.equals(cityname)) {
									tv_address.setText("地址:" + provice + distr);
								} else {
									tv_address.setText("地址:" + provice + cityname
											+ distr);
								}
							} else {
								if (provice.equals(city)) {
									tv_address.setText("地址:" + provice + distr);
								} else {
									tv_address.setText("地址:" + provice + city
											+ distr);
								}
							}

							txv_district.setText(districtNames[which]);
							for (int i = 0; i < districtlist.size(); i++) {
								String districtCodes = districtlist.get(i)
										.getName();
								if (districtCodes
										.equals(districtNames[which])) {
									districtCode = districtlist.get(i)
											.getPcode();
									for (int j = 0; j < areaInfos.size(); j++) {
										// Both sides are trimmed here, while the city lookup above
										// trims only the local name.
										if (areaInfos.get(j).getName().trim().equals(districtNames[which].trim())) {
											areadistrictpcode=areaInfos.get(j).getId();
										}
									}
								}
							}

						}

					});
			builder.show();
			break;
			
			
		// Sends the product with the chosen area ids and shop type. Any of these may be null if
		// its dialog was never used. The reply goes to branch 53, the same as the first load.
		case R.id.btn_query:
			clientPramas = (String) application.getmData().get("clientPramas");
			//productId 商品id  areapcode省 areacitypcode市  areadistrictpcode 地区
			post("https://server.example/factoryproduct/getMerchantByProductId.json",
					ProtocolUtil.getMyShopsPublishSelectPlanpramas(clientPramas, productId, areapcode, areacitypcode, areadistrictpcode, Common.latitude, Common.longitude, factoryId), 53);
			break;

		}

	}

	/**
	 * Uses the same cursor pattern as the province list. It clears the earlier city and district
	 * server ids so ids from another province are not sent, then selects the first city and loads
	 * its districts.
	 */
	public void initSpinner2(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		// 根据pcode查询对应的城市
		citylist.clear();
		Cursor cursor = null;
		try {
			String SQL = "select * from city where pcode=?";
			// pcode is passed as a bound argument, not concatenated into the SQL.
			cursor = db.rawQuery(SQL, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				MyListItem item = null;
				String sqlCode = cursor.getString(cursor.getColumnIndex("code"));
				// 名称字段为gbk编码的blob
				byte[] byteIfo = cursor.getBlob(2);

				item = new MyListItem();
				item.setName(new String(byteIfo, "gbk"));
				item.setPcode(sqlCode);
				citylist.add(item);
				cursor.moveToNext();
			}
			MyListItem item = null;
			String sqlCode = cursor.getString(cursor.getColumnIndex("code"));
			// 名称字段为gbk编码的blob
			byte[] byteIfo = cursor.getBlob(2);

			item = new MyListItem();
			item.setName(new String(byteIfo, "gbk"));
			item.setPcode(sqlCode);
			citylist.add(item);
		} catch (Exception ex) {
			Log.e("MyGoodsDistributeMap", "city query failed", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		dbm.closeDatabase();
		db.close();
		// Resetting these makes the district dialog fall back to cityname and keeps the query from
		// sending a previous city's ids.
		city = null;
		areacitypcode = null;
		areadistrictpcode = null;
		// With no cities for this province, the district state is cleared too and the labels keep
		// their old text.
		if (citylist.isEmpty()) {
			citypcode = null;
			districtCode = null;
			districtlist.clear();
			return;
		}
		cityname = citylist.get(0).getName();
		txv_city.setText(cityname);
		citypcode = citylist.get(0).getPcode();
		// The district label is set to fixed text even though districtCode becomes the first row's
		// code.
		txv_district.setText("市辖区");
		// 然后根据城市的citycode查询到所有城市的区名称
		initSpinner3(citypcode);
	}

	/**
	 * Loads the districts whose pcode is the given city code, with the same row-reading pattern as
	 * the province list, and defaults districtCode to the first row. areadistrictpcode is set only
	 * from the district dialog.
	 */
	public void initSpinner3(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		// 根据pcode查询对应的区
		districtlist.clear();
		Cursor cursor = null;
		try {
			String SQL2 = "select * from district where pcode=?";
			cursor = db.rawQuery(SQL2, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				MyListItem item = null;
				String sqlCode = cursor.getString(cursor.getColumnIndex("code"));
				// 名称字段为gbk编码的blob
				byte[] byteIfo = cursor.getBlob(2);

				item = new MyListItem();
				item.setName(new String(byteIfo, "gbk"));
				item.setPcode(sqlCode);
				districtlist.add(item);
				cursor.moveToNext();
			}
			MyListItem item = null;
			String sqlCode = cursor.getString(cursor.getColumnIndex("code"));
			// 名称字段为gbk编码的blob
			byte[] byteIfo = cursor.getBlob(2);

			item = new MyListItem();
			item.setName(new String(byteIfo, "gbk"));
			item.setPcode(sqlCode);
			districtlist.add(item);
		} catch (Exception ex) {
			Log.e("MyGoodsDistributeMap", "district query failed", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		dbm.closeDatabase();
		db.close();
		if (districtlist.isEmpty()) {
			districtCode = null;
			return;
		}
		districtCode = districtlist.get(0).getPcode();
	}

	/**
	 * Sets up the map view and gestures, then starts the location client with high accuracy, GPS,
	 * addresses and the bd09ll coordinate type, and asks for the location permission.
	 */
	private void inintMap() {
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		// 显示指南针图标
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);// 允许俯视手势
		mUiSettings.setZoomGesturesEnabled(true);// 设置地图是否允许缩放 :用户可以通过双指握捏放大或者缩小地图区域
		// 手势
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);

		/* 开启3D楼块效果 */
		mbaiduMap.setBuildingsEnabled(true);

		// 是否开始定位图层 显示百度地图定位图标
		mbaiduMap.setMyLocationEnabled(true);

		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// Starts at a close zoom. The first fix then pans to the user and each shop load pans to a
		// shop.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mbaiduMap.setMapStatus(msu);

		myListener = new BaiduLocationListener();
		LocationClient mLocClient;
		try {
			// Any failure to build the client is rethrown unchecked, which ends onCreate.
			mLocClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// An effectively final copy, so the permission callback can reach the client.
		final LocationClient finalClient = mLocClient;
		// 注册监听函数
		mLocClient.registerLocationListener(myListener);
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		LocationClientOption option = new LocationClientOption();
		// 打开gps 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// 设置百度坐标系
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// The client starts before the permission result. On grant, an immediate fix is requested,
		// but only if the client reports it has started.
		mLocClient.start();
		locClient = mLocClient;

		// 请求定位权限
		PermissionUtils.permission("LOCATION")
				.callback(new PermissionUtils.SimpleCallback() {

					@Override
					public void onGranted() {
						if (finalClient != null && finalClient.isStarted()) {
							finalClient.requestLocation();
						}
					}

					@Override
					public void onDenied() {
						ToastUtil.showToast(MyGoodsDistributeMapActivity.this,
								"为了更好的为您服务，需要定位权限");
					}
				}).request();
	}

	/**
	 * 获取所有行业
	 */
	private void inintdate2() {
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://server.example/merchanttype/get_AllMerchantTypeListByMap.json",
				ProtocolUtil.getClientManagementPlanpramas(clientPramas), 49);
	}
	/**
	 * @方法名: GetIndustry
	 * @功能说明: 选择所属行业
	 */
	public void GetIndustry() {
		final String[] strings = new String[factorys.size()];

		for (int i = 0; i < factorys.size(); i++) {
			strings[i] = factorys.get(i).getFactoryName();

		}
		builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择一个行业");

		builder.setItems(strings, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(MyGoodsDistributeMapActivity.this, "选择的行业为：" + strings[which], Toast.LENGTH_SHORT).show();
				txv_select.setText(strings[which]);
				tv_goodsType.setText("店铺类型:" + strings[which]);

				for (int i = 0; i < factorys.size(); i++) {
					String factoryName = factorys.get(i).getFactoryName();
					if (factoryName.equals(strings[which])) {
						factoryId = factorys.get(i).getId();
					}
				}

			}

		});
		builder.show();
	}
	
	/**
	 * Written by dateloadmap and read right after it to centre the map.
	 */
	public LatLng latLng;

	@Override
	protected void onDestroy() {
		// Detaches the listener and stops updates before the base teardown, so no fix arrives for
		// a destroyed map.
		if (locClient != null) {
			locClient.unRegisterLocationListener(myListener);
			locClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Each fix overwrites the static fields in Common that later shop queries read, and moves the
	 * map's location dot. The heading is fixed at 100.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after mMapView is cleared, or with no data, are skipped.
			if (location == null || mMapView == null)
				return;
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mbaiduMap.setMyLocationData(locData);
			// Runs once. It adds the own-position marker and the rotated address label, and pans
			// there.
			if (isFirstLoc) {
				isFirstLoc = false;

				// 自己位置
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				BitmapDescriptor bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_102);
				MarkerOptions option = new MarkerOptions().position(ll)
						.icon(bitmap2).title("我的位置").zIndex(1);
				Marker mMarker = (Marker) mbaiduMap.addOverlay(option);
				Bundle info = new Bundle();
				// Uses the key "info2" so the marker tap handler, which looks only for "info",
				// ignores this marker.
				info.putInt("info2", 1);// 标记为自己位置的标注
				mMarker.setExtraInfo(info);// 可以携带一些额外信息
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mbaiduMap.animateMapStatus(u);
				// 在自己位置上显示地址文字

				TextOptions textOption = new TextOptions().bgColor(0xAAFFFF00) // 设置文本的背景颜色
						.fontSize(24) // 设置文字的大小
						.fontColor(0xFFFF00FF) // 设置文字的颜色
						.text(location.getAddrStr()) // 设置文本上显示的内容
						.rotate(-30) // 设置文本绕坐标点的旋转角度
						.position(ll); // 设置文本显示的经纬度
				// Adds a text overlay at the user's position showing the address from this first
				// fix.
				mbaiduMap.addOverlay(textOption);

			}
		}
	}

}
