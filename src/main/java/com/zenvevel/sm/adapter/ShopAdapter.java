/*
 * Binds nearby-shop entries to list rows and handles clicks on them itself. getView inflates a row
 * only when none is recycled and, at that point, attaches this adapter as click listener to the
 * cover, title, message, address and phone views. On every bind it stores the current ShopInfo, or
 * a phone number, in those views' tags. onClick reads the tag back: the shop views open the shop
 * home screen with the shop's name and URL, and the phone icon dials the stored number.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends EntityAdapter implements View.OnClickListener
{

	private LayoutInflater mInflater;
	private List<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
	private Context mContext;
	/**
	 * Replaced by a new instance for each row whose shop has an image URL.
	 */
	private GetUrlShowPhotoUtil getupu;

	public ShopAdapter(Activity context, ArrayList<? extends EntityInfo> list)
	{
		super(context, list);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Unchecked cast of the list given to the parent adapter; an item that is not a ShopInfo
		// fails only when it is read.
		shopInfos = (List<ShopInfo>) list;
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
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_nearshops_view, null);
			holder.shopCover = (ImageView) convertView.findViewById(R.id.iv_icon);
			// Listeners are attached once per inflated row; the shop they act on comes from the
			// tags reset on every bind, so a recycled row needs no new listener.
			holder.shopCover.setOnClickListener(this);
			holder.title = (TextView) convertView.findViewById(R.id.tv_shop_title);
			holder.title.setOnClickListener(this);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_shop_dic);
			holder.promote = (ImageView) convertView.findViewById(R.id.iv_promote);
			holder.recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
			holder.shopMsg = (TextView) convertView.findViewById(R.id.tv_shop_msg);
			holder.shopMsg.setOnClickListener(this);
			holder.address=(TextView)convertView.findViewById(R.id.tv_shop_addr);
			holder.address.setOnClickListener(this);
			holder.tellphone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.tellphone.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ShopInfo shopInfo=shopInfos.get(position);
		// Each badge is set to visible or invisible in both branches, because a recycled row may
		// still show the previous shop's state.
		if(!shopInfo.isPromote()){
			holder.promote.setVisibility(View.INVISIBLE);
		}else{
			holder.promote.setVisibility(View.VISIBLE);
		}
		if(shopInfo.isRecommend()){
			holder.recommend.setVisibility(View.VISIBLE);
		}else{
			holder.recommend.setVisibility(View.INVISIBLE);
		}
		if(!Common.isEmpty(shopInfo.getImgUrl())){
			getupu = new GetUrlShowPhotoUtil();
			getupu.showPhotoByImgUrl(shopInfo.getImgUrl(), holder.shopCover);
		}else{
			// A shop with an empty image URL gets the default icon as background instead of a
			// loaded photo.
			holder.shopCover.setBackgroundResource(R.drawable.icon_default);
		}
		holder.shopCover.setTag(shopInfo);
		holder.title.setTag(shopInfo);
		holder.title.setText(shopInfo.getName());
		// Distance is divided by 1000.0 before the suffix, e.g. 1500 is shown as 1.5Km.
		holder.distance.setText(shopInfo.getDistance()/1000.0+"Km");
		holder.shopMsg.setText(shopInfo.getSellMessage());
		holder.shopMsg.setTag(shopInfo);
		holder.address.setTag(shopInfo);
		holder.address.setText(shopInfo.getAddress());
		// The fixed-line number is preferred over the mobile; a null tag clears any number left
		// from a recycled row, and onClick then skips dialling.
		if(!Common.isEmpty(shopInfo.getTelPhone())){
			holder.tellphone.setTag(shopInfo.getTelPhone());
		}else if(!Common.isEmpty(shopInfo.getMobile())){
			holder.tellphone.setTag(shopInfo.getMobile());
		}else{
			holder.tellphone.setTag(null);
		}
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
		/**距离*/
		TextView distance;
		/** 活动与否 */
		ImageView promote;
		/** 是否推荐 */
		ImageView recommend;
		/** 售卖信息 */
		TextView shopMsg;
		/**代理信息*/
		TextView tv_agent_msg;
		/**商家的地址*/
		TextView address;
		/**拨打该公司的电话*/
		ImageView tellphone;
	}

	@Override
	public void onClick(View v)
	{
		// Four ids share the shop-home branch; their tag is the ShopInfo set in getView.
		switch (v.getId())
		{
		case R.id.iv_icon:
		case R.id.tv_shop_title:
		case R.id.tv_shop_msg:
		case R.id.tv_shop_addr:
			ShopInfo shopInfo = (ShopInfo) v.getTag();
			Bundle bd = new Bundle();
			bd.putString("title", shopInfo.getName());
			bd.putString("url", shopInfo.getUrl());
			Intent intent = new Intent(mContext, ShopHomeActivity.class);
			intent.putExtras(bd);
			mContext.startActivity(intent);
			break;
		// After dialling, control falls through into default, which only breaks.
		case R.id.iv_phone:
		{
			if(v.getTag()!=null){
				Common.callDial(v.getTag().toString(), mContext);
			}
		}
		default:
			break;
		}

	}
}
