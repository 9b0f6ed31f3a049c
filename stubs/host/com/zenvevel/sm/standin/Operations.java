/*
 * The stand-in backend's generic operations (see StandInServer). A route names one with "op" and
 * sets it up with these keys:
 *   collection  the records it works on
 *   where       {recordField: requestPath} picks records; an empty or missing request value drops that
 *               condition; "~path" matches a part of the field, "=text" is a fixed value
 *   reply       dotted path in the reply where the result goes ("" puts an object's fields at the top)
 *   data / set  add, update: the request object to store, and {field: requestPath} fields to set
 *   page, rows  list: request paths of the 1-based page and its size (default size "pageSize", 10);
 *               total / pages: reply paths for the number of matches and of pages; order: "[-]field"
 *   unique      add: fields whose values must not be taken yet
 *   password    login: {"field": recordField, "request": requestPath}
 *   unlessEqual get: {"field", "request"}: no result when the record already equals the request
 *   near        list: {"lat", "lon": requestPaths, "radius": requestPath or "=metres", "latField",
 *               "lonField", "distance": field for the metres (or km with "unit": "km")}: only records
 *               within the radius, nearest first, each with its distance
 *   inc         update: {field: number} added to the field; stamp: field set to the current time
 *   success     the success code (default 10000); also: more operations merged into one reply
 * The "code" operation is the SMS gateway's part: it makes a 6-digit code for the phone at request path
 * "phone" and keeps it in the collection ({phone, code, time}) for a later "get" to check.
 */
