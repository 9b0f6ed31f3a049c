/*
 * Lists crowdfunding offers as rows showing a remaining-time countdown, the remaining stock and an
 * image loaded with Glide. Tapping a row's sp1 area opens CrowdFundingInfoActivity with the
 * promotion id. The countdown is split out of getDateTime, which is taken as a millisecond span,
 * and each getView inflates a new row and ignores convertView. timeformat and timeformat2 compute
 * the span from now to a "yyyy-MM-dd HH:mm:ss" string and return it as text or as milliseconds.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.CrowdFundingEntity;
import com.zenvevel.sm.newinterface.CrowdFundingInfoActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrowdfundingAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<CrowdFundingEntity> remakerInfos = new ArrayList<CrowdFundingEntity>();

    public CrowdfundingAdapter(Activity c, List<CrowdFundingEntity> mWLInfo) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        remakerInfos = mWLInfo;
    }

    @Override
    public int getCount() {
        if (remakerInfos == null) {
            remakerInfos = new ArrayList<CrowdFundingEntity>();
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
        ViewHolder holder = new ViewHolder();
        View cv = convertView;
        cv = mInflater.inflate(R.layout.crowdfundinglist, null);


        holder.crtime = (TextView) cv.findViewById(R.id.crtime);
        holder.imgUrl = (ImageView) cv.findViewById(R.id.imgUrl);
        holder.orderCount = (TextView) cv.findViewById(R.id.orderCount);
        holder.sp1 = (LinearLayout) cv.findViewById(R.id.sp1);

        cv.setTag(holder); // 每一行设置标签
        CrowdFundingEntity entity = remakerInfos.get(position);

        // Whole days come first, then hours and minutes from what is left, with seconds dropped.
        // For example, 93,780,000 ms is 1 day, 2 hours and 3 minutes.
        long day = entity.getDateTime() / (24 * 60 * 60 * 1000);//天
        long hour = (entity.getDateTime() - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);//小时
        // Division truncates toward zero, so a negative span gives no positive part and shows 已结束
        // below. A positive span under one minute, such as 59,999 ms, does the same.
        long min = ((entity.getDateTime() - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));//分钟

        // 已结束 once no day, hour or minute is left; 90,000,000 ms still shows 1天1小时0分.
        if (day <= 0 && hour <= 0 && min <= 0) {
            holder.crtime.setText("已结束");
        } else {
            holder.crtime.setText(day + "天" + hour + "小时" + min + "分");
        }
        // Stock is shown as 剩N份 straight from getInventory.
        holder.orderCount.setText("剩" + entity.getInventory() + "份");
        Glide.with(mContext)
                .load(entity.getImgUrl())
                .into(holder.imgUrl);

        holder.sp1.setTag(entity);//把bean对象存进去
        holder.sp1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrowdFundingEntity entity = new CrowdFundingEntity();
                // The listener reads the entity back from the clicked view's tag, so each row
                // opens its own promotion.
                entity = (CrowdFundingEntity) v.getTag(); //从view中取得存入的数据
                Intent intent = new Intent(mContext, CrowdFundingInfoActivity.class);
                intent.putExtra("id", entity.getPromotionId());
                mContext.startActivity(intent);
            }
        });

        return cv;
    }

    public String timeformat(String st) {

        String remainTime = "";

        // Now is formatted and parsed back with the same pattern, so both ends have whole-second
        // precision in the default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String str = dff.format(new Date());

        try {

            //日期转换

            java.util.Date begin = df.parse(st);

            java.util.Date end = df.parse(str); //当前时间

            // new Date()为获取当前系统时间

            long between = (begin.getTime() - end.getTime());

            // between is st minus now, positive for a future st. For example, 91,800,000 ms gives
            // day 1, hour 25 − 24 = 1 and min 1530 − 1440 − 60 = 30.
            long day = between / (24 * 60 * 60 * 1000);

            long hour = (between / (60 * 60 * 1000) - day * 24);

            long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);

            remainTime = day + "天" + hour + "小时" + min + "分";

            System.out.println("" + day + "天" + hour + "小时" + min + "分");


        } catch (Exception e) {

        }

        // A null or unparsable st is caught above and yields the empty string.
        return remainTime;

    }

    public long timeformat2(String st) {

        long time = 0;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String str = dff.format(new Date());

        try {

            //日期转换

            java.util.Date begin = df.parse(st);

            java.util.Date end = df.parse(str); //当前时间

            // new Date()为获取当前系统时间

            long between = (begin.getTime() - end.getTime());

            long day = between / (24 * 60 * 60 * 1000);

            long hour = (between / (60 * 60 * 1000) - day * 24);

            long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);

            // Returns the raw millisecond span; the day, hour and minute values only feed the
            // console print.
            time = between;

            System.out.println("" + day + "天" + hour + "小时" + min + "分");


        } catch (Exception e) {

        }

        // Parse failures leave time at 0.
        return time;

    }

    class ViewHolder {
        TextView crtime;
        ImageView imgUrl;
        TextView orderCount;
        LinearLayout sjinfo;
        LinearLayout sp1;
        LinearLayout sp2;
        LinearLayout sp3;
        LinearLayout spall;
    }

}
