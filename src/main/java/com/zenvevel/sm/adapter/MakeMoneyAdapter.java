/*
 * Feeds a list view that repeats MembershipBenefit entries without a practical end. Each row shows
 * the first character of the user name, a masked part and the amount. Every position from the list
 * view is folded onto the real list with a modulo, and rows alternate between two background
 * colors.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MembershipBenefit;

import java.util.List;

public class MakeMoneyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    List<MembershipBenefit> list;

    public MakeMoneyAdapter(Context context, List<MembershipBenefit> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public Object getItem(int position) {
        // For example, with 4 entries position 10 maps to index 2. The list must not be empty when
        // this is called, because the modulo would divide by zero.
        position %= list.size();
        return list.get(position);
    }

    @Override
    public int getCount() {
        // The reported size is Integer.MAX_VALUE (0 when there is no data), so the list scrolls
        // without a practical end. Every position is reduced modulo list.size().
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int position) {
        return position % list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_makemoneyitem, null);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView tv01 = (TextView) convertView.findViewById(R.id.tv_01);

        MembershipBenefit membership = list.get(position % list.size());

        for (int i = 0; i < list.size(); i++) {
            // The text combines the first character of the user name with a fixed masked part and
            // the amount.
            tv01.setText(membership.getUserName().substring(0, 1)
                    + "**最近到账￥" + membership.getAmount() + "元");

            // The color follows the position, not the list index, so neighbouring rows alternate
            // even when the size is odd. For example, with 3 entries positions 2 and 3 show items
            // 2 and 0 on different backgrounds.
            if (position % 2 == 0)
                tv01.setBackgroundColor(convertView.getResources().getColor(
                        R.color.makemoneylistitembg));
            else
                tv01.setBackgroundColor(convertView.getResources().getColor(
                        R.color.makemoneylistitembg2));
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tv_01;
        public TextView tv_02;
    }

}
