/*
 * Lists store visits from ExecuteVistinfo records, showing the store name, entry and exit times,
 * stay duration and order status. getView fills a recycled row, calls Dateconversion to write the
 * stay into the shared remainTime field, and reads that field right back, so the two steps must
 * run in that order on one thread. The details link opens VistDetailsAvtivity with the visit item
 * id, type "5" and the agentUserId given to the second constructor, then finishes the hosting
 * activity.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.VistDetailsAvtivity;
import com.zenvevel.sm.entity.ExecuteVistinfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 再拜访
 * 
 */
public class PerformVistStoreAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private String remainTime;
	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();

	private ExecuteVistinfo item;
	private String agentUserId;
	/**
	 * This constructor leaves agentUserId null, so the details screen receives a null agentUserId
	 * extra.
	 */
	public PerformVistStoreAdapter(Activity context,
			List<ExecuteVistinfo> vistinfos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.vistinfos = vistinfos;
	}

	public PerformVistStoreAdapter(Activity context,
			List<ExecuteVistinfo> vistinfos,String agentUserId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.vistinfos = vistinfos;
		this.agentUserId=agentUserId;
	}

	@Override
	public int getCount() {
		if (vistinfos == null) {
			vistinfos = new ArrayList<ExecuteVistinfo>();
		}
		return vistinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return vistinfos.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// item is a field that every bind overwrites, so only code running within this call should
		// read it.
		item = vistinfos.get(position);

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.p_activity_store_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name3);// 店名
			holder.goshoptime = (TextView) convertView
					.findViewById(R.id.goshoptime);// 进店时间
			holder.outshoptime = (TextView) convertView
					.findViewById(R.id.outshoptime);// 离店时间
			holder.remaintime = (TextView) convertView
					.findViewById(R.id.remaintime);// 停留时间

			holder.tv_isorder = (TextView) convertView
					.findViewById(R.id.tv_isorder);// 订单
			// The layout's original text colors are saved once per inflated row, so each bind can
			// reset a recycled row that an earlier order turned red.
			holder.isorderColors = holder.tv_isorder.getTextColors();
			holder.startvist2 = (Button) convertView
					.findViewById(R.id.startvist2);// 再拜访按钮

			holder.tv_selectxq = (TextView) convertView
					.findViewById(R.id.tv_selectxq);// 查看详情按钮
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setTag(item);// 店名

		holder.tv_name.setText(item.getMerchantName());

		holder.goshoptime.setTag(item);// 进店时间
		// A missing time arrives as the literal text "null" and is shown as 无; the getter must
		// return a non-null string for equals to work.
		if (item.getBeginTime().equals("null")) {
			holder.goshoptime.setText("进店时间:无");
		} else {
			holder.goshoptime.setText("进店时间:" + item.getBeginTime());
		}
		holder.outshoptime.setTag(item);// 离店时间
		if (item.getEndTime().equals("null")) {
			holder.outshoptime.setText("离店时间:无");
		} else {
			holder.outshoptime.setText("离店时间:" + item.getEndTime());
		}

		holder.remaintime.setTag(item);// 停留时间
		// Must run before the branch below, which reads the remainTime this call sets.
		Dateconversion(item.getBeginTime(), item.getEndTime());

		// 无 is chosen directly only when both times are "null". If just one is, parsing fails,
		// remainTime stays 无 and the text is the same.
		if (item.getBeginTime().equals("null")
				&& item.getEndTime().equals("null")) {
			holder.remaintime.setText("停留时间:无");
		} else {
			holder.remaintime.setText("停留时间:" + remainTime);
		}
		holder.tv_isorder.setTag(item);// 订单
		holder.tv_isorder.setTextColor(holder.isorderColors);
		// "10" and "null" both show as no order, while "30" shows as an order and switches the
		// text to red.
		if (item.getIsOrder().equals("10")) {
			holder.tv_isorder.setText("无订单");
		} else if (item.getIsOrder().equals("30")) {
			holder.tv_isorder.setText("有订单");
			holder.tv_isorder.setTextColor(convertView.getResources()
					.getColorStateList(R.color.red));
		} else if (item.getIsOrder().equals("null")) {
			holder.tv_isorder.setText("无订单");
		}

		

		holder.tv_selectxq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// use this row's visit, not the last one bound
				ExecuteVistinfo clicked = vistinfos.get(position);
				String id = clicked.getVistItemId();
				Intent intent = new Intent(mContext, VistDetailsAvtivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", id);
				bundle.putString("type", "5");
				bundle.putString("agentUserId", agentUserId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((Activity) mContext).finish();

			}
		});
		return convertView;

	}

	/**
	 * Parses both times as yyyy-MM-dd HH:mm:ss, takes end minus begin in milliseconds and splits
	 * the difference into days, hours, minutes and seconds for remainTime.
	 */
	private void Dateconversion(String BeginTimes, String EndTimes) {

		long diff;
		long days;
		long hours;
		long minutes;
		// 字符串转时间并计算两个时间相差的天数
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parse failures, including the "null" strings, are swallowed, and remainTime is left
		// as 无.
		remainTime = "无";
		try {

			Date beginTime;
			beginTime = format.parse(BeginTimes);
			Date endTime = format.parse(EndTimes);
			// The sign is flipped so that an end after the begin gives a positive difference; an
			// end before the begin yields negative parts from Java's truncating division.
			diff = -(beginTime.getTime() - endTime.getTime());
			// Example with a difference of 90,061,000 ms: days = 1, hours = 3,661,000 / 3,600,000
			// = 1, minutes = 61,000 / 60,000 = 1, seconds = 90,061 % 60 = 1, giving 1天1小时1分1秒.
			days = diff / (1000 * 60 * 60 * 24);
			hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
			// Seconds come from the whole difference in seconds taken mod 60, which equals what is
			// left after the full minutes.
			long time = (-(beginTime.getTime() - endTime.getTime())) / 1000
					% 60;
			remainTime =  days + "天" + hours + "小时"
					+ minutes + "分" + time + "秒";
			
		} catch (Exception e) {
		}

	}

	/**
	 * One instance belongs to each inflated row and is reused with it; isorderColors keeps that
	 * row's default order-text color.
	 */
	class ViewHolder {
		TextView tv_name ;// 店名
		TextView goshoptime;
		public TextView outshoptime;
		public TextView remaintime;
		public TextView tv_isorder;
		ColorStateList isorderColors;
		public Button startvist;
		public Button startvist2;
		public TextView tv_selectxq;
		TextView visttimes; // 拜访次数
	}

}
