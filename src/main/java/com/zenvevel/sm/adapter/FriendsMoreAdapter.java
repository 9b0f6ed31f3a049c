/*
 * Lists users, each row with a name, avatar, follow button, delete button and a clickable row
 * area. Each row's FridendsMore item is set as a tag on the follow button, the delete button and
 * the row area, and the listeners read it back from the tag. Following and deleting call
 * addfreloadData and delfreloadData on the host cast to BaseActivity. Following then opens
 * FindFriendsActivity and finishes the host, while deleting makes mContext1 search again.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.FridendsMore;
import com.zenvevel.sm.newinterface.FindFriendsActivity;
import com.zenvevel.sm.newinterface.FriendDetailsActivity;
import com.zenvevel.sm.newinterface.FriendsTwoMoreActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsMoreAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private Activity mContext;
	private List<FridendsMore> noteInfos = new ArrayList<FridendsMore>();
	private String leftid;
	private String rightid;
    private Bundle bundle;
    private FriendsTwoMoreActivity  mContext1;
	/**
	 * Only this constructor sets mContext1, which the delete handler calls.
	 */
	public FriendsMoreAdapter(Activity context,FriendsTwoMoreActivity context1,
			List<FridendsMore> noteInfos1) {
		mContext = context;
		mContext1 = context1;
		mInflater = LayoutInflater.from(context);
		noteInfos = noteInfos1;
	}
	
	
	/**
	 * mContext1 stays unset here, while the delete handler calls search1 on it.
	 */
	public FriendsMoreAdapter(Activity context,
			List<FridendsMore> noteInfos1) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		noteInfos = noteInfos1;
	}
	

	@Override
	public int getCount() {
		// A null list is replaced with an empty one, so the count becomes 0 instead of throwing.
		if (noteInfos == null) {
			noteInfos = new ArrayList<FridendsMore>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friendsmorelist,
					null);
			holder.fmname = (TextView) convertView.findViewById(R.id.fmname);
			holder.fmgz = (ImageView) convertView.findViewById(R.id.fmgz);
			holder.fmsc = (ImageView) convertView.findViewById(R.id.fmsc);
			holder.fmpic = (ImageView) convertView.findViewById(R.id.fmpic);
			holder.friendsd = (LinearLayout) convertView.findViewById(R.id.friendsd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		final FridendsMore info =noteInfos.get(position);
		holder.fmname.setText(info.getNickName());
		holder.fmgz.setTag(info);
		holder.fmsc.setTag(info);
		
		// Follow: only when not yet followed
		holder.fmgz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

					final FridendsMore more = (FridendsMore) arg0.getTag();
					// Only a flag of "N" triggers a follow; for any other flag the click does
					// nothing.
					if (more.getFlag().equals("N")) {
						((BaseActivity) mContext).addfreloadData(more.getUserIdFrom(),more.getUserIdTo());		
						
						
						Intent intent = new Intent(mContext,FindFriendsActivity.class);
						intent.putExtra("flag", "0");
						mContext.startActivity(intent);
						mContext.finish();
					}	
				
			}
		});
		// Delete, then refresh the list
		holder.fmsc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FridendsMore more = (FridendsMore)arg0.getTag();
				((BaseActivity) mContext).delfreloadData(more.getId());
				// search1 runs right after delfreloadData returns, to refresh the list.
				mContext1.search1();
			}
			
			
			
		});
		
		holder.friendsd.setTag(info);
		holder.friendsd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FridendsMore fridendsMore =(FridendsMore) arg0.getTag();
				Intent intent = new Intent(mContext ,FriendDetailsActivity.class);
				// The detail screen receives the followed user's id, userIdTo, under "id".
				intent.putExtra("id", fridendsMore.getUserIdTo());
				mContext.startActivity(intent);
				
			}
		});
		

		
		// Both branches set a background, so a recycled row never keeps the previous item's follow
		// icon.
		if (info.getFlag().equals("N")) {
			Drawable dr = mContext.getResources().getDrawable(R.drawable.mfgz1);
			holder.fmgz.setBackgroundDrawable(dr);
		}else {
			Drawable dr = mContext.getResources().getDrawable(R.drawable.yjgz);
			holder.fmgz.setBackgroundDrawable(dr);
		}
		
		GetUrlShowPhotoUtil photoUtil = new GetUrlShowPhotoUtil();
		photoUtil.showPhotoByImgUrl1(info.getUserImgPath(), holder.fmpic);
		
		return convertView;
	}

	class ViewHolder {
		TextView fmname;
		ImageView fmgz;
		ImageView fmsc;
		ImageView fmpic;
		LinearLayout friendsd;
	}

	@Override
	public void onClick(View arg0) {
	

	}



}
