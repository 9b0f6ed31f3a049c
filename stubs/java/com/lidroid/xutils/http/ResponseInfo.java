// Stand-in for xUtils 2's ResponseInfo, written for this app from its callers.
package com.lidroid.xutils.http;

/**
 * The reply HttpUtils hands to RequestCallBack.onSuccess; result is the decoded body.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
