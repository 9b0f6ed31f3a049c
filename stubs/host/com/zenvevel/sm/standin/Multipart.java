/*
 * Part of the stand-in backend (see StandInServer): reads a multipart/form-data body, as the app's
 * uploads send it, into the request's fields and "_files" (each kept by the server under /files/).
 */
package com.zenvevel.sm.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /**
     * Unlike what the multipart/form-data standard provides for, each part's own Content-Type and
     * Content-Transfer-Encoding headers are ignored: text fields are always read as UTF-8 and file
     * parts are kept as their raw bytes.
     */
    static void parse(String contentType, byte[] body, JSONObject into, StandInServer server) throws JSONException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JSONArray files = new JSONArray();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (file.find()) {
                JSONObject f = new JSONObject().put("name", name.find() ? name.group(1) : "file")
                        .put("filename", file.group(1)).put("size", content.length)
                        .put("stored", server.keepFile(file.group(1), content));
                files.put(f);
            } else if (name.find()) {
                into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        into.put("_files", files);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
