/*
 * Binds PreferentianlEntity promotions to rows using the same activity_fullcut layout as
 * FullGiveAdapter, showing product name, image, buy amount and original price. setData swaps the
 * list and triggers a refresh. Tapping a row opens CommonWebViewActivity on a different detail
 * page with promotion type 30. The page URL and title are passed as Bundle extras.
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

public class FullcutAdapter extends BaseAdapter implements View.OnClickListener {
    private List<PreferentianlEntity> noteInfos = new ArrayList<PreferentianlEntity>();
    private Activity mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private Bundle bundle;
    private String leftid;
    private String rightid;
    private String flag;
    private String  zanleft1;
    private String  zanright1;

    public FullcutAdapter(Activity context, List<PreferentianlEntity> infos) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.noteInfos = infos;
    }

    /**
     * Replaces the backing list and notifies the list view so every row is rebound; a null list is
     * later treated as empty by getCount.
     */
    public void setData(List<PreferentianlEntity> infos) {
        this.noteInfos = infos;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (this.noteInfos == null) {
            this.noteInfos = new ArrayList<PreferentianlEntity>();
        }
        return this.noteInfos.size();
    }

    public Object getItem(int position) {
        return this.noteInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates a new row view each time instead of reusing convertView, and stores the filled
     * holder as its tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_fullcut, null);
        holder.detailname = (TextView) convertView.findViewById(R.id.detailname);
        holder.detailcxj= (TextView) convertView.findViewById(R.id.detailcxj);
        holder.detailimg= (ImageView) convertView.findViewById(R.id.detailimg);
        holder.smgwc = (ImageView) convertView.findViewById(R.id.smgwc);
        holder.detailyj= (TextView) convertView.findViewById(R.id.detailyj);
        convertView.setTag(holder);
        PreferentianlEntity preferentianlEntity = this.noteInfos.get(position);
        holder.detailname.setText(preferentianlEntity.getProductName());
        new GetUrlShowPhotoUtil().showPhotoByImgUrl(preferentianlEntity.getImgUrl(), holder.detailimg);
        holder.detailcxj.setText(preferentianlEntity.getBuyAmount());
        // The original price is set as given, without a currency prefix, unlike the matching line
        // in FullGiveAdapter.
        holder.detailyj.setText(preferentianlEntity.getOriginalPrice());
        holder.smgwc.setTag(preferentianlEntity);
        // The whole row is clickable; the entity is kept as the smgwc image's tag and fetched from
        // there at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferentianlEntity tag =(PreferentianlEntity)holder.smgwc.getTag();
                //跳转到商品详情
                Bundle bundle = new Bundle();
                bundle.putString("title",  "购物车");

                // Builds the detail URL with promotionType=30. For promotionId 12 and agent id
                // "a1", the query is promotionId=12&agentId=a1&promotionType=30; a null agent id
                // becomes an empty value.
                bundle.putString("url", "https://shop.example/page/StoreData/zkcxDetail.html?" + "promotionId=" + tag.getPromotionId() + "&agentId=" + ((tag.getAgenid() == null) ? "" : tag.getAgenid()) + "&promotionType=30");
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;

    }

    class ViewHolder {
        TextView detailname,detailcxj,detailyj;
        ImageView detailimg,smgwc;
    }

    @Override
    public void onClick(View v) {

    }

}
