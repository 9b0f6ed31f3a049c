/*
 * Shows one salesman's visits for a single day, taking the date, user id and user name from the
 * launching intent. onCreate turns the date into a weekday label before the views are built,
 * because inintView puts that label in the header. Request 49 returns the visit rows, which become
 * ExecuteVistinfo objects and are shown through SaleManVistListAdapter in the XListView. Both
 * buttons pass the same identifiers on to the next screen and then close this one.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.SaleManVistListAdapter;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalemanVistRoadListActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView tv_saleman;
	private TextView tv_date;
	private String factoryUserId;
	private String username;
	private String week;
	private TextView tv_weekday;
	private String currentTime;
	private Intent intent;
	private Bundle bundle;
	private XListView xListView;
	private JSONArray array;
	/**
	 * Filled only by request 49 replies and never cleared, so a second reply adds its rows after
	 * the first.
	 */
	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_saleman_vist_list);
		// The extras are read as Serializable and cast to String; the map button below passes them
		// on with putString.
		currentTime = (String) getIntent().getSerializableExtra("currentTime");
		factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
		username = (String) getIntent().getSerializableExtra("username");
		// Must run before inintView, which reads week for the header.
		getWeek(currentTime);
		inintView();
		inintData();
	}
	
	private void inintData() {
		String clientPramas = (String) application.getmData().get(
				"clientPramas");
		post("https://factoryadv.vendor.example/factoryvist/get_FactoryVistListByMap4searchAll.json",
				ProtocolUtil.getSalemanVisitMapPramas(clientPramas, factoryUserId, currentTime), 49);
	}

	@Override
	protected void onHandleHttpResult(String result, int reqCode) throws JSONException {
		super.onHandleHttpResult(result, reqCode);
		JSONObject resultJson = new JSONObject(result);
		if (reqCode == 49) {
			// With no agentVistList key, no adapter is set and the list stays empty.
			if (resultJson.has("agentVistList")) {
			array = resultJson.getJSONArray("agentVistList");
				// Every listed key must be present, or getString throws JSONException and the rows
				// after it are skipped.
				for(int i=0;i<array.length();i++){
					JSONObject object1 = array.getJSONObject(i);
					ExecuteVistinfo vistinfo = new ExecuteVistinfo();
					vistinfo.setAddress(object1.getString("address"));
					vistinfo.setFactoryUserId(object1.getString("factoryUserId"));
					vistinfo.setBeginTime(object1.getString("beginTime"));
					vistinfo.setCreateTime(object1.getString("createTime"));
					vistinfo.setEndTime(object1.getString("endTime"));
					vistinfo.setId(object1.getString("id"));
					vistinfo.setIsOrder(object1.getString("isOrder"));
					vistinfo.setIsVist(object1.getString("isVist"));
					// Coordinates arrive as strings; a non-numeric value makes parseDouble throw
					// NumberFormatException.
					vistinfo.setLatitude(Double.parseDouble(object1.getString("latitude")));
					vistinfo.setLongitude(Double.parseDouble(object1.getString("longitude")));
					vistinfo.setMerchantId(object1.getString("merchantId"));
					vistinfo.setMerchantName(object1.getString("merchantName"));
					vistinfo.setUpdateTime(object1.getString("updateTime"));
					vistinfo.setVisitTimes(object1.getString("visitTimes"));
					vistinfo.setVistStatus(object1.getString("vistStatus"));
					vistinfo.setVistDate(object1.getString("vistDate"));
					vistinfo.setVistItemId(object1.getString("vistItemId"));
					vistinfo.setIsSkip(object1.getString("isSkip"));
					// The row's cellphone key fills the merchant cellphone field.
					vistinfo.setMerchantCellphone(object1.getString("cellphone"));
					vistinfos.add(vistinfo);
				}
				
				
				
				// A fresh adapter is built over the whole accumulated list on each reply.
				SaleManVistListAdapter adapter = new SaleManVistListAdapter(SalemanVistRoadListActivity.this,vistinfos,currentTime,factoryUserId,username);
				xListView.setAdapter(adapter);
				
			}
		}
		
	}
	private void inintView() { 
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_saleman = (TextView)findViewById(R.id.tv_saleman);
		tv_saleman.setText(username);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_date.setText(currentTime);
		tv_weekday = (TextView)findViewById(R.id.tv_weekday);
		tv_weekday.setText("星期" + week);
		xListView = (XListView)findViewById(R.id.xListView);
		Button mapshow = (Button)findViewById(R.id.mapshow);
		mapshow.setOnClickListener(this);
	}
	/**
	 * Maps Calendar.DAY_OF_WEEK to the Chinese weekday character. For example, 1 (Sunday) gives
	 * "天", shown as "星期天", and 2 (Monday) gives "一". If parsing fails, the calendar keeps the
	 * current date, so today's weekday is shown.
	 */
	private void getWeek(String settime) {
		week = "";
		// The date extra must be in yyyy-MM-dd form for the parse to succeed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
			c.setTime(sdf.parse(settime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
        	week += "天";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 2){
        	week += "一";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 3){
        	week += "二";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 4){
        	week += "三";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 5){
        	week += "四";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 6){
        	week += "五";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == 7){
        	week += "六";
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back starts the salesman detail screen with only the user id, instead of just
			// returning to the previous screen.
			intent = new Intent(SalemanVistRoadListActivity.this,SaleManDetailActivity.class);
			bundle = new Bundle();
			bundle.putString("factoryUserId", factoryUserId);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.mapshow: {
			// The map view gets the same three values this screen was started with, so it shows
			// the same salesman and day.
			Intent intent = new Intent(SalemanVistRoadListActivity.this,SalemanVistRoadMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("factoryUserId", factoryUserId);
			bundle.putString("currentTime", currentTime);
			bundle.putString("username", username);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}

}
