/*
 * Shows AgentListInfo stores, one row each from layout_terminal_store_list_item, with photo, name,
 * phone, address, dealer, visit weekday and salesperson. getView recycles rows through a
 * ViewHolder in the view tag, then refills every field on each bind. The photo is loaded from its
 * URL by GetUrlShowPhotoUtil. The current item and its weekday text sit in the fields info and
 * weekday, which each getView call overwrites before reading.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class TerminalStoreAdapter extends BaseAdapter{
	private LayoutInflater mInflater; 
	private  List<AgentListInfo> listInfos = new ArrayList<AgentListInfo>();
	private  Context  mcontext;
	private AgentListInfo info;
	private String weekday;
	public TerminalStoreAdapter(Context context,List<AgentListInfo> listInfos){
		mcontext = context;
		mInflater = LayoutInflater.from(context); 
		// Keeps the caller's list, not a copy. A null list makes getCount throw, since no
		// empty-list fallback exists here.
		this.listInfos = listInfos;
	}
	@Override
	public int getCount() { 
		return listInfos.size(); 
	}
	@Override
	public Object getItem(int position) {  
		return this.listInfos.get(position); 
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// Read before the view branch, so info always holds the item for this position when
			// the fields are filled below.
			info = listInfos.get(position);
			ViewHolder viewHolder;
			if(convertView == null){ 
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_terminal_store_list_item, null);
				viewHolder.iv_username = (ImageView) convertView.findViewById(R.id.iv_username);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_celphone = (TextView) convertView.findViewById(R.id.tv_celphone);
				viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.tv_dealer = (TextView) convertView.findViewById(R.id.tv_dealer);
				viewHolder.tv_vistweekday = (TextView) convertView.findViewById(R.id.tv_vistweekday);
				viewHolder.tv_saleman = (TextView) convertView.findViewById(R.id.tv_saleman); 
				convertView.setTag(viewHolder);
			}else{  
				viewHolder = (ViewHolder) convertView.getTag();
			} 
				// Refreshed on every bind because a recycled view may have carried another row's
				// position.
				viewHolder.tv_dealer.setTag(position);
				
				// A new loader is created per bind and fills the image view from this item's URL.
				new GetUrlShowPhotoUtil().showPhotoByImgUrl(info.getImgUrl(), viewHolder.iv_username);
				String merchantName = info.getMerchantName();//门店名称
				viewHolder.tv_name.setText(merchantName);
				viewHolder.tv_celphone.setText("电话:"+info.getCellphone());
				viewHolder.tv_address.setText("地址:"+info.getAddress());
				String agentName = info.getAgentName();
				// A missing dealer arrives as the literal text "null" and is shown as none.
				// agentName itself must be non-null, or equals throws.
				if(agentName.equals("null")){
					viewHolder.tv_dealer.setText("经销商:无");
				}else{
					viewHolder.tv_dealer.setText("经销商:"+agentName);
				}
				String cycle = info.getCycle();//拜访周期
				// Cycle codes step by ten from Sunday: "10" is Sunday and "70" is Saturday, so
				// "30" gives Tuesday. cycle must be non-null. Any other code shows no day.
				weekday="";
				if(cycle.equals("10")){
					weekday="周日";
				}else if(cycle.equals("20")){
					weekday="周一";
				}else if(cycle.equals("30")){
					weekday="周二";
				}else if(cycle.equals("40")){
					weekday="周三";
				}else if(cycle.equals("50")){
					weekday="周四";
				}else if(cycle.equals("60")){
					weekday="周五";
				}else if(cycle.equals("70")){
					weekday="周六";
				}
				// When the cycle matched none of the codes, only the prefix is shown, because
				// weekday was reset to empty above.
				viewHolder.tv_vistweekday.setText("拜访周期:"+weekday);
				viewHolder.tv_saleman.setText("业务员:"+info.getUsername());
			return convertView;
	}
	 class ViewHolder{
		    public TextView tv_name,tv_celphone,tv_address,tv_dealer,tv_vistweekday,tv_saleman;
		    public ImageView iv_username;
		}
}
