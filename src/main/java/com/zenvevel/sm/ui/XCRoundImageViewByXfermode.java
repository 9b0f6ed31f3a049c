package com.zenvevel.sm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that crops its picture to fill the view and masks it, by a PorterDuff SRC_IN
 * composite, to a circle (type 0, the default) or to a rounded rectangle (type 1) whose corner
 * radius is set in dp and capped at half the shorter side.
 */
public class XCRoundImageViewByXfermode extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int DEFAULT_RADIUS_DP = 10;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final PorterDuffXfermode mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private final RectF mRect = new RectF();
    private int mType = TYPE_CIRCLE;
    private int mRadiusDp = DEFAULT_RADIUS_DP;

    public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 masks to a circle, 1 to a rounded rectangle; other values are ignored. */
    public void setType(int type) {
        if (type == TYPE_CIRCLE || type == TYPE_ROUND) {
            mType = type;
            invalidate();
        }
    }

    /** Corner radius in dp for the rounded-rectangle type. */
    public void setRoundBorderRadius(int radiusDp) {
        mRadiusDp = Math.max(0, radiusDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);

        // 1. The mask: an opaque circle or rounded rectangle on a transparent bitmap.
        mPaint.setXfermode(null);
        mRect.set(0, 0, w, h);
        if (mType == TYPE_CIRCLE) {
            c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
        } else {
            float radius = Math.min(mRadiusDp * getResources().getDisplayMetrics().density, Math.min(w, h) / 2f);
            c.drawRoundRect(mRect, radius, radius, mPaint);
        }

        // 2. The picture, centre-cropped, kept only where the mask is opaque.
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCenterCrop(drawable, new Canvas(picture), w, h);
        mPaint.setXfermode(mSrcIn);
        c.drawBitmap(picture, 0, 0, mPaint);
        mPaint.setXfermode(null);
        picture.recycle();

        canvas.drawBitmap(out, 0, 0, null);
        out.recycle();
    }

    private static void drawCenterCrop(Drawable drawable, Canvas canvas, int w, int h) {
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            dw = w;
            dh = h;
        }
        float scale = Math.max(w / (float) dw, h / (float) dh);
        Rect oldBounds = new Rect(drawable.getBounds());
        int save = canvas.save();
        canvas.translate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
        drawable.setBounds(oldBounds);
    }
}
