// Stand-in for xUtils 2's HttpException, written for this app from its callers.
package com.lidroid.xutils.exception;

/**
 * A failed request: the server answered with an error status (the message is the status line), or
 * the connection itself failed (the cause is the I/O error).
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
