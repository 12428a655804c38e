package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;
import static com.torbetra.storeserver.StoreServer.now;
import static com.torbetra.storeserver.StoreServer.page;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store server's comments and replies on apps and specials, their likes, and favourites. */
class CommentRoutes {
    private final StoreServer server;
    /** Oldest first; target is "app:ID" or "special:ID". */
    private final List<JSONObject> comments = new ArrayList<>();
    /** Comment id → who liked it. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** kind:owner → favourite ids, oldest first. */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private int nextId = 1;

    CommentRoutes(final StoreServer server) throws JSONException {
        this.server = server;
        for (JSONObject c : Catalog.list(server.catalog.seed.getJSONArray("comments"))) {
            String target = c.has("app") ? "app:" + c.getString("app") : "special:" + c.getString("special");
            JSONObject a = server.catalog.apps.get(c.optString("app"));
            add(target, server.accounts.uidByName(c.getString("user")), c.getString("text"), c.getString("score"),
                    a == null ? "" : a.getString("ver"), null).put("date", c.getString("date"));
        }
        server.route(A + "getAppCommentList", this::appComments);
        server.route(A + "saveAppCommentAndScore", r -> {
            JSONObject u = server.accounts.user(r.str("user_id"));
            if (u.getString("email").isEmpty() && u.getString("bindphonenumber").isEmpty()) {
                return new JSONObject().put("code", "-1");
            }
            String target = "app:" + server.catalog.row(r.str("entity_id")).getString("id");
            for (JSONObject c : comments) {
                if (c.getString("target").equals(target) && c.getString("userId").equals(r.str("user_id"))
                        && c.getString("parent_id").equals("0")) {
                    c.put("commentContent", text(r)).put("grade", r.str("score")).put("version", r.str("app_version")).put("date", now());
                    return new JSONObject().put("code", c.getString("id"));
                }
            }
            return new JSONObject().put("code", add(target, r.str("user_id"), text(r), r.str("score"), r.str("app_version"), null).getString("id"));
        });
        server.route(A + "saveReplyCommentService", r -> reply(r, "app:" + r.str("entity_id"), r.str("commentId")));
        server.route(A + "deleteUserAppComment", r -> {
            JSONObject c = comment(r.str("comment_id"));
            if (!c.getString("userId").equals(r.str("user_id"))) {
                throw new Fail("Not your comment");
            }
            comments.remove(c);
            for (JSONObject o : comments) {
                if (o.getString("parent_id").equals(c.getString("id"))) {
                    o.put("parent_id", "-1");
                }
            }
            count(c.getString("target"));
            return new JSONObject().put("code", c.getString("id"));
        });
        server.route(A + "saveAppCommentSupport", r -> support(r, r.str("commentId")));
        server.route(A + "getSpecialCommentList", r -> page(r, list("special:" + r.str("special_id"), "recently", r.str("user_id")), 20, "dataList"));
        server.route(A + "specialSaveCommentAndScore", r -> {
            server.accounts.user(r.str("user_id"));
            if (!server.catalog.specials.containsKey(r.str("special_id"))) {
                throw new Fail("No such special");
            }
            return new JSONObject().put("code", add("special:" + r.str("special_id"), r.str("user_id"), text(r), r.str("score"), "", null).getString("id"));
        });
        server.route(A + "SaveSpecialSecondComment", r -> reply(r, "special:" + r.str("special_id"), r.str("commentId")));
        server.route(A + "saveSpecialCommentSupport", r -> support(r, r.str("commentId")));
        server.route(A + "saveFavoriteAppNew", r -> favourite(r, "app", server.catalog.row(r.str("entity_id")).getString("id")));
        server.route(A + "saveFavoriteSpecial", r -> favourite(r, "special", r.str("special_id")));
        server.route(A + "saveFavortitePost", r -> favourite(r, "post", r.str("tid")));
        server.route(A + "getUserFavoriteList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (String id : favourites(r, "app")) {
                out.add(server.catalog.app(server.catalog.row(id)));
            }
            return favouritePage(r, "app", out);
        });
        server.route(A + "GetUserFavoriteSpecialist", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (String id : favourites(r, "special")) {
                out.add(server.catalog.special(server.catalog.specials.get(id), true));
            }
            return favouritePage(r, "special", out);
        });
        server.route(A + "synsFavorSpecialToUser", r -> {
            server.accounts.user(r.str("user_id"));
            Set<String> offline = set("special:d" + r.device());
            set("special:" + r.owner()).addAll(offline);
            offline.clear();
            return new JSONObject();
        });
    }

    private static String text(Request r) throws Fail {
        if (r.str("comment").trim().isEmpty()) {
            throw new Fail("Please write something");
        }
        return r.str("comment").trim();
    }

    private JSONObject add(String target, String uid, String text, String grade, String version, JSONObject parent)
            throws JSONException {
        JSONObject c = new JSONObject().put("id", String.valueOf(nextId++))
                .put("target", target).put("userId", uid).put("commentContent", text).put("grade", grade)
                .put("version", version).put("date", now()).put("parent_id", parent == null ? "0" : parent.getString("id"))
                .put("replyName", parent == null ? "" : server.accounts.nick(parent.getString("userId")))
                .put("reply_comment", parent == null ? "" : parent.getString("commentContent"));
        comments.add(c);
        count(target);
        return c;
    }

    private JSONObject find(String id) {
        for (JSONObject c : comments) {
            if (c.optString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject comment(String id) throws Fail {
        JSONObject c = find(id);
        if (c == null) {
            throw new Fail("No such comment");
        }
        return c;
    }

    /** Keeps the comment counts of the app or special rows. */
    private void count(String target) throws JSONException {
        int n = 0;
        for (JSONObject c : comments) {
            n += c.getString("target").equals(target) ? 1 : 0;
        }
        String id = target.substring(target.indexOf(':') + 1);
        JSONObject row = target.startsWith("app:") ? server.catalog.apps.get(id) : server.catalog.specials.get(id);
        if (row != null) {
            row.put("comments", n);
        }
    }

    /** What the thing commented on is, for messages. */
    private JSONObject about(String target) throws JSONException {
        String id = target.substring(target.indexOf(':') + 1);
        JSONObject a = server.catalog.apps.get(id);
        if (target.startsWith("app:") && a != null) {
            return new JSONObject().put("relate_id", id).put("title", a.getString("name")).put("icon", server.catalog.img("icon", id))
                    .put("desc", a.getString("intro")).put("type", "app").put("score", a.getString("score"));
        }
        JSONObject s = server.catalog.specials.get(id);
        return new JSONObject().put("relate_id", id).put("title", s == null ? "" : s.getString("title"))
                .put("icon", server.catalog.img("special", id)).put("desc", s == null ? "" : s.getString("desc"))
                .put("type", "special").put("score", "");
    }

    private JSONObject reply(Request r, String target, String parentId) throws Exception {
        server.accounts.user(r.str("user_id"));
        JSONObject parent = comment(parentId);
        JSONObject c = add(target, r.str("user_id"), text(r), r.str("score"), r.str("app_version"), parent);
        server.messages.notify(parent.getString("userId"), r.str("user_id"), "app", "reply", c.getString("commentContent"),
                about(target), "");
        return new JSONObject().put("code", c.getString("id"));
    }

    private JSONObject support(Request r, String id) throws Exception {
        server.accounts.user(r.str("user_id"));
        JSONObject c = comment(id);
        Set<String> who = likes(id);
        if ("1".equals(r.str("type")) && who.add(r.str("user_id"))) {
            server.messages.notify(c.getString("userId"), r.str("user_id"), "app", "praise", c.getString("commentContent"),
                    about(c.getString("target")), "");
        } else if (!"1".equals(r.str("type"))) {
            who.remove(r.str("user_id"));
        }
        return new JSONObject().put("commentId", id).put("supportNum", who.size()).put("is_support", who.contains(r.str("user_id")) ? "y" : "n");
    }

    Set<String> likes(String id) {
        return likes.computeIfAbsent(id, k -> new HashSet<String>());
    }

    /** The comments on a target, "popular" (most liked) or "recently" first, as CommentHelper keys. */
    private List<JSONObject> list(String target, final String order, String uid) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("target").equals(target)) {
                rows.add(0, c);
            }
        }
        rows.sort((x, y) -> "popular".equals(order) ? likes(y.optString("id")).size() - likes(x.optString("id")).size()
                : y.optString("date").compareTo(x.optString("date")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows) {
            out.add(json(c, uid));
        }
        return out;
    }

    private JSONObject json(JSONObject c, String uid) throws JSONException {
        String id = c.getString("target").substring(c.getString("target").indexOf(':') + 1);
        JSONObject a = c.getString("target").startsWith("app:") ? server.catalog.apps.get(id) : null;
        return new JSONObject().put("id", c.getString("id")).put("userId", c.getString("userId"))
                .put("userName", server.accounts.nick(c.getString("userId"))).put("userIcon", server.accounts.icon(c.getString("userId")))
                .put("commentContent", c.getString("commentContent")).put("date", c.getString("date"))
                .put("grade", c.getString("grade")).put("version", c.getString("version")).put("parent_id", c.getString("parent_id"))
                .put("replyName", c.getString("replyName")).put("reply_comment", c.getString("reply_comment"))
                .put("supportTimes", likes(c.getString("id")).size())
                .put("is_support", likes(c.getString("id")).contains(uid) ? "y" : "n")
                .put("is_uptodate", a != null && a.getString("ver").equals(c.getString("version")) ? "y" : "n");
    }

    private JSONObject appComments(Request r) throws Exception {
        JSONObject a = server.catalog.row(r.str("entity_id"));
        String target = "app:" + a.getString("id");
        String uid = r.str("user_id");
        JSONObject out = page(r, list(target, r.str("order"), uid), 20, "dataList");
        JSONObject mine = new JSONObject();
        int[] grades = new int[6];
        int rated = 0;
        double sum = 0;
        for (JSONObject c : comments) {
            if (c.getString("target").equals(target) && c.getString("parent_id").equals("0")) {
                int g = (int) Math.round(c.optDouble("grade", 0));
                if (g >= 1 && g <= 5) {
                    grades[g]++;
                    rated++;
                    sum += c.optDouble("grade", 0);
                }
                if (!uid.isEmpty() && c.getString("userId").equals(uid)) {
                    mine = json(c, uid);
                }
            }
        }
        JSONObject tab = new JSONObject().put("average_score", rated == 0 ? a.getString("score")
                : String.format(Locale.US, "%.1f", sum / rated));
        for (int g = 1; g <= 5; g++) {
            tab.put(String.valueOf(g), rated == 0 ? 0.0 : (double) grades[g] / rated);
        }
        return out.put("currUserComment", mine).put("scoreTab", tab);
    }

    private Set<String> set(String key) {
        return favourites.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    boolean isFavorite(Request r, String kind, String id) {
        return set(kind + ":" + r.owner()).contains(id);
    }

    int favoriteCount(String kind, String id) {
        int n = 0;
        for (Map.Entry<String, Set<String>> e : favourites.entrySet()) {
            n += e.getKey().startsWith(kind + ":") && e.getValue().contains(id) ? 1 : 0;
        }
        return n;
    }

    /** The owner's favourites of a kind, newest first. */
    List<String> favourites(Request r, String kind) {
        List<String> out = new ArrayList<>();
        for (String id : set(kind + ":" + r.owner())) {
            out.add(0, id);
        }
        return out;
    }

    /** A favourites page; listType names the kind. */
    JSONObject favouritePage(Request r, String listType, List<JSONObject> rows) throws JSONException {
        return page(r, rows, 20, "dataList").put("listType", listType);
    }

    private JSONObject favourite(Request r, String kind, String id) throws Exception {
        if (id.isEmpty()) {
            throw new Fail("Nothing to keep");
        }
        Set<String> set = set(kind + ":" + r.owner());
        if ("cancel".equals(r.str("oper"))) {
            set.remove(id);
        } else {
            set.remove(id);
            set.add(id);
        }
        return new JSONObject().put("is_favorite", set.contains(id) ? "y" : "n");
    }
}
