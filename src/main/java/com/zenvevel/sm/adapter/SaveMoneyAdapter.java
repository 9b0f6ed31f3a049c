/*
 * Binds a list of merchants to list rows, each merchant carrying up to three promoted products,
 * and turns taps on a row into activity launches. getView inflates a fresh row for every position
 * and fills in the merchant name, address and a distance in metres or kilometres. It then fills
 * one, two or three product slots, depending on the size of the merchant's product list. Tapping a
 * product slot reads the product stored in its tag and opens the commodity detail screen with that
 * product's id. Tapping the merchant block opens the purchase screen with the merchant's image
 * URL, name and id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.SaveMoneyMerchant;
import com.zenvevel.sm.entity.SaveMoneyProduct;
import com.zenvevel.sm.newinterface.CommodityInformationActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class SaveMoneyAdapter extends BaseAdapter
{

	/**
	 * Backing data, replaced by the constructor's list; getCount resets it to an empty list if
	 * that list is null.
	 */
	private List<SaveMoneyProduct> remakerInfos = new ArrayList<SaveMoneyProduct>();
	/**
	 * Scratch reference to the product list of the row being bound; each getView call overwrites
	 * it, so it only means something during that call.
	 */
	private List<SaveMoneyMerchant> listsm = new ArrayList<SaveMoneyMerchant>();
	private LayoutInflater mInflater;
	/**
	 * Kept as an Activity so the click handlers can call startActivity directly and the badge
	 * drawable can be loaded from its resources.
	 */
	private Activity mContext;

	public SaveMoneyAdapter(Activity context, List<SaveMoneyProduct> remakerInfos)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.remakerInfos = remakerInfos;
	}

	@Override
	public int getCount()
	{
		// A null list is swapped for an empty one, so the list view sees zero rows instead of
		// failing, and getItem and getView then read that empty list.
		if (remakerInfos == null) {
			remakerInfos = new ArrayList<SaveMoneyProduct>();
		}
		return remakerInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return remakerInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an item's id changes whenever items before it are removed or
		// reordered.
		return position;
	}

	/**
	 * Holds the row's child views; getView fills it on every call and sets it as the row's tag.
	 */
	class ViewHolder
	{
		ImageView smimg1;
		ImageView smimg2;
		ImageView smimg3;
		ImageView smimg4;
		LinearLayout spall;
		LinearLayout sp1;
		LinearLayout sp2;
		LinearLayout sp3;
		LinearLayout sjinfo;
		TextView smdz;
		TextView smtitle;
		TextView smjl;
		TextView smmoney1;
		TextView smmoney2;
		TextView smmoney3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and the passed-in convertView is not reused, so
		// visibility and listeners set for an earlier row never carry over into this one.
		convertView = mInflater.inflate(R.layout.savemoneylistview, null);
		holder.smimg1 = (ImageView) convertView.findViewById(R.id.smimg1);
		holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
		holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
		holder.sp3 = (LinearLayout) convertView.findViewById(R.id.sp3);
		holder.spall = (LinearLayout) convertView.findViewById(R.id.spall);
		holder.sjinfo = (LinearLayout) convertView.findViewById(R.id.sjinfo);
		holder.smimg2 = (ImageView) convertView.findViewById(R.id.smimg2);
		holder.smimg3 = (ImageView) convertView.findViewById(R.id.smimg3);
		holder.smimg4 = (ImageView) convertView.findViewById(R.id.smimg4);
		holder.smdz = (TextView) convertView.findViewById(R.id.smdz);
		holder.smtitle = (TextView) convertView.findViewById(R.id.smtitle);
		holder.smjl = (TextView) convertView.findViewById(R.id.smjl);
		holder.smmoney1 = (TextView) convertView.findViewById(R.id.smmoney1);
		holder.smmoney2 = (TextView) convertView.findViewById(R.id.smmoney2);
		holder.smmoney3 = (TextView) convertView.findViewById(R.id.smmoney3);
		convertView.setTag(holder);

		SaveMoneyProduct myentity = remakerInfos.get(position);
		holder.smtitle.setText(myentity.getMerchantName());

		// Rank "3" puts a badge drawable to the right of the title; getMerchantRank must not
		// return null, or equals throws.
		if (myentity.getMerchantRank().equals("3")) {
			holder.smtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.vipsqg), null);
		}
		holder.smdz.setText(myentity.getAddress());
		String str = myentity.getDistance();
		// A distance with a fractional part is cut at the dot: "1523.8" becomes 1523, which is
		// 1000 or more and so is shown in kilometres, while "850.2" is shown as 850 with the metre
		// suffix.
		if (str.contains("."))
		{
			String ddis = myentity.getDistance().substring(0, myentity.getDistance().indexOf("."));
			// parseInt throws NumberFormatException if the text before the dot is empty or not
			// digits, as in ".5".
			int dis = Integer.parseInt(ddis);
			if (dis >= 1000)
			{
				// Long division drops the remainder, so 1523 becomes 1 and 1999 metres also shows
				// as 1 kilometre.
				holder.smjl.setText(Long.parseLong(ddis) / 1000 + "千米");
			}
			else
			{
				holder.smjl.setText(ddis + "米");
			}

		}
		else
		{
			// A value without a dot is shown as it stands with the metre suffix, with no kilometre
			// conversion even when it is large, e.g. "2000" stays in metres.
			holder.smjl.setText(myentity.getDistance() + "米");
		}

		// The merchant's product list must be non-null, because its size is read right below.
		listsm = myentity.getList();
		new GetUrlShowPhotoUtil().showPhotoByImgUrl(myentity.getMerchantImgUrl(), holder.smimg1);
		// 商品
		int tag = listsm.size();
		if (tag == 0)
		{
			// With no products the whole product strip is removed from the layout.
			holder.spall.setVisibility(View.GONE);

		}
		if (tag == 1)
		{
			SaveMoneyMerchant savemerchant1 = new SaveMoneyMerchant();
			savemerchant1 = listsm.get(0);
			holder.smmoney1.setText(savemerchant1.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant1.getProductImgUrl(), holder.smimg2);

			// The unused slots are INVISIBLE rather than GONE, so they still take their space in
			// the layout.
			holder.sp2.setVisibility(View.INVISIBLE);
			holder.sp3.setVisibility(View.INVISIBLE);
			// The product goes into the slot's tag so the click handler can read it back from the
			// tapped view.
			holder.sp1.setTag(savemerchant1);
			// 去商品详情
			holder.sp1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// v is the slot that was tapped, so its tag is the product set on it above;
					// the detail screen gets a fixed title and that product's id.
					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});

		}
		if (tag == 2)
		{
			SaveMoneyMerchant savemerchant2 = new SaveMoneyMerchant();
			savemerchant2 = listsm.get(0);
			holder.smmoney1.setText(savemerchant2.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant2.getProductImgUrl(), holder.smimg2);

			// The second product fills the second slot in the same way, and only the third slot is
			// hidden below.
			SaveMoneyMerchant savemerchant3 = new SaveMoneyMerchant();
			savemerchant3 = listsm.get(1);
			holder.smmoney2.setText(savemerchant3.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant3.getProductImgUrl(), holder.smimg3);
			holder.sp1.setTag(savemerchant2);
			holder.sp1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});
			holder.sp2.setTag(savemerchant3);
			// 去商品详情
			holder.sp2.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});
			holder.sp3.setVisibility(View.INVISIBLE);
		}
		// With three products all slots are filled and none is hidden.
		if (tag == 3)
		{
			SaveMoneyMerchant savemerchant4 = new SaveMoneyMerchant();
			savemerchant4 = listsm.get(0);
			holder.smmoney1.setText(savemerchant4.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant4.getProductImgUrl(), holder.smimg2);

			SaveMoneyMerchant savemerchant5 = new SaveMoneyMerchant();
			savemerchant5 = listsm.get(1);
			holder.smmoney2.setText(savemerchant5.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant5.getProductImgUrl(), holder.smimg3);

			SaveMoneyMerchant savemerchant6 = new SaveMoneyMerchant();
			savemerchant6 = listsm.get(2);
			holder.smmoney3.setText(savemerchant6.getPromotePrice());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(savemerchant6.getProductImgUrl(), holder.smimg4);
			holder.sp1.setTag(savemerchant4);
			// 去商品详情
			holder.sp1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});
			holder.sp2.setTag(savemerchant5);
			// 去商品详情
			holder.sp2.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});
			holder.sp3.setTag(savemerchant6);
			// 去商品详情
			holder.sp3.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Bundle b = new Bundle();
					b.putString("title", "商品详情");
					SaveMoneyMerchant tag = new SaveMoneyMerchant();
					tag = (SaveMoneyMerchant) v.getTag();
					b.putString("id", tag.getId());
					Intent intent = new Intent(mContext, CommodityInformationActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);

				}
			});
		}

		// The merchant itself is the tag of the info block, so its click opens the purchase screen
		// for this row's merchant, with the "flag" extra fixed to "savem".
		holder.sjinfo.setTag(myentity);
		holder.sjinfo.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				SaveMoneyProduct tag = (SaveMoneyProduct) v.getTag();
				Intent intent = new Intent();
				intent.setClass(mContext, SaveMPurchaseActivity.class);
				intent.putExtra("url", tag.getMerchantImgUrl());
				intent.putExtra("name", tag.getMerchantName());
				intent.putExtra("id", tag.getMerchantId());
				intent.putExtra("flag", "savem");
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}
}
