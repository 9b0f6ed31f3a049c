/*
 * Builds a full-screen popup that dims the screen and shows a category list taken from the
 * application's data under "categorys". The popup closes when its back image is clicked or when a
 * touch is released above the pop_layout view. The constructor wires up all the views.
 * showTypeView separately splits a category list into pages of three, adds one three-column
 * GridView per page to the ScrollLayout, and then binds the PageControlView so its dots follow the
 * visible page. showTypeView only appends pages, so each call adds another full set after the
 * existing ones.
 */
package com.zenvevel.sm.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.CategoryAdapter;
import com.zenvevel.sm.entity.CategoryInfo;

import java.util.ArrayList;

public class AllClassesPopupWindow extends PopupWindow {
	
	private Activity mActivity;
	private View dialogView;
	private ListView listView;
	private ImageView popwindowBack;
	private ScrollLayout mScrollLayout;
    private int currentPage = 0;
    private PageControlView mPageControl;
    
	public AllClassesPopupWindow(final Activity context, OnItemClickListener itemsOnClick) {  
		super(context);  
		this.mActivity = context;
		InitiationApplicationMid myApp = (InitiationApplicationMid)context.getApplication();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        dialogView = inflater.inflate(R.layout.layout_nearshop_popupwindow, null);
        
        mPageControl = (PageControlView) dialogView.findViewById(R.id.pageControl);
        mScrollLayout = (ScrollLayout) dialogView.findViewById(R.id.subCategorys);
        mScrollLayout.setBackgroundColor(Color.TRANSPARENT);
        
        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.listview_layout);
        LayoutParams param = relativeLayout.getLayoutParams();
        // The width is written into the existing params object without calling setLayoutParams, so
        // it takes effect only because it happens before the content view is attached below; for
        // example, 1080 pixels gives 360.
        param.width = Common.mCurWidthPixels/3;
        
        // When the application data is null, listView stays null and the item-click listener
        // passed in is never attached.
        if ( myApp.getmData() != null){
    		@SuppressWarnings("unchecked")
    		ArrayList<CategoryInfo> categoryList = (ArrayList<CategoryInfo>) myApp.getmData().get("categorys");
    		CategoryAdapter adapter = new CategoryAdapter(context,categoryList);
    		listView = (ListView) dialogView.findViewById(R.id.nearshops_all_classes);
    		listView.setOnItemClickListener(itemsOnClick); 
    		listView.setAdapter(adapter);
          }
        popwindowBack =  (ImageView) dialogView.findViewById(R.id.iv_popwindow_back);
        popwindowBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
        this.setContentView(dialogView);  
        this.setHeight(LayoutParams.MATCH_PARENT);  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupAnimation);  
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), which gives the half-dark backdrop
        // behind the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        this.setBackgroundDrawable(dw);  
        // A touch released above the popup content closes the popup
        dialogView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int main = dialogView.findViewById(R.id.pop_layout).getTop();
                // The y value is measured against dialogView, while getTop is measured against
                // pop_layout's parent, so the comparison matches only as far as those two origins
                // line up.
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<main){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches dialogView, not only the
                // releases that dismiss the popup.
                return true;
			}
        });
	}
	@SuppressWarnings("deprecation")
    public void showTypeView(ArrayList<CategoryInfo> categoryList)
    {
        // This is a ceiling division: 7 categories give 7/3 = 2, and the remainder of 1 adds a
        // third page.
        int pageCount = categoryList.size()/ 3;
        if(categoryList.size() % 3 != 0 )pageCount++;
        for(int i=0 ; i < pageCount;i++)
        {
            ArrayList<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
            // currentPage is overwritten on each pass, ends at the last page index, and also
            // serves as the offset into categoryList.
            currentPage = i;
            // Each page takes the lesser of 3 and the items left; for 7 items, page 2 takes 7 -
            // 2*3 = 1.
            int loadCount = (categoryList.size() - currentPage * 3) >= 3 ? 3 : (categoryList.size() - currentPage * 3);
            for(int j=0 ; j<loadCount;j++)
            {
            	categorys.add(categoryList.get(currentPage * 3 + j));
            }
            GridView view = new GridView(mActivity);
            CategoryAdapter adapter = new CategoryAdapter(mActivity,categorys);
            view.setAdapter(adapter);
            view.setNumColumns(3);
            // Sizes are multiplied by Common.mCurDensity to get pixels; 10 at a density of 3
            // becomes 30 px.
            view.setVerticalSpacing((int) (10* Common.mCurDensity));
            view.setPadding((int) (2 * Common.mCurDensity), 0, (int) (10 * Common.mCurDensity), 0);
            
            // A fully transparent ColorDrawable hides the grid's pressed and selected highlight.
            view.setSelector(new ColorDrawable(0));
            mScrollLayout.addView(view);
        }
        // This has to come after the loop, because binding reads the child count only once.
        mPageControl.bindScrollViewGroup(mScrollLayout);

    }
	
}
