package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MembershipBenefit;

import java.util.List;

/**
 * Recent earnings shown as a plain list. MakeMoneyAdapter repeats its rows endlessly for the
 * auto-scrolling ticker; with five entries or fewer the screen uses this one, which shows each
 * entry once and shades the rows alternately.
 */
public class MakeMoneyAdapter2 extends MakeMoneyAdapter {

    public MakeMoneyAdapter2(Context context, List<MembershipBenefit> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        View tv01 = row.findViewById(R.id.tv_01);
        tv01.setBackgroundColor(row.getResources().getColor(
                position % 2 == 0 ? R.color.makemoneylistitembg : R.color.makemoneylistitembg2));
        return row;
    }
}
