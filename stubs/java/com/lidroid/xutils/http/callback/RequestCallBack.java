// Stand-in for xUtils 2's RequestCallBack, written for this app from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the steps of one HttpUtils.send, all on the main thread: onStart before the request
 * goes out, onLoading as the body is sent and read, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

    /** Called before the request is sent; the default does nothing. */
    public void onStart() {
    }

    /** Progress in bytes; isUploading tells the request body from the reply. The default does nothing. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
