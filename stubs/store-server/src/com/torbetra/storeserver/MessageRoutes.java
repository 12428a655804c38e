package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;
import static com.torbetra.storeserver.StoreServer.now;
import static com.torbetra.storeserver.StoreServer.page;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store server's messages (made when someone replies to or likes a user's words) and feedback. */
class MessageRoutes {
    private final StoreServer server;
    /** Newest last; "to" is a uid, or "*" for the seed notices everyone gets. */
    private final List<JSONObject> messages = new ArrayList<>();
    /** uid:message_id of what was read. */
    private final Set<String> read = new HashSet<>();

    MessageRoutes(final StoreServer server) throws JSONException {
        this.server = server;
        for (JSONObject n : Catalog.list(server.catalog.seed.getJSONArray("notices"))) {
            messages.add(new JSONObject().put("message_id", String.valueOf(messages.size() + 1)).put("to", "*")
                    .put("message_source", "system").put("message_type", "system").put("content", n.getString("content"))
                    .put("send_id", "0").put("send_name", "Store").put("userIcon", server.catalog.img("avatar", "0"))
                    .put("create_date", n.getString("date")).put("relateName", "").put("relate_id", "").put("post_title", "")
                    .put("relateInfo", new JSONObject()));
        }
        server.route(A + "getMessageList", this::list);
        server.route(A + "getMessageDetail", this::detail);
        server.route(A + "getMessageTotalNum", r -> counts(new JSONObject(), r.str("user_id")));
        server.route(A + "feedbackStore", r -> {
            if (r.str("content").trim().isEmpty()) {
                throw new Fail("Please write something");
            }
            String id = String.valueOf(server.records("feedback").size() + 1);
            server.record("feedback", new JSONObject().put("id", id).put("udid", r.str("udid")).put("uid", r.str("uid"))
                    .put("username", r.str("username")).put("entity_id", r.str("entity_id")).put("entity_name", r.str("entity_name"))
                    .put("content", r.str("content")).put("type", r.str("type")).put("created_at", now()).put("role", "0")
                    .put("is_reply", "0").put("avatar", server.accounts.icon(r.str("uid"))));
            return new JSONObject().put("status", "1");
        });
        server.route(A + "feedback", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : server.records("feedback")) {
                if (f.getString("udid").equals(r.str("udid")) || !r.str("uid").isEmpty() && f.getString("uid").equals(r.str("uid"))) {
                    mine.add(0, f);
                }
            }
            JSONObject page = page(r, mine, 20, "list");
            return page.put("current_page", page.get("currentPage")).put("count", page.get("dataCount"));
        });
        server.route(A + "feedbackDetail", r -> {
            for (JSONObject f : server.records("feedback")) {
                if (f.getString("id").equals(r.str("id"))) {
                    JSONObject a = server.catalog.apps.get(f.getString("entity_id"));
                    JSONObject app = a == null ? new JSONObject().put("entity_id", "0")
                            : new JSONObject().put("entity_id", a.getString("id")).put("entity_name", a.getString("name"))
                            .put("score", a.getString("score")).put("icon", server.catalog.img("icon", a.getString("id")));
                    return new JSONObject().put("app", app).put("list", new JSONArray().put(f));
                }
            }
            throw new Fail("No such feedback");
        });
        server.route(A + "feedbackSave", r -> {
            server.record("crash", r.params);
            return new JSONObject();
        });
    }

    /** Tells `to` that `from` replied to or liked something; relateInfo names that thing. */
    void notify(String to, String from, String source, String type, String content, JSONObject relateInfo, String postTitle)
            throws JSONException {
        if (to.isEmpty() || to.equals(from)) {
            return;
        }
        messages.add(new JSONObject().put("message_id", String.valueOf(messages.size() + 1)).put("to", to)
                .put("message_source", source).put("message_type", type).put("content", content)
                .put("send_id", from).put("send_name", server.accounts.nick(from)).put("userIcon", server.accounts.icon(from))
                .put("create_date", now()).put("relateName", relateInfo.optString("title"))
                .put("relate_id", relateInfo.optString("relate_id")).put("post_title", postTitle).put("relateInfo", relateInfo));
    }

    private List<JSONObject> mine(String uid, String source) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages) {
            String to = m.optString("to");
            if ((to.equals(uid) || to.equals("*")) && !uid.isEmpty() && (source == null || source.equals(m.optString("message_source")))) {
                out.add(0, m);
            }
        }
        return out;
    }

    private JSONObject counts(JSONObject out, String uid) throws JSONException {
        int app = 0, forum = 0, sys = 0;
        for (JSONObject m : mine(uid, null)) {
            if (!read.contains(uid + ":" + m.optString("message_id"))) {
                String source = m.optString("message_source");
                app += source.equals("app") ? 1 : 0;
                forum += source.equals("forum") ? 1 : 0;
                sys += source.equals("system") ? 1 : 0;
            }
        }
        return out.put("appNum", app).put("forumNum", forum).put("sysNum", sys).put("totalNum", app + forum + sys);
    }

    /** One page of a kind (forum, app, system); what it shows counts as read from then on. */
    private JSONObject list(Request r) throws Exception {
        String uid = r.str("user_id");
        server.accounts.user(uid);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : mine(uid, r.str("messageType"))) {
            JSONObject item = new JSONObject(m.toString());
            item.remove("to");
            item.remove("relateInfo");
            out.add(item.put("read_status", read.contains(uid + ":" + m.optString("message_id")) ? "1" : "0"));
        }
        JSONObject page = page(r, out, 20, "messageList");
        JSONArray shown = page.getJSONArray("messageList");
        page.remove("messageList");
        for (int i = 0; i < shown.length(); i++) {
            read.add(uid + ":" + shown.getJSONObject(i).optString("message_id"));
        }
        return counts(page.put("messageList", shown), uid);
    }

    /** Every message about the same thing as message_id, with that thing as relateInfo. */
    private JSONObject detail(Request r) throws Exception {
        String uid = r.str("user_id");
        server.accounts.user(uid);
        JSONObject first = null;
        for (JSONObject m : mine(uid, null)) {
            if (m.optString("message_id").equals(r.str("message_id"))) {
                first = m;
            }
        }
        if (first == null) {
            throw new Fail("No such message");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : mine(uid, first.optString("message_source"))) {
            if (m.optString("relate_id").equals(first.optString("relate_id"))) {
                read.add(uid + ":" + m.optString("message_id"));
                out.add(new JSONObject().put("message_source", m.optString("message_source"))
                        .put("message_type", m.optString("message_type")).put("user_id", m.optString("send_id"))
                        .put("user_name", m.optString("send_name")).put("user_icon", m.optString("userIcon"))
                        .put("content", m.optString("content")).put("create_date", m.optString("create_date")));
            }
        }
        return counts(page(r, out, 20, "dataList"), uid).put("relateInfo", first.getJSONObject("relateInfo"));
    }
}
