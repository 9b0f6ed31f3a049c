/*
 * Shows a day's visit list in two row layouts, chosen by each item's isVist code. Code "10" rows
 * show the name and the visit count with a start button. Code "20" rows show entry and exit times,
 * stay duration, order state and skip state. Recycled rows are reused only if their holder has the
 * field of the needed layout. Stay duration is computed by Dateconversion into the remainTime
 * field, which getView reads right after the call, so the two steps must stay in that order.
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

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ManufacturerStartExecuteVistListActivity;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.ExecuteVistinfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FactoryVistListAdapter extends EntityAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private String weekday;
	private String remainTime;// formatted stay duration, set by Dateconversion


	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	
	/**
	 * The list is cast unchecked to List<ExecuteVistinfo> and kept by reference, so elements of
	 * another type fail only when getView reads them; weekday is kept for the start-visit extras.
	 */
	public FactoryVistListAdapter(Activity context, ArrayList<? extends EntityInfo> entitysList,String weekday) {
		super(context, entitysList);
		 this.mContext = context;
		 mInflater = LayoutInflater.from(context);
		 vistinfos = (List<ExecuteVistinfo>) entitysList;
		 setWeekday(weekday);
	}
	
	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	

	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the count becomes 0 instead of throwing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ExecuteVistinfo info = vistinfos.get(position);
		// Only the codes "10" and "20" bind a row; for any other code convertView is returned as
		// passed.
		if (info.getIsVist().equals("10")) {
			ViewHolder holder = null;
			// A recycled row of the other layout lacks these views, so inflate anew
			if (convertView == null || ((ViewHolder) convertView.getTag()).visttimes == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.p_activity_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.visttimes = (TextView) convertView.findViewById(R.id.tv_visttimes);
				
				holder.startvist =  (Button) convertView.findViewById(R.id.startvist);
				// The listener is attached once per inflated row and reads the item from the
				// button's tag, which is reset on every bind, so a recycled row starts the visit
				// for the item it currently shows.
				holder.startvist.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ManufacturerStartExecuteVistListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", (ExecuteVistinfo) v.getTag());
						bundle.putString("weekday", getWeekday());
						intent.putExtras(bundle);
						// The new screen gets the item under "info" and the adapter's weekday; the
						// host is then finished, so mContext must be an Activity.
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					}
				});
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.startvist.setTag(info);
			holder.tv_name.setTag(info);
			holder.tv_name.setText(info.getMerchantName());	
			
			holder.visttimes.setTag(info);
			holder.visttimes.setText("\u7d2f\u8ba1\u62dc\u8bbf\u6b21\u6570:" + info.getVisitTimes());
		}
		
		if (info.getIsVist().equals("20")) {
			ViewHolder holder = null;
			// A recycled row of the other layout lacks these views, so inflate anew
			if (convertView == null || ((ViewHolder) convertView.getTag()).goshoptime == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.p_activity_list_item2, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name3);
				holder.goshoptime = (TextView) convertView.findViewById(R.id.goshoptime);
				holder.outshoptime = (TextView) convertView.findViewById(R.id.outshoptime);
				holder.remaintime = (TextView) convertView.findViewById(R.id.remaintime);
				holder.tv_isorder = (TextView) convertView.findViewById(R.id.tv_isorder);
				holder.startvist2 =  (Button) convertView.findViewById(R.id.startvist2);
				// The layout's own text colours and button text are saved once per inflated row so
				// each bind can restore them; without this a recycled row would keep an earlier
				// item's red colour or skipped label.
				holder.isorderColors = holder.tv_isorder.getTextColors();
				holder.startvist2Text = holder.startvist2.getText();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setTag(info);
			holder.tv_name.setText(info.getMerchantName());
			holder.goshoptime.setTag(info);
			// Missing times arrive as the text "null" and are shown with a placeholder instead of
			// the raw text.
			if (info.getBeginTime().equals("null")) {
				holder.goshoptime.setText("\u8fdb\u5e97\u65f6\u95f4:\u65e0");
			}else {
				holder.goshoptime.setText("\u8fdb\u5e97\u65f6\u95f4:" + info.getBeginTime());
			}
			
			holder.outshoptime.setTag(info);
			if (info.getEndTime().equals("null")) {
				holder.outshoptime.setText("\u79bb\u5e97\u65f6\u95f4:\u65e0");
			}else {
				holder.outshoptime.setText("\u79bb\u5e97\u65f6\u95f4:" + info.getEndTime());
			}
			
			holder.remaintime.setTag(info);
			// If only one of the two times is "null", parsing fails and remainTime gets its
			// placeholder from the catch branch, so the else branch below still shows a
			// placeholder.
			Dateconversion(info.getBeginTime(), info.getEndTime());
			
			if (info.getBeginTime().equals("null") && info.getEndTime().equals("null")) {
				holder.remaintime.setText("\u505c\u7559\u65f6\u95f4:\u65e0");
			}else {
				holder.remaintime.setText("\u505c\u7559\u65f6\u95f4:"+remainTime);
			}
			holder.tv_isorder.setTag(info);
			// Colours are reset before the order check so only "20" rows end up red.
			holder.tv_isorder.setTextColor(holder.isorderColors);
			if (info.getIsOrder().equals("10")) {
				holder.tv_isorder.setText("\u65e0\u8ba2\u5355");
			}else if (info.getIsOrder().equals("20")) {
				holder.tv_isorder.setText("\u6709\u8ba2\u5355");
				holder.tv_isorder.setTextColor(convertView.getResources().getColorStateList(R.color.red));
			}else if (info.getIsOrder().equals("null")) {
				holder.tv_isorder.setText("\u65e0\u8ba2\u5355");
			}
			
			// A skip code of "20" replaces the button text and clears the order text; any other
			// code restores the button text saved at inflation.
			if (info.getIsSkip().equals("20")) {
				holder.startvist2.setText("\u5df2\u8df3\u8fc7\u62dc\u8bbf");
				holder.tv_isorder.setText("");
			} else {
				holder.startvist2.setText(holder.startvist2Text);
			}
		}
		return convertView;
	}

	/**
	 * Holds the views of both layouts, but only one layout's fields are filled per row; getView
	 * relies on the unfilled fields staying null to tell the two layouts apart.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView goshoptime;
		public TextView outshoptime;
		public TextView remaintime;
		TextView visttimes;
		public TextView tv_isorder;
		public Button startvist;
		public Button startvist2;
		ColorStateList isorderColors;
		CharSequence startvist2Text;
	}

	// Formats the time between begin and end as days, hours, minutes and seconds into remainTime
	private void Dateconversion(String beginTime, String endTime2) {	
		 // Both times must match this pattern; a ParseException or any other exception lands in
		 // the catch.
		 DateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  
		    Date begin;
		    Date end;
		
			try {
				begin = sim.parse(beginTime);
				end = sim.parse(endTime2);
				// Worked example: with end 90,061,000 ms after begin, day = 1, hour = 25 - 24 = 1,
				// min = 1501 - 1440 - 60 = 1, and the seconds part 90061 % 60 = 1.
				long between=(end.getTime()-begin.getTime());
			    long day=between/(24*60*60*1000);
			    long hour=(between/(60*60*1000)-day*24);
			    long min=((between/(60*1000))-day*24*60-hour*60);
			    System.out.println(day+"\u5929"+hour+"\u5c0f\u65f6"+min+"\u5206");
			    
			    // Seconds come from the total seconds modulo 60, so each part stays within its
			    // unit, as in the example above.
			    remainTime = day+"\u5929"+hour+"\u5c0f\u65f6"+min+"\u5206"+between/1000 % 60+"\u79d2";
			} catch (Exception e) {
				// unparsable times set remainTime to the placeholder
				remainTime = "\u65e0";
			}
		
		
	}
	
}
