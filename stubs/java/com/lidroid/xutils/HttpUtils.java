// Stand-in for xUtils 2's HttpUtils, written for this app from its callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a request with HttpURLConnection on a background thread and reports back on the main
 * looper: onStart, onLoading for the sent body and the read reply, then onSuccess with the body as
 * a String, or onFailure with an HttpException and a message (the HTTP status line for an error
 * status, the I/O error otherwise).
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callback is typed by the caller; the reply body is always handed on as a String, which
     * is what every caller of this app asks for (RequestCallBack&lt;String&gt;).
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            byte[] body = (params == null ? "" : params.toFormBody()).getBytes(StandardCharsets.UTF_8);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Upload progress is posted once, after the whole body has been written, and download
            // progress once more, after the whole reply has been read; xUtils instead reports
            // progress repeatedly while the bytes move.
            postLoading(callBack, body.length, body.length, true);

            int status = conn.getResponseCode();
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                final String msg = "HTTP " + status + (reason == null ? "" : " " + reason);
                // This HttpException carries only the status line as its message, and a caller
                // cannot read the status code from it; in xUtils the exception built for an error
                // status also holds that status code as its exception code.
                final HttpException error = new HttpException(msg);
                drain(conn.getErrorStream());
                postFailure(callBack, error, msg);
                return;
            }

            long total = conn.getContentLengthLong();
            byte[] reply = readAll(conn.getInputStream());
            postLoading(callBack, total < 0 ? reply.length : total, reply.length, false);
            String text = new String(reply, charsetOf(conn.getContentType()));

            final ResponseInfo<T> info = new ResponseInfo<T>((T) text);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (IOException | RuntimeException e) {
            String msg = e.getMessage();
            postFailure(callBack, new HttpException(e), msg == null ? e.toString() : msg);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private <T> void postLoading(final RequestCallBack<T> callBack, final long total,
                                 final long current, final boolean isUploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error,
                                 final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** The charset named in a Content-Type header, UTF-8 when none or an unknown one is named. */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    String name = p.substring("charset=".length()).replace("\"", "").trim();
                    try {
                        return Charset.forName(name);
                    } catch (RuntimeException ignored) {
                        // fall through to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }

    private static void drain(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            readAll(in);
        } catch (IOException ignored) {
            // the error body is not reported; the status already is
        }
    }
}
