/*
 * Binds a list of ExecuteVistinfo records to list rows and picks one of two row layouts from each
 * record's visit code. Rows with code "10" show the merchant name, the total visit count and a
 * button. The button opens StartExecuteVistActivity2 with the record and the stored weekday, then
 * finishes the hosting Activity. Rows with code "20" show entry and exit times, a stay duration,
 * the order state and a skip marker. Dateconversion computes the stay duration into the shared
 * remainTime field. The list given to the constructor is the same one that getCount, getItem and
 * getView read.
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
import com.zenvevel.sm.activity.StartExecuteVistActivity2;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VistListAdapter extends EntityAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	private String remainTime;//停留时间
	private String mweekday;
	/**
	 * The infos list is cast unchecked to List<ExecuteVistinfo>, so every element must be an
	 * ExecuteVistinfo or reading it in getView throws a ClassCastException.
	 */
	public VistListAdapter(Activity context, ArrayList<? extends EntityInfo> infos,String weekday) {
		super(context, infos);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		vistinfos = (List<ExecuteVistinfo>) infos;
		mweekday=weekday;
	}

	
	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the count is 0 instead of throwing.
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
		ExecuteVistinfo info=vistinfos.get(position);
		ViewHolder viewHolder;
		if (info.getIsVist().equals("10")) {
			// A recycled view is reused only if its holder has startvist set, which means it came
			// from the first layout; a view from the "20" layout is inflated afresh instead.
			if (convertView == null || ((ViewHolder)convertView.getTag()).startvist == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.p_activity_list_item, null);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name2);
				viewHolder.visttimes = (TextView)convertView.findViewById(R.id.tv_visttimes);
				viewHolder.startvist = (Button)convertView.findViewById(R.id.startvist);

				convertView.setTag(viewHolder);
				
				
			}
			else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// The listener is set again on every bind and looks the record up by position when
			// clicked. It sends the record under "info" and the weekday under "weekday". Finishing
			// works because mContext holds the Activity passed to the constructor.
			viewHolder.startvist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, StartExecuteVistActivity2.class);
					Bundle myBundle = new Bundle();
					myBundle.putSerializable("info", vistinfos.get(position));
					myBundle.putString("weekday", mweekday);
					intent.putExtras(myBundle);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
			});
			
			viewHolder.tv_name.setTag(info);			
			viewHolder.tv_name.setText(info.getMerchantName());
			

			viewHolder.visttimes.setTag(info);
			viewHolder.visttimes.setText("累计拜访次数:"+info.getVisitTimes());
			
		}
		if (info.getIsVist().equals("20")) {
			// Same reuse test for the second layout: only a holder with startvist2 set is reused.
			if (convertView == null || ((ViewHolder)convertView.getTag()).startvist2 == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.p_activity_list_item2, null);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name3);
				viewHolder.goshoptime = (TextView)convertView.findViewById(R.id.goshoptime);
				viewHolder.outshoptime = (TextView)convertView.findViewById(R.id.outshoptime);
				viewHolder.remaintime = (TextView)convertView.findViewById(R.id.remaintime);
				viewHolder.tv_isorder = (TextView)convertView.findViewById(R.id.tv_isorder);
				viewHolder.startvist2 = (Button)convertView.findViewById(R.id.startvist2);
				// The default order-text colors and button label are saved at inflation, so a
				// recycled row can be restored before this record's red color or skip label is
				// applied.
				viewHolder.isorderColors = viewHolder.tv_isorder.getTextColors();
				viewHolder.startvist2Text = viewHolder.startvist2.getText();
				
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv_name.setTag(info);			
			viewHolder.tv_name.setText(info.getMerchantName());
			

			viewHolder.goshoptime.setTag(info);
			// The string "null" marks a missing time.
			if (info.getBeginTime().equals("null")) {
				viewHolder.goshoptime.setText("进店时间:无");
			}
			else{
				viewHolder.goshoptime.setText("进店时间:"+info.getBeginTime());
			}
			viewHolder.outshoptime.setTag(info);
			if (info.getEndTime().equals("null")) {
				viewHolder.outshoptime.setText("离店时间:无");
			}
			else{
				viewHolder.outshoptime.setText("离店时间:"+info.getEndTime());
			}
			
			viewHolder.remaintime.setTag(info);
			// This must run before the stay-time text below reads remainTime, because the result
			// travels through that field and not a return value. When only one time is "null", its
			// parse fails and the text shows "无".
			Dateconversion(info.getBeginTime(),info.getEndTime());
			// The stay time reads "无" when both times are "null" or cannot be parsed.
			if (info.getBeginTime().equals("null")&&info.getEndTime().equals("null")) {
				viewHolder.remaintime.setText("停留时间:无");
			}
			else{
				viewHolder.remaintime.setText("停留时间:"+remainTime);
			}
			
			viewHolder.tv_isorder.setTag(info);
			// Resets the color and label to the saved defaults so an earlier row's red text or
			// skip label does not carry over.
			viewHolder.tv_isorder.setTextColor(viewHolder.isorderColors);
			viewHolder.startvist2.setText(viewHolder.startvist2Text);
			// Order code "10" or "null" shows no order; "20" shows an order in red.
			if (info.getIsOrder().equals("10")) {
				viewHolder.tv_isorder.setText("无订单");
			}
			else if(info.getIsOrder().equals("20")){
				viewHolder.tv_isorder.setText("有订单");
				viewHolder.tv_isorder.setTextColor(convertView.getResources().getColorStateList(R.color.red));;
			}else if (info.getIsOrder().equals("null")) {
				viewHolder.tv_isorder.setText("无订单");
				
			}
			//跳过按钮
			Log.d("dddd",info.getIsSkip());
			// Skip code "20" overrides the button label and clears the order text set just above.
			if (info.getIsSkip().equals("20")) {
				viewHolder.startvist2.setText("已跳过拜访");
				viewHolder.tv_isorder.setText("");
			}
		}
			
		return convertView;
	}
	/**
	 * Caches a row's views. Only the fields for one layout are filled, and whether startvist or
	 * startvist2 is null tells getView which layout a recycled view holds.
	 */
	class ViewHolder{
		
		TextView tv_name;
		
		TextView visttimes;
		
		public Button startvist;
		
		TextView goshoptime;
		public TextView outshoptime;
		public TextView remaintime;
		public TextView tv_isorder;
		public Button startvist2;
		ColorStateList isorderColors;
		CharSequence startvist2Text;
		
	}
	/**
	 * Both strings must match yyyy-MM-dd HH:mm:ss; any parse failure is swallowed and remainTime
	 * is set to "无".
	 */
	private  void Dateconversion(String date1,String date2){
		try{
	        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date beginDate = df.parse(date1);
	        Date endDate = df.parse(date2);
	        // diff is end minus begin in milliseconds. Whole days, leftover hours and leftover
	        // minutes are taken off in turn, and seconds are the total seconds mod 60. For
	        // example, 90,061,000 ms gives 1 day, 25 − 24 = 1 hour, 1501 − 1440 − 60 = 1 minute
	        // and 90061 mod 60 = 1 second, so remainTime becomes "1天1小时1分1秒".
	        long diff = -(beginDate.getTime() - endDate.getTime());
	        long day = diff / (24 * 60 * 60 * 1000);
	        long hour = (diff / (60 * 60 * 1000) - day * 24);
	        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
	        System.out.println(day + "天" + hour + "小时" + min + "分");
	        remainTime=day + "天" + hour + "小时" + min + "分" + -(beginDate.getTime() - endDate.getTime())/1000%60 + "秒";
		}catch (Exception e){
			remainTime = "无";
		}
	}
}
