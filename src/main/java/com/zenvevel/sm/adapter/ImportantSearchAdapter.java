/*
 * Shows AgentListInfo records as rows, each with a merchant name and an address with a label
 * prefix. The list given to the constructor is kept by reference and read directly by getCount,
 * getItem and getView, so the caller owns its contents.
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

public class ImportantSearchAdapter extends BaseAdapter {
    private Context mcontext;
    private List<AgentListInfo> listInfos;
    private LayoutInflater mInflater;
    private String weekday;

    public ImportantSearchAdapter(Context context, List<AgentListInfo> listInfos) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.listInfos = listInfos;
    }

    public int getCount() {
        return listInfos.size();
    }

    public AgentListInfo getItem(int position) {
        return listInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row from layout_important_search_listview_item and looks up both
     * text views, so convertView is not reused. The holder exists only for this call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        final AgentListInfo info = listInfos.get(position);
        ViewHolder holder = new ViewHolder();
        View view = mInflater
                .inflate(R.layout.layout_important_search_listview_item, null);

        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_address = (TextView) view.findViewById(R.id.tv_address);

        String merchantName = info.getMerchantName();

        holder.tv_name.setText(merchantName);
        // The address is joined to its label as returned, so a null address shows as the text null
        // after the prefix.
        holder.tv_address.setText("地址:" + info.getAddress());

        return view;
    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_address;

    }
}
