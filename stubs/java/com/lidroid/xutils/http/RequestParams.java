// Stand-in for xUtils 2's RequestParams, written for this app from its callers.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The body parameters of a request, sent by HttpUtils as an
 * application/x-www-form-urlencoded body in UTF-8, in the order they were added.
 */
public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        if (nameValuePairs == null) {
            return;
        }
        for (NameValuePair pair : nameValuePairs) {
            if (pair != null) {
                bodyParams.add(pair);
            }
        }
    }

    /** The form-encoded body, e.g. "a=1&b=x+y"; a null value is sent as an empty one. */
    public String toFormBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
