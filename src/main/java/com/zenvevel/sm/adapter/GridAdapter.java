package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MyShopsDistributeMapActivity;
import com.zenvevel.sm.entity.UpdateMemberList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-select grid of shop types (a check box and the type name per cell). The selection is
 * kept in one static map keyed by grid position, which the filter popups of the map screens read
 * and write through getIsSelected(). Each cell is tagged with a
 * MyShopsDistributeMapActivity.ViewHolder, which the screens' item click handlers toggle.
 */
public class GridAdapter extends BaseAdapter {

    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private LayoutInflater mInflater;
    private List<UpdateMemberList> list;

    public GridAdapter(Context context, List<UpdateMemberList> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        // Positions not seen before start unchecked; earlier choices are kept so a reopened
        // popup shows the filter still in force.
        for (int i = 0; i < getCount(); i++) {
            if (!isSelected.containsKey(i)) {
                isSelected.put(i, false);
            }
        }
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        MyShopsDistributeMapActivity.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_check, parent, false);
            holder = new MyShopsDistributeMapActivity.ViewHolder();
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.tv_distribute = (TextView) convertView.findViewById(R.id.tv_distribute);
            convertView.setTag(holder);
        } else {
            holder = (MyShopsDistributeMapActivity.ViewHolder) convertView.getTag();
        }
        holder.tv_distribute.setText(list.get(position).getUsername());
        Boolean checked = isSelected.get(position);
        holder.item_cb.setChecked(checked != null && checked);
        return convertView;
    }
}
