package com.zenvevel.sm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to fill the view and clipped to the largest circle
 * that fits inside the padding.
 */
public class CircleImageView extends ImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        mClip.reset();
        mClip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
