/*
 * Lists one salesman's visit items, with merchant name, address, phone, visit status and in-shop
 * and out-of-shop times on each row. The details button's tag holds the row position, and its
 * click handler looks the item up in vistinfos at click time. The handler forwards the factory
 * user id, current time and user name from the constructor unchanged to VistDetailsAvtivity2, then
 * finishes the hosting activity. A private helper turns a begin and end timestamp pair into a
 * days-hours-minutes-seconds string stored in remainTime.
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

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.VistDetailsAvtivity2;
import com.zenvevel.sm.entity.ExecuteVistinfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleManVistListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	List<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	private ExecuteVistinfo item;
	private String factoryUserId,currenttime,username,remainTime;

	
	public SaleManVistListAdapter(Context context,List<ExecuteVistinfo> infos,String currenttime,String factoryUserId,String username) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.vistinfos = infos;
		this.currenttime = currenttime;
		this.factoryUserId = factoryUserId;
		this.username = username;
	}
	@Override
	public int getCount() {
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
		// The item field is overwritten on each getView call and describes only the row currently
		// being bound.
		item = vistinfos.get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_saleman_list_item, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			mHolder.tv_numberphone = (TextView) convertView.findViewById(R.id.tv_numberphone);
			mHolder.tv_vist_status = (TextView) convertView.findViewById(R.id.tv_vist_status);
			mHolder.tv_begintime = (TextView) convertView.findViewById(R.id.tv_begintime);
			mHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			mHolder.tv_diteails = (Button) convertView.findViewById(R.id.tv_diteails);
			// Storing the position on the button lets the same listener code serve any row; the
			// click handler reads it back with v.getTag().
			mHolder.tv_diteails.setTag(position);
			mHolder.iv_images = (ImageView) convertView.findViewById(R.id.iv_images);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
			// a recycled row must point its button at the current position
			mHolder.tv_diteails.setTag(position);
		}
		mHolder.tv_name.setText(item.getMerchantName());
		mHolder.tv_address.setText("地址："+item.getAddress());
		mHolder.tv_numberphone.setText("电话："+item.getMerchantCellphone());
		// Status codes 10, 20 and 30 map to not visited, in progress and visited; any other code
		// leaves the text unchanged.
		if (item.getVistStatus().equals("10")) {
			mHolder.tv_vist_status.setText("拜访状态：未拜访");
		} else if (item.getVistStatus().equals("20")) {
			mHolder.tv_vist_status.setText("拜访状态：执行中");
		} else if (item.getVistStatus().equals("30")){
			mHolder.tv_vist_status.setText("拜访状态：已拜访");
		}
		//设置拜访开始时间
		String begintime = item.getBeginTime();
		String endtime = item.getEndTime();
		// A time equal to the literal string "null" is shown as none; any other text is shown as
		// it is.
		if (begintime.equals("null")) {
			mHolder.tv_begintime.setText("进店时间：无");
		}else {
			mHolder.tv_begintime.setText("进店时间："+item.getBeginTime());
		}
		if (endtime.equals("null")) {
			mHolder.tv_endtime.setText("离店时间：无");
		}else {
			mHolder.tv_endtime.setText("离店时间："+item.getEndTime());
		}
		mHolder.tv_diteails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,VistDetailsAvtivity2.class);
				Bundle bundle = new Bundle();
				int p = (int) v.getTag();
				bundle.putSerializable("id", vistinfos.get(p).getVistItemId());
				bundle.putString("type","0");
				bundle.putString("factoryUserId",factoryUserId);
				bundle.putString("currentTime", currenttime);
				bundle.putString("username",username);
				intent.putExtras(bundle);
				// Starting the details screen and then finishing the host requires the
				// constructor's context to be an Activity, because of the cast that follows.
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
	class ViewHolder
	{
		public TextView tv_name,tv_address,tv_numberphone,tv_vist_status,tv_begintime,tv_endtime;
		public Button tv_diteails;
		public ImageView iv_images;

	}

	/**
	 * 拜访时间计算
	 * @param begintime 开始时间
	 * @param endTime 结束时间
	 */
	private void Dateconversion(String begintime, String endTime) {
		String begin = begintime;
		String end = endTime;
		// Both strings must match yyyy-MM-dd HH:mm:ss; a parse failure is caught and swallowed,
		// leaving remainTime as it was.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate, endDate;
		try {
			beginDate = sd.parse(begin);// 转换为date类型
			endDate = sd.parse(end);

			long diff = endDate.getTime() - beginDate.getTime();// 毫秒型
			// Integer division peels off whole days, then hours, then minutes from the millisecond
			// difference; a difference of 90061000 ms gives 1 day, 1 hour and 1 minute, with 61000
			// ms left over.
			long days = diff / (1000 * 60 * 60 * 24);
			diff = diff - days * (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60));
			diff = diff - hours * (1000 * 60 * 60);
			long minutes = (diff / (1000 * 60));

			System.out.println(days + "天" + hours + "小时" + minutes + "分");
			// The seconds part is the full difference in whole seconds modulo 60, which equals the
			// remainder after minutes; for 90061000 ms it is 90061 % 60 = 1, giving 1天1小时1分1秒.
			remainTime = (days+"天")+(hours+"小时")+(minutes+"分")+
					-(beginDate.getTime() -endDate.getTime())/1000%60+"秒";//输出：相差的秒

		} catch (Exception e1) {
		}
	}
}
