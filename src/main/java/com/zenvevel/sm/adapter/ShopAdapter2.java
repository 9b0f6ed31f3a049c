/*
 * Binds shop product entries to rows that show a cover image, name, promotional price,
 * struck-through retail price, address and specification. Rows are recycled through a holder in
 * the view tag. The adapter attaches itself as click listener when a row is inflated and puts the
 * current ShopInfo into each clickable view's tag on every bind. onClick opens the shop home
 * screen with the tagged shop's name and URL for ids listed in its switch; any other id reaches
 * default and does nothing.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter2 extends BaseAdapter implements View.OnClickListener
{

	private LayoutInflater mInflater;
	/**
	 * No default list is set; getCount replaces a null list with an empty one.
	 */
	private List<ShopInfo> shopInfos;
	private Context mContext;

	public ShopAdapter2(Activity context, List<ShopInfo> list)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		shopInfos = list;
	}

	@Override
	public int getCount()
	{
		if (shopInfos == null)
		{
			shopInfos = new ArrayList<ShopInfo>();
		}
		return shopInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return shopInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row gets its holder and listeners once; a recycled row reuses the holder from its
		// tag, and every text and tag is rewritten below.
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_nearshops_view2, null);
			holder.shopCover = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.shopCover.setOnClickListener(this);
			holder.title = (TextView) convertView.findViewById(R.id.tv_shop_title);
			holder.title.setOnClickListener(this);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_price.setOnClickListener(this);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder.tv_price2.setOnClickListener(this);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_address.setOnClickListener(this);
			holder.tv_guige = (TextView) convertView.findViewById(R.id.tv_guige);
			holder.tv_guige.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ShopInfo shopInfo = shopInfos.get(position);
		holder.shopCover.setTag(shopInfo);
		GetUrlShowPhotoUtil getupu = new GetUrlShowPhotoUtil();
		// The image is requested on every bind, with no check for an empty URL.
		getupu.showPhotoByImgUrl(shopInfo.getImgUrl(), holder.shopCover);
		holder.title.setTag(shopInfo);
		holder.title.setText(shopInfo.getName());
		if (!shopInfo.isPromote())
		{
			// The text is built as "￥", the price, "元/" and the unit name, e.g. price 12.5 with
			// unit name X gives ￥12.5元/X.
			holder.tv_price.setText("￥" + shopInfo.getPromotePrice() + "元/" + shopInfo.getUnitName());
			holder.tv_price.setTag(shopInfo);
		}
		else
		{
			holder.tv_price.setText("￥" + shopInfo.getPromotePrice() + "元/" + shopInfo.getUnitName());
			holder.tv_price.setTag(shopInfo);
		}
		holder.tv_price2.setText("￥" + shopInfo.getRetailPrice() + "元/" + shopInfo.getUnitName());
		holder.tv_price2.setTag(shopInfo);

		// Strike-through is applied on every bind, so the retail price is drawn crossed out
		// whether the row is new or recycled.
		holder.tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_address.setTag(shopInfo);
		holder.tv_address.setText(shopInfo.getAddress());
		holder.tv_guige.setTag(shopInfo);
		holder.tv_guige.setText(shopInfo.getSpecification());
		return convertView;
	}

	class ViewHolder
	{
		public ViewHolder()
		{

		}

		/** 产品图片 */
		ImageView shopCover;
		/** 商店名称 */
		TextView title;

		/** 活动价格 */
		public TextView tv_price;
		/** 零售价格 */
		public TextView tv_price2;
		/** 商家地址 */
		public TextView tv_address;
		/** 产品规格 */
		public TextView tv_guige;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_icon:
		case R.id.tv_shop_title:
		case R.id.tv_shop_msg:
		case R.id.notelistleft:
			// The tag read here is the ShopInfo that getView stored on the clicked view.
			ShopInfo shopInfo = (ShopInfo) v.getTag();
			Bundle bd = new Bundle();
			bd.putString("title", shopInfo.getName());
			bd.putString("url", shopInfo.getUrl());
			Intent intent = new Intent(mContext, ShopHomeActivity.class);
			intent.putExtras(bd);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}
}
