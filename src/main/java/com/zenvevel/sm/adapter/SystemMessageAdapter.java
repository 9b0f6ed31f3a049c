/*
 * Binds a list of SystemMsgInfo records to list rows, each showing title, time and content from
 * lv_item_systemmsg. getView reuses recycled row views through a ViewHolder kept in the view tag.
 * It writes a header label into the first row only and clears that label on every other row.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.SystemMsgInfo;

import java.util.ArrayList;

public class SystemMessageAdapter extends EntityAdapter{ 
	private LayoutInflater mInflater;
	private ArrayList<SystemMsgInfo> mTypes = null;
	public SystemMessageAdapter(Activity context,ArrayList<? extends EntityInfo> entityList) {
		super(context, entityList);
		mContext= context;  
		mInflater = LayoutInflater.from(mContext);
		// Keeps the caller's list itself, not a copy. The cast is unchecked, so an element that is
		// not a SystemMsgInfo only throws ClassCastException when its row is read.
		mTypes = (ArrayList<SystemMsgInfo>) entityList;
	}  
	
	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so the list view gets zero rows instead of a
		// NullPointerException.
		if (mTypes == null) {
			mTypes = new ArrayList<SystemMsgInfo>();
		}
		return mTypes.size();
	}

	@Override  
	public Object getItem(int position) {  
		return mTypes.get(position); 
	}

	@Override 
	public long getItemId(int position) {
		return position;
	}
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 View view;
		 if (convertView == null) { 
			  holder = new  ViewHolder();
			  
             view = mInflater.inflate(R.layout.lv_item_systemmsg, null); 
   
             holder.user_message = (TextView) view.findViewById(R.id.user_message); 

             holder.title  = (TextView) view.findViewById(R.id.tv_title);
             holder.time = (TextView) view.findViewById(R.id.tv_time); 
             holder.content = (TextView) view.findViewById(R.id.tv_content);  
              
             // The holder rides in the view tag so that a recycled view skips the findViewById
             // lookups.
             view.setTag(holder); 
             
	     }else {
	    	 view = convertView; 
	    	 holder = (ViewHolder) convertView.getTag();
		 }

		// only the first row carries the section header
  		 if (position == 0)   
		 {
			 SystemMsgInfo systemMsgInfo = mTypes.get(position); 
			 holder.user_message.setText("系统消息");   
			 holder.user_message.setTextColor(view.getResources().getColor(R.color.black));
			 
			  holder.title.setText(systemMsgInfo.getTitle());   
			  holder.time.setText(systemMsgInfo.getTime()); 
			  holder.content.setText(systemMsgInfo.getContent());  
		} 
  		 
		else {
			SystemMsgInfo systemMsgInfo = mTypes.get(position);  
			 // Clears any header text left behind when a former first-row view is recycled for a
			 // later position.
			 holder.user_message.setText("");   
			  
			  holder.title.setText(systemMsgInfo.getTitle()); 
			  
			  holder.time.setText(systemMsgInfo.getTime());  
			  
			  holder.content.setText(systemMsgInfo.getContent());  
			  
		}
		return view;
	}
	class ViewHolder{
		public TextView user_message;
		TextView title;
		TextView time;
		TextView content;
	}
	
}