package com.zenvevel.sm.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Operations {
    private Operations() {
    }

    static JSONObject run(StandInServer server, JSONObject route, JSONObject req) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("resultCode", route.optInt("success", 10000)).put("resultMsg", "成功");
        String error = apply(server, route, req, reply);
        JSONArray also = route.optJSONArray("also");
        for (int i = 0; error == null && also != null && i < also.length(); i++) {
            error = apply(server, also.getJSONObject(i), req, reply);
        }
        return error == null ? reply : StandInServer.failure(error);
    }

    /** Runs one operation into the reply; returns a failure message, or null. */
    private static String apply(StandInServer server, JSONObject op, JSONObject req, JSONObject reply)
            throws JSONException {
        List<JSONObject> rows = op.has("collection") ? server.collection(op.getString("collection")) : null;
        String at = op.optString("reply", "data");
        for (Object field : iterable(op.optJSONArray("required"))) {
            if (value(req, (String) field).isEmpty()) {
                return "缺少参数：" + field;
            }
        }
        switch (op.getString("op")) {
            case "list": {
                List<JSONObject> found = near(matching(rows, op, req), op.optJSONObject("near"), req);
                String order = op.optString("order", "");
                if (!order.isEmpty()) {
                    boolean desc = order.startsWith("-");
                    String f = desc ? order.substring(1) : order;
                    found.sort((a, b) -> (desc ? -1 : 1) * compare(a.opt(f), b.opt(f)));
                }
                int size = intOr(value(req, op.optString("rows", "")), op.optInt("pageSize", 10));
                int page = Math.max(1, intOr(value(req, op.optString("page", "")), 1));
                JSONArray out = new JSONArray();
                int from = op.has("page") ? (page - 1) * size : 0;
                int to = op.has("page") ? Math.min(found.size(), from + size) : found.size();
                for (int i = from; i < to; i++) {
                    out.put(found.get(i));
                }
                put(reply, at, out);
                if (op.has("total")) {
                    put(reply, op.getString("total"), found.size());
                }
                if (op.has("pages")) {
                    put(reply, op.getString("pages"), (found.size() + size - 1) / size);
                }
                return null;
            }
            case "count":
                put(reply, at, matching(rows, op, req).size());
                return null;
            case "get": {
                List<JSONObject> found = matching(rows, op, req);
                if (found.isEmpty()) {
                    return op.optString("missing", "记录不存在");
                }
                JSONObject rec = found.get(found.size() - 1);
                JSONObject same = op.optJSONObject("unlessEqual");
                if (same != null && rec.optString(same.getString("field")).equals(value(req, same.getString("request")))) {
                    return null;
                }
                put(reply, at, rec);
                return null;
            }
            case "login": {
                List<JSONObject> found = matching(rows, op, req);
                if (found.isEmpty()) {
                    return op.optString("missing", "用户不存在");
                }
                JSONObject pw = op.getJSONObject("password");
                JSONObject user = found.get(0);
                if (!user.optString(pw.getString("field")).equals(value(req, pw.getString("request")))) {
                    return "密码错误";
                }
                put(reply, at, user);
                return null;
            }
            case "add": {
                JSONObject rec = new JSONObject();
                JSONObject data = object(req, op.optString("data", "data"));
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String k = it.next();
                    rec.put(k, data.get(k));
                }
                set(rec, op.optJSONObject("set"), req);
                stamp(rec, op);
                for (Object f : iterable(op.optJSONArray("unique"))) {
                    for (JSONObject other : rows) {
                        if (other.optString((String) f).equals(rec.optString((String) f))) {
                            return op.optString("taken", "已存在：" + rec.optString((String) f));
                        }
                    }
                }
                String idField = op.optString("id", "id");
                if (!rec.has(idField) || rec.optString(idField).isEmpty()) {
                    rec.put(idField, server.newId());
                }
                rows.add(rec);
                put(reply, at, op.optBoolean("replyId") ? rec.get(idField) : rec);
                return null;
            }
            case "update": {
                List<JSONObject> found = matching(rows, op, req);
                if (found.isEmpty()) {
                    return op.optString("missing", "记录不存在");
                }
                JSONObject data = op.has("data") ? object(req, op.getString("data")) : new JSONObject();
                for (JSONObject rec : found) {
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String k = it.next();
                        rec.put(k, data.get(k));
                    }
                    set(rec, op.optJSONObject("set"), req);
                    stamp(rec, op);
                    JSONObject inc = op.optJSONObject("inc");
                    for (Iterator<String> it = inc == null ? null : inc.keys(); it != null && it.hasNext(); ) {
                        String k = it.next();
                        rec.put(k, rec.optInt(k) + inc.getInt(k));
                    }
                }
                if (op.has("reply")) {
                    put(reply, at, found.get(0));
                }
                return null;
            }
            case "delete": {
                List<JSONObject> found = matching(rows, op, req);
                if (found.isEmpty()) {
                    return op.optString("missing", "记录不存在");
                }
                rows.removeAll(found);
                return null;
            }
            case "upload": {
                JSONArray files = req.optJSONArray("_files");
                if (files == null || files.length() == 0) {
                    return "没有文件";
                }
                String host = req.optString("_host");
                String domain = "http://" + (host.isEmpty() || "null".equals(host) ? "127.0.0.1:" + server.port() : host) + "/";
                JSONObject first = files.getJSONObject(0);
                JSONObject out = new JSONObject().put("domain", domain).put("path", "files/")
                        .put("fileName", first.getString("stored"));
                put(reply, at, out);
                return null;
            }
            case "code": {
                String phone = value(req, op.optString("phone", "phone"));
                if (phone.isEmpty()) {
                    return "缺少手机号";
                }
                String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                rows.add(new JSONObject().put("phone", phone).put("code", code)
                        .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                return null;
            }
            default:
                return "unknown operation " + op.getString("op");
        }
    }

    private static List<JSONObject> matching(List<JSONObject> rows, JSONObject op, JSONObject req) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject where = op.optJSONObject("where");
        for (JSONObject rec : rows) {
            boolean ok = true;
            for (Iterator<String> it = where == null ? null : where.keys(); ok && it != null && it.hasNext(); ) {
                String field = it.next();
                String path = where.getString(field);
                boolean like = path.startsWith("~");
                String want = value(req, like ? path.substring(1) : path);
                if (want.isEmpty()) {
                    continue;
                }
                String have = rec.optString(field);
                ok = like ? have.contains(want) : have.equals(want);
            }
            if (ok) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Records within the radius of the request's point, nearest first, each a copy with its distance. */
    private static List<JSONObject> near(List<JSONObject> found, JSONObject near, JSONObject req) throws JSONException {
        if (near == null) {
            return found;
        }
        double lat = Double.parseDouble(value(req, near.getString("lat")));
        double lon = Double.parseDouble(value(req, near.getString("lon")));
        String r = value(req, near.optString("radius", ""));
        double radius = r.isEmpty() ? 0 : Double.parseDouble(r);
        boolean km = "km".equals(near.optString("unit"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : found) {
            double d = metres(lat, lon, rec.optDouble(near.optString("latField", "latitude")),
                    rec.optDouble(near.optString("lonField", "longitude")));
            if (Double.isNaN(d) || radius > 0 && d > radius) {
                continue;
            }
            JSONObject copy = new JSONObject(rec.toString());
            copy.put(near.optString("distance", "distance"), km ? Math.round(d / 10.0) / 100.0 : Math.round(d));
            out.add(copy);
        }
        String f = near.optString("distance", "distance");
        out.sort((a, b) -> Double.compare(a.optDouble(f), b.optDouble(f)));
        return out;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static void stamp(JSONObject rec, JSONObject op) throws JSONException {
        if (op.has("stamp")) {
            rec.put(op.getString("stamp"), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
    }

    private static void set(JSONObject rec, JSONObject fields, JSONObject req) throws JSONException {
        for (Iterator<String> it = fields == null ? null : fields.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            String path = fields.getString(k);
            Object v = path.startsWith("=") ? path.substring(1) : lookup(req, path);
            if (v != null) {
                rec.put(k, v);
            }
        }
    }

    /** The request value at a dotted path as text ("" when missing); "=text" is the text itself. */
    static String value(JSONObject req, String path) {
        if (path.startsWith("=")) {
            return path.substring(1);
        }
        Object v = lookup(req, path);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    private static Object lookup(JSONObject req, String path) {
        if (path.isEmpty()) {
            return null;
        }
        Object cur = req;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof JSONObject)) {
                return null;
            }
            cur = ((JSONObject) cur).opt(part);
        }
        return cur;
    }

    private static JSONObject object(JSONObject req, String path) throws JSONException {
        Object v = path.isEmpty() ? req : lookup(req, path);
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            v = new JSONObject((String) v);
        }
        JSONObject copy = new JSONObject();
        if (v instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("clientInfo") && !k.startsWith("_")) {
                    copy.put(k, ((JSONObject) v).get(k));
                }
            }
        }
        return copy;
    }

    /** Puts a value at a dotted path of the reply; an empty path merges an object's fields at the top. */
    private static void put(JSONObject reply, String path, Object value) throws JSONException {
        if (path.isEmpty()) {
            JSONObject o = (JSONObject) value;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                reply.put(k, o.get(k));
            }
            return;
        }
        String[] parts = path.split("\\.");
        JSONObject cur = reply;
        for (int i = 0; i < parts.length - 1; i++) {
            JSONObject next = cur.optJSONObject(parts[i]);
            if (next == null) {
                next = new JSONObject();
                cur.put(parts[i], next);
            }
            cur = next;
        }
        cur.put(parts[parts.length - 1], value);
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int compare(Object a, Object b) {
        String x = String.valueOf(a), y = String.valueOf(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    private static List<Object> iterable(JSONArray arr) throws JSONException {
        List<Object> out = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            out.add(arr.get(i));
        }
        return out;
    }
}
