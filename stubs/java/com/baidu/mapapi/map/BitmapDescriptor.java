// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * An image for a marker or an info window: either a drawable resource or a view rendered to a bitmap.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource this image was made from, or 0 when it was made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The rendered view, or null when this image is a drawable resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
