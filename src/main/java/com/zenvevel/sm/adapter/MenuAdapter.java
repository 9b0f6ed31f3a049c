/*
 * Binds a list of MenuEntity records to rows of the menulist layout, each showing a cover image,
 * name, summary and two counters. getView builds a row, fills it from the entity at that position
 * and hands the cover URL to GetUrlShowPhotoUtil for loading. Tapping a row's info area opens
 * TopicsInfoActivity or MenuInfoActivity, chosen by the entity's flag, with the entity id as the
 * "id" extra.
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
import com.zenvevel.sm.newinterface.TopicsInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * Row data; the constructor replaces this default with the caller's list, which may be null
	 * until getCount first runs.
	 */
	private List<MenuEntity> enList = new ArrayList<MenuEntity>();
	private Activity mContext;
	private LayoutInflater mInflater;
	private Bundle bundle;
	/**
	 * Overwritten with the current position's entity on every getView call, so it only holds the
	 * most recently bound row. The click handler reads its entity from the view tag instead.
	 */
	MenuEntity menuEntity;
	
	public MenuAdapter(Activity context, List<MenuEntity> entityList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.enList = entityList;
	}
	
	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so the adapter reports zero rows rather than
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
		
		// A new row is inflated on every call, so the passed-in convertView is not reused and the
		// holder is rebuilt each time.
		convertView = mInflater.inflate(R.layout.menulist, null);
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
		
		// The sentinel text "隐藏" hides the counter. Any other value, including an empty string, is
		// shown as is.
		if(menuEntity.getWelcomeCount().equals("隐藏")){
			holder.welcomeCount.setVisibility(View.GONE);
		}
		else{
			holder.welcomeCount.setText(menuEntity.getWelcomeCount());
		}
		
		if(menuEntity.getViewCount().equals("隐藏")){
			holder.viewCount.setVisibility(View.GONE);
		}
		else{
			holder.viewCount.setText(menuEntity.getViewCount());
		}
		
		holder.recipeName.setText(menuEntity.getRecipeName());
		holder.summary.setText(menuEntity.getSummary());
		
		GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
		getUrlShowPhotoUtil.showPhotoByImgUrl(menuEntity.getCoverImg(),holder.coverImg);
		
		// The entity travels with the info view as its tag, so the click below acts on this row's
		// record even after the shared menuEntity field moves on to another row.
		holder.info.setTag(menuEntity);
		holder.info.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MenuEntity menuEntity = (MenuEntity)holder.info.getTag();
				
				//话题列表和菜谱列表跳转不同，话题跳转到topicsInfoActivity，菜谱跳到menuInfoActivity
				if(menuEntity.getFlag().equals("topics")){
					Intent intent = new Intent(mContext,TopicsInfoActivity.class);
					intent.putExtra("id",menuEntity.getId());
					mContext.startActivity(intent);
				}
				else{
					Intent intent = new Intent(mContext,MenuInfoActivity.class);
					intent.putExtra("id",menuEntity.getId());
					mContext.startActivity(intent);
				}
				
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
