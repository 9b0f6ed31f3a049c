/*
 * Shows a salesman's daily work plans as list rows with date, weekday, name, a colored visit
 * status and counts of planned, visited and skipped customers. getView sets the shared date and
 * weekday fields through getWeek before writing them to the row, so getWeek must run first for
 * each row. The row button's tag holds the position. Its click handler reads that plan from Infos
 * and opens SalemanVistRoadMapActivity with the plan's date and name plus the factory user id from
 * the constructor. It then finishes the hosting activity.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.SalemanVistRoadMapActivity;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.MyWorksPlanInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SaleManVistplanAdapter extends EntityAdapter implements
		View.OnClickListener {
	private MyWorksPlanInfo item;
	private List<MyWorksPlanInfo> Infos = new ArrayList<MyWorksPlanInfo>();
	private LayoutInflater mInflater;
	private String id;
	private String date;
	private Intent intent;
	private String weekday;
	public InitiationApplicationMid application;
	private Context mContext;
	private String mfactoryUserId;

	public SaleManVistplanAdapter(Activity mContext,ArrayList<? extends EntityInfo> list , String factoryUserId) {
		super(mContext, list);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// The unchecked cast keeps the same list given to the superclass; elements must be
		// MyWorksPlanInfo or getView fails when reading them.
		this.Infos =(List<MyWorksPlanInfo>) list;
		this.mfactoryUserId = factoryUserId;
	}
	
	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the adapter reports zero rows.
		if (Infos == null) {
			Infos = new ArrayList<MyWorksPlanInfo>();
		}
		return Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		item = Infos.get(position);
		// Views are looked up only when a row is inflated. Content, tags and the button listener
		// are bound for every row, including a recycled convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.manufacturemyworksplanitem, null);
			holder.datetime = (TextView) convertView
					.findViewById(R.id.datetime);
			holder.weekday = (TextView) convertView.findViewById(R.id.weekday);	
			holder.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
			holder.vist_status = (TextView) convertView.findViewById(R.id.vist_status);
			holder.tv_planvistnum = (TextView) convertView.findViewById(R.id.tv_planvistnum);
			holder.tv_openvistnum = (TextView) convertView.findViewById(R.id.tv_openvistnum);
			holder.tv_skipvistnum = (TextView) convertView.findViewById(R.id.tv_skipvistnum);
			holder.btn_road = (Button) convertView.findViewById(R.id.btn_road);
			// The layout's initial status text and colors are saved once per inflated row. An
			// unrecognized status can then restore them on a recycled row instead of keeping the
			// previous row's red, green or gray.
			holder.defaultStatusText = holder.vist_status.getText();
			holder.defaultStatusColors = holder.vist_status.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			date = item.getVistDate();
			// getWeek writes its result into the weekday field, which the next lines read.
			getWeek(date);
			holder.weekday.setTag(item);
			holder.weekday.setText(weekday);
			holder.datetime.setText(date);		
			holder.tv_realname.setText(item.getRealName());
			String status  = item.getVistStatus();
			// Comparing with the constant first lets a null status fall through to the default
			// branch instead of throwing.
			if ("10".equals(status)) {
				holder.vist_status.setText("拜访状态:未拜访");
				holder.vist_status.setTextColor(convertView.getResources().getColorStateList(R.color.red));
			}else if ("20".equals(status)) {
				holder.vist_status.setText("拜访状态:执行中");
				holder.vist_status.setTextColor(convertView.getResources().getColorStateList(R.color.green));
			}else if ("30".equals(status)) {
				holder.vist_status.setText("拜访状态:已拜访");
				holder.vist_status.setTextColor(convertView.getResources().getColorStateList(R.color.gray));
			} else {
				holder.vist_status.setText(holder.defaultStatusText);
				holder.vist_status.setTextColor(holder.defaultStatusColors);
			}
			holder.tv_planvistnum.setText("计划拜访客户:"+item.getAllVistItem());
			holder.tv_openvistnum.setText("已拜访客户:"+item.getIsVistItem());
			holder.tv_skipvistnum.setText("跳过拜访:"+item.getIsSkipVistItem());
			convertView.setTag(holder);
			id = item.getId();
			holder.btn_road = (Button) convertView.findViewById(R.id.btn_road);
			// The position tag is rewritten on each bind so a recycled button opens the plan for
			// its current row.
			holder.btn_road.setTag(position);
			holder.btn_road.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int p = (int) v.getTag();
					
					MyWorksPlanInfo info = Infos.get(p);
					String vistdate = info.getVistDate();
					String username = info.getRealName();
					Intent intent = new Intent(mContext,SalemanVistRoadMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("currentTime", vistdate);
					bundle.putString("factoryUserId", mfactoryUserId);
					bundle.putString("username", username);
					intent.putExtras(bundle);
					// The cast on the next line requires the adapter's context to be an Activity;
					// the host is finished right after the map screen starts.
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			});
		return convertView;
	}
	@Override
	public void onClick(final View v) {
		

		
	}

	class ViewHolder {
		TextView  datetime,weekday,tv_realname;
		public TextView vist_status,tv_planvistnum,tv_openvistnum,tv_skipvistnum;
		Button  btn_delete,btn_road;
		CharSequence defaultStatusText;
		ColorStateList defaultStatusColors;
	}

	
	
	private void getWeek(String pTime) {
		String Week = "";
		// pTime must be yyyy-MM-dd; on a parse failure the stack trace is printed and the calendar
		// keeps the current time, so today's weekday is shown.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a date falling on a Wednesday
		// gives 4, so weekday becomes 星期三.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		weekday = "星期" + Week;
	}
	
}
