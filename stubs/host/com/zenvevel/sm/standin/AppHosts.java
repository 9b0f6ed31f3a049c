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
    private static final String PORT = "standin.port";
    private static URL httpDefault;
    private static URL httpsDefault;

    private AppHosts() {
    }

    /**
     * Points the app's host names at 127.0.0.1:port. The factory can be installed once per process, and
     * each Robolectric sandbox (one per graphics mode) loads this class anew, so the port is a system property.
     */
    public static synchronized void pointAt(int standInPort) throws MalformedURLException {
        if (System.getProperty(PORT) == null) {
            // URLs made before the factory keep the JDK's own handlers, used for every real connection.
            httpDefault = new URL("http://127.0.0.1/");
            httpsDefault = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(new AppHosts());
        }
        System.setProperty(PORT, String.valueOf(standInPort));
    }

    /**
     * The app's own hosts: the shop's servers (*.example) and its domain's hosts; also the Baidu place
     * search the map picker calls, which the stand-in answers from its seed's places, so no real network.
     */
    static boolean isAppHost(String host) {
        return host.endsWith(".example") || host.endsWith(".zenvevel.com") || host.equals("zenvevel.qiniudn.com")
                || host.equals("api.map.baidu.com");
    }

    /**
     * The path and query as a device's HTTP stack sends them: the characters a request line can't carry
     * (non-ASCII, spaces, "|" ...) percent-encoded as UTF-8; the JDK's own client would send them raw.
     */
    private static String requestTarget(String file) {
        StringBuilder out = new StringBuilder();
        for (byte b : file.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            out.append(c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        return out.toString();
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
                URL target = app ? new URL(httpDefault, "http://127.0.0.1:" + System.getProperty(PORT) + requestTarget(u.getFile()))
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
