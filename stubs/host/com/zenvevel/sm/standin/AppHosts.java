/*
 * The host's one network setting for this app: a URLStreamHandlerFactory that opens
 * http://127.0.0.1:PORT/<path> (the stand-in backend) for the app's own host names and leaves every
 * other host alone. The app's URLs stay as written; the original host travels in X-Forwarded-Host.
 * It covers every way the app opens a connection through java.net.URL (its posts, uploads, xUtils,
 * Glide and Universal Image Loader).
 */
package com.zenvevel.sm.standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class AppHosts implements URLStreamHandlerFactory {
    private static volatile int port;
    private static URL httpDefault;
    private static URL httpsDefault;

    private AppHosts() {
    }

    /** Points the app's host names at 127.0.0.1:port (installed once per process). */
    public static synchronized void pointAt(int standInPort) throws MalformedURLException {
        port = standInPort;
        if (httpDefault == null) {
            // URLs made before the factory keep the JDK's own handlers, used for every real connection.
            httpDefault = new URL("http://127.0.0.1/");
            httpsDefault = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(new AppHosts());
        }
    }

    /**
     * The app's own hosts: the shop's servers (*.example) and its domain's hosts; also the Baidu place
     * search the map picker calls, which has no route here (it answers 404, as offline), so no real network.
     */
    static boolean isAppHost(String host) {
        return host.endsWith(".example") || host.endsWith(".zenvevel.com") || host.equals("zenvevel.qiniudn.com")
                || host.equals("api.map.baidu.com");
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            return null;
        }
        final URL base = "http".equals(protocol) ? httpDefault : httpsDefault;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return open(u, null);
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return open(u, p);
            }

            private URLConnection open(URL u, Proxy p) throws IOException {
                boolean app = isAppHost(u.getHost());
                URL target = app ? new URL(httpDefault, "http://127.0.0.1:" + port + u.getFile())
                        : new URL(base, u.toString());
                URLConnection c = p == null ? target.openConnection() : target.openConnection(p);
                if (app) {
                    c.setRequestProperty("X-Forwarded-Host", u.getHost());
                }
                return c;
            }
        };
    }
}
