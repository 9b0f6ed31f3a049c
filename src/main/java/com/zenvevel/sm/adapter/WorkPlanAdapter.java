/*
 * Shows a list of AgentListInfo merchants. Each row has a photo loaded from its image URL, plus
 * name, phone, address, dealer, visit weekday and a delete button. A delete click passes the row
 * position to the OnItemDeleteListener held in a static field, so the listener set most recently
 * by any instance serves all instances. remove and insert change the backing list in place and
 * call notifyDataSetChanged so the list view redraws.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanAdapter extends BaseAdapter {
	
	public static OnItemDeleteListener mOnItemDeleteListener;
	private LayoutInflater mInflater;
	private List<AgentListInfo> listInfos = new ArrayList<AgentListInfo>();
	Context mcontext;
	private String weekday;

	/**
	 * The caller's list is kept by reference, so remove and insert change that same list.
	 */
	public WorkPlanAdapter(Context context, List<AgentListInfo> list) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		listInfos=list;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener mOnItemDeleteListener) {
		this.mOnItemDeleteListener = mOnItemDeleteListener;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listInfos == null ? 0 : listInfos.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no state from a
		// recycled row can leak between rows.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.layout_workplan_list_item, null);
		viewHolder.iv_username = (ImageView) convertView.findViewById(R.id.iv_username);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		viewHolder.tv_celphone = (TextView) convertView.findViewById(R.id.tv_celphone);
		viewHolder.tv_dealer = (TextView) convertView.findViewById(R.id.tv_dealer);
		// The row position is stored as the dealer view's tag.
		viewHolder.tv_dealer.setTag(Integer.valueOf(position));
		viewHolder.tv_vistweekday = (TextView) convertView.findViewById(R.id.tv_vistweekday);
		viewHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		
		AgentListInfo info=listInfos.get(position);
		if (info != null) {
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(info.getImgUrl(), viewHolder.iv_username);
			String name=info.getMerchantName();
			viewHolder.tv_name.setText(name);
			viewHolder.tv_celphone.setText("电话:"+info.getCellphone());
			viewHolder.tv_address.setText("地址:"+info.getAddress());
			
			
			String agentName=info.getAgentName();
			viewHolder.tv_dealer.getTag();
			// The string "null" marks a missing dealer, which shows as "无".
			if (agentName.equals("null")) {
				viewHolder.tv_dealer.setText("经销商:无");
			}
			else{
				viewHolder.tv_dealer.setText("经销商:"+agentName);
			}
			// Codes "10" to "70" map to Sunday through Saturday. Any other code shows no day.
			String cycle=info.getCycle();
			// weekday is a field shared across rows, so it is cleared first; otherwise an
			// unmatched cycle code would show the previous row's day.
			weekday="";
			if (cycle.equals("10")) {
				weekday="周日";
			}
			else if (cycle.equals("20")) {
				weekday="周一";
			}
			else if (cycle.equals("30")) {
				weekday="周二";
			}
			else if (cycle.equals("40")) {
				weekday="周三";
			}
			else if (cycle.equals("50")) {
				weekday="周四";
			}
			else if (cycle.equals("60")) {
				weekday="周五";
			}
			else if (cycle.equals("70")) {
				weekday="周六";
			}
			viewHolder.tv_vistweekday.setText("拜访周期:"+weekday);
			
			// The click passes the position captured when this row was bound, and does nothing if
			// no listener is set.
			viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnItemDeleteListener != null) {
						mOnItemDeleteListener.onItemClick(v, position);
					}
				}
			});
			
		}
		return convertView;
	}

	/**
	 * index must be within the list or List.remove throws. With a null list nothing is removed,
	 * but observers are still notified.
	 */
	public void remove(int index) {
		if (listInfos != null) {
			listInfos.remove(index);
		}
		notifyDataSetChanged();

	}
	/**
	 * index may range from 0 to the list size, and the list must not be null.
	 */
	public void insert(AgentListInfo object, int index) {
		listInfos.add(index, object);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView iv_username;
		
		public TextView tv_name;
		
		public TextView tv_address;
		
		public TextView tv_celphone;
		
		public TextView tv_dealer;
		
		public TextView tv_vistweekday;
		
		public Button btn_delete;
		
		
		
	}

	/**
	 * Callback for delete clicks; position is the adapter position of the row whose button was
	 * pressed.
	 */
	public interface OnItemDeleteListener {
		public void onItemClick(View view, int position);
	}
	
}
