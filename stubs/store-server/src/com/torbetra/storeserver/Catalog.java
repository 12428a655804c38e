package com.torbetra.storeserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store server's seed catalogue (data/catalog.json) and the JSON the app reads for its rows.
 * The rows stay mutable: download, view and comment counters live in them.
 */
class Catalog {
    final StoreServer server;
    final JSONObject seed;
    final Map<String, JSONObject> apps = new LinkedHashMap<>();
    final Map<String, JSONObject> specials = new LinkedHashMap<>();
    final List<JSONObject> videos = new ArrayList<>();
    /** The seed apps' signature as the app reads an installed one: MD5 of data/seed.cer, "9E:39:…". */
    final String signature;

    Catalog(StoreServer server, JSONObject seed) throws Exception {
        this.server = server;
        this.seed = seed;
        signature = Codec.hex(Codec.md5(Files.readAllBytes(new File(server.dataDir, "seed.cer").toPath())))
                .toUpperCase().replaceAll("(..)(?!$)", "$1:");
        for (JSONObject a : list(seed.getJSONArray("apps"))) {
            apps.put(a.getString("id"), a);
        }
        for (JSONObject s : list(seed.getJSONArray("specials"))) {
            specials.put(s.getString("id"), s);
        }
        int id = 1;
        for (JSONObject v : list(seed.getJSONArray("videos"))) {
            videos.add(v.put("id", String.valueOf(id++)));
        }
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    String img(String kind, String name) {
        return server.base + "/img/" + kind + "/" + name + ".png";
    }

    JSONObject row(String id) throws StoreServer.Fail {
        JSONObject a = apps.get(id);
        if (a == null) {
            throw new StoreServer.Fail("no such app");
        }
        return a;
    }

    String category(String code) {
        for (JSONObject c : list(seed.optJSONArray("categories"))) {
            if (c.optString("code").equals(code)) {
                return c.optString("name");
            }
        }
        return "";
    }

    JSONObject video(String appId) {
        for (JSONObject v : videos) {
            if (v.optString("app").equals(appId)) {
                return v;
            }
        }
        return null;
    }

    /** Rows of one type ("" = all), sorted by "dl" (downloads), "score" or "date", best first. */
    List<JSONObject> sorted(String type, final String sort) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : apps.values()) {
            if (type.isEmpty() || a.optString("type").equals(type)) {
                out.add(a);
            }
        }
        Collections.sort(out, (x, y) -> "date".equals(sort) ? y.optString("date").compareTo(x.optString("date"))
                : Double.compare(y.optDouble(sort), x.optDouble(sort)));
        return out;
    }

    List<JSONObject> apps(List<JSONObject> rows) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : rows) {
            out.add(app(a));
        }
        return out;
    }

    /** The ListAppBean keys of one app. */
    JSONObject app(JSONObject a) throws JSONException {
        String id = a.getString("id");
        String type = a.optString("file_type", "apk");
        boolean cpa = a.optBoolean("cpa");
        return new JSONObject().put("entity_id", id).put("app_name", a.getString("name"))
                .put("app_icon_url", img("icon", id)).put("package_name", a.getString("pkg"))
                .put("file_version", a.getString("ver")).put("version_code", a.getInt("vc"))
                .put("app_signature_md5", signature).put("app_official_signature_md5", signature)
                .put("file_size", server.media.fileSize(id, a.getInt("vc"), type)).put("is_cpa", cpa)
                .put("cpa_url", cpa ? server.base + "/cpa?app=" + id : "")
                .put("download_count", a.getInt("dl")).put("average_score", a.getString("score"))
                .put("comment_count", a.optInt("comments"))
                .put("cover_type", video(id) != null ? "2" : "1")
                .put("app_download_url", file(id, a.getInt("vc"), type)).put("app_introduction", a.getString("intro"))
                .put("file_type", type).put("app_new_feature", "<p>Version " + a.getString("ver") + "</p>")
                .put("app_category_code", a.getString("cat")).put("app_category_name", category(a.getString("cat")))
                .put("app_type", a.getString("type")).put("last_update_date", a.getString("date"))
                .put("app_new_function_introduction", "Version " + a.getString("ver") + " of " + a.getString("date"))
                .put("tags", a.getJSONArray("tags"));
    }

    String file(String id, int vc, String type) {
        return server.base + "/files/" + id + "_" + vc + "." + type;
    }

    /** The app detail page's app_info. */
    JSONObject detail(JSONObject a, boolean favourite) throws JSONException {
        String id = a.getString("id");
        String dev = a.getString("dev");
        JSONObject v = video(id);
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= a.getInt("shots"); i++) {
            shots.put(img("shot", id + "_" + i));
        }
        return app(a).put("sub_title", category(a.getString("cat")) + " · " + seed.getJSONObject("developers").optString(dev))
                .put("app_developers", seed.getJSONObject("developers").optString(dev))
                .put("app_developers_code", dev).put("is_favorite", favourite ? "y" : "n")
                .put("app_introduction_we", a.getString("intro")).put("imgFigure", "game".equals(a.getString("type")) ? 2 : 1)
                .put("cover_media", new JSONObject().put("type", v == null ? "1" : "2").put("path", img("cover", id))
                        .put("video_path", v == null ? "" : videoUrl(v)).put("is_video_vertical", v == null ? "0" : v.optString("vertical")))
                .put("screen_shots", shots);
    }

    String videoUrl(JSONObject v) {
        return server.base + "/files/video_" + v.optString("id") + ".mp4";
    }

    /** SpecialInfoHelper keys. */
    JSONObject special(JSONObject s, boolean favourite) throws JSONException {
        String id = s.getString("id");
        return new JSONObject().put("id", id).put("title", s.getString("title")).put("desc", s.getString("desc"))
                .put("icon", img("special", id)).put("detailIcon", img("specialdetail", id))
                .put("appCount", s.getJSONArray("apps").length()).put("viewCount", s.optInt("views"))
                .put("commentCount", s.optInt("comments")).put("saveMoney", s.optString("save", "0"))
                .put("date", s.getString("date")).put("favoriteCount", server.comments.favoriteCount("special", id))
                .put("is_favorite", favourite ? "y" : "n");
    }

    /** SpecialChannelInfoHelper / CarouselAd keys for a special. */
    JSONObject specialLink(JSONObject s) throws JSONException {
        String id = s.getString("id");
        return new JSONObject().put("relate_id", id).put("title", s.getString("title")).put("type", "special")
                .put("picture_url", img("specialdetail", id)).put("detailIcon", img("specialdetail", id))
                .put("sub_title", s.getString("desc")).put("link_url", "").put("url_type", "");
    }

    /** CarouselAd keys for an app. */
    JSONObject appLink(JSONObject a) throws JSONException {
        String id = a.getString("id");
        return new JSONObject().put("relate_id", id).put("title", a.getString("name")).put("type", "app")
                .put("picture_url", img("banner", id)).put("link_url", "").put("sub_title", a.getString("intro"))
                .put("url_type", "");
    }
}
