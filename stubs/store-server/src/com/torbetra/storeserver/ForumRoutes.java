package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;
import static com.torbetra.storeserver.StoreServer.now;
import static com.torbetra.storeserver.StoreServer.page;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store server's forum: plates (games, apps, issues), posts with pictures, replies, likes. */
class ForumRoutes {
    private static final List<String> BLOCKS = Arrays.asList("games", "apps", "issues");
    private final StoreServer server;
    /** Oldest first. */
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> replies = new ArrayList<>();
    /** tid or "r" + reply id → who liked it. */
    private final Map<String, Set<String>> likes = new HashMap<>();

    ForumRoutes(final StoreServer server) throws JSONException {
        this.server = server;
        for (JSONObject p : Catalog.list(server.catalog.seed.getJSONArray("posts"))) {
            JSONObject post = post(server.accounts.uidByName(p.getString("user")), p.getString("block"), p.getString("app"),
                    p.getString("title"), p.getString("content"), new JSONArray())
                    .put("date", p.getString("date")).put("digest", p.getInt("digest")).put("top", p.getInt("top"));
            JSONArray rs = p.getJSONArray("replies");
            for (int i = 0; i < rs.length(); i++) {
                reply(post, server.accounts.uidByName(rs.getJSONArray(i).getString(0)), rs.getJSONArray(i).getString(1), null)
                        .put("date", p.getString("date"));
            }
        }
        server.route(A + "getForumHomePage", r -> {
            List<JSONObject> rows = select(null, null, null, false);
            return page(r, beans(rows), 20, "postlist").put("hotapp", r.page() == 1 ? hotApps(posts) : new JSONArray());
        });
        server.route(A + "getForumBlockHomePage", r -> {
            String app = r.str("app_id").isEmpty() ? null : r.str("app_id");
            return page(r, beans(select(r.str("block_code"), app, null, false)), 20, "postlist")
                    .put("topPostlist", new JSONArray(r.page() == 1 ? beans(select(r.str("block_code"), app, null, true)) : beans(new ArrayList<JSONObject>())));
        });
        server.route(A + "getForumHotAppHomePage", r -> {
            JSONObject a = server.catalog.row(r.str("app_id"));
            return page(r, beans(select(null, r.str("app_id"), null, false)), 20, "postlist")
                    .put("topPostlist", new JSONArray(r.page() == 1 ? beans(select(null, r.str("app_id"), null, true)) : beans(new ArrayList<JSONObject>())))
                    .put("relateAppInfo", appInfo(a));
        });
        server.route(A + "getForumUserPage", r -> {
            server.accounts.user(r.str("user_id"));
            List<JSONObject> mine = select(null, null, r.str("user_id"), null);
            return page(r, beans(mine), 20, "postlist").put("hotapp", hotApps(mine));
        });
        server.route(A + "getPostInfoDetail", r -> {
            JSONObject p = post(r.str("tid"));
            JSONObject out = new JSONObject().put("postInfo", info(p, r));
            JSONObject a = server.catalog.apps.get(p.getString("app_id"));
            return a == null ? out : out.put("relateAppInfo", appInfo(a));
        });
        server.route(A + "uploadPostPic", r -> {
            JSONObject md5 = new JSONObject().put("file_md5", r.str("file_md5"));
            server.accounts.user(r.str("tutu_uid"));
            byte[] file = r.files.get("attachment");
            if (file == null || !Codec.hex(Codec.md5(file)).equalsIgnoreCase(r.str("file_md5"))) {
                throw new Fail("Upload failed", md5);
            }
            server.media.store(file);
            return md5;
        });
        server.route(A + "forumPost", r -> {
            server.accounts.user(r.str("user_id"));
            if (!BLOCKS.contains(r.str("block_code"))) {
                throw new Fail("Choose a plate");
            }
            if (r.str("title").trim().isEmpty() || r.str("content").trim().isEmpty()) {
                throw new Fail("Write a title and some text");
            }
            JSONArray md5s = r.params.optJSONArray("picMd5Arr");
            JSONArray pics = new JSONArray();
            for (int i = 0; md5s != null && i < md5s.length(); i++) {
                if (!server.media.has(md5s.getString(i).toLowerCase())) {
                    throw new Fail("A picture was not uploaded");
                }
                pics.put(server.media.url(md5s.getString(i).toLowerCase()));
            }
            post(r.str("user_id"), r.str("block_code"), r.str("app_id"), r.str("title").trim(), r.str("content").trim(), pics);
            return new JSONObject();
        });
        server.route(A + "savePostReply", r -> replyRoute(r, null));
        server.route(A + "savePostSencondReply", r -> replyRoute(r, r.str("reply_id")));
        server.route(A + "getPostReplyList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : replies) {
                if (x.getString("tid").equals(post(r.str("tid")).getString("tid"))) {
                    out.add(replyJson(x, r.str("user_id")));
                }
            }
            return page(r, out, 20, "dataList");
        });
        server.route(A + "savePostSupport", r -> {
            JSONObject p = post(r.str("tid"));
            return like(r, p.getString("tid"), p.getString("user_id"), p.getString("title"), p);
        });
        server.route(A + "savePostReplySupport", r -> {
            JSONObject p = post(r.str("tid"));
            for (JSONObject x : replies) {
                if (x.getString("id").equals(r.str("reply_id"))) {
                    return like(r, "r" + x.getString("id"), x.getString("user_id"), x.getString("reply"), p)
                            .put("commentId", x.getString("id"));
                }
            }
            throw new Fail("No such reply");
        });
        server.route(A + "getUserFavoritePostList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String tid : server.comments.favourites(r, "post")) {
                rows.add(post(tid));
            }
            return server.comments.favouritePage(r, "forum", beans(rows));
        });
    }

    private JSONObject post(String uid, String block, String app, String title, String content, JSONArray pics)
            throws JSONException {
        JSONObject p = new JSONObject().put("tid", String.valueOf(posts.size() + 1)).put("user_id", uid).put("block", block)
                .put("app_id", app).put("title", title).put("content", content).put("pics", pics).put("date", now())
                .put("digest", 0).put("top", 0);
        posts.add(p);
        return p;
    }

    private JSONObject post(String tid) throws Fail {
        for (JSONObject p : posts) {
            if (p.optString("tid").equals(tid)) {
                return p;
            }
        }
        throw new Fail("No such post");
    }

    private JSONObject reply(JSONObject post, String uid, String text, JSONObject parent) throws JSONException {
        JSONObject x = new JSONObject().put("id", String.valueOf(replies.size() + 1)).put("tid", post.getString("tid"))
                .put("user_id", uid).put("reply", text).put("date", now())
                .put("parent_id", parent == null ? "0" : parent.getString("id"))
                .put("replyName", parent == null ? "" : server.accounts.nick(parent.getString("user_id")))
                .put("reply_comment", parent == null ? "" : parent.getString("reply"));
        replies.add(x);
        return x;
    }

    private JSONObject replyRoute(Request r, String parentId) throws Exception {
        server.accounts.user(r.str("user_id"));
        JSONObject p = post(r.str("tid"));
        if (r.str("reply").trim().isEmpty()) {
            throw new Fail("Please write something");
        }
        JSONObject parent = null;
        for (JSONObject x : replies) {
            parent = x.getString("id").equals(parentId) ? x : parent;
        }
        if (parentId != null && parent == null) {
            throw new Fail("No such reply");
        }
        JSONObject x = reply(p, r.str("user_id"), r.str("reply").trim(), parent);
        server.messages.notify(parent == null ? p.getString("user_id") : parent.getString("user_id"), r.str("user_id"),
                "forum", "forumReply", x.getString("reply"), about(p), p.getString("title"));
        return new JSONObject();
    }

    private JSONObject like(Request r, String key, String author, String content, JSONObject p) throws Exception {
        server.accounts.user(r.str("user_id"));
        Set<String> who = likes(key);
        if ("1".equals(r.str("type")) && who.add(r.str("user_id"))) {
            server.messages.notify(author, r.str("user_id"), "forum", "forumPraise", content, about(p), p.getString("title"));
        } else if (!"1".equals(r.str("type"))) {
            who.remove(r.str("user_id"));
        }
        return new JSONObject().put("commentId", key).put("supportNum", who.size())
                .put("is_support", who.contains(r.str("user_id")) ? "y" : "n");
    }

    private Set<String> likes(String key) {
        return likes.computeIfAbsent(key, k -> new HashSet<String>());
    }

    /** Posts newest first, by plate, app and author (null = any); top: the pinned ones only (null = both). */
    private List<JSONObject> select(String block, String app, String uid, Boolean top) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts) {
            if ((block == null || block.equals(p.optString("block"))) && (app == null || app.equals(p.optString("app_id")))
                    && (uid == null || uid.equals(p.optString("user_id"))) && (top == null || top == p.optInt("top") > 0)) {
                out.add(p);
            }
        }
        out.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
        return out;
    }

    private int replyCount(String tid) {
        int n = 0;
        for (JSONObject x : replies) {
            n += x.optString("tid").equals(tid) ? 1 : 0;
        }
        return n;
    }

    /** ForumPostBean keys. */
    private List<JSONObject> beans(List<JSONObject> rows) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            String tid = p.getString("tid");
            JSONArray pics = p.getJSONArray("pics");
            out.add(new JSONObject().put("tid", tid).put("user_id", p.getString("user_id")).put("comment_count", replyCount(tid))
                    .put("title", p.getString("title"))
                    .put("digest", p.getInt("digest")).put("displayOrder", p.getInt("top")).put("create_date", p.getString("date"))
                    .put("user_name", server.accounts.nick(p.getString("user_id"))).put("user_icon", server.accounts.icon(p.getString("user_id")))
                    .put("tid_icon", pics.length() > 0 ? pics.getString(0) : "").put("tid_content", p.getString("content")));
        }
        return out;
    }

    /** ForumTopicBean keys: the content as HTML with its pictures. */
    private JSONObject info(JSONObject p, Request r) throws JSONException {
        String tid = p.getString("tid");
        StringBuilder html = new StringBuilder("<p>" + p.getString("content") + "</p>");
        JSONArray pics = p.getJSONArray("pics");
        for (int i = 0; i < pics.length(); i++) {
            html.append("<img src=\"").append(pics.getString(i)).append("\"/>");
        }
        return new JSONObject().put("tid", tid).put("title", p.getString("title")).put("content", html.toString())
                .put("create_date", p.getString("date")).put("comment_count", replyCount(tid))
                .put("support_count", likes(tid).size()).put("is_support", likes(tid).contains(r.str("user_id")) ? "y" : "n")
                .put("is_favor", server.comments.isFavorite(r, "post", tid) ? "y" : "n").put("user_id", p.getString("user_id"))
                .put("user_name", server.accounts.nick(p.getString("user_id"))).put("user_icon", server.accounts.icon(p.getString("user_id")))
                .put("share_image", pics.length() > 0 ? pics.getString(0) : server.accounts.icon(p.getString("user_id")));
    }

    private JSONObject replyJson(JSONObject x, String uid) throws JSONException {
        String key = "r" + x.getString("id");
        return new JSONObject().put("id", x.getString("id")).put("username", server.accounts.nick(x.getString("user_id")))
                .put("userId", x.getString("user_id")).put("userIcon", server.accounts.icon(x.getString("user_id")))
                .put("reply", x.getString("reply")).put("date", x.getString("date")).put("replyName", x.getString("replyName"))
                .put("reply_comment", x.getString("reply_comment")).put("parent_id", x.getString("parent_id"))
                .put("is_support", likes(key).contains(uid) ? "y" : "n").put("supportTimes", likes(key).size());
    }

    private JSONObject appInfo(JSONObject a) throws JSONException {
        String id = a.getString("id");
        return new JSONObject().put("appId", id).put("appName", a.getString("name")).put("appIcon", server.catalog.img("icon", id))
                .put("score", a.getString("score")).put("postCount", select(null, id, null, null).size());
    }

    /** HotAppForumItemHelper rows: the apps these posts are about, most posts first. */
    private JSONArray hotApps(List<JSONObject> rows) throws JSONException {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JSONObject p : rows) {
            String app = p.optString("app_id");
            if (server.catalog.apps.containsKey(app)) {
                count.put(app, count.containsKey(app) ? count.get(app) + 1 : 1);
            }
        }
        List<String> ids = new ArrayList<>(count.keySet());
        ids.sort((x, y) -> count.get(y) - count.get(x));
        JSONArray out = new JSONArray();
        for (String id : ids.subList(0, Math.min(8, ids.size()))) {
            out.put(appInfo(server.catalog.apps.get(id)));
        }
        return out;
    }

    private JSONObject about(JSONObject p) throws JSONException {
        return new JSONObject().put("relate_id", p.getString("tid")).put("title", p.getString("title"))
                .put("icon", server.accounts.icon(p.getString("user_id"))).put("desc", p.getString("content"))
                .put("type", "forum").put("score", "");
    }
}
