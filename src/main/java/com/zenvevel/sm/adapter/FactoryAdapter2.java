/*
 * Shows factories in a list: each row is inflated once, its views are cached in a holder stored as
 * the view's tag, and they are refilled with the factory at that position on every call. The
 * clickable views carry the factory as their tag, or its number in the case of the phone icon. One
 * click handler reads that tag to either open the factory's page in ShopHomeActivity or start a
 * dial. Clicks therefore depend on getView having bound the row first.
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
import com.zenvevel.sm.entity.FactoryInfos;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class FactoryAdapter2 extends EntityAdapter implements View.OnClickListener{
	/**
	 * Separate from the base class field of the same name, though the constructor sets both to the
	 * same activity.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FactoryInfos> shopInfos = new ArrayList<FactoryInfos>();
	private GetUrlShowPhotoUtil getupu;


	public FactoryAdapter2(Activity context,ArrayList<? extends EntityInfo> list) {
		super(context,list);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The list is treated as holding FactoryInfos, and getItem, getView and onClick all rely
		// on that element type.
		shopInfos = (List<FactoryInfos>) list;
	}

	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the count becomes 0 rather than failing.
		if (this.shopInfos == null) {
			this.shopInfos = new ArrayList<FactoryInfos>();
		}
		return shopInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shopInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ViewHolder here is this adapter's nested class, not the base class's holder.
		ViewHolder holder = null;
		
		// Only a newly inflated row gets its listeners wired; recycled rows keep them and only
		// receive new tags and text below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_nearshops_view, null);
			holder.shopCover = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.shopCover.setOnClickListener(this);
			holder.title = (TextView) convertView.findViewById(R.id.tv_shop_title);
			holder.title.setOnClickListener(this);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_shop_dic);
			holder.promote = (ImageView) convertView.findViewById(R.id.iv_promote);
			holder.recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
			holder.shopMsg = (TextView) convertView.findViewById(R.id.tv_shop_msg);
			holder.shopMsg.setOnClickListener(this);
			holder.address = (TextView) convertView.findViewById(R.id.tv_shop_addr);
			holder.address.setOnClickListener(this);
			holder.tellphone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.tellphone.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FactoryInfos entity =  shopInfos.get(position);
		if(!Common.isEmpty(entity.getFactoryImgs())){
			getupu=new GetUrlShowPhotoUtil();
			getupu.showPhotoByImgUrl(entity.getFactoryImgs(),holder.shopCover);
		}else{
			holder.shopCover.setBackgroundResource(R.drawable.icon_default);
		}
		// Tags are reset on every bind so that a recycled row points at its current factory, not
		// the one it showed before.
		holder.shopCover.setTag(entity);
		holder.title.setTag(entity);
		holder.title.setText(entity.getFactoryName());
		holder.distance.setText(entity.getMainBusiness());// 主营经营项目
		holder.shopMsg.setText(entity.getMainBusiness());// 描述信息
		holder.shopMsg.setTag(entity);
		holder.address.setTag(entity);// 设置点击效果
		holder.address.setText(entity.getAddress());
		if(!Common.isEmpty(entity.getTelephone())){
			holder.tellphone.setTag(entity.getTelephone());
		}else{
			// Clearing the tag keeps a recycled row from dialing the previous factory's number,
			// since onClick ignores a null tag.
			holder.tellphone.setTag(null);
		}
		return convertView;
	}
	class ViewHolder {

		ImageView shopCover;// icon
		TextView title;// 抬头
		TextView distance;// 距离
		TextView shopMsg;// 描述信息
		TextView address;// 地址
		ImageView tellphone;// 电话
		ImageView promote;// 打折
		ImageView recommend;// 推荐

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
		case R.id.tv_shop_title:
		case R.id.tv_shop_msg:
		case R.id.tv_shop_addr:
			FactoryInfos info = (FactoryInfos) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("title", info.getFactoryName());
			// For example, a url of "u" and an id of 7 give "u?factoryId=7&type=1".
			bundle.putString("url",info.getUrl()+"?factoryId="+info.getId()+"&type="+1);
			Intent intent = new Intent(mContext, ShopHomeActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			break;
		case R.id.iv_phone:
			if (v.getTag() != null) {
				Common.callDial(v.getTag().toString(), mContext);
			}
			break;

		default:
			break;
		}
		
	}
	
	
}
