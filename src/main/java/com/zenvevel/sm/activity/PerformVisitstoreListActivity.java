/*
 * Lists visits for one user as a scrollable list, in one of two modes chosen by the "type" extra.
 * The "agent" value asks the agent endpoint for today's visits of agentUserId; any other value
 * asks the factory endpoint for all visits of factoryUserId. Each request carries its own result
 * code (50 or 49), and onHandleHttpResult uses that code to pick the JSON key and field names,
 * refill vistinfos and attach a new adapter. The map and back buttons open other screens, passing
 * the same id and type, and finish this one.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.PerformVistStoreAdapter;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行厂家拜访商家列表
 */
public class PerformVisitstoreListActivity extends BaseActivity implements View.OnClickListener {

	private Button listshow, mapshow;
	private String type;
	/**
	 * Filled only by onHandleHttpResult and handed to each new adapter; it is cleared before every
	 * refill, so a repeated response replaces entries rather than appending to them.
	 */
	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	private String factoryUserId,agentUserId;
	private XListView xListView;
	/**
	 * Set only in agent mode, to today's date in yyyy-MM-dd form.
	 */
	private String currentTime;
	private RelativeLayout typebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_store_vist_list);
		factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
		agentUserId = (String) getIntent().getSerializableExtra("agentUserId");
		// type must be present, because it is compared with equals below and in onClick; a missing
		// extra leaves it null and those calls throw.
		type = (String) getIntent().getSerializableExtra("type");
		// Views are bound before the request is sent, so xListView already exists when the result
		// is handled.
		inintView();
		if (type.equals("agent")) {
			loadDate2();
		} else {
			loadDate();
		}
	}

	/**
	 * 代理商加载数据列表
	 */
	private void loadDate2() {

		// The Time object is set to the GMT+8 zone, so the date sent is the day in that zone
		// rather than in the device's zone.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month counts from 0, so 1 is added.
		int month = t.month + 1;
		int day = t.monthDay;
		// 月、日不足两位时补零
		if (month < 10 && day < 10) {
			// For month 3 and day 5 this branch applies, and the string ends in -03-05.
			currentTime =  year + "-0" + month + "-0" + day;
		} else if (month < 10 && day >= 10) {
			currentTime = year + "-0" + month + "-" + day;
		} else if (month >= 10 && day < 10) {
			currentTime =  year + "-" + month + "-0" + day;
		} else {
			currentTime =  year + "-" + month + "-" + day;
		}

		String url = "https://agentadv.salesapp.example/agentvist/get_AgentVistListByMap4Bsc4bfgj.json";
		@SuppressWarnings("unchecked")
		String pramas = ProtocolUtil.getagentQueryExecuteVisitPramas(
				(String) application.getmData().get("clientPramas"), agentUserId, currentTime);
		// Result code 50 routes the reply to the agent branch of onHandleHttpResult.
		post(url, pramas, 50);
	}

	/**
	 * inintView(初始化View)
	 */
	private void inintView() {
		
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		listshow = (Button) findViewById(R.id.listshow);
		listshow.setOnClickListener(this);
		mapshow = (Button) findViewById(R.id.mapshow);
		mapshow.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);

	}

	/**
	 * 加载数据列表
	 */
	private void loadDate() {

		String url = "https://factoryadv.salesapp.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
		@SuppressWarnings("unchecked")
		String pramas = ProtocolUtil.getQueryExecuteVisitPramas(
				(String) application.getmData().get("clientPramas"), factoryUserId);
		// Result code 49 routes the reply to the factory branch of onHandleHttpResult.
		post(url, pramas, 49);
	}

	@Override
	protected void onHandleHttpResult(String content, int code) throws JSONException {

		JSONObject obj = new JSONObject(content);
		// getString throws JSONException when a field is absent, and parseDouble throws
		// NumberFormatException for a non-numeric coordinate. Either one ends the loop with
		// vistinfos partly filled and no new adapter set.
		if (code == 49) {
			vistinfos.clear();
			// Without the list key the cleared list is still bound, so the screen shows no rows.
			if (obj.has("factoryVistList")) {
				JSONArray array = obj.getJSONArray("factoryVistList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					ExecuteVistinfo vistinfo = new ExecuteVistinfo();
					vistinfo.setAddress(jsonObject.getString("address"));
					vistinfo.setFactoryUserId(jsonObject.getString("factoryUserId"));
					vistinfo.setBeginTime(jsonObject.getString("beginTime"));
					vistinfo.setEndTime(jsonObject.getString("endTime"));
					vistinfo.setIsOrder(jsonObject.getString("isOrder"));
					vistinfo.setIsVist(jsonObject.getString("isVist"));
					vistinfo.setLatitude(Double.parseDouble(jsonObject.getString("latitude")));
					vistinfo.setLongitude(Double.parseDouble(jsonObject.getString("longitude")));
					vistinfo.setMerchantName(jsonObject.getString("merchantName"));
					vistinfo.setVistItemId(jsonObject.getString("vistItemId"));
					vistinfo.setVistInfo(jsonObject.getString("vistInfo"));
					vistinfo.setUsername(jsonObject.getString("username"));
					vistinfo.setMerchantAddress(jsonObject.getString("merchantAddress"));
					vistinfo.setCellphone(jsonObject.getString("cellphone"));

					vistinfos.add(vistinfo);
				}
			}
			PerformVistStoreAdapter performVistStoreAdapter = new PerformVistStoreAdapter(this, vistinfos);
			xListView.setAdapter(performVistStoreAdapter);
		} else if (code == 50) { // 代理商拜访
			// The agent reply uses other field names: the address comes from vistAddress and the
			// coordinates from merchantLatitude and merchantLongitude. factoryUserId, vistInfo,
			// username and cellphone are left unset.
			vistinfos.clear();
			if (obj.has("agentVistList")) {
				JSONArray array = obj.getJSONArray("agentVistList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					ExecuteVistinfo vistinfo = new ExecuteVistinfo();
					vistinfo.setAddress(jsonObject.getString("vistAddress"));
					vistinfo.setBeginTime(jsonObject.getString("beginTime"));
					vistinfo.setEndTime(jsonObject.getString("endTime"));
					vistinfo.setIsOrder(jsonObject.getString("isOrder"));
					vistinfo.setIsVist(jsonObject.getString("isVist"));
					vistinfo.setLatitude(Double.parseDouble(jsonObject.getString("merchantLatitude")));
					vistinfo.setLongitude(Double.parseDouble(jsonObject.getString("merchantLongitude")));
					vistinfo.setMerchantName(jsonObject.getString("merchantName"));
					vistinfo.setVistItemId(jsonObject.getString("vistItemId"));
					vistinfo.setMerchantAddress(jsonObject.getString("merchantAddress"));
					vistinfos.add(vistinfo);
				}
			}
			// This adapter constructor also receives agentUserId.
			PerformVistStoreAdapter performVistStoreAdapter = new PerformVistStoreAdapter(this, vistinfos, agentUserId);
			xListView.setAdapter(performVistStoreAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		// The map screen receives only the id that matches the mode, plus type, so it can repeat
		// the same kind of request.
		if (v.getId() == R.id.mapshow) {
			if (type.equals("agent")) {
				// 地图
				Intent at = new Intent(this, PerformVisitStoreActivity.class);
				Bundle b = new Bundle();
				b.putString("agentUserId", agentUserId);
				b.putString("type", type);
				at.putExtras(b);
				startActivity(at);
				// finish makes the list and map screens replace each other instead of stacking up.
				finish();
			} else {
				// 地图
				Intent at = new Intent(this, PerformVisitStoreActivity.class);
				Bundle b = new Bundle();
				b.putString("factoryUserId", factoryUserId);
				b.putString("type", type);
				at.putExtras(b);
				startActivity(at);
				finish();
			}

		} else if (v.getId() == R.id.back) {
			// Back opens the map screen that matches the mode instead of just closing this one.
			if (type.equals("agent")) {
				startActivity(new Intent(this, BusinessPostMapActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, ManufacturerBusinessPostMapActivity.class));
				finish();
			}
		}
	}
}
