/*
 * Shows MyWorksPlanInfo visit plans as rows with date, weekday and status, picking one of two
 * layouts by visit status. Status "10" uses a layout with a button that carries the plan id. Any
 * other status uses a layout without a button, with labels for "20" and "30". getWeek leaves its
 * result in the weekday field, so getView calls it right before reading that field. Clicking the
 * button starts MyWorksPlanActivity with type "0" and the plan id, then finishes the host
 * Activity.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MyWorksPlanActivity;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.MyWorksPlanInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyWorkPlanAdapter extends EntityAdapter implements OnClickListener{
	private List<MyWorksPlanInfo> Infos = new ArrayList<MyWorksPlanInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	private String weekday;
	public InitiationApplicationMid application;
	private String id;
	public MyWorkPlanAdapter(Activity context,
			ArrayList<? extends EntityInfo> list) {
		super(context, list);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// The same list is given to the superclass and kept here as MyWorksPlanInfo, so every
		// element must be of that type or getView throws ClassCastException.
		this.Infos = (List<MyWorksPlanInfo>) list;
	}

	class ViewHolder {
		TextView datetime;
		TextView weekday;
		TextView status;
		Button btnNegetive;
	}

	@Override
	public long getItemId(int position) {
		 return position;
	}

	@Override
	public int getCount() {
		if (null == Infos) {
			Infos = new ArrayList<MyWorksPlanInfo>();
		}
		return Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return Infos.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyWorksPlanInfo Info = Infos.get(position);
		
		if(Info.getVistStatus().equals("10")){
			ViewHolder holder = convertView != null ? (ViewHolder)convertView.getTag() : null;
			// A recycled row is reused only if it came from the button layout. Rows bound in the
			// other branch keep btnNegetive null and so force a fresh inflate.
			if(holder == null || holder.btnNegetive == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myworksplanitem, null);
				holder.datetime = (TextView)convertView.findViewById(R.id.datetime);
				holder.weekday = (TextView)convertView.findViewById(R.id.weekday);
				holder.status = (TextView)convertView.findViewById(R.id.status);
			}

			String date = Info.getVistDate();
			getWeek(date);
			holder.weekday.setTag(Info);
			holder.weekday.setText(weekday);
			holder.datetime.setText(date);
			if(Info.getVistStatus().equals("10")){
			    holder.status.setText("未执行");
		    }
			id = Info.getId();
			convertView.setTag(holder);
			// The button is stored in the holder already tagged on the view, which marks this row
			// as a button layout for later reuse.
			holder.btnNegetive = (Button)convertView.findViewById(R.id.btn_negtive);
			// each button carries the id of its own plan
			holder.btnNegetive.setTag(Info.getId());
			holder.btnNegetive.setOnClickListener(this);
		}
		else{
			ViewHolder holder = convertView != null ? (ViewHolder)convertView.getTag() : null;
			// The row is rebuilt when the recycled one carries a button or when the status is
			// neither "20" nor "30". In that last case the status text keeps the layout's own
			// default.
			if(holder == null || holder.btnNegetive != null
					|| !(Info.getVistStatus().equals("20") || Info.getVistStatus().equals("30"))){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myworksplanitem1, null);
				holder.datetime = (TextView)convertView.findViewById(R.id.datetime);
				holder.weekday = (TextView)convertView.findViewById(R.id.weekday);
				holder.status = (TextView)convertView.findViewById(R.id.status);
			}

			String date = Info.getVistDate();
			getWeek(date);
			holder.weekday.setTag(Info);
			holder.weekday.setText(weekday);
			holder.datetime.setTag(Info);
			holder.datetime.setText(date);
			holder.datetime.setTag(Info);
			if(Info.getVistStatus().equals("20")){
			    holder.status.setText("执行中");
		    }
		    if(Info.getVistStatus().equals("30")){
			    holder.status.setText("已执行");
		    }
		    convertView.setTag(holder);
		}
		
	    
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The id comes from the tag set during binding, so each click opens its own row's plan.
		// Finishing the host relies on mContext being the Activity passed to the constructor.
		if(v.getId() == R.id.btn_negtive){
			Intent intent = new Intent(mContext,MyWorksPlanActivity.class);
			Bundle bundle = new Bundle ();
			bundle.putString("type","0");
			bundle.putString("id",(String) v.getTag());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
		
	}
	
	private void getWeek(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so today's weekday is shown.
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weekday = "";
        // Calendar numbers Sunday as 1 through Saturday as 7. A Monday gives 2, so weekday becomes
        // "周一".
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            weekday += "天";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
            weekday += "一";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
            weekday += "二";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
            weekday += "三";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
            weekday += "四";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
            weekday += "五";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            weekday += "六";
        }
        weekday = "周"+weekday;
    }

}
