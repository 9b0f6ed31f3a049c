package com.zenvevel.sm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Segmented switch: a row of segments of which exactly one is selected. The segments are the
 * child views given in the layout; with none, two segments "未关注" and "已关注" are made (the
 * friend finder's not-followed / followed lists). Picking another segment selects it and tells
 * the listener its position (0-based).
 */
public class SegmentView extends LinearLayout {
    private static final int COLOR_ACCENT = Color.parseColor("#FF6600");
    private onSegmentViewClickListener mListener;
    private int mSelected = -1;
    /** True when this view made its own segments and so also paints them. */
    private boolean mOwnSegments;

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View view, int position);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            mOwnSegments = true;
            addSegment("未关注");
            addSegment("已关注");
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != mSelected) {
                        select(position);
                        if (mListener != null) {
                            mListener.onSegmentViewClick(v, position);
                        }
                    }
                }
            });
        }
        select(0);
    }

    private void addSegment(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void select(int position) {
        mSelected = position;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == position;
            child.setSelected(selected);
            if (mOwnSegments) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(selected ? COLOR_ACCENT : Color.WHITE);
                bg.setStroke((int) Math.max(1, density), COLOR_ACCENT);
                child.setBackground(bg);
                ((TextView) child).setTextColor(selected ? Color.WHITE : COLOR_ACCENT);
            }
        }
    }
}
