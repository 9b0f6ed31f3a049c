/*
 * Backs a list of shops to visit: each row shows the shop's photo, name, phone and address, and
 * has three buttons that each leave the current screen. The sign-in button always opens the map
 * screen with a JSON-style visit payload built from the row's ids and the location values held in
 * Common. The order and registration buttons first check that the row's visit item id is not the
 * text "null"; if it is, they only show a toast. Every launch finishes the host, so the context
 * passed in must be an Activity.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.RegistrationActivity;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.List;

public class FactoryStroreVisitAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mcontext;
	private String weekday;
	private List<AgentListInfo> listInfos;

	private Intent intent;

	/**
	 * Stores the caller's list reference without copying it; getCount and getView read it
	 * directly, so it must be non-null.
	 */
	public FactoryStroreVisitAdapter2(Context context,
			List<AgentListInfo> agentListInfos) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.listInfos = agentListInfos;
	}

	@Override
	public int getCount() {
		return listInfos.size();
	}

	@Override
	public AgentListInfo getItem(int position) {
		return listInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the three click listeners created below capture this row's item.
		final AgentListInfo listInfo = listInfos.get(position);
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated on every call and convertView is ignored, so no holder is stored
		// as a tag and every bind looks up each view and attaches new listeners.
		convertView = mInflater.inflate(
				R.layout.layout_marketwork_list_item, null);
		holder.iv_username = (ImageView) convertView.findViewById(R.id.iv_username);
		holder.tv_name = (TextView) convertView
				.findViewById(R.id.tv_name);
		holder.tv_address = (TextView) convertView
				.findViewById(R.id.tv_address);
		holder.tv_celphone = (TextView) convertView
				.findViewById(R.id.tv_celphone);
		holder.tv_dealer = (TextView) convertView.findViewById(R.id.tv_dealer);
		// The position tag is set even though this view is hidden further down.
		holder.tv_dealer.setTag(position);
		holder.tv_vistweekday = (TextView) convertView
				.findViewById(R.id.tv_vistweekday);
		holder.tv_distance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		holder.btn_qd = (Button) convertView
				.findViewById(R.id.btn_qd);
		holder.btn_kd = (Button) convertView
				.findViewById(R.id.btn_kd);
		holder.btn_qt = (Button) convertView
				.findViewById(R.id.btn_qt);
		
		// Sign in: opens the map screen with the visit payload
		holder.btn_qd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String id ="";
				// A missing visit item arrives as the text "null", not a Java null; it becomes an
				// empty id, so the payload and the "id" extra carry "" in that case.
				if (listInfo.getVistItemId().equals("null")) {
					id="";
				}else {
					id = listInfo.getVistItemId();
				}
				// Every value is written quoted, including latitude and longitude. For example,
				// vistId 7 with a "null" visit item gives "vistId": "7","id": "" inside the
				// payload.
				String visit = "{\"factoryUserMerchantId\": \"" + listInfo.getFactoryUserMerchantId()
				+ "\",\"vistId\": \"" + listInfo.getVistId() + "\",\"id\": \"" + id + "\",\"latitude\": \"" + Common.latitude
				+ "\",\"longitude\": \"" + Common.longitude
				+ "\",\"address\": \"" + Common.address + "\"}";
				
				Intent intent = new Intent(mcontext, MarketWorkMapActivity.class);
				Bundle bundle = new Bundle();
				// Besides the payload, id and vistId are also passed as separate extras, with "qt"
				// set to "1".
				bundle.putString("qt", "1");
				bundle.putString("visit", visit);
				bundle.putString("id", id);
				bundle.putString("vistId",listInfo.getVistId());
				
				intent.putExtras(bundle);
				// The host is finished right after the map screen starts, which relies on mcontext
				// being an Activity or the cast throws.
				mcontext.startActivity(intent);
				
				((Activity) mcontext).finish();
			}
		});
		
		// Place an order: only allowed once the shop has been visited
		holder.btn_kd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				
				String isAgentId = listInfo.getAgentId();
				String isMerchantId = listInfo.getMerchantId();
				String isVistItemId = listInfo.getVistItemId();
				// Same "null" text check as in sign-in; without a visit item only a toast is shown
				// and no screen opens.
				if (isVistItemId.equals("null")) {
					Toast.makeText(mcontext, "\u60a8\u672a\u62dc\u8bbf\u672c\u5e97\uff0c\u8bf7\u5148\u62dc\u8bbf\uff01", Toast.LENGTH_SHORT).show();
				}else {
					// agentId, merchantId and vistItemId become the page's query parameters; the
					// web view screen reads the address from "url" and its caption from "title".
					String url = "https://factory.shop-app.example/factory/agCartManage/agent_main.html?agentId=" + isAgentId
					+ "&merchantId=" + isMerchantId
					+ "&vistItemId=" + isVistItemId;
					
					bundle.putString( "url", url);
					bundle.putString( "title", "\u9500\u552e\u4f5c\u4e1a\u5f00\u5355");
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
					
					((Activity) mcontext).finish();
				}

				
			}
		});
		
		// Other registration: only allowed once the shop has been visited
		holder.btn_qt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Registration is gated on the same "null" visit item check as ordering.
				if (listInfo.getVistItemId().equals("null")) {
					Toast.makeText(mcontext, "\u60a8\u672a\u62dc\u8bbf\u672c\u5e97\uff0c\u8bf7\u5148\u62dc\u8bbf\uff01", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(mcontext, RegistrationActivity.class);
					Bundle bundle = new Bundle();
					// The whole entity is passed under "info" with type "2"; putSerializable
					// accepts only a Serializable, so AgentListInfo must implement it.
					bundle.putSerializable("info", listInfo);
					bundle.putString("type", "2");
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
					((Activity) mcontext).finish();
				}
				
			}
		});
		

		GetUrlShowPhotoUtil photoUtil = new GetUrlShowPhotoUtil();
		// The row's image address is handed to the helper together with iv_username to show the
		// shop photo.
		photoUtil.showPhotoByImgUrl(listInfo.getImgUrl(), holder.iv_username);

		String name = listInfo.getMerchantName();
		holder.tv_name.setText(name);
		holder.tv_celphone.setText("\u7535\u8bdd:" + listInfo.getCellphone());
		holder.tv_address.setText("\u5730\u5740:" + listInfo.getAddress());
		// Dealer, visit weekday and distance are hidden in this list, so only photo, name, phone
		// and address show.
		holder.tv_dealer.setVisibility(View.GONE);
		holder.tv_vistweekday.setVisibility(View.GONE);
		holder.tv_distance.setVisibility(View.GONE);

		
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_celphone;
		public TextView tv_dealer;
		public TextView tv_vistweekday;
		public TextView tv_distance;
		public Button btn_qd;
		public Button btn_kd;
		public Button btn_qt;
		public ImageView iv_username;
	}
	
	

}
