/*
 * Draws a row of page-indicator dots for a ScrollLayout. bindScrollViewGroup records the layout's
 * child count once, draws the dots for its current screen, and registers a listener that redraws
 * them on every screen change. Dots are shown in windows of six. A leading selected dot marks
 * earlier windows, and a trailing normal dot marks later ones. Children added after binding are
 * not counted.
 */
package com.zenvevel.sm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;

public class PageControlView extends LinearLayout {
    private int count;
    private Context context;
    public void bindScrollViewGroup(ScrollLayout scrollViewGroup)
    {
        this.count = scrollViewGroup.getChildCount(); 
        generatePageControl(scrollViewGroup.getCurrentScreenIndex());
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener()
        {
            @Override
            public void onScreenChange(int currentIndex)
            {
                generatePageControl(currentIndex);
            }
        });
    }

     

     

    public PageControlView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

     

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

     

    private void init(Context context) {
        this.context = context;
        
    }

    private void generatePageControl(int index) {
        // Every redraw starts from an empty row, so repeated screen changes do not pile up dots.
        this.removeAllViews();
        int viewIndex = index+1;
        int num = this.count;
        
        // One params object is shared by every dot: 12 by 12 scaled by density, with margins of 5
        // on each side.
        LayoutParams layoutParams = new LayoutParams((int) (12 * Common.mCurDensity),(int) (12 * Common.mCurDensity));
        layoutParams.leftMargin = (int) (5 * Common.mCurDensity);
        layoutParams.rightMargin = (int) (5 * Common.mCurDensity);
        // With zero or one page the row is left empty.
        if(num > 1){
            // viewIndex is 1-based, and lastPage is the zero-based window number. viewIndex 6
            // gives 0, and viewIndex 7 gives 1, so firstPage is 6 and the dots cover pages 7 to
            // 12.
            int lastPage = viewIndex%6 == 0 ? (viewIndex/6) - 1 : viewIndex/6;
            int firstPage = lastPage * 6;
            if(firstPage < 0)
                firstPage = 0;
            if(viewIndex > 6){
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.img_dot_selected);
                addView(imageView,layoutParams);
            }
            for (int i = 0; i < 6; i++)
            {
            	int pageIndex = firstPage + i +1 ;
            	if ((pageIndex)>num || num<2) {
					break;
				}
                ImageView imageView = new ImageView(context);
                if (pageIndex == viewIndex) {
                    imageView.setImageResource(R.drawable.img_dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.img_dot_normal);
                }
                addView(imageView,layoutParams);
            }
            // For example, with 8 pages on page 2, firstPage is 0 and 8 > 6, so a trailing dot is
            // added.
            if(num>firstPage+6){
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.img_dot_normal);
                addView(imageView,layoutParams);
            }
        }
    }

}
