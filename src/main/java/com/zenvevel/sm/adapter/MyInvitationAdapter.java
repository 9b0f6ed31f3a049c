/*
 * Lists merchantInfo2 invitation records, each row showing merchant name, address, review time,
 * review status and an image. getView binds the row at a position and wires a button that opens a
 * centered popup with the same record's review time, status and review opinion. Status codes "10",
 * "20" and "30" each select a label in both the row and the popup. In the row, "20" and "30" also
 * set a green or red text color.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class MyInvitationAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor argument. getCount calls size() on it without a null check, so
	 * the caller must pass a non-null list.
	 */
	List<merchantInfo2> list = new ArrayList<merchantInfo2>();
	
	public MyInvitationAdapter(Context context,List<merchantInfo2> list){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	class ViewHolder{
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_invitationTime;
		public TextView tv_status;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Final so the button's click handler below can capture the record for this position.
		final merchantInfo2 item = list.get(position);
		
		ViewHolder viewHolder;
		// A recycled convertView is kept, but its child views are looked up again below on every
		// bind.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_my_invitationitem, null);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
		TextView tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
		TextView tvInvitationTime = (TextView)convertView.findViewById(R.id.tv_invitationTime);
		TextView tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
		ImageView ivUsername = (ImageView)convertView.findViewById(R.id.iv_username);
		Button btnCheckOpinion = (Button)convertView.findViewById(R.id.btn_check_opinion);
		
		// A new listener is set on each bind, so a recycled button always refers to the record now
		// shown in its row.
		btnCheckOpinion.setOnClickListener(new OnClickListener() {
			// Holds the popup created by the latest click so that the close and confirm handlers
			// can dismiss it.
			public PopupWindow popupWindow = null; 
			@Override
			public void onClick(View v) {
				View popView = mInflater.inflate(R.layout.layout_select_opinion_popwindow, null);
				// The window size is fixed at 800 by 400 pixels whatever the screen size.
				popupWindow = new PopupWindow(popView,800,400);
		
				ImageView ivClose = (ImageView)popView.findViewById(R.id.iv_close);
				TextView tvCheckTime = (TextView)popView.findViewById(R.id.tv_checkTime);
				TextView tvCheckStatus = (TextView)popView.findViewById(R.id.tv_checkStatus);
				TextView tvCheckOpinion = (TextView)popView.findViewById(R.id.tv_checkOpinion);
				tvCheckTime.setText("审核时间:" + item.getTime());
				String checkStatus = item.getStatus();
				if(checkStatus.equals("10")){
					tvCheckStatus.setText("审核状态:" + "待审核");
				}else if(checkStatus.equals("20")){
					tvCheckStatus.setText("审核状态:" + "已审核");
				}else if(checkStatus.equals("30")){
					tvCheckStatus.setText("审核状态:" + "已拒绝");
				}
				// The literal text "null" and the empty string both count as no opinion and show
				// the "无" placeholder.
				if(item.getDesc().equals("null") || item.getDesc().equals("")){
					tvCheckOpinion.setText("审核意见:" + "无");
				}else{
					tvCheckOpinion.setText("审核意见:" + item.getDesc());
				}
				Button btnMakeTrue = (Button)popView.findViewById(R.id.btn_makeTrue);
				
				ivClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
				btnMakeTrue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
				// Shown at the center of the window that holds the clicked button.
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		
		// The image URL is the plain concatenation of domain, path and file name, with no
		// separator added between them.
		String imageUrl = item.getDomain() + item.getPath() + item.getFilename();
		GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
		getUrlShowPhotoUtil.showPhotoByImgUrl(imageUrl, ivUsername);
		tvName.setText(item.getMerchantName());
		tvAddress.setText("地址:" + "  " + item.getAddress());
		tvInvitationTime.setText("审核时间:" + item.getTime());
		String status = item.getStatus();
		if(status.equals("10")){
			tvStatus.setText("审核状态:" + "待审核");
		}else if(status.equals("20")){
			tvStatus.setText("审核状态:" + "已审核");
			tvStatus.setTextColor(convertView.getResources().getColor(R.color.green));
		}else if(status.equals("30")){
			tvStatus.setText("审核状态:" + "已拒绝");
			tvStatus.setTextColor(convertView.getResources().getColor(R.color.red));
		}
		
		return convertView;
	}
}
