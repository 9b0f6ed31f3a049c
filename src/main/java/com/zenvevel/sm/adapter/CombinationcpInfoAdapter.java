/*
 * Feeds a list view with CombinationIfoentity rows showing product name, unit name, retail price
 * and buy count, each set as text straight from the entity's getters. Rows are recycled: new ones
 * are inflated and their five TextViews cached in a ViewHolder tag, and reused ones read that
 * holder back. getCount turns a null list into an empty one so the list shows no rows.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.CombinationIfoentity;

import java.util.ArrayList;
import java.util.List;

public class CombinationcpInfoAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<CombinationIfoentity> remakerInfos = new ArrayList<CombinationIfoentity>();

    public CombinationcpInfoAdapter(Activity c, List<CombinationIfoentity> mWLInfo) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        // The caller's list is stored as is, replacing the initializer, so it may be null here.
        remakerInfos = mWLInfo;
    }

    @Override
    public int getCount() {
        if (remakerInfos == null) {
            remakerInfos = new ArrayList<CombinationIfoentity>();
        }
        return remakerInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return remakerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View cv = convertView;
        // Only rows with no recycled view pay for inflation and lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            cv = mInflater.inflate(R.layout.combinationcp, null);

            holder.buyNum = (TextView) cv.findViewById(R.id.buyNum);
            holder.unitName = (TextView) cv.findViewById(R.id.unitName);
            holder.retailPrice = (TextView) cv.findViewById(R.id.retailPrice);
            holder.productName = (TextView) cv.findViewById(R.id.productName);
            holder.gg = (TextView) cv.findViewById(R.id.gg);
            cv.setTag(holder); // 每一行设置标签
        } else
            holder = (ViewHolder) cv.getTag();

        // Each bind resets every label, so recycled rows never show the earlier item's values.
        CombinationIfoentity combinationIfoentity = remakerInfos.get(position);
        holder.productName.setText(combinationIfoentity.getProductName());
        holder.unitName.setText(combinationIfoentity.getUnitName());
        // Both this label and unitName receive getUnitName().
        holder.gg.setText(combinationIfoentity.getUnitName());
        holder.retailPrice.setText(combinationIfoentity.getRetailPrice());
        holder.buyNum.setText(combinationIfoentity.getBuyNum());

        return cv;
    }

    class ViewHolder {
        TextView buyNum;
        TextView unitName;
        TextView retailPrice;
        TextView productName;
        TextView gg;

    }
}
