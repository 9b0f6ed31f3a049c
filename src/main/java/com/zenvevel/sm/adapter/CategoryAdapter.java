/*
 * Binds a list of CategoryInfo items to rows that show a title label and an image, keeping the
 * row's views in a holder stored in the row's tag so that recycled rows skip the lookups. The list
 * goes to the superclass and is also kept here cast to CategoryInfo, and getView reads its items
 * from this cast copy. Each bind sets the label's text, numeric view id and tag, then loads the
 * item's image URL into the image view.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;

public class CategoryAdapter extends EntityAdapter
{

	private Activity mActivity;// 上下文管理器
	private ArrayList<CategoryInfo> mTypes;
	private GetUrlShowPhotoUtil getupu;// 获取图片工具类
	
	
	
	
	@SuppressWarnings("unchecked")
	public CategoryAdapter(Activity context, ArrayList<? extends EntityInfo> infos)
	{
		super(context, infos);
		mActivity = context;

		// The cast is unchecked. A wrong element type surfaces as a ClassCastException only when
		// getView reads that element as CategoryInfo.
		mTypes = (ArrayList<CategoryInfo>) infos;
	}

	public View getView(final int position, View rowView, ViewGroup parent)
	{
		if (rowView == null)

		{

			rowView = LayoutInflater.from(mActivity).inflate(R.layout.tab_item_category_item, null);

			holder = new ViewHolder(new TextView[1], new ImageView[1]);

			ImageView imageTemp = (ImageView) rowView.findViewById(R.id.iv_type);
			holder.setTv(0, (TextView) rowView.findViewById(R.id.tv_title));
			holder.setIv(0, imageTemp);

			rowView.setTag(holder);
		}
		else
		{

			holder = (ViewHolder) rowView.getTag();
		}

		// The holder is a field rather than a local, so it points at the holder of whichever row
		// was bound last.
		CategoryInfo info = mTypes.get(position);
	


		
		
		holder.getTv(0).setText(info.getTitle());
		holder.getTv(0).setId(Integer.valueOf(info.getId()));
		holder.getTv(0).setTag(info.getTitle());
		// A new loader is built on every bind and stored in the field, so the field keeps only the
		// most recent one.
		getupu = new GetUrlShowPhotoUtil();// 初始化获取图片工具包
		getupu.showPhotoByImgUrl(mTypes.get(position).getImgUrl(), holder.getIv(0));
		
		return rowView;
	}
	


}
