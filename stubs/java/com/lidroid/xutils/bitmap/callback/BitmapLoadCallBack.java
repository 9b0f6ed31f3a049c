// Stand-in for xUtils 2's BitmapLoadCallBack, written for this app from its callers.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Steps of loading one bitmap into a view: onLoadStarted, then onLoadCompleted with the bitmap or
 * onLoadFailed with the drawable to show instead.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * Shows the config's loading drawable in the container while the bitmap loads (an ImageView
     * gets it as its image, any other view as its background).
     */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        if (container == null || config == null || config.getLoadingDrawable() == null) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(config.getLoadingDrawable());
        } else {
            container.setBackground(config.getLoadingDrawable());
        }
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
