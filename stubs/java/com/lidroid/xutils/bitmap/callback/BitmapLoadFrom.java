// Stand-in for xUtils 2's BitmapLoadFrom, written for this app from its callers.
package com.lidroid.xutils.bitmap.callback;

/**
 * Where a loaded bitmap came from, as reported to BitmapLoadCallBack.onLoadCompleted.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE,
    DISK_CACHE,
    URI
}
