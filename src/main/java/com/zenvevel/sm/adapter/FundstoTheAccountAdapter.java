/*
 * Shows one line per MembershipBenefit entry, giving the year and month from its month string and
 * the total amount credited. getView inflates the row layout only when no recycled view is passed.
 * It splits the entry's month string on "-" and writes the year, month and amount into tv_01. The
 * year and month are kept in adapter fields shared by all rows.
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

import java.util.ArrayList;
import java.util.List;

public class FundstoTheAccountAdapter extends BaseAdapter {
    List<MembershipBenefit> list=new ArrayList<MembershipBenefit>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Year and month are adapter fields, not locals, so a month string without a "-" leaves month
     * holding the value from the previously bound row.
     */
    private String year;
    private String month;
    private String day;
    public FundstoTheAccountAdapter(Context context,List<MembershipBenefit> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list=list;
    }

    @Override
    public int getCount() {
        // Uses the list as passed to the constructor; a null list throws NullPointerException
        // here.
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
        // Inflates the layout only when no recycled view is supplied; otherwise the supplied view
        // is reused and tv_01 is looked up again below.
        if (convertView == null) {

            holder=new ViewHolder();

            convertView=mInflater.inflate(R.layout.layout_makemoneyitem,null);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        TextView tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
        // Each pass uses position % list.size(), which equals position for any valid position, so
        // every pass writes the same text for the item at this position.
        for(int i=0;i<list.size();i++){
             MembershipBenefit membershipBenefit=list.get(position%list.size());
            // Splitting "X-Y" gives year "X" and month "Y", producing "X年Y月 到账￥<amountTotal>元";
            // any parts after the second are ignored.
            String[] str = membershipBenefit.getStrMonth().split("-");
            for (int j = 0; j < str.length; j++) {
                    if(j==0){
                        year=str[j];
                    }else if(j==1){
                        month=str[j];
                    }
            }
                tv_01.setText(year +"年"+month +"月"+" 到账￥"+membershipBenefit.getAmountTotal()+"元");
            }

                return convertView;

    }
    class  ViewHolder{
        public TextView tv_01;
        public TextView tv_02;

    }
}
