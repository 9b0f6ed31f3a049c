/*
 * Shows each AgentListInfo as a single text row with the agent's name. New rows are inflated from
 * the layout, and recycled rows are reused as is. The name TextView is looked up again on every
 * bind.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;

import java.util.List;

public class DealerQueryAdapter extends BaseAdapter{
	
	List<AgentListInfo> dealerList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public DealerQueryAdapter(Context mContextT, List<AgentListInfo> dealerListT){
		this.dealerList = dealerListT;
		mContext = mContextT;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike the other adapters, this one does not replace a null
		// list.
		return dealerList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AgentListInfo agentListInfo = dealerList.get(position);
		
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.layout_searcher_dealer_popuwindow_item, null);
		} else {
			MyInvitationAdapter.ViewHolder holder = (MyInvitationAdapter.ViewHolder) convertView
					.getTag();
		}

		// The lookup runs on every call because no holder is stored for this layout.
		TextView test = (TextView)convertView.findViewById(R.id.tvLocation);
		test.setText(agentListInfo.getAgentName());
					
		return convertView;
	}

}
