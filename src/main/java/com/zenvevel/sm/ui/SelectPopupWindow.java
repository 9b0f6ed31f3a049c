/*
 * Builds a full-screen, dimmed popup holding one ListView that is bound to the supplied
 * EntityAdapter. Item clicks go to the supplied listener. The list's panel is sized to two thirds
 * of the screen width, and the popup is focusable and can be touched outside its content.
 */
package com.zenvevel.sm.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.EntityAdapter;

public class SelectPopupWindow extends PopupWindow {  
	private Activity mActivity;
	private View dialogView;
	private ListView listView;
	public SelectPopupWindow(Activity context,EntityAdapter mAdapter,OnItemClickListener itemsOnClick) {  
		super(context);  
		this.mActivity = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        dialogView = inflater.inflate(R.layout.layout_listview_select, null);
        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.pop_layout_listview);
        
        listView = (ListView) dialogView.findViewById(R.id.listview_select);
        listView.setOnItemClickListener(itemsOnClick); 
		listView.setAdapter(mAdapter);
		
        android.view.ViewGroup.LayoutParams param = relativeLayout.getLayoutParams();
        // The division happens before the multiply, so 1000 pixels gives 333*2 = 666. The params
        // object is changed in place before setContentView, which is why no setLayoutParams call
        // follows.
        param.width = Common.mCurWidthPixels/3*2;
        
        this.setContentView(dialogView);  
        this.setHeight(LayoutParams.MATCH_PARENT);  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupAnimation);  
        // This is semi-transparent black (alpha 0xb0) drawn behind the list panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        this.setBackgroundDrawable(dw);  
	}
}
