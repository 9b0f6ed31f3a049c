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
 *               within the radius, nearest first, each with its distance (no point asked: all, as stored);
 *               "point": one request path of "lat,lon" in place of "lat" and "lon"
 *   inc         update: {field: number} added to the field; stamp: field set to the current time
 *   success     the success code (default 10000); also: more operations merged into one reply
 *   message     the resultMsg of a success (default 成功)
 *   check       get: true to only require a match (fails with "missing"), putting nothing in the reply
 *   omit        get, login: record fields left out of the reply (e.g. the password)
 *   fields      get: {replyField: recordPath}: reply only these, renamed ("" for a missing one)
 *   sum         count: the record field to add up instead of counting the records
 *   orderBy     list: {"request": requestPath, value: "[-]field"}: the order the request's value picks
 *               (else "order"); current: reply path for the page number answered
 *   record fields in where, near (latField, lonField, distance) and sum may be dotted paths ("merchant.
 *               latitude"); get with near answers the nearest record
 *   set values that are not text (objects, arrays, numbers) are stored as they are; a text with ${path}
 *               parts, also inside such objects and arrays, is filled with the request's values
 *               ("${data.domain}${data.path}")
 *   join        list, get, add, update: [{"collection", "on": {theirField: mine}, "copy": {myPath: theirPath or
 *               "=text"}, "count": myPath, "default"}]: fills each record from the matching records of
 *               another collection (copy from the last match, "default" or "" when none; count of
 *               matches). mine is a field of the record, "=text", "@requestPath" or "#today";
 *               "~theirField" matches a part, "!theirField" a different value
 *   each        add (any op): request path of an array; the op runs once per element, found at "_item"
 *   upsert      add: true to update the records "where" matches instead, when there are any
 *   optional    get, update, delete: no failure when nothing matches; get puts "otherwise" instead
 *   week        list, get: {"field": recordDate, "date": requestPath, "weekday": requestPath}: only
 *               records dated in the Monday-to-Sunday week of the request's date ("yyyy-M-d"), and on
 *               its weekday (星期一..星期日/星期天) when one is given; no date drops the condition; a request
 *               without the weekday path at all asks for that one day
 *   distinct    list: a field; only the first record (in order) of each of its values
 *   now         {replyPath: SimpleDateFormat pattern}: the current time there (Chinese names)
 *   a request path "a|b" is the first of them that has a value
 *   percent     route: {replyPath: [partPath, wholePath]}: part / whole in percent (one decimal) from the reply
 *               the operations made (0 when the whole is 0)
 *   when, unless  any op: a request path; the op runs only when it has a value (when) or has none (unless)
 *   where "!=" means the field is not empty; "#today" and "#now" as a request path (where, set, required)
 *               are the current date (yyyy-MM-dd) and time (yyyy-MM-dd HH:mm:ss); "#weekday" today's
 *               weekday name (星期一..星期日); where "^path": the field is one of the request's comma-separated
 *               values there
 *   join entries may also fill "list", "exists" and "sum", and "keep" filters a list (see Joins);
 *   optional also lets a route or "also" op pass when one of its "required" values is missing; where
 *   "!path" means the field differs; any: {requestPath: value} a value that drops the condition too
 *   (e.g. "0" for all); unique entries may be arrays of fields taken together; stamp may be an array
 *   of fields; request paths index arrays by number ("data.infoImgs.0.fileName"); where "<path"
 *   means the field is a number below the request's number there (a stock short of the amount asked)
 *   absent      get: true to fail (with "taken") when a record matches, and pass when none does
 * The "code" operation is the SMS gateway's part: it makes a code ("digits", default 6) for the phone at
 * request path "phone" and keeps it in the collection ({id, phone, code, time}) for a later "get" to
 * check; with "reply" the record's id goes there (the token the app sends back with the code).
 * The "qr" operation is the pay gateway's part: it draws the text "text" (${path} parts filled from the
 * request) as a QR code picture (PNG, zxing), serves it under /files/ and puts its address at "reply";
 * with a collection it also keeps {id, text, picture} plus its "set" fields there (e.g. the order state).
 */
