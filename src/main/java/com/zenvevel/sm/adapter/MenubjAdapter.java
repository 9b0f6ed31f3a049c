/*
 * Binds MenuEntity records to rows of the menulistbj layout and adds a delete action to each row.
 * getView inflates a fresh row per call, fills both counters, the name and the summary, and loads
 * the cover image through GetUrlShowPhotoUtil. A tap on the info area opens MenuInfoActivity with
 * the entity id. A tap on the sc icon asks the host MyMenuListbjActivity to delete that id and
 * then opens MyMenuListActivity. Because of that cast, the Activity passed to the constructor must
 * be a MyMenuListbjActivity, or the click throws ClassCastException.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MenuEntity;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.newinterface.MyMenuListActivity;
import com.zenvevel.sm.newinterface.MyMenuListbjActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class MenubjAdapter extends BaseAdapter implements OnClickListener{

	private List<MenuEntity> enList = new ArrayList<MenuEntity>();
	private Activity mContext;
	private LayoutInflater mInflater;
	private Bundle bundle;
	MenuEntity menuEntity;
	
	public MenubjAdapter(Activity context, List<MenuEntity> entityList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.enList = entityList;
	}
	
	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the count becomes zero instead of
		// throwing.
		if(null == enList){
			enList = new ArrayList<MenuEntity>();
		}
		return enList.size();
	}

	@Override
	public Object getItem(int position) {
		return enList.get(position);
	}

	@Override
	public long getItemId(int position) {
		 return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		
		convertView = mInflater.inflate(R.layout.menulistbj, null);
		holder.info = (LinearLayout)convertView.findViewById(R.id.info);
		holder.coverImg = (ImageView)convertView.findViewById(R.id.coverImg);
		holder.sc = (ImageView)convertView.findViewById(R.id.sc);
		holder.welcomeCount = (TextView)convertView.findViewById(R.id.welcomeCount);
		holder.viewCount = (TextView)convertView.findViewById(R.id.viewCount);
		holder.recipeName = (TextView)convertView.findViewById(R.id.recipeName);
		holder.summary = (TextView)convertView.findViewById(R.id.summary);
		
		convertView.setTag(holder);
		menuEntity = new MenuEntity();
		
		menuEntity = enList.get(position);
		
		// No sentinel value hides these counters here; their text is shown whatever it is.
		holder.welcomeCount.setText(menuEntity.getWelcomeCount());
		holder.viewCount.setText(menuEntity.getViewCount());
		
		holder.recipeName.setText(menuEntity.getRecipeName());
		holder.summary.setText(menuEntity.getSummary());
		
		GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
		getUrlShowPhotoUtil.showPhotoByImgUrl(menuEntity.getCoverImg(),holder.coverImg);
		
		// Tagging the info view with its entity lets both click handlers find the right record,
		// since the menuEntity field is reassigned on every bind.
		holder.info.setTag(menuEntity);
		holder.info.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MenuInfoActivity.class);
				intent.putExtra("id",((MenuEntity)holder.info.getTag()).getId());
				mContext.startActivity(intent);
				
			}
		});
		
		holder.sc.setTag(menuEntity);
		holder.sc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyMenuListActivity.class);
				intent.putExtra("flag","1");
				// The id comes from the info view's tag, which holds the same entity as sc's tag.
				// delmenu runs before the list screen is started with flag "1".
				MenuEntity menuEntity1 = (MenuEntity)holder.info.getTag();
				String id = menuEntity1.getId();
				((MyMenuListbjActivity)mContext).delmenu(id);
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		
	}
	
	class ViewHolder{
		LinearLayout info;
		ImageView coverImg;
		ImageView sc;
		TextView welcomeCount;
		TextView viewCount;
		TextView recipeName;
		TextView summary;
	}

}
