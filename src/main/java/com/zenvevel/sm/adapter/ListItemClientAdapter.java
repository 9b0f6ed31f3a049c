/*
 * Adapts a list of AgentListInfo rows to the item_client_list layout. The constructor stores the
 * caller's list, or a new empty one if it is null, so later calls never see null. getView inflates
 * a row only when no recycled one is passed, caches its four text views in a ViewHolder kept as
 * the row's tag, and then sets every view on each call so a reused row never keeps values from its
 * previous position.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Client (store) rows for a picker list: store name, address, phone and distance. Stores filled
 * from merchant replies carry merchantName; those from agent replies carry agentName.
 */
public class ListItemClientAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<AgentListInfo> list;

    public ListItemClientAdapter(Activity context, List<AgentListInfo> list) {
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes a fresh empty list, so getCount returns 0; a non-null list is kept
        // by reference, so the caller's later changes appear after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<AgentListInfo>() : list;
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
        // The id is just the position, so a row's id changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks its views up; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_client_list, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_client_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_client_address);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_client_phone);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_client_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgentListInfo info = list.get(position);
        String name = info.getMerchantName();
        // TextUtils.isEmpty is true for both null and "", and in either case agentName is shown,
        // whatever it holds.
        if (TextUtils.isEmpty(name)) {
            name = info.getAgentName();
        }
        holder.tv_name.setText(name);
        // Without nullToEmpty, string concatenation would print the word null after the label; a
        // missing phone shows just "电话:".
        holder.tv_address.setText("地址:" + nullToEmpty(info.getAddress()));
        holder.tv_phone.setText("电话:" + nullToEmpty(info.getCellphone()));
        // Visibility is set on both branches because a recycled row may have been hidden or shown
        // for another store; a distance of "120" is displayed as "120米".
        if (TextUtils.isEmpty(info.getDistance())) {
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(info.getDistance() + "米");
        }
        return convertView;
    }

    /**
     * Returns s unchanged, or "" when it is null.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Caches the text views of one inflated row so findViewById runs once per row rather than once
     * per bind.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_phone;
        TextView tv_distance;
    }
}
