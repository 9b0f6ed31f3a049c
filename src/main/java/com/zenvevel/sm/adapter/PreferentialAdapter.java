/*
 * Binds a list of PreferentianlEntity promotions into list rows showing product name, image,
 * special price and struck-through original price. Tapping a row opens CommonWebViewActivity on a
 * promotion detail page. setData swaps the list and triggers a redraw, and getView reads each
 * row's entity by position from whichever list is current. Each row keeps its entity on the smgwc
 * image tag so the click handler can build the page address from it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class PreferentialAdapter extends BaseAdapter implements View.OnClickListener{
	private Bundle bundle;
	private List<PreferentianlEntity> noteInfos = new ArrayList<PreferentianlEntity>();
	private LayoutInflater mInflater;
	private String rightid;
	private String leftid;
	private String flag;

	private ListView mListView;
	private Activity mContext;
	private String zanright1;
	private String zanleft1;

	public PreferentialAdapter(Activity mContext,List<PreferentianlEntity> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.noteInfos = list;
	}
	public void setData(List<PreferentianlEntity> noteInfos) {
		this.noteInfos = noteInfos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list, from the constructor or from setData, is replaced with an empty one so the
		// adapter reports zero rows instead of failing.
		if (noteInfos == null) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = new ViewHolder();
		// Each call inflates a new row from the layout and builds a fresh holder; the incoming
		// convertView is overwritten rather than reused.
		convertView = mInflater.inflate(R.layout.activity_preferential, null);
		holder.detailname = (TextView)convertView.findViewById(R.id.detailname);
		holder.detailcxj = (TextView)convertView.findViewById(R.id.detailcxj);
		holder.detailimg = (ImageView) convertView.findViewById(R.id.detailimg);
		holder.smgwc = (ImageView) convertView.findViewById(R.id.smgwc);
		holder.detailyj = (TextView)convertView.findViewById(R.id.detailyj);
		convertView.setTag(holder);

		final PreferentianlEntity entity = noteInfos.get(position);
		holder.detailname.setText(entity.getProductName());
		//显示图片
		GetUrlShowPhotoUtil gupu = new GetUrlShowPhotoUtil();
		gupu.showPhotoByImgUrl(entity.getImgUrl(), holder.detailimg);
		holder.detailcxj.setText("¥"+entity.getSpecialPrice());
		holder.detailyj.setText("¥"+entity.getOriginalPrice());
		// setFlags replaces the paint's whole flag set, leaving only strike-through on the
		// original price.
		holder.detailyj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.smgwc.setTag(entity);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entity is read back from the smgwc tag set above, so each row opens its own
				// promotion.
				PreferentianlEntity entity = (PreferentianlEntity) holder.smgwc.getTag();

				Bundle bundle = new Bundle();
				bundle.putString("title", "购物车");
				// The address joins the promotion id, the agent id (an empty string when it is
				// null) and a fixed promotionType of 40; the screen title is passed under the
				// "title" key.
				bundle.putString("url", "https://promo.example/page/StoreData/tjcxDetail.html?promotionId="+entity.getPromotionId()+"&agentId="+(entity.getAgenid() == null ? "":entity.getAgenid())+"&promotionType=40");
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	@Override
	public void onClick(View v) {

	}
	class ViewHolder
	{
		TextView detailname,detailcxj,detailyj;
		ImageView detailimg,smgwc;

	}
}
