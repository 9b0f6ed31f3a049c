/*
 * Part of the stand-in backend (see StandInServer and Operations): more of what a "join" entry of a
 * list or get can fill in from the matching records of another collection (Operations.joinMatches):
 *   list     myPath: the matches themselves (copies), in the entry's "order" ("[-]field"), each joined
 *            by the entry's own "join" (e.g. a comment's author)
 *   exists   myPath: "words"[0] when there is a match, else "words"[1] (default "Y", "N")
 *   sum      {myPath: theirField}: the sum of that field over the matches (myPath may be dotted)
 *   keep     request path or "=text": a list answers only the records whose exists word (as above)
 *            equals it; an empty request value keeps all. It is checked before the paging.
 */
package com.zenvevel.sm.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Joins {
    private Joins() {
    }

    /** Fills the entry's "list", "exists" and "sum" into the record (a copy) from its matches. */
    static void more(StandInServer server, JSONObject rec, JSONObject join, List<JSONObject> matches, JSONObject req)
            throws JSONException {
        if (join.has("list")) {
            List<JSONObject> sorted = new ArrayList<>(matches);
            String order = join.optString("order", "");
            if (!order.isEmpty()) {
                boolean desc = order.startsWith("-");
                String f = desc ? order.substring(1) : order;
                sorted.sort((a, b) -> (desc ? -1 : 1) * a.optString(f).compareTo(b.optString(f)));
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : sorted) {
                out.put(Operations.joined(server, new JSONObject(m.toString()), join, req));
            }
            rec.put(join.getString("list"), out);
        }
        if (join.has("exists")) {
            rec.put(join.getString("exists"), word(join, !matches.isEmpty()));
        }
        JSONObject sum = join.optJSONObject("sum");
        for (Iterator<String> it = sum == null ? null : sum.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (JSONObject m : matches) {
                total = total.add(java.math.BigDecimal.valueOf(m.optDouble(sum.getString(k), 0)));
            }
            Operations.put(rec, k, total);
        }
    }

    /** The records every "keep" entry of the op's "join" lets through. */
    static List<JSONObject> kept(StandInServer server, List<JSONObject> found, JSONObject op, JSONObject req)
            throws JSONException {
        JSONArray joins = op.optJSONArray("join");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : found) {
            boolean ok = true;
            for (int i = 0; ok && joins != null && i < joins.length(); i++) {
                JSONObject j = joins.getJSONObject(i);
                String want = j.has("keep") ? Operations.value(req, j.getString("keep")) : "";
                ok = want.isEmpty() || want.equals(word(j, !Operations.joinMatches(server, rec, j, req).isEmpty()));
            }
            if (ok) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Whether a record of an add with array "unique" entries (fields taken together) equals another. */
    static boolean same(JSONObject a, JSONObject b, Object fields) throws JSONException {
        JSONArray all = fields instanceof JSONArray ? (JSONArray) fields : new JSONArray().put(fields);
        for (int i = 0; i < all.length(); i++) {
            if (!a.optString(all.getString(i)).equals(b.optString(all.getString(i)))) {
                return false;
            }
        }
        return true;
    }

    private static String word(JSONObject join, boolean found) throws JSONException {
        JSONArray words = join.optJSONArray("words");
        return words != null ? words.getString(found ? 0 : 1) : found ? "Y" : "N";
    }
}
