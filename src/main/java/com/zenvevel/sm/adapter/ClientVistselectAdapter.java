package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.SaleManDetailActivity;
import com.zenvevel.sm.entity.ExecuteVistinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Visit query rows, one per salesman: name, visited (ybf), planned (sybf) and not visited (wbf).
 * Tapping a row opens that salesman's plan days in SaleManDetailActivity (extra factoryUserId).
 */
public class ClientVistselectAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<ExecuteVistinfo> list;

    public ClientVistselectAdapter(Activity context, List<ExecuteVistinfo> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list == null ? new ArrayList<ExecuteVistinfo>() : list;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_client_vist_select, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_vist_name);
            holder.tv_visited = (TextView) convertView.findViewById(R.id.tv_vist_done);
            holder.tv_planned = (TextView) convertView.findViewById(R.id.tv_vist_plan);
            holder.tv_notvisited = (TextView) convertView.findViewById(R.id.tv_vist_todo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExecuteVistinfo info = list.get(position);
        holder.tv_name.setText(info.getRealName());
        holder.tv_visited.setText(info.getVistItem());
        holder.tv_planned.setText(info.getPlanvistAllItem());
        holder.tv_notvisited.setText(info.getDoingvistItem());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SaleManDetailActivity.class);
                // id holds the worker's factoryUserId (see ClientVistQueryActivity).
                intent.putExtra("factoryUserId", info.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_visited;
        TextView tv_planned;
        TextView tv_notvisited;
    }
}
