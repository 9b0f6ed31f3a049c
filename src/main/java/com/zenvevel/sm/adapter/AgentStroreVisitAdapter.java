/*
 * Lists agent stores for today's visits and turns each row's four buttons into navigation. The
 * buttons register a visit, check in on a map, edit merchant info, or open an ordering page.
 * getView inflates a fresh row on every call, ignoring convertView, and attaches new listeners
 * that capture that row's AgentListInfo. Each navigating handler starts the next screen and then
 * finishes the host, so the context passed in must be an Activity or the cast fails. A visit id
 * equal to the literal text "null" marks a store not yet visited.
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
import com.zenvevel.sm.activity.AgentRegistrationActivity;
import com.zenvevel.sm.activity.AgentStoreVisitMapActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * 今日拜访代理商列表
 * 
 */
public class AgentStroreVisitAdapter extends BaseAdapter {

	private List<AgentListInfo> listInfos;
	private Context mcontext;
	private LayoutInflater mInflater;
	private String level;
	private Intent intent;
	private String weekday;

	public AgentStroreVisitAdapter(Context mcontext, List<AgentListInfo> info, String level) {
		super();
		this.mcontext = mcontext;
		this.mInflater = LayoutInflater.from(mcontext);
		this.listInfos = info;
		// level must be non-null, because the order button calls equals on it to choose a page.
		this.level = level;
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
		final AgentListInfo info = listInfos.get(position);
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.layout_marketwork_list_item, null);
		holder.iv_username = (ImageView) convertView.findViewById(R.id.iv_username);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		holder.tv_celphone = (TextView) convertView.findViewById(R.id.tv_celphone);
		holder.tv_dealer = (TextView) convertView.findViewById(R.id.tv_dealer);
		holder.tv_dealer.setTag(position);
		holder.tv_vistweekday = (TextView) convertView.findViewById(R.id.tv_vistweekday);
		holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		holder.btn_qd = (Button) convertView.findViewById(R.id.btn_qd);
		holder.btn_kd = (Button) convertView.findViewById(R.id.btn_kd);
		holder.btn_qt = (Button) convertView.findViewById(R.id.btn_qt);
		holder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
		// The edit button appears only when the address-complete flag is 0; any other value hides
		// it.
		if (info.getAddrComplete() == 0) {
			holder.btn_modify.setVisibility(View.VISIBLE);
		} else {
			holder.btn_modify.setVisibility(View.GONE);
		}

		
		
		holder.btn_qt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String vistId = info.getVistItemId();
				// The visit id is compared as text. For an unvisited store, a toast asks the user
				// to visit first and the screen stays open.
				if (vistId.equals("null")) {
					Toast.makeText(mcontext, "您未拜访本店，请先拜访！", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(mcontext, AgentRegistrationActivity.class);
					Bundle bundle = new Bundle();
					// The whole record travels as a Serializable extra, so AgentListInfo must stay
					// serializable.
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
					((Activity) mcontext).finish();
				}

			}
		});
		holder.btn_qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String JSON;
				String vistId = info.getVistItemId();
				// Check-in is allowed before any visit: the sentinel becomes an empty id.
				if (vistId.equals("null")) {
					vistId = "";
				}
				// The body is assembled by string concatenation from the merchant id, the visit id
				// and the shared location values in Common, read at click time. For merchant id M1
				// on an unvisited store it begins {"agentUserMcId": "M1","id": "", and then adds
				// latitude, longitude and address.
				JSON = "{" + "\"agentUserMcId\": " + "\"" + info.getMerchantId() + "\"," + "\"id\": " + "\"" + vistId + "\"," + "\"latitude\": " + "\""
						+ Common.latitude + "\"," + "\"longitude\": " + "\"" + Common.longitude + "\"," + "\"address\": " + "\"" + Common.address
						+ "\"" + "}";

				Intent intent = new Intent(mcontext, AgentStoreVisitMapActivity.class);
				Bundle bundle = new Bundle();
				// "qt" is fixed to "1", and the visit id is sent again on its own next to the
				// JSON.
				bundle.putString("qt", "1");
				bundle.putString("visit", JSON);
				bundle.putString("id", vistId);
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
				((Activity) mcontext).finish();
			}
		});

		holder.btn_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mcontext, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				// The edit page address carries only the merchant id as a query value.
				String url = "https://agent-portal.example//agent/salesManage/modifyMerchantInfo.html?type=1&merchantId=" + info.getMerchantId();

				bundle.putString("url", url);
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
				((Activity) mcontext).finish();
			}
		});

		holder.btn_kd.setOnClickListener(new View.OnClickListener() {

			private String url;

			@Override
			public void onClick(View v) {
				intent = new Intent(mcontext, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				String merchantId = info.getMerchantId();
				String merchantName = info.getMerchantName();
				String vistId = info.getVistItemId();
				// The single-argument URLEncoder.encode uses the platform default charset, so the
				// merchant name is percent-encoded before it joins the query string.
				String mcName = URLEncoder.encode(merchantName);
				if (vistId.equals("null")) {
					Toast.makeText(mcontext, "您未拜访本店，请先拜访！", Toast.LENGTH_SHORT).show();
					return;
				}

				// Level "3" goes to the billing page and any other level goes to the sales page.
				// Both pages receive the merchant id, the encoded name and the visit id.
				if (level.equals("3")) { // 等级3进入开单界面
					url = "https://agent-portal.example/agent/supplyChain/billManage/billManage.html?" + "merchantId=" + merchantId
							+ "&merchantName=" + mcName + "&vistItemId=" + vistId;
				} else {
					url = "https://agent-portal.example/agent/salesManage/salesManageIndex.html?" + "merchantId=" + merchantId + "&merchantName="
							+ mcName + "&vistItemId=" + vistId;
				}

				bundle.putString("url", url);
				bundle.putString("title", "代理商门店选择");
				bundle.putString("userLevel", level);
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
				((Activity) mcontext).finish();
			}
		});

		// 设置内容
		String urls = info.getImgUrl();
		// A new photo loader is created per bind and given the row's image URL.
		GetUrlShowPhotoUtil getupu = new GetUrlShowPhotoUtil();
		getupu.showPhotoByImgUrl(urls, holder.iv_username);

		String merchantName = info.getMerchantName();
		holder.tv_name.setText(merchantName);

		holder.tv_celphone.setText("电话:" + info.getCellphone() + "");
		holder.tv_address.setText("地址:" + info.getAddress());
		// The dealer and weekday labels are hidden. Only distance is shown, with a 米 suffix, so
		// 120 becomes "120米".
		holder.tv_dealer.setVisibility(View.GONE);
		holder.tv_vistweekday.setVisibility(View.GONE);
		holder.tv_distance.setVisibility(View.VISIBLE);
		holder.tv_distance.setText(info.getDistance() + "米");

		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_celphone;
		public TextView tv_address;
		public ImageView iv_username;
		public TextView tv_dealer, tv_vistweekday, tv_distance;
		public Button btn_qt, btn_qd, btn_kd, btn_modify;
	}

}
