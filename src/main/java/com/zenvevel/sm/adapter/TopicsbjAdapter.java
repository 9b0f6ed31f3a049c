/*
 * Lists MenuEntity topics from the menulistbj layout, each row with a cover image, two counts, a
 * name and a summary. getView inflates a fresh row on every call and ignores convertView, so no
 * row view is reused. Each row's entity is stored as the tag of its info area and its sc image.
 * Tapping info opens TopicsInfoActivity with the entity id as extra "id". Tapping sc calls del
 * with that id on the hosting activity.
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
import com.zenvevel.sm.entity.MenuEntity;
import com.zenvevel.sm.newinterface.PostTopicsbjActivity;
import com.zenvevel.sm.newinterface.TopicsInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicsbjAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private List<MenuEntity> enList = new ArrayList<MenuEntity>();
	private  Activity mContext;
	MenuEntity menuEntity;
	private Bundle bundle;
	 public TopicsbjAdapter(Activity context, List<MenuEntity> entities){
		  
		 mContext = context;
		 mInflater = LayoutInflater.from(context); 
		 // Keeps the given list reference; getCount later turns null into an empty list.
		 enList = entities;
	}

	@Override
	public int getCount() {
		if (enList == null) {
			enList = new ArrayList<MenuEntity>();
		}
		return enList.size();
	}

	@Override
	public Object getItem(int position) {
		return enList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The id is simply the position passed in.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
              // Final so that the click listeners below can reach holder.info and read its tag.
              final ViewHolder holder = new ViewHolder();
              convertView = mInflater.inflate(R.layout.menulistbj, null);
              holder.info = (LinearLayout) convertView.findViewById(R.id.info);
              holder.coverImg = (ImageView) convertView.findViewById(R.id.coverImg);
              holder.sc = (ImageView) convertView.findViewById(R.id.sc); 
              holder.welcomeCount = (TextView) convertView.findViewById(R.id.welcomeCount);
              holder.viewCount = (TextView) convertView.findViewById(R.id.viewCount);
              holder.recipeName = (TextView) convertView.findViewById(R.id.recipeName);
              holder.summary = (TextView) convertView.findViewById(R.id.summary);
              convertView.setTag(holder);  
              menuEntity = new MenuEntity();
              // The menuEntity field ends up holding whichever row was bound last. The listeners
              // therefore read the entity from the view tag, which stays tied to this row.
              menuEntity = enList.get(position);
              holder.welcomeCount.setText(menuEntity.getWelcomeCount());
              holder.viewCount.setText(menuEntity.getViewCount());
              holder.recipeName.setText(menuEntity.getRecipeName());
              holder.summary.setText(menuEntity.getSummary());
              new GetUrlShowPhotoUtil().showPhotoByImgUrl(menuEntity.getCoverImg(), holder.coverImg);	
              holder.info.setTag(menuEntity);
              holder.info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuEntity entity = (MenuEntity)holder.info.getTag();
					Intent intent = new Intent(mContext, 
							           TopicsInfoActivity.class);
					 intent.putExtra("id",entity.getId());
					 mContext.startActivity(intent);
				}
			});
              holder.sc.setTag(menuEntity);
              holder.sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the info tag, which holds the same entity as sc's own tag. mContext
					// must be a PostTopicsbjActivity, or this cast throws ClassCastException when
					// the image is tapped.
					MenuEntity entity = (MenuEntity)holder.info.getTag(); 
					((PostTopicsbjActivity) mContext).del(entity.getId()); 	
				}
			});    
        return convertView; 
	}
	
 	class ViewHolder { 
 		ImageView coverImg,sc; 
 		TextView welcomeCount,viewCount,recipeName,summary;
 		LinearLayout info;
	}

	/**
	 * Does nothing; each row registers its own listeners in getView.
	 */
	@Override
	public void onClick(View v) { 
		
	}
}