package com.zenvevel.sm.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Operations {
    private Operations() {
    }

    static JSONObject run(StandInServer server, JSONObject route, JSONObject req) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("resultCode", route.optInt("success", 10000)).put("resultMsg", route.optString("message", "成功"));
        String error = apply(server, route, req, reply);
        JSONArray also = route.optJSONArray("also");
        for (int i = 0; error == null && also != null && i < also.length(); i++) {
            error = apply(server, also.getJSONObject(i), req, reply);
        }
        JSONObject percent = route.optJSONObject("percent");
        for (Iterator<String> it = percent == null ? null : percent.keys(); error == null && it != null && it.hasNext(); ) {
            String k = it.next();
            double part = reply.optDouble(percent.getJSONArray(k).getString(0), 0);
            double whole = reply.optDouble(percent.getJSONArray(k).getString(1), 0);
            put(reply, k, whole == 0 ? 0 : Math.round(part * 1000 / whole) / 10.0);
        }
        return error == null ? reply : StandInServer.failure(error);
    }

    /** Runs one operation into the reply; returns a failure message, or null. */
    private static String apply(StandInServer server, JSONObject op, JSONObject req, JSONObject reply)
            throws JSONException {
        if (op.has("when") && value(req, op.getString("when")).isEmpty()
                || op.has("unless") && !value(req, op.getString("unless")).isEmpty()) {
            return null;
        }
        List<JSONObject> rows = op.has("collection") ? server.collection(op.getString("collection")) : null;
        String at = op.optString("reply", "data");
        for (Object field : iterable(op.optJSONArray("required"))) {
            if (value(req, (String) field).isEmpty()) {
                return op.optBoolean("optional") ? null : "缺少参数：" + field;
            }
        }
        if (op.has("each")) {
            return each(server, op, req, reply);
        }
        now(op, reply);
        String kind = op.getString("op");
        if (kind.equals("add") && op.optBoolean("upsert") && !matching(rows, op, req).isEmpty()) {
            kind = "update";
        }
        switch (kind) {
            case "list": {
                List<JSONObject> found = Joins.kept(server, near(matching(rows, op, req), op.optJSONObject("near"), req), op, req);
                String order = op.optString("order", "");
                JSONObject by = op.optJSONObject("orderBy");
                if (by != null) {
                    order = by.optString(value(req, by.getString("request")), order);
                }
                if (!order.isEmpty()) {
                    boolean desc = order.startsWith("-");
                    String f = desc ? order.substring(1) : order;
                    found.sort((a, b) -> (desc ? -1 : 1) * compare(a.opt(f), b.opt(f)));
                }
                found = distinct(found, op);
                int size = intOr(value(req, op.optString("rows", "")), op.optInt("pageSize", 10));
                int page = Math.max(1, intOr(value(req, op.optString("page", "")), 1));
                JSONArray out = new JSONArray();
                int from = op.has("page") ? (page - 1) * size : 0;
                int to = op.has("page") ? Math.min(found.size(), from + size) : found.size();
                for (int i = from; i < to; i++) {
                    out.put(joined(server, found.get(i), op, req));
                }
                put(reply, at, out);
                if (op.has("total")) {
                    put(reply, op.getString("total"), found.size());
                }
                if (op.has("pages")) {
                    put(reply, op.getString("pages"), (found.size() + size - 1) / size);
                }
                if (op.has("current")) {
                    put(reply, op.getString("current"), page);
                }
                return null;
            }
            case "count": {
                List<JSONObject> found = matching(rows, op, req);
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject rec : found) {
                    double one = op.has("sum") ? num(rec, op.getString("sum")) : 1;
                    sum = Double.isNaN(one) ? sum : sum.add(BigDecimal.valueOf(one));
                }
                // A whole total is sent as a whole number ("100", not "100.0"); cents are kept.
                BigDecimal plain = sum.stripTrailingZeros();
                put(reply, at, plain.scale() <= 0 ? (Object) plain.longValue() : plain);
                return null;
            }
            case "get": {
                List<JSONObject> found = near(matching(rows, op, req), op.optJSONObject("near"), req);
                if (op.optBoolean("absent")) {
                    return found.isEmpty() ? null : op.optString("taken", "已存在");
                }
                if (found.isEmpty()) {
                    return missing(op, reply, "记录不存在");
                }
                JSONObject rec = found.get(op.has("near") ? 0 : found.size() - 1);
                JSONObject same = op.optJSONObject("unlessEqual");
                if (same != null && rec.optString(same.getString("field")).equals(value(req, same.getString("request")))
                        || op.optBoolean("check")) {
                    return null;
                }
                put(reply, at, fields(omit(joined(server, rec, op, req), op), op));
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
                put(reply, at, omit(user, op));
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
                rec = joined(server, rec, op, req);
                for (Object f : iterable(op.optJSONArray("unique"))) {
                    for (JSONObject other : rows) {
                        if (Joins.same(other, rec, f)) {
                            return op.optString("taken", "已存在：" + (f instanceof String ? rec.optString((String) f) : f));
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
                    return missing(op, reply, "记录不存在");
                }
                JSONObject data = op.has("data") ? object(req, op.getString("data")) : new JSONObject();
                for (JSONObject rec : found) {
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String k = it.next();
                        rec.put(k, data.get(k));
                    }
                    set(rec, op.optJSONObject("set"), req);
                    stamp(rec, op);
                    JSONObject filled = joined(server, rec, op, req);
                    for (Iterator<String> it = filled.keys(); filled != rec && it.hasNext(); ) {
                        String k = it.next();
                        rec.put(k, filled.get(k));
                    }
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
                    return missing(op, reply, "记录不存在");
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
                int low = (int) Math.pow(10, op.optInt("digits", 6) - 1);
                String code = String.valueOf(low + new java.util.Random().nextInt(9 * low));
                JSONObject sent = new JSONObject().put("id", server.newId()).put("phone", phone).put("code", code)
                        .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                rows.add(sent);
                if (op.has("reply")) {
                    put(reply, at, sent.get("id"));
                }
                return null;
            }
            case "qr": {
                String text = fill(req, op.getString("text"));
                String host = req.optString("_host");
                String picture = "http://" + (host.isEmpty() || "null".equals(host) ? "127.0.0.1:" + server.port() : host)
                        + "/files/" + server.keepFile("qr.png", qrPng(text));
                if (rows != null) {
                    JSONObject rec = new JSONObject().put("id", server.newId()).put("text", text).put("picture", picture);
                    set(rec, op.optJSONObject("set"), req);
                    rows.add(rec);
                }
                put(reply, at, picture);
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
                boolean like = path.startsWith("~"), not = path.startsWith("!"), below = path.startsWith("<");
                boolean in = path.startsWith("^");
                String want = value(req, like || not || below || in ? path.substring(1) : path);
                JSONObject any = op.optJSONObject("any");
                if (path.equals("!=")) {
                    ok = !value(rec, field).isEmpty();
                    continue;
                }
                if (want.isEmpty() || any != null && want.equals(any.optString(path, null))) {
                    continue;
                }
                String have = value(rec, field);
                ok = below ? have.matches("-?[0-9.]+") && compare(have, want) < 0 : like ? have.contains(want) : not ? !have.equals(want)
                        : in ? java.util.Arrays.asList(want.split("\\s*,\\s*")).contains(have) : have.equals(want);
            }
            if (ok && inWeek(rec, op, req)) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Records within the radius of the request's point, nearest first, each a copy with its distance. */
    private static List<JSONObject> near(List<JSONObject> found, JSONObject near, JSONObject req) throws JSONException {
        String[] point = near == null ? new String[0] : near.has("point") ? value(req, near.getString("point")).split(",")
                : new String[] {value(req, near.getString("lat")), value(req, near.getString("lon"))};
        if (point.length < 2 || point[0].isEmpty() || point[1].isEmpty()) {
            return found;
        }
        double lat = Double.parseDouble(point[0].trim());
        double lon = Double.parseDouble(point[1].trim());
        String r = value(req, near.optString("radius", ""));
        double radius = r.isEmpty() ? 0 : Double.parseDouble(r);
        boolean km = "km".equals(near.optString("unit"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : found) {
            double d = metres(lat, lon, num(rec, near.optString("latField", "latitude")),
                    num(rec, near.optString("lonField", "longitude")));
            if (Double.isNaN(d) || radius > 0 && d > radius) {
                continue;
            }
            JSONObject copy = new JSONObject(rec.toString());
            put(copy, near.optString("distance", "distance"), km ? Math.round(d / 10.0) / 100.0 : Math.round(d));
            out.add(copy);
        }
        String f = near.optString("distance", "distance");
        out.sort((a, b) -> Double.compare(num(a, f), num(b, f)));
        return out;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The number at a record's (dotted) field, NaN when there is none. */
    private static double num(JSONObject rec, String path) {
        try {
            return Double.parseDouble(value(rec, path));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** get: only the op's "fields" ({replyField: recordPath}, "" for a missing one), or the record. */
    private static JSONObject fields(JSONObject rec, JSONObject op) throws JSONException {
        JSONObject fields = op.optJSONObject("fields");
        if (fields == null) {
            return rec;
        }
        JSONObject out = new JSONObject();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = lookup(rec, fields.getString(k));
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    /** A copy of the record without the op's "omit" fields (the record itself when there are none). */
    private static JSONObject omit(JSONObject rec, JSONObject op) throws JSONException {
        JSONArray fields = op.optJSONArray("omit");
        if (fields == null) {
            return rec;
        }
        JSONObject copy = new JSONObject(rec.toString());
        for (int i = 0; i < fields.length(); i++) {
            copy.remove(fields.getString(i));
        }
        return copy;
    }

    private static void stamp(JSONObject rec, JSONObject op) throws JSONException {
        Object stamp = op.opt("stamp");
        JSONArray fields = stamp instanceof JSONArray ? (JSONArray) stamp : new JSONArray().put(stamp == null ? null : stamp);
        for (int i = 0; stamp != null && i < fields.length(); i++) {
            rec.put(fields.getString(i), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
    }

    private static void set(JSONObject rec, JSONObject fields, JSONObject req) throws JSONException {
        for (Iterator<String> it = fields == null ? null : fields.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            if (!(fields.get(k) instanceof String)) {
                rec.put(k, filled(req, fields.get(k)));
                continue;
            }
            String path = fields.getString(k);
            Object v = path.startsWith("=") ? path.substring(1) : path.contains("${") ? fill(req, path)
                    : path.startsWith("#") ? value(req, path) : lookup(req, path);
            if (v != null) {
                rec.put(k, v);
            }
        }
    }

    /** A copy of a fixed value (object, array) with its ${path} texts filled from the request. */
    private static Object filled(JSONObject req, Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject out = new JSONObject();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, filled(req, ((JSONObject) v).get(k)));
            }
            return out;
        }
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                out.put(filled(req, ((JSONArray) v).get(i)));
            }
            return out;
        }
        return v instanceof String && ((String) v).contains("${") ? fill(req, (String) v) : v;
    }

    /** A text with each ${path} replaced by the request's value there. */
    private static String fill(JSONObject req, String template) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^}]*)}").matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(value(req, m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    /** The request value at a dotted path as text ("" when missing); "=text" is the text itself. */
    static String value(JSONObject req, String path) {
        if (path.startsWith("=")) {
            return path.substring(1);
        }
        if (path.equals("#today") || path.equals("#now")) {
            return new java.text.SimpleDateFormat(path.equals("#now") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
                    .format(new java.util.Date());
        }
        if (path.equals("#weekday")) {
            return new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new java.util.Date());
        }
        if (path.contains("|")) {
            for (String alt : path.split("\\|")) {
                if (!value(req, alt).isEmpty()) {
                    return value(req, alt);
                }
            }
            return "";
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
            if (cur instanceof JSONArray && part.matches("\\d+")) {
                cur = ((JSONArray) cur).opt(Integer.parseInt(part));
                continue;
            }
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
    static void put(JSONObject reply, String path, Object value) throws JSONException {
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

    // ---- join, each, optional, week, distinct, now (see the header)

    /** A copy of the record with the op's "join" fields filled from other collections (the record when none). */
    static JSONObject joined(StandInServer server, JSONObject rec, JSONObject op, JSONObject req)
            throws JSONException {
        JSONArray joins = op.optJSONArray("join");
        if (joins == null) {
            return rec;
        }
        JSONObject copy = new JSONObject(rec.toString());
        for (int i = 0; i < joins.length(); i++) {
            JSONObject j = joins.getJSONObject(i);
            List<JSONObject> all = joinMatches(server, copy, j, req);
            JSONObject last = all.isEmpty() ? null : all.get(all.size() - 1);
            int n = all.size();
            if (j.has("count")) {
                put(copy, j.getString("count"), n);
            }
            JSONObject fields = j.optJSONObject("copy");
            for (Iterator<String> it = fields == null ? null : fields.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                String src = fields.getString(k);
                Object v = last == null ? j.opt("default") : src.startsWith("=") ? src.substring(1) : lookup(last, src);
                put(copy, k, v == null ? "" : v);
            }
            Joins.more(server, copy, j, all, req);
        }
        return copy;
    }

    /** The records of a "join" entry's collection that match the record (see the header). */
    static List<JSONObject> joinMatches(StandInServer server, JSONObject copy, JSONObject j, JSONObject req)
            throws JSONException {
        JSONObject on = j.getJSONObject("on");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject other : server.collection(j.getString("collection"))) {
            boolean ok = true;
            for (Iterator<String> it = on.keys(); ok && it.hasNext(); ) {
                String f = it.next();
                String spec = on.getString(f);
                Object mine = lookup(copy, spec);
                String want = spec.startsWith("@") ? value(req, spec.substring(1)) : spec.startsWith("=") ? spec.substring(1)
                        : spec.startsWith("#") ? value(req, spec)
                        : mine == null || mine == JSONObject.NULL ? "" : String.valueOf(mine);
                Object have = lookup(other, f.startsWith("~") || f.startsWith("!") ? f.substring(1) : f);
                String h = have == null || have == JSONObject.NULL ? "" : String.valueOf(have);
                ok = f.startsWith("~") ? h.contains(want) : f.startsWith("!") ? !h.equals(want) : h.equals(want);
            }
            if (ok) {
                all.add(other);
            }
        }
        return all;
    }

    /** Runs the op once per element of the request's array at "each", the element at request path "_item". */
    private static String each(StandInServer server, JSONObject op, JSONObject req, JSONObject reply) throws JSONException {
        Object items = lookup(req, op.getString("each"));
        JSONObject one = new JSONObject(op.toString());
        one.remove("each");
        for (int i = 0; items instanceof JSONArray && i < ((JSONArray) items).length(); i++) {
            String error = apply(server, one, new JSONObject(req.toString()).put("_item", ((JSONArray) items).get(i)), reply);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /** No match: the op's failure, or with "optional" none (the "otherwise" object goes to the reply). */
    private static String missing(JSONObject op, JSONObject reply, String dflt) throws JSONException {
        if (!op.optBoolean("optional")) {
            return op.optString("missing", dflt);
        }
        if (op.has("otherwise")) {
            put(reply, op.optString("reply", "data"), op.getJSONObject("otherwise"));
        }
        return null;
    }

    /** The "week" condition: the record's date in the Monday-to-Sunday week of the request's date (and on its weekday). */
    private static boolean inWeek(JSONObject rec, JSONObject op, JSONObject req) {
        JSONObject w = op.optJSONObject("week");
        java.time.LocalDate want = w == null ? null : day(value(req, w.optString("date")));
        if (want == null) {
            return true;
        }
        java.time.LocalDate have = day(String.valueOf(lookup(rec, w.optString("field"))));
        String weekday = value(req, w.optString("weekday"));
        if (have != null && lookup(req, w.optString("weekday")) == null) {
            return have.equals(want);
        }
        if (have == null || !weekday.isEmpty() && !weekday.equals("星期" + "一二三四五六日".charAt(have.getDayOfWeek().getValue() - 1))
                && !(weekday.equals("星期天") && have.getDayOfWeek() == java.time.DayOfWeek.SUNDAY)) {
            return false;
        }
        return have.with(java.time.DayOfWeek.MONDAY).equals(want.with(java.time.DayOfWeek.MONDAY));
    }

    private static java.time.LocalDate day(String text) {
        try {
            return java.time.LocalDate.parse(text.trim().split(" ")[0], java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first record of each value of the op's "distinct" field (all records when there is none). */
    private static List<JSONObject> distinct(List<JSONObject> found, JSONObject op) {
        String f = op.optString("distinct", "");
        if (f.isEmpty()) {
            return found;
        }
        java.util.Set<String> seen = new java.util.HashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : found) {
            if (seen.add(String.valueOf(lookup(rec, f)))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** A 240-pixel PNG of the text as a QR code. */
    private static byte[] qrPng(String text) throws JSONException {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new JSONException("cannot draw the QR code: " + e);
        }
    }

    /** Puts the current time, formatted by each pattern of the op's "now", at its reply path. */
    private static void now(JSONObject op, JSONObject reply) throws JSONException {
        JSONObject now = op.optJSONObject("now");
        for (Iterator<String> it = now == null ? null : now.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            put(reply, k, new java.text.SimpleDateFormat(now.getString(k), java.util.Locale.CHINA).format(new java.util.Date()));
        }
    }
}
