package com.zenvevel.sm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread-count badge: the text is centred on a red disc, which stretches into a pill when the
 * text is wider than the view is tall (for example "99+").
 */
public class CircleView extends TextView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#F23030"));
        mPaint.setStyle(Paint.Style.FILL);
        setGravity(Gravity.CENTER);
        // White text unless the layout chose a colour.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
    }

    /**
     * A wrap_content badge is at least as wide as it is tall, so a single digit sits in a circle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w < h && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(resolveSize(h, widthMeasureSpec), h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w > 0 && h > 0 && getText().length() > 0) {
            float textWidth = getPaint().measureText(getText().toString());
            // Wide enough for the text plus half a height of margin, never narrower than a circle.
            float pill = Math.min(w, Math.max(h, textWidth + h / 2f));
            float diameter = Math.min(h, w);
            float top = (h - diameter) / 2f;
            float left = (w - pill) / 2f;
            mRect.set(left, top, left + pill, top + diameter);
            canvas.drawRoundRect(mRect, diameter / 2f, diameter / 2f, mPaint);
        }
        super.onDraw(canvas);
    }
}
