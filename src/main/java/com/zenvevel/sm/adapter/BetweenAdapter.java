/*
 * Shows combination-promotion items as list rows, each with a product name, item count, original
 * price and up to three product images. Tapping a row opens a web page for that promotion. setData
 * swaps the backing list and asks attached views to redraw, and getView inflates a new row on
 * every call instead of reusing convertView. Each row's entity is stored on the cart image's tag,
 * and the row's click listener reads it back to build the page address.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class BetweenAdapter extends BaseAdapter implements View.OnClickListener {


    private LayoutInflater mInflater;

    private List<PreferentianlEntity> noteInfos = new ArrayList<PreferentianlEntity>();

    private ListView mListView;
    private String leftid;
    private Activity mContext;
    private String rightid;
    private String zanleft1;
    private String zanright1;
    private String flag;
    private Bundle bundle;

    public BetweenAdapter(Activity mContext, List<PreferentianlEntity> noteInfos) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.noteInfos = noteInfos;
    }

    public void setData(List<PreferentianlEntity> noteInfos) {
        this.noteInfos = noteInfos;
        // notifyDataSetChanged makes attached views call getCount and getView again; without it
        // they keep showing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (noteInfos == null) {
            // A null list becomes empty, so the view shows zero rows.
            noteInfos = new ArrayList<PreferentianlEntity>();
        }
        return noteInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return noteInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.activity_between, null);
        holder.detailname = (TextView) convertView.findViewById(R.id.promotionName);
        holder.num = (TextView) convertView.findViewById(R.id.num);
        holder.detailimg1 = (ImageView) convertView.findViewById(R.id.detailimg1);
        holder.detailimg2 = (ImageView) convertView.findViewById(R.id.detailimg2);
        holder.detailimg3 = (ImageView) convertView.findViewById(R.id.detailimg3);
        holder.smgwc = (ImageView) convertView.findViewById(R.id.smgwc);
        holder.detailyj = (TextView) convertView.findViewById(R.id.retailPrice);
        convertView.setTag(holder);
        final PreferentianlEntity info = noteInfos.get(position);

        holder.detailname.setText(info.getProductName());
        List<ImageView> mlist = new ArrayList<ImageView>();
        mlist.add(holder.detailimg1);
        mlist.add(holder.detailimg2);
        mlist.add(holder.detailimg3);
        // Only three image views exist, so URLs past the third are skipped. With five URLs,
        // indexes 0 to 2 are made visible and loaded, and 3 and 4 are ignored.
        for (int i = 0; i < info.getImgUrls().size(); i++) {

            if (i < 3) {
                mlist.get(i).setVisibility(View.VISIBLE);
                GetUrlShowPhotoUtil getupu = new GetUrlShowPhotoUtil();
                getupu.showPhotoByImgUrl(info.getImgUrls().get(i), mlist.get(i));
            }
        }

        // The buy count is wrapped in a count phrase, so 4 becomes "共4件".
        holder.num.setText("共" + info.getBuyNum() + "件");

        holder.detailyj.setText(info.getOriginalPrice());
        holder.smgwc.setTag(info);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The entity comes back from the tag set during this bind, so it is the same
                // object as this row's info.
                PreferentianlEntity infos = (PreferentianlEntity) holder.smgwc.getTag();

                // The page receives the promotion id, the agent id (empty text when null) and a
                // fixed promotion type of 20, and it opens under the cart title.
                Bundle bundle = new Bundle();
                bundle.putString("title", "购物车");

                // 组合促销
                String url = "https://mall-portal.example/page/StoreData/zhcxDetail.html?promotionId=" + infos.getPromotionId() + "&agentId=" + (infos.getAgenid() == null ? "" : infos.getAgenid()) + "&promotionType=20";
                bundle.putString("url", url);
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    @Override
    public void onClick(View arg0) {

    }


    class ViewHolder {
        ImageView detailimg1, smgwc;
        ImageView detailimg2;
        ImageView detailimg3;
        TextView detailname;
        TextView num;
        TextView detailyj;

    }
}
