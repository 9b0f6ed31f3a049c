/*
 * Shows ProductInfo items as grid cells with a title and a network-loaded icon, reusing recycled
 * cells through the holder inherited from EntityAdapter.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.ProductInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;

public class ProductAdapter extends EntityAdapter{

	private ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
	private GetUrlShowPhotoUtil getupu;
	private Context mContext;
	public ProductAdapter(Context context, ArrayList<? extends EntityInfo> list) {
		super(context, list);
		mContext = context;
		// The unchecked cast keeps the same list object passed to the superclass; every element
		// must be a ProductInfo or getView fails when it reads an item.
		products = (ArrayList<ProductInfo>) list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_goods, null);
			// Each cell has one text view and one image view, stored at index 0 of the holder
			// arrays.
			holder = new ViewHolder(new TextView[1], new ImageView[1]);
			holder.setTv(0, (TextView) convertView.findViewById(R.id.tv_title));
			holder.setIv(0, (ImageView) convertView.findViewById(R.id.iv_icon));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.getTv(0).setText(products.get(position).getName());
		getupu = new GetUrlShowPhotoUtil();
		getupu.showPhotoByImgUrl(products.get(position).getImgUrl(), holder.getIv(0));
		return convertView;
	}

}
