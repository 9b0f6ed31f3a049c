/*
 * Lists bundle promotions (McPromotionEntity). Each row shows the merchant image, the promotion
 * name, a ship-type badge, up to three product images, the joined product names, and a price,
 * original price and savings taken from the product list. getView inflates a fresh row on every
 * call and ignores convertView, so no view state carries over between items. Two click targets,
 * the promotionId area and the ckxq image, both open CombinationInfoActivity with the promotion's
 * id and name in a Bundle. The fields listcb, proname and combinationEntity are scratch state
 * rewritten by each getView call.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.CombinationEntity;
import com.zenvevel.sm.entity.McPromotionEntity;
import com.zenvevel.sm.newinterface.CombinationInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombinationAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Product list of the promotion bound most recently. It is set inside getView and read again
     * at its end to decide whether the third slot shows.
     */
    private List<CombinationEntity> listcb;
    private List<McPromotionEntity> remakerInfos = new ArrayList<McPromotionEntity>();

    public CombinationAdapter(Activity c, List<McPromotionEntity> mWLInfo) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        remakerInfos = mWLInfo;
    }

    @Override
    public int getCount() {
        if (remakerInfos == null) {
            remakerInfos = new ArrayList<McPromotionEntity>();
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
        // A new holder and layout per call means the tag set below is never read back in this
        // class. Every row is built from scratch.
        final ViewHolder holder = new ViewHolder();
        View cv = convertView;
        cv = mInflater.inflate(R.layout.combinationlist, null);
        holder.cblimg = (ImageView) cv.findViewById(R.id.cblimg);
        holder.sp1 = (LinearLayout) cv.findViewById(R.id.sp1);
        holder.sp2 = (LinearLayout) cv.findViewById(R.id.sp2);
        holder.sp3 = (LinearLayout) cv.findViewById(R.id.sp3);
        holder.ckxq = (ImageView) cv.findViewById(R.id.ckxq);
        holder.img1 = (ImageView) cv.findViewById(R.id.img1);
        holder.img2 = (ImageView) cv.findViewById(R.id.img2);
        holder.img3 = (ImageView) cv.findViewById(R.id.img3);
        holder.shipType = (ImageView) cv.findViewById(R.id.shipType);
        holder.cblname = (TextView) cv.findViewById(R.id.cblname);
        holder.cblproname = (TextView) cv.findViewById(R.id.cblproname);
        holder.promotionPrice = (TextView) cv.findViewById(R.id.promotionPrice);
        holder.originalPrice = (TextView) cv.findViewById(R.id.originalPrice);
        holder.cbls = (TextView) cv.findViewById(R.id.cbls);
        holder.promotionId = (LinearLayout) cv.findViewById(R.id.promotionId);
        cv.setTag(holder); // 每一行设置标签
        final McPromotionEntity combination = remakerInfos.get(position);
        // The promotion is kept on the view's tag so both click listeners read it from there when
        // clicked.
        holder.promotionId.setTag(combination);
        GetUrlShowPhotoUtil getphoto = new GetUrlShowPhotoUtil();
        getphoto.showPhotoByImgUrl(combination.merchantImgUrl, holder.cblimg);
        holder.cblname.setText(combination.getPromotionName());
        // getShipType must be non-null. The value "1" picks one badge drawable and anything else
        // picks the other.
        if (combination.getShipType().equals("1")) {
            holder.shipType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zt));
        } else {
            holder.shipType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.by));
        }
        listcb = new ArrayList<CombinationEntity>();
        listcb = combination.getList();
        proname = "";
        // Each product adds its name plus "+" to proname, so products A and B give "A+B+" before
        // the trim below. The three price labels are overwritten on every pass, so they end up
        // showing the last product's prices.
        for (int i = 0; i < listcb.size(); i++) {
            combinationEntity = new CombinationEntity();
            combinationEntity = listcb.get(i);
            proname = proname + combinationEntity.getProductName() + "+";
            holder.promotionPrice.setText("￥" + combinationEntity.getPromotionPrice());
            holder.originalPrice.setText("￥" + combinationEntity.getOriginalPrice());
            // Savings are the original price minus the promotion price, truncated to two decimals.
            // An original of 20 and a promotion of 12.345 give 7.655, which shows as 省7.65 because
            // ROUND_DOWN never rounds up.
            BigDecimal sj = new BigDecimal(combinationEntity.getOriginalPrice()).subtract(new BigDecimal(combinationEntity.getPromotionPrice()));
            holder.cbls.setText("省" + sj.setScale(2, BigDecimal.ROUND_DOWN));
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Only the first three products get an image, in img1 to img3. A fourth or later
            // product still adds its name and prices.
            if (i == 0) {
                combinationEntity = listcb.get(0);
                GetUrlShowPhotoUtil getPhotoUrl = new GetUrlShowPhotoUtil();
                getPhotoUrl.showPhotoByImgUrl(combinationEntity.getProductImgUrl(), holder.img1);
            }
            if (i == 1) {
                combinationEntity = listcb.get(1);
                GetUrlShowPhotoUtil getPhotoUrl = new GetUrlShowPhotoUtil();
                getPhotoUrl.showPhotoByImgUrl(combinationEntity.getProductImgUrl(), holder.img2);
            }
            if (i == 2) {
                combinationEntity = listcb.get(2);
                GetUrlShowPhotoUtil getPhotoUrl = new GetUrlShowPhotoUtil();
                getPhotoUrl.showPhotoByImgUrl(combinationEntity.getProductImgUrl(), holder.img3);
            }
        }
        // This drops the trailing "+". With an empty list proname stays "", so there is nothing
        // to drop.
        proname = proname.isEmpty() ? proname : proname.substring(0, proname.length() - 1);
        holder.cblproname.setText(proname);
        // Both listeners read the promotion back from the tag rather than from the enclosing
        // variable, and they send the same extras.
        holder.promotionId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle mBundle = new Bundle();
                Intent intent = new Intent(mContext, CombinationInfoActivity.class);
                final McPromotionEntity combination = (McPromotionEntity) holder.promotionId.getTag();
                mBundle.putString("id", combination.getPromotionId());
                mBundle.putString("name", combination.getPromotionName());
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }

        });
        holder.ckxq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                 Bundle mBundle = new Bundle();
                 Intent intent = new Intent(mContext, CombinationInfoActivity.class);
                final McPromotionEntity combination = (McPromotionEntity) holder.promotionId.getTag();
                mBundle.putString("id", combination.getPromotionId());
                mBundle.putString("name", combination.getPromotionName());
                intent.putExtras(mBundle);
                mContext.startActivity(intent);

            }
        });
        // With two or fewer products the third slot is hidden but keeps its space. Since the row
        // is freshly inflated each time, no branch is needed to make it visible again.
        if (listcb.size() <= 2) {
            holder.sp3.setVisibility(LinearLayout.INVISIBLE);
        }
        return cv;
    }

    class ViewHolder {
        ImageView cblimg;
        TextView cblname;
        TextView cblproname;
        LinearLayout sp1;
        LinearLayout sp2;
        LinearLayout sp3;
        LinearLayout sjinfo;
        ImageView ckxq;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView shipType;
        TextView promotionPrice;
        TextView originalPrice;
        TextView cbls;
        LinearLayout promotionId;

    }

    /**
     * Joined product names of the current row, reset to empty just before each product loop.
     */
    String proname;
    /**
     * Product being read in the current loop pass; it is only used inside getView.
     */
    CombinationEntity combinationEntity;
}
