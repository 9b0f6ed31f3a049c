/*
 * Lists terminal stores with counts of stores and dealers. onCreate binds the views and sends one
 * request with code 53; onHandleHttpResult writes both counts into the header, parses
 * factoryUserMerchantList into AgentListInfo rows appended to list, and sets a new
 * TerminalStoreAdapter. Both the back icon and the map button open TerminalStoreMapActivity and
 * close this screen.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.TerminalStoreAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalStoreListActivity extends BaseActivity implements View.OnClickListener{

	private XListView xListView;
	private Intent intent;
	private LayoutInflater inflater;
	private TextView tv_zdlistnum;
	private TextView jxslistnum;
	private String agentCount;
	private String merchantCount;
	/**
	 * Never cleared, so each code-53 response appends to rows already here; onCreate sends only
	 * one such request.
	 */
	private List<AgentListInfo> list=new ArrayList<AgentListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		inflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) inflater.inflate(R.layout.layout_terminal_store_list, null);
		setContentView(rootView);
		inintView();
		inintData();
	}
	
	private void inintView() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_zdlistnum = (TextView) findViewById(R.id.tv_zdlistnum);
		jxslistnum = (TextView) findViewById(R.id.jxslistnum);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(TerminalStoreListActivity.this);
		Button btn_zdmap = (Button) findViewById(R.id.btn_zdmap);
		btn_zdmap.setOnClickListener(TerminalStoreListActivity.this);
	}

	private void inintData() {
		String strpramas = (String) application.getmData().get("clientPramas");
		// Builds the parameters from the shared "clientPramas" string with "1" as the second
		// argument.
		String pramas = ProtocolUtil.getClientManagementPlanpramas2(strpramas, "1");
		post("https://factoryadv.example/factoryusermerchant/get_FactoryUserMerchantListByMapPage.json", pramas, 53);
	}

	@Override
	protected void onHandleHttpResult(String result, int type) throws JSONException {
		// The base handling runs before this class parses anything.
		super.onHandleHttpResult(result, type);
		// Parsed before the type check, so a body that is not a JSON object throws JSONException
		// for any request code.
		JSONObject json = new JSONObject(result);
		if (type == 53) {
			// Both counts are required; a missing key throws before the header or list is filled.
			agentCount = json.getString("agentCount");
			merchantCount=json.getString("merchantCount");
			tv_zdlistnum.setText("终端门店数:"+merchantCount+"个");
			jxslistnum.setText("经销商数量:"+agentCount+"个");
			// A missing list is tolerated: the adapter is still set over whatever list already
			// holds.
			if (json.has("factoryUserMerchantList")) {
				JSONArray array = json.getJSONArray("factoryUserMerchantList");
				// Every field is read with getString, so one missing key aborts the loop, leaving
				// earlier rows in list but setting no adapter.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					info.setFactoryUserId(object.getString("factoryUserId"));
					info.setFactoryId(object.getString("factoryId"));
					info.setCycle(object.getString("cycle"));
					info.setFactoryName(object.getString("factoryName"));
					info.setUsername(object.getString("username"));
					info.setStatus(object.getString("status"));
					info.setAgentName(object.getString("agentName"));
					info.setAddress(object.getString("address"));
					info.setCellphone(object.getString("cellphone"));
					info.setMerchantName(object.getString("merchantName"));
					info.setFactoryAgentId(object.getString("factoryAgentId"));
					// Coordinates arrive as strings; non-numeric text makes Double.parseDouble
					// throw NumberFormatException, which is not a JSONException.
					info.setLongitude(Double.parseDouble(object.getString("longitude")));
					info.setLatitude(Double.parseDouble(object.getString("latitude")));
					info.setMerchantId(object.getString("merchantId"));
					info.setUpdateTime(object.getString("updateTime"));
					info.setImgUrl(object.getString("imgurl"));
					info.setFactoryIdSub(object.getString("factoryIdSub"));
					info.setCreateTime(object.getString("createTime"));
					info.setSerial(object.getString("serial"));
					info.setStatusName(object.getString("statusName"));
					info.setId(object.getString("id"));
					info.setMainId(object.getString("mainId"));
					list.add(info);
				}
			}
			// A new adapter is created on each code-53 response.
			TerminalStoreAdapter adapter = new TerminalStoreAdapter(TerminalStoreListActivity.this, list);
			xListView.setAdapter(adapter);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon falls through to the map button's case; finishing after startActivity
		// removes this screen from the back stack.
		case R.id.back:
		case R.id.btn_zdmap:
			intent = new Intent(TerminalStoreListActivity.this, TerminalStoreMapActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
