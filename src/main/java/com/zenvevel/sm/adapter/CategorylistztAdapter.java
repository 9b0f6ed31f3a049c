/*
 * Shows a list in which each row holds four tappable labels filled from one Category, with each
 * label's tag set to the matching promotion category id. A tap resets every label in every holder
 * seen so far to black1, passes the tapped id to sx on the activity from
 * InitiationApplicationMid.getcmztActivity(), and turns that label red. All listeners share the
 * holder list, so the reset also reaches rows that are recycled or off screen. Each bind resets
 * the row's four labels to black1, so a red mark lasts only until that row is bound again.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class CategorylistztAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Category> remakerInfos = new ArrayList<Category>();
	private Activity mContext;
	
	/**
	 * Every holder bound at least once, in the order first seen. The click listeners iterate over
	 * it to clear old highlights, and it only ever grows.
	 */
	private List<ViewHolder> list = new ArrayList<ViewHolder>();
	
	public CategorylistztAdapter(Activity context,List<Category> infos)
	{

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list object, replacing the initial empty list. getCount turns a null
		// into an empty list.
		remakerInfos=infos;

	}
	
    /**
     * A null list becomes an empty one here, giving a count of 0 and a non-null list for later
     * calls.
     */
    public int getCount() {
   

        if (remakerInfos == null){
        	remakerInfos = new ArrayList<Category>();
        }
        
        return remakerInfos.size();
    }

    
    /**
     * Delegates to List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return remakerInfos.get(position);
    }


    /**
     * The id is just the position and changes if items move.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        final ViewHolder holder;
  
        /*当listView初始化时，不能初始化过多的view对象，
         *在滑动的过程中很容易出现卡顿的现象。
         **/
        
        if (convertView == null) {
            
            // New row: inflate it and look up the four labels once, keeping them in the tag so
            // later binds reuse them.
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.combinationlisttop, null);
            
            holder.c1 = (TextView) convertView.findViewById(R.id.c1);
            holder.c2 = (TextView) convertView.findViewById(R.id.c2);
            holder.c3 = (TextView) convertView.findViewById(R.id.c3);
            holder.c4 = (TextView) convertView.findViewById(R.id.c4);
            
            convertView.setTag(holder);
        
        } else{
        
            holder = (ViewHolder)convertView.getTag();  
        
        }
        
        // This also runs for recycled rows, so a holder is only added the first time it is seen.
        if (!list.contains(holder)) list.add(holder);
        

        
				// Each pass reads the item at position, not at i, so each pass repeats the same
				// binding.
				for(int i=0;i<remakerInfos.size();i++)
				{
					final Category category = remakerInfos.get(position);				
					holder.c1.setText(category.getCategoryName());					
					// Resets the colours before tags and listeners are set, because a recycled row
					// may still show red from an earlier tap.
					holder.c1.setTextColor(mContext.getResources().getColor(R.color.black1));
					holder.c2.setTextColor(mContext.getResources().getColor(R.color.black1));
					holder.c3.setTextColor(mContext.getResources().getColor(R.color.black1));
					holder.c4.setTextColor(mContext.getResources().getColor(R.color.black1));
					// This tag is later cast to String inside the listener, so a non-String id
					// makes the tap throw ClassCastException.
					holder.c1.setTag(category.getPromotionCategoryId());
					// The fresh listener replaces the previous one and captures this holder. It
					// reads the tag at tap time, so it sends the id of the item the row shows now.
					holder.c1.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Clears all bound holders, including rows off screen, so that only
							// the tapped label ends up red.
							for(int i=0;i<list.size();i++){
								ViewHolder holders = list.get(i);	
								holders.c1.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c2.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c3.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c4.setTextColor(mContext.getResources().getColor(R.color.black1));
								
							}						
							String k=(String) holder.c1.getTag();
							// sx is called before the label turns red, so the label stays black1
							// if sx throws.
							InitiationApplicationMid.getcmztActivity().sx(k);
							holder.c1.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					});
					// Labels two to four repeat the first label's steps with the second to fourth
					// name and id getters.
					holder.c2.setText(category.getCategoryName2());
					holder.c2.setTag(category.getPromotionCategoryId2());					
					holder.c2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							for(int i=0;i<list.size();i++){
								ViewHolder holders = list.get(i);	
								holders.c1.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c2.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c3.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c4.setTextColor(mContext.getResources().getColor(R.color.black1));
								
							}						
							String k=(String) holder.c2.getTag();
							InitiationApplicationMid.getcmztActivity().sx(k);
							holder.c2.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					});	
					holder.c3.setText(category.getCategoryName3());
					holder.c3.setTag(category.getPromotionCategoryId3());					
					holder.c3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							for(int i=0;i<list.size();i++){
								ViewHolder holders = list.get(i);	
								holders.c1.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c2.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c3.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c4.setTextColor(mContext.getResources().getColor(R.color.black1));
								
							}						
							String k=(String) holder.c3.getTag();
							InitiationApplicationMid.getcmztActivity().sx(k);
							holder.c3.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					});	
					holder.c4.setText(category.getCategoryName4());
					holder.c4.setTag(category.getPromotionCategoryId4());					
					holder.c4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							for(int i=0;i<list.size();i++){
								ViewHolder holders = list.get(i);	
								holders.c1.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c2.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c3.setTextColor(mContext.getResources().getColor(R.color.black1));
								holders.c4.setTextColor(mContext.getResources().getColor(R.color.black1));
								
							}						
							String k=(String) holder.c4.getTag();
							InitiationApplicationMid.getcmztActivity().sx(k);
							holder.c4.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					});	
				}

				
        
        return convertView;
    }
    
    /**
     * Holds the four label views of one row. Each instance sits in its row's tag and in the shared
     * holder list.
     */
    class ViewHolder{
    	
    	TextView c1;
    	
    	TextView c2;
    	
    	TextView c3;
    	
    	TextView c4;
    } 


}
