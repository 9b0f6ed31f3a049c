/*
 * Shows the details of one store visit. onCreate reads the visit id, a type value and routing ids
 * from the intent extras, then binds the views. The type value picks the request: 1 to 3 use the
 * factory detail lookup (tag 50), 4, 5 and "agent" use the agent detail lookup (tag 52), and
 * anything else uses the factory list query (tag 49). onHandleHttpResult maps the matching JSON
 * into ExecuteVistinfo entries in list, then writes them into the text and image views. The back
 * button uses the same type value to choose which screen to reopen and which extras to send it.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行拜访--拜访列表--拜访详情
 */
public class VistDetailsAvtivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;// 返回键
	private TextView tv_storeName;
	private TextView tv_storeAddress;
	private TextView tv_storeNumberphone;
	private TextView tv_username;
	private TextView tv_beginTime;
	private TextView tv_endTime;
	private TextView tv_address;
	private TextView tv_isOrder;
	private TextView tv_vistInfo;
	private ImageView storephoto;
	private ImageView displayphoto;
	/**
	 * Rebuilt by the response branches; for tag 49 it can hold several visits.
	 */
	List<ExecuteVistinfo> list = new ArrayList<ExecuteVistinfo>();

	/**
	 * Visit id sent with every detail request.
	 */
	private String id;
	/**
	 * Routing key from the intent; it selects both the request made in onCreate and the screen
	 * reopened by back.
	 */
	private String type;
	private String factoryUserId;
	private String agentUserId;
	private String content;

	private String saleman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_visit_details);

		// Each extra is cast to String; an extra the caller did not send stays null.
		id = (String) getIntent().getSerializableExtra("id");
		type = (String) getIntent().getSerializableExtra("type");
		factoryUserId = (String) getIntent().getSerializableExtra(
				"factoryUserId");
		agentUserId = (String) getIntent().getSerializableExtra("agentUserId");
		content = (String) getIntent().getSerializableExtra("content");

		saleman = (String) getIntent().getSerializableExtra("saleman");

		// 初始化控件
		inintView();

		// Types 1, 2 and 3 share one request, and 4, 5 and "agent" share another; only the back
		// button tells them apart.
		if (type.equals("1")) {
			inintdata2();
		} else if (type.equals("2")) {
			inintdata2();
		} else if (type.equals("3")) {
			inintdata2();
		} else if (type.equals("4")) {
			// 请求服务端的数据
			inintdata3();
		} else if (type.equals("agent")) {
			inintdata3();// 经销商执行拜访任务
		} else if (type.equals("5")) {
			inintdata3();
		} else {
			inintdata();
		}
	}

	/**
	 * Tag 50; the reply carries a single factoryVistItem object.
	 */
	private void inintdata2() {
		// 请求服务端的数据
		post("https://factoryadv.salesapp.example/factoryvistitem/findById.json",
				ProtocolUtil.getVisitDetailsPramas((String) application
						.getmData().get("clientPramas"), id), 50);

	}

	/**
	 * Tag 52; the reply carries a single agentVistItem object that includes coordinates.
	 */
	private void inintdata3() {
		// 请求服务端的数据
		post("https://agentadv.salesapp.example/agentvistitem/findById4bsc4detail.json",
				ProtocolUtil.getVisitDetailsPramas((String) application
						.getmData().get("clientPramas"), id), 52);

	}

	/** 初始化控件 */
	private void inintView() {

		tv_storeName = (TextView) this.findViewById(R.id.tv_storeName);
		tv_storeAddress = (TextView) this.findViewById(R.id.tv_storeAddress);
		tv_storeNumberphone = (TextView) this
				.findViewById(R.id.tv_storeNumberphone);
		tv_username = (TextView) this.findViewById(R.id.tv_username);
		tv_beginTime = (TextView) this.findViewById(R.id.tv_beginTime);
		tv_endTime = (TextView) this.findViewById(R.id.tv_endTime);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		tv_isOrder = (TextView) this.findViewById(R.id.tv_isOrder);
		tv_vistInfo = (TextView) this.findViewById(R.id.tv_vistInfo);
		storephoto = (ImageView) this.findViewById(R.id.storephoto);
		displayphoto = (ImageView) this.findViewById(R.id.displayphoto);

		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Tag 49; used for any type not listed in onCreate, and its reply is the array
	 * factoryVistItemList.
	 */
	private void inintdata() {
		post("https://factoryadv.salesapp.example/factoryvistitem/get_FactoryVistItemListByMap.json", ProtocolUtil
				.getVisitDetailsPramas((String) application.getmData().get(
						"clientPramas"), id), 49);

	}

	@Override
	protected void onHandleHttpResult(String url, final int actionCode)
			throws JSONException {
		// url holds the response body text, parsed as JSON.
		JSONObject jsonAll = new JSONObject(url);
		if (actionCode == 49) {// 获取数据
			// Cleared before the key check, so a reply without factoryVistItemList leaves an empty
			// list and the display loop below changes nothing.
			list.clear();// 清楚集合里面的数据
			// 请求数据为空的时候
			if (jsonAll.has("factoryVistItemList")) {
				JSONArray jsonArr = jsonAll.getJSONArray("factoryVistItemList");
				ExecuteVistinfo info = null;
				for (int i = 0; i < jsonArr.length(); i++) {
					info = new ExecuteVistinfo();
					JSONObject object = jsonArr.getJSONObject(i);
					info.setMerchantName(object.getString("merchantName"));
					info.setMerchantAddress(object
							.getString("merchantAddress"));
					info.setCellphone(object
							.getString("merchantCellphone"));
					info.setRealName(object.getString("realName"));
					info.setBeginTime(object.getString("beginTime"));
					info.setEndTime(object.getString("endTime"));
					// In this reply the key is spelled adress, unlike the address key read for tag
					// 50.
					info.setAddress(object.getString("adress"));
					info.setIsOrder(object.getString("isOrder"));
					info.setStoreImg(object.getString("storeImg"));
					info.setDisplayImg(object.getString("displayImg"));
					info.setVistInfo(object.getString("vistInfo"));
					list.add(info);
				}
			}

		} else if (actionCode == 50) {// 获取数据
			// Unlike tag 49, the list is cleared only when the key exists, so a reply without it
			// shows the earlier entry again.
			if (jsonAll.has("factoryVistItem")) {
				list.clear();// 清楚集合里面的数据
				ExecuteVistinfo info = null;
				JSONObject objall = new JSONObject(
						jsonAll.getString("factoryVistItem"));
				info = new ExecuteVistinfo();
				info.setMerchantName(objall.getString("merchantName"));
				info.setMerchantAddress(objall.getString("merchantAddress"));
				// Tag 50 reads cellphone and username where tags 49 and 52 read merchantCellphone
				// and realName.
				info.setCellphone(objall.getString("cellphone"));
				info.setRealName(objall.getString("username"));
				info.setBeginTime(objall.getString("beginTime"));
				info.setEndTime(objall.getString("endTime"));
				info.setAddress(objall.getString("address"));
				info.setIsOrder(objall.getString("isOrder"));
				// The two image URLs are optional; each is set only when its key is present.
				if(objall.has("mtImgurl")){
					info.setStoreImg(objall.getString("mtImgurl"));
				}
				if(objall.has("clImgurl")){
					info.setDisplayImg(objall.getString("clImgurl"));
				}
				info.setVistInfo(objall.getString("vistInfo"));
				list.add(info);
			}
		} else if (actionCode == 52) {// 获取数据
			if (jsonAll.has("agentVistItem")) {
				list.clear();// 清楚集合里面的数据

				ExecuteVistinfo vistinfo = null;

				JSONObject objall = new JSONObject(
						jsonAll.getString("agentVistItem"));

				vistinfo = new ExecuteVistinfo();
				if(objall.has("mtImgurl")){
					vistinfo.setStoreImg(objall.getString("mtImgurl"));
				}
				if(objall.has("clImgurl")){
					vistinfo.setDisplayImg(objall.getString("clImgurl"));
				}
				vistinfo.setVistInfo(objall.getString("vistInfo"));

				// Coordinates arrive as strings; Double.parseDouble throws NumberFormatException
				// on text that is not a number, and that is not a JSONException.
				vistinfo.setLongitude(Double.parseDouble(objall
						.getString("vistLongitude")));

				vistinfo.setLatitude(Double.parseDouble(objall
						.getString("vistLatitude")));

				vistinfo.setMerchantAddress(objall
						.getString("merchantAddress"));

				vistinfo.setMerchantName(objall.getString("merchantName"));
				vistinfo.setRealName(objall.getString("realName"));

				// Every code calls setCellphone. The phone row below reads getCellphone for
				// every code.
				vistinfo.setCellphone(objall.getString("merchantCellphone"));

				// skipType, isSkip and vistItemId are stored, but this screen shows none of them.
				vistinfo.setSkipType(objall.getString("skipType"));
				vistinfo.setIsOrder(objall.getString("isOrder"));
				vistinfo.setIsSkip(objall.getString("isSkip"));
				vistinfo.setVistItemId(objall.getString("vistItemId"));

				vistinfo.setBeginTime(objall.getString("beginTime"));

				vistinfo.setEndTime(objall.getString("endTime"));

				vistinfo.setAddress(objall.getString("vistAddress"));

				vistinfo.setIsOrder(objall.getString("isOrder"));

				list.add(vistinfo);

			}

		}
		// Every entry is written into the same views, so when tag 49 returns several visits the
		// last one is shown.
		for (int i = 0; i < list.size(); i++) {
			ExecuteVistinfo info = list.get(i);
			tv_storeName.setText("门店名称：" + info.getMerchantName());
			// A null value shows the "none" text; for the salesman name and the visit location,
			// the literal string "null" from the JSON is treated the same way.
			if (info.getMerchantAddress() == null) {
				tv_storeAddress.setText("门店地址：无");
			} else {
				tv_storeAddress.setText("门店地址：" + info.getMerchantAddress());
			}
			if (info.getCellphone() == null) {
				tv_storeNumberphone.setText("门店电话：暂无电话");
			} else {
				tv_storeNumberphone.setText("门店电话：" + info.getCellphone());
			}
			if (info.getRealName() == null) {
				tv_username.setText("业务员：无");
			} else if (info.getRealName().equals("null")) {
				tv_username.setText("业务员：无");
			} else {
				tv_username.setText("业务员：" + info.getRealName());
			}

			tv_beginTime.setText("进店时间：" + info.getBeginTime());
			tv_endTime.setText("离店时间：" + info.getEndTime());
			if (info.getAddress() == null) {
				tv_address.setText("拜访定位：无");
			} else if (info.getAddress().equals("null")) {
				tv_address.setText("拜访定位：无");
			} else {
				tv_address.setText("拜访定位：" + info.getAddress());
			}
			// Only the exact value "10" shows "no order"; any other value shows "has order".
			if (info.getIsOrder().equals("10")) {
				tv_isOrder.setText("是否开单：无订单");
			} else {
				tv_isOrder.setText("是否开单：有订单");
			}
			// An empty string, null and the text "null" all show "none" for the visit feedback.
			if (info.getVistInfo().equals("")) {
				tv_vistInfo.setText("拜访反馈：无");
			} else if (info.getVistInfo() == null) {
				tv_vistInfo.setText("拜访反馈：无");
			} else if (info.getVistInfo().equals("null")) {
				tv_vistInfo.setText("拜访反馈：无");
			} else {
				tv_vistInfo.setText("拜访反馈：" + info.getVistInfo());
			}

			// A new GetUrlShowPhotoUtil loads each image URL into its view.
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(info.getStoreImg(),
					storephoto);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(info.getDisplayImg(),
					displayphoto);

		}

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back targets by type: 1 reopens the factory store-visit screen, 2 the visit list
			// with factoryUserId, 3 the map query with content, "agent" the agent store screen
			// with saleman, 4 the map query for an agent, and 5 the visit list for an agent. Any
			// other type opens the road-map screen with no extras, and every branch finishes this
			// activity.
			if (type.equals("1")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						PerformVisitStoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("factoryUserId", factoryUserId);
				// The outgoing type is rewritten to "factory" or "agent" for the next screen,
				// except in the "agent" branch, which passes it through unchanged.
				bundle.putString("type", "factory");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			}

			else if (type.equals("2")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						PerformVisitstoreListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("factoryUserId", factoryUserId);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			} else if (type.equals("3")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						ClientVisitQueryMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("factoryUserId", factoryUserId);
				bundle.putString("content", content);
				bundle.putString("type", "factory");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			} else if (type.equals("agent")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						AgentPerformVisitStoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("agentUserId", agentUserId);
				bundle.putString("type", type);
				bundle.putString("saleman", saleman);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			}

			else if (type.equals("4")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						ClientVisitQueryMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("agentUserId", agentUserId);
				bundle.putString("type", "agent");
				bundle.putString("content", content);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			} else if (type.equals("5")) {
				Intent intent = new Intent(VistDetailsAvtivity.this,
						PerformVisitstoreListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("agentUserId", agentUserId);
				bundle.putString("type", "agent");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
			}

			else {
				startActivity(new Intent(VistDetailsAvtivity.this,
						ManufacturerVistRoadMapActivity.class));
				this.finish();
			}
			break;
		}
	}

}
