/*
 * Shows how widely one product is stocked among nearby shops and lets the user filter that shop
 * list by province, city, district and shop type. onCreate reads the product id and name from the
 * JSON "content" extra, binds the views, then posts three requests: stock statistics with the shop
 * list (53), shop types (49) and the server's location list (50). Replies arrive in
 * onHandleHttpResult, which branches on those same numbers. The region pickers read names from a
 * local database through DBManager and match them by name against the server location list. That
 * yields the ids the query button sends in another mode 53 request, together with the chosen shop
 * type id.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MyShopsPublishAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.AreaInfo;
import com.zenvevel.sm.entity.FactoryListInfo;
import com.zenvevel.sm.entity.MyListItem;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.ui.XCDropDownListView;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.DBManager;
import com.zenvevel.sm.util.ProtocolUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsDistributeListActivity extends BaseActivity implements
		OnClickListener {

	private Intent intent;
	private String clientPramas;
	private Spinner spinner;

	private TextView txv_province;
	private TextView txv_city;
	private TextView txv_district;
	private TextView txv_select;
	private Builder builder;
	private SQLiteDatabase db;
	private DBManager dbm;
	/**
	 * Filled by initSpinner2 and initSpinner3 from the local city and district tables and read by
	 * the city and district dialogs, so these lists always hold the children of the last province
	 * or city that was picked.
	 */
	private final List<MyListItem> citylist = new ArrayList<MyListItem>();
	private final List<MyListItem> districtlist = new ArrayList<MyListItem>();
	/**
	 * Display names of the current province, city and district, used to build the address line;
	 * city is reset to null when a new province is picked.
	 */
	public String provice;
	private String cityname;
	public String city;
	public String distr;
	public String citypcode;
	/**
	 * Local database codes: pcode selects the cities of a province and citypcode selects the
	 * districts of a city.
	 */
	public String pcode;
	private TextView tv_address;
	private TextView tv_goods_rate;
	private TextView tv_goods_num;
	private TextView tv_goods_rate_num;
	private TextView tv_goodsType;
	private XCDropDownListView dropDownListView;
	private String content;
	private String productId;
	private String name;
	/**
	 * Id of the chosen shop type, sent by the query button; it stays null until a type is picked
	 * in GetIndustry.
	 */
	public String factoryId;
	private String districtCode;
	private JSONArray array;
	private XListView xListView;
	private ArrayList<FactoryListInfo> factorys = new ArrayList<FactoryListInfo>();
	private List<AgentListInfo> aInfos = new ArrayList<AgentListInfo>();
	/**
	 * Raw strings from the mode 53 reply, shown as-is in the three summary text views.
	 */
	private String myTotal;
	private String allTotal;
	private String distributeRate;

	public String agentId;

	public String merchantId;
	public String factoryUserId;
	/**
	 * Salesmen from a mode 46 reply; the confirm dialog maps a chosen username back to its id
	 * through this list.
	 */
	List<SaleManInfo> listsalemanall = new ArrayList<SaleManInfo>();
	/**
	 * Server location entries from the mode 50 reply; the region pickers look up ids here by name.
	 */
	List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
	/**
	 * Server-side location ids for the chosen province, city and district, found by name in
	 * areaInfos and sent by the query button; null means no filter was resolved at that level.
	 */
	private String areapcode;
	private String areacitypcode;
	private String areadistrictpcode;
	public LatLng latLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_goods_distribute_list);
		// The raw JSON string is kept because the map button passes it on unchanged.
		content = (String) getIntent().getSerializableExtra("content");

		try {
			JSONObject object = new JSONObject(content);
			productId = object.getString("productId");
			// Uses the single-argument URLDecoder.decode, which decodes with the platform default
			// charset. If the JSON can't be parsed, productId and name stay null and the title
			// shows "商品:null".
			name = URLDecoder.decode(object.getString("name"));
			Log.d("ddddd", name + productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Views are bound before the requests start because the reply handlers write into the text
		// views and the list.
		inintView();
		inintDate();
		inintdate2();
		inintdata3();
	}

	/**
	 * First load: asks for the product's shop statistics around the current Common latitude and
	 * longitude, with no region or type filter; the reply is handled as mode 53.
	 */
	private void inintDate() {
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://api.example/factoryproduct/getMerchantByProductId.json",
				ProtocolUtil.getMyGoodsDistributePramas(clientPramas,
						productId, Common.latitude, Common.longitude),
				53);

	}

	/**
	 * Loads the server location list (mode 50) so region names picked from the local database can
	 * be turned into server ids.
	 */
	private void inintdata3() {
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://api.example/location/get_LocationListByMap.json",
				ProtocolUtil.getSelectMemberIncomePramas(clientPramas),
				50);

	}

	private void inintView() {

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		Button myGoodspublishMap = (Button) findViewById(R.id.myGoodspublishMap);
		myGoodspublishMap.setOnClickListener(this);
		txv_province = (TextView) findViewById(R.id.txv_province);
		txv_province.setOnClickListener(this);
		ImageView btn_province = (ImageView) findViewById(R.id.btn_province);
		btn_province.setOnClickListener(this);
		txv_city = (TextView) findViewById(R.id.txv_city);
		txv_city.setOnClickListener(this);
		ImageView btn_city = (ImageView) findViewById(R.id.btn_city);
		btn_city.setOnClickListener(this);
		txv_district = (TextView) findViewById(R.id.txv_district);
		txv_district.setOnClickListener(this);
		ImageView btn_district = (ImageView) findViewById(R.id.btn_district);
		btn_district.setOnClickListener(this);
		txv_select = (TextView) findViewById(R.id.txv_select);
		txv_select.setOnClickListener(this);
		ImageView btn_select = (ImageView) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		Button btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(this);

		TextView tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);

		tv_goodsName.setText("商品:" + name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText("地址:" + Common.address);
		tv_goodsType = (TextView) findViewById(R.id.tv_goodsType);
		tv_goodsType.setText("店铺类型:全部");
		tv_goods_rate = (TextView) findViewById(R.id.tv_goods_rate);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		tv_goods_rate_num = (TextView) findViewById(R.id.tv_goods_rate_num);
		xListView = (XListView) findViewById(R.id.xListView);
		// Enables pull-to-load on the list; nothing here listens for it, so the list only changes
		// when a mode 53 reply replaces the adapter.
		xListView.setPullLoadEnable(true);
	}

	@Override
	protected void onHandleHttpResult(String result, int mode)
			throws JSONException {
		// A reply that isn't a JSON object throws JSONException here before any branch runs.
		JSONObject object = new JSONObject(result);
		if (mode == 49) {
			// Shop types are cleared first so a repeated mode 49 reply replaces the list instead
			// of appending to it.
			factorys.clear();
			if (object.has("merchantTypeList")) {
				array = object.getJSONArray("merchantTypeList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					String factoryName = jsonObject.getString("name");
					FactoryListInfo listInfo = new FactoryListInfo();
					listInfo.setFactoryName(factoryName);
					listInfo.setId(jsonObject.getString("id"));
					listInfo.setUpdateTime(jsonObject.getString("updateTime"));
					listInfo.setCreateTime(jsonObject.getString("createTime"));
					factorys.add(listInfo);
				}
			}
		} else if (mode == 50) {
			// Unlike the other branches, areaInfos isn't cleared, so each mode 50 reply appends;
			// it is requested once, from onCreate.
			if (object.has("locationList")) {
				array = object.getJSONArray("locationList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					AreaInfo areaInfo = new AreaInfo();
					areaInfo.setCreateTime(jsonObject.getString("createTime"));
					areaInfo.setId(jsonObject.getString("id"));
					areaInfo.setName(jsonObject.getString("name"));
					areaInfo.setNodeType(jsonObject.getString("nodeType"));
					areaInfo.setParentId(jsonObject.getString("parentId"));
					areaInfo.setUpdateTime(jsonObject.getString("updateTime"));
					areaInfos.add(areaInfo);
				}

			}
		} else if (mode == 53) {
			// Missing myTotal, allTotal or distributeRate keys throw JSONException, leaving the
			// summary text unchanged. With a distributeRate of "35" the rate line reads "
			// 铺货率:35%".
			myTotal = object.getString("myTotal");
			allTotal = object.getString("allTotal");
			distributeRate = object.getString("distributeRate");
			tv_goods_rate.setText(" 铺货率:" + distributeRate + "%");
			tv_goods_num.setText("门店总数:" + allTotal + "家");
			tv_goods_rate_num.setText("铺货门店:" + myTotal + "家");

			// Both the first load and every query use mode 53, so each reply replaces the shop
			// list rather than adding to it.
			aInfos.clear();
			if (object.has("myMerchant")) {
				array = object.getJSONArray("myMerchant");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					AgentListInfo agentListInfo = new AgentListInfo();
					agentListInfo.setId(jsonObject.getString("id"));
					agentListInfo.setAgentName(jsonObject
							.getString("merchantName"));
					agentListInfo.setAgentId(jsonObject
							.getString("merchantId"));
					agentListInfo.setAddress(jsonObject
							.getString("address"));
					// Coordinates come back as strings and are parsed here; a non-numeric value
					// throws NumberFormatException out of the handler.
					agentListInfo.setLongitude(Double
							.parseDouble(jsonObject.getString("longitude")));
					agentListInfo.setLatitude(Double
							.parseDouble(jsonObject.getString("latitude")));
					agentListInfo.setCellphone(jsonObject
							.getString("cellphone"));
					agentListInfo.setImgUrl(jsonObject
							.getString("imgUrl"));
					aInfos.add(agentListInfo);
				}
			}
			// A new adapter is built for every reply, so the list always shows exactly the last
			// result.
			MyShopsPublishAdapter mAdapter = new MyShopsPublishAdapter(
					MyGoodsDistributeListActivity.this, aInfos);
			xListView.setAdapter(mAdapter);
		} else if (mode == 46) {
			listsalemanall.clear();
			if (object.has("factoryUserList")) {
				array = object.getJSONArray("factoryUserList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SaleManInfo info = new SaleManInfo();
					info.setId(obj.getString("id"));
					info.setIusername(obj.getString("username"));
					listsalemanall.add(info);
				}
				// Usernames are copied into an array in list order, so dialog index k matches
				// listsalemanall index k.
				final String[] company = new String[listsalemanall.size()];
				for (int k = 0; k < listsalemanall.size(); k++) {
					String iusername = listsalemanall.get(k).getIusername();
					listsalemanall.get(k).getId();
					company[k] = iusername;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyGoodsDistributeListActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("请选择业务员");
				// Item 0 is shown checked and preselected, so confirming without a tap sends the
				// first salesman.
				factoryUserId = listsalemanall.isEmpty() ? null : listsalemanall.get(0).getId();
				builder.setSingleChoiceItems(company, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(
										MyGoodsDistributeListActivity.this,
										"业务员为：" + company[whichButton],
										Toast.LENGTH_SHORT).show();
								for (int j = 0; j < listsalemanall.size(); j++) {
									String iusername = listsalemanall.get(j)
											.getIusername();
									// The id is found by comparing usernames rather than by index,
									// so if two salesmen share a name the later one's id wins.
									if (company[whichButton].equals(iusername)) {
										factoryUserId = listsalemanall.get(j)
												.getId();
									}

								}

							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clientPramas = (String) application.getmData()
										.get("clientPramas");

								// Sends agentId, merchantId and the selected factoryUserId; the
								// server's reply is handled as mode 43, which only shows its
								// resultMsg.
								post("https://api.example/agentusermerchant/assigneFactorySalesman.json",
										ProtocolUtil.getClientSalemanSucceedPramas(
												clientPramas, agentId,
												merchantId, factoryUserId),
										43);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		} else if (mode == 43) {
			showToast(object.getString("resultMsg"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myGoodspublishMap:
			// Opens the map view of the same product by forwarding the original content JSON, then
			// closes this screen.
			Intent mapIntent=new Intent(MyGoodsDistributeListActivity.this,MyGoodsDistributeMapActivity.class);
			Bundle b=new Bundle();
			b.putString("content", content);
			mapIntent.putExtras(b);
			startActivity(mapIntent);
			finish();
			break;
		case R.id.txv_province:
		case R.id.btn_province:
			// The province list is read afresh from the local database on every click, and the
			// database is closed again before the dialog opens.
			dbm = new DBManager(this);
			dbm.openDatabase();
			db = dbm.getDatabase();
			List<MyListItem> lists = new ArrayList<MyListItem>();
			String code = null;
			byte[] buff = null;
			String strb;
			MyListItem item;
			Cursor c = null;
			try {

				String sql1 = "select * from province";

				// moveToFirst plus the isLast loop reads every row except the last, and the block
				// after the loop reads the last row. With no rows, the first read throws, the
				// empty catch swallows it, and the dialog opens with no entries.
				c = db.rawQuery(sql1, null);
				c.moveToFirst();
				while (!c.isLast()) {
					code = c.getString(c.getColumnIndex("code"));
					// The third column holds the name as GBK-encoded bytes and is decoded into a
					// String.
					buff = c.getBlob(2);
					strb = new String(buff, "gbk");
					item = new MyListItem();
					item.setName(strb);
					item.setPcode(code);
					lists.add(item);
					c.moveToNext();
				}
				code = c.getString(c.getColumnIndex("code"));
				buff = c.getBlob(2);
				strb = new String(buff, "gbk");
				item = new MyListItem();
				item.setName(strb);
				item.setPcode(code);
				lists.add(item);
			} catch (Exception e) {

			} finally {
				if (c != null) {
					c.close();
				}
			}
			dbm.closeDatabase();
			db.close();
			final String[] provices = new String[lists.size()];
			final String[] ss1 = new String[lists.size()];
			for (int i = 0; i < lists.size(); i++) {
				provices[i] = lists.get(i).getName();
				ss1[i] = lists.get(i).getPcode();
			}
			builder = new Builder(MyGoodsDistributeListActivity.this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("选择一个省");
			// Provinces are looked up from this list rather than from ss1, which is built but
			// never read.
			final List<MyListItem> provinceItems = lists;
			builder.setItems(provices, new DialogInterface.OnClickListener() {
				private String proname;

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(MyGoodsDistributeListActivity.this,
							"选择的省市为：" + provices[which], Toast.LENGTH_SHORT)
							.show();
					provice = provices[which];
					tv_address.setText("地址:" + provice);
					txv_province.setText(provices[which]);
					// Matches by trimmed name to find the province code. On a match it also looks
					// up the server id, which compares the untrimmed server name with the trimmed
					// local name, so only exact names resolve.
					for (int i = 0; i < provinceItems.size(); i++) {
						proname = provinceItems.get(i).getName().trim();

						String pro = provices[which].trim();
						if (proname.equals(pro)) {
							pcode = provinceItems.get(i).getPcode();
							getareapcode();
						}
					}
					// A new province makes the old city and district ids stale, so they are
					// cleared before initSpinner2 reloads the cities and picks the first as the
					// default.
					city = null;
					areacitypcode = null;
					areadistrictpcode = null;
					initSpinner2(pcode);

				}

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
		case R.id.txv_city:
		case R.id.btn_city:
			builder = new Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("选择一个城市");

			final String[] cities = new String[citylist.size()];
			for (int i = 0; i < citylist.size(); i++) {
				cities[i] = citylist.get(i).getName();
			}
			builder.setItems(cities, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(MyGoodsDistributeListActivity.this,
							"选择的城市为：" + cities[which], Toast.LENGTH_SHORT)
							.show();
					city = cities[which];

					// When the city has the same name as the province, the name is shown once
					// instead of being repeated in the address.
					if (provice.equals(city)) {
						tv_address.setText("地址:" + provice);
					} else {
						tv_address.setText("地址:" + provice + city);
					}
					txv_city.setText(cities[which]);
					for (int j = 0; j < citylist.size(); j++) {

						String pcity = citylist.get(j).getName().trim();
						if (pcity.equals(cities[which].trim())) {
							citypcode = citylist.get(j).getPcode();
							// Each matching server location overwrites areacitypcode, so the last
							// entry with that name supplies the id; with no match it keeps its
							// previous value.
							for (int k = 0; k < areaInfos.size(); k++) {
								if (areaInfos.get(k).getName().equals(pcity)) {
									areacitypcode = areaInfos.get(k).getId();
								}
							}
						}
					}
					// Reloads the district list for the chosen city so the district dialog offers
					// only its districts.
					initSpinner3(citypcode);
				}

			});

			builder.show();
			break;
		case R.id.txv_district:
		case R.id.btn_district:
			builder = new Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("选择一个区");

			final String[] districts = new String[districtlist.size()];
			for (int i = 0; i < districtlist.size(); i++) {
				districts[i] = districtlist.get(i).getName();
			}
			builder.setItems(districts, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					Toast.makeText(MyGoodsDistributeListActivity.this,
							"选择的区为：" + districts[which], Toast.LENGTH_SHORT)
							.show();
					distr = districts[which];
					// If no city was picked from the dialog, the address uses cityname, the
					// default first city set by initSpinner2.
					if (city == null) {
						if (provice.equals(cityname)) {
							tv_address.setText("地址:" + provice + distr);
						} else {
							tv_address.setText("地址:" + provice + cityname + distr);
						}

					} else {
						if (provice.equals(city)) {
							tv_address.setText("地址:" + provice + distr);
						} else {
							tv_address.setText("地址:" + provice + city + distr);
						}

					}

					txv_district.setText(districts[which]);
					for (int i = 0; i < districtlist.size(); i++) {
						String cdistrictOld = districtlist.get(i).getName();
						// Local names are compared untrimmed, but the server lookup trims both
						// sides; as with cities, the last matching server entry wins.
						if (cdistrictOld.equals(districts[which])) {

							districtCode = districtlist.get(i).getPcode();
							for (int j = 0; j < areaInfos.size(); j++) {
								String areaname = areaInfos.get(j).getName()
										.trim();
								if (areaname.equals(districts[which].trim())) {
									areadistrictpcode = areaInfos.get(j)
											.getId();
								}
							}
						}

					}
				}
			});

			builder.show();

			break;
		case R.id.txv_select:
		case R.id.btn_select:
			// The type dialog lists whatever mode 49 has delivered so far; before that reply it
			// opens empty.
			GetIndustry();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_query:
			clientPramas = (String) application.getmData().get("clientPramas");
			// Sends the server ids picked so far, any of which may be null. After a province pick,
			// areacitypcode stays null until a city is chosen from the dialog, even though the
			// first city is shown.
			post("https://api.example/factoryproduct/getMerchantByProductId.json",
					ProtocolUtil.getMyShopsPublishSelectPlanpramas(
							clientPramas, productId, areapcode, areacitypcode,
							areadistrictpcode, Common.latitude,
							Common.longitude, factoryId), 53);
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the cities of one province into citylist, shows the first city as the default, and
	 * cascades into initSpinner3 for that city's districts. With no rows, the city and district
	 * codes and the district list are cleared, so the district dialog opens empty.
	 */
	public void initSpinner2(final String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		citylist.clear();
		String code = null;
		byte[] buff = null;
		String strb;
		MyListItem item;
		Cursor c = null;
		try {
			String sql1 = "select * from city where pcode=?";

			// The code is bound as a query argument; String.valueOf turns a null pcode into the
			// text "null", which matches no city and leaves the list empty.
			c = db.rawQuery(sql1, new String[] { String.valueOf(pcode) });
			c.moveToFirst();
			while (!c.isLast()) {
				code = c.getString(c.getColumnIndex("code"));
				buff = c.getBlob(2);
				strb = new String(buff, "gbk");
				item = new MyListItem();
				item.setName(strb);
				item.setPcode(code);
				citylist.add(item);
				c.moveToNext();
			}
			code = c.getString(c.getColumnIndex("code"));
			buff = c.getBlob(2);
			strb = new String(buff, "gbk");
			item = new MyListItem();
			item.setName(strb);
			item.setPcode(code);
			citylist.add(item);

		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		dbm.closeDatabase();
		db.close();
		if (citylist.isEmpty()) {
			citypcode = null;
			districtCode = null;
			districtlist.clear();
			return;
		}
		cityname = citylist.get(0).getName();
		txv_city.setText(cityname);
		citypcode = citylist.get(0).getPcode();
		// The district label is reset to a fixed placeholder instead of the first loaded
		// district's name.
		txv_district.setText("市辖区");
		initSpinner3(citypcode);
	}

	/**
	 * Loads the districts of one city into districtlist and sets districtCode to the first one's
	 * code, or to null when there are none. It is called both on a city pick and from
	 * initSpinner2, and the dialog's selection then overrides the default.
	 */
	public void initSpinner3(final String pcode) {

		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		districtlist.clear();
		String code = null;
		byte[] buff = null;
		String strb;
		MyListItem item;
		Cursor c = null;
		try {
			String sql2 = "select * from district where pcode=?";

			c = db.rawQuery(sql2, new String[] { String.valueOf(pcode) });
			c.moveToFirst();
			// Same full-read pattern as the province and city queries: loop up to the last row,
			// then read the last row after the loop.
			while (!c.isLast()) {
				code = c.getString(c.getColumnIndex("code"));
				buff = c.getBlob(2);
				strb = new String(buff, "gbk");
				item = new MyListItem();
				item.setName(strb);
				item.setPcode(code);
				districtlist.add(item);
				c.moveToNext();
			}
			code = c.getString(c.getColumnIndex("code"));
			buff = c.getBlob(2);
			strb = new String(buff, "gbk");
			item = new MyListItem();
			item.setName(strb);
			item.setPcode(code);
			districtlist.add(item);

		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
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
	 * Loads the shop type list used by the type picker; the reply is handled as mode 49.
	 */
	private void inintdate2() {// 加载行业
		clientPramas = (String) application.getmData().get("clientPramas");
		post("https://api.example/merchanttype/get_AllMerchantTypeListByMap.json",
				ProtocolUtil.getClientManagementPlanpramas(clientPramas),
				49);

	}

	/**
	 * Shows the shop types as a picker. A pick updates both the filter label and the "店铺类型" line,
	 * and the name is mapped back to factoryId.
	 */
	public void GetIndustry() {
		builder = new Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择一个行业");

		final String[] strings = new String[factorys.size()];
		for (int i = 0; i < factorys.size(); i++) {
			strings[i] = factorys.get(i).getFactoryName();
		}

		builder.setItems(strings, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(MyGoodsDistributeListActivity.this,
						"选择的行业为：" + strings[which], Toast.LENGTH_SHORT).show();
				txv_select.setText(strings[which]);
				tv_goodsType.setText("店铺类型:" + strings[which]);
				// Looks the id up by name, so if two types share a name the later one's id is
				// used.
				for (int i = 0; i < factorys.size(); i++) {
					String managementName = factorys.get(i).getFactoryName();
					if (managementName.equals(strings[which])) {
						factoryId = factorys.get(i).getId();
					}
				}
			}
		});
		builder.show();

	}

}
