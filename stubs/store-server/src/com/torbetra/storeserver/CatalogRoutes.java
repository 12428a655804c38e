package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;
import static com.torbetra.storeserver.StoreServer.page;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store server's catalogue routes: lists, search, rankings, categories, details, videos. */
class CatalogRoutes {
    private final StoreServer server;
    private final Catalog catalog;
    /** Where each "change" button of the search page stands, by type. */
    private final Map<String, Integer> rangeStart = new HashMap<>();
    /** Video id → who liked it. */
    private final Map<String, Set<String>> videoLikes = new HashMap<>();

    CatalogRoutes(final StoreServer server) {
        this.server = server;
        this.catalog = server.catalog;
        final JSONObject seed = catalog.seed;
        server.route(A + "getServerTime", r -> new JSONObject().put("server_time", System.currentTimeMillis() / 1000));
        server.route(A + "getSearchBoxKeywordIntl", r -> new JSONObject().put("dataList", hotKeys()));
        server.route(A + "searchEs", r -> page(r, catalog.apps(match(r.str("search_word"))), 20, "dataList"));
        server.route(A + "getMatchSearchWordListEs", this::matchWords);
        server.route(A + "getNewSearchPageData", r -> new JSONObject().put("hot_keys", hotKeys())
                .put("recommend_appList", new JSONArray(catalog.apps(top("app", "score", 0, 4))))
                .put("recommend_gameList", new JSONArray(catalog.apps(top("game", "score", 0, 4)))));
        server.route(A + "GetSearchPageRangeData", this::searchRange);
        server.route(A + "getListDataIntl", this::homeList);
        server.route(A + "GetAppAndGameListDataIntl", this::channelList);
        server.route(A + "GetOverseaRankItemList", r -> new JSONObject().put("dataList", seed.getJSONArray("rankings")));
        server.route(A + "getRankingListIntlEs", this::ranking);
        server.route(A + "getAndroidCategoryList", this::categories);
        server.route(A + "getCategoryAppListEs", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : catalog.sorted("", "dl")) {
                if (a.getString("cat").equals(r.str("category_code")) && !a.getString("id").equals(r.str("entity_id"))) {
                    rows.add(a);
                }
            }
            return page(r, catalog.apps(rows), 20, "dataList").put("result_type", "category");
        });
        server.route(A + "moreByThisDeveloper", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : catalog.sorted("", "dl")) {
                if (a.getString("dev").equals(r.str("app_developers_code")) && !a.getString("id").equals(r.str("entity_id"))) {
                    rows.add(a);
                }
            }
            return page(r, catalog.apps(rows), 8, "dataList");
        });
        server.route(A + "getAppDetailInfo", r -> {
            JSONObject a = catalog.row(r.str("entity_id"));
            return new JSONObject().put("app_info", catalog.detail(a, server.comments.isFavorite(r, "app", a.getString("id"))));
        });
        server.route(A + "getAppHistoryList", this::history);
        server.route(A + "getAppRelateSpecialList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : catalog.specials.values()) {
                if (s.getJSONArray("apps").toString().contains("\"" + r.str("entity_id") + "\"")) {
                    out.put(catalog.specialLink(s));
                }
            }
            return new JSONObject().put("dataList", out);
        });
        server.route(A + "GetHomeSpecialList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : catalog.specials.values()) {
                out.add(catalog.special(s, server.comments.isFavorite(r, "special", s.getString("id"))));
            }
            out.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
            return page(r, out, 20, "dataList");
        });
        server.route(A + "getSpecialDetail", r -> {
            for (JSONObject w : Catalog.list(seed.getJSONArray("wallpapers"))) {
                if (w.getString("id").equals(r.str("special_id"))) {
                    JSONArray pics = new JSONArray();
                    for (JSONObject pic : wallpapers(w)) {
                        pics.put(pic.getString("filepath"));
                    }
                    return new JSONObject().put("specialInfo", new JSONObject().put("title", w.getString("title"))
                            .put("desc", w.getString("desc")).put("icon", catalog.img("wallpaperspecial", w.getString("id"))))
                            .put("pics", pics).put("currentPage", 1).put("pageSize", pics.length()).put("dataCount", pics.length());
                }
            }
            JSONObject s = catalog.specials.get(r.str("special_id"));
            if (s == null) {
                throw new Fail("no such special");
            }
            s.put("views", s.optInt("views") + 1);
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < s.getJSONArray("apps").length(); i++) {
                rows.add(catalog.row(s.getJSONArray("apps").getString(i)));
            }
            return new JSONObject().put("special_info", catalog.special(s, server.comments.isFavorite(r, "special", s.getString("id"))))
                    .put("dataList", new JSONArray(catalog.apps(rows)));
        });
        server.route(A + "discovery", this::videos);
        server.route(A + "likeDiscoveryVideo", r -> {
            String id = r.str("video_id");
            Set<String> likes = videoLikes.computeIfAbsent(id, k -> new HashSet<String>());
            if (!likes.remove(r.owner())) {
                likes.add(r.owner());
            }
            return new JSONObject().put("id", id).put("good_button_flag", likes.contains(r.owner()) ? 1 : 0)
                    .put("good_buttons", likes.size());
        });
        server.route(A + "checkAppVersion", this::updates);
        server.route(A + "getUserInstallRecord", r -> {
            List<JSONObject> out = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            List<JSONObject> installs = server.records("install");
            for (int i = installs.size() - 1; i >= 0; i--) {
                JSONObject in = installs.get(i);
                if (in.optString("device_id").equals(r.device()) && seen.add(in.optString("entity_id"))
                        && catalog.apps.containsKey(in.optString("entity_id"))) {
                    out.add(catalog.app(catalog.row(in.optString("entity_id"))));
                }
            }
            return page(r, out, 20, "dataList");
        });
        server.route(A + "getCountryPhoneCode", r -> {
            JSONArray out = new JSONArray();
            JSONArray countries = seed.getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONArray c = countries.getJSONArray(i);
                out.put(new JSONObject().put("phone_code", c.getString(0)).put("name", c.getString(1))
                        .put("countryNum", c.getString(1).toUpperCase(Locale.US)).put("icon", catalog.img("flag", c.getString(0))));
            }
            return new JSONObject().put("dataList", out);
        });
        server.route(A + "aboutTutu", r -> new JSONObject(seed.getJSONObject("about").toString()));
        server.route("apiandroid/api/CheckTutuVersion", r -> {
            JSONObject store = seed.getJSONObject("store");
            int vc = store.getInt("version_code");
            boolean newer = vc > r.num("version_code", 0);
            return new JSONObject().put("update_state", newer ? 1 : 0).put("version", store.getString("version"))
                    .put("version_code", vc).put("newFunction", store.getString("newFunction"))
                    .put("url", newer ? server.base + "/files/store_" + vc + ".apk" : "")
                    .put("fileSize", store.getInt("size")).put("is_forcibly_update", store.getInt("is_forcibly_update"));
        });
    }

    private JSONArray hotKeys() throws JSONException {
        JSONArray keys = catalog.seed.getJSONArray("hot_keys");
        JSONArray out = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            out.put(new JSONObject().put("keyword", keys.getString(i)));
        }
        return out;
    }

    /** Apps whose name, tags, category or developer hold the word, most downloaded first. */
    private List<JSONObject> match(String word) throws JSONException {
        String w = word.trim().toLowerCase(Locale.US);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : catalog.sorted("", "dl")) {
            String text = a.getString("name") + " " + a.getJSONArray("tags") + " " + catalog.category(a.getString("cat"))
                    + " " + catalog.seed.getJSONObject("developers").optString(a.getString("dev"));
            if (!w.isEmpty() && text.toLowerCase(Locale.US).contains(w)) {
                out.add(a);
            }
        }
        return out;
    }

    private JSONObject matchWords(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : match(r.str("search_word"))) {
            if (out.length() < 10) {
                out.put(a.getString("name"));
            }
        }
        return new JSONObject().put("dataList", out);
    }

    private List<JSONObject> top(String type, String sort, int from, int count) {
        List<JSONObject> rows = catalog.sorted(type, sort);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < Math.min(count, rows.size()); i++) {
            out.add(rows.get((from + i) % rows.size()));
        }
        return out;
    }

    /** The next four of a type on every call, so "change" shows others. */
    private JSONObject searchRange(Request r) throws JSONException {
        String type = "game".equals(r.str("type")) ? "game" : "app";
        int from = rangeStart.containsKey(type) ? rangeStart.get(type) : 4;
        rangeStart.put(type, from + 4);
        return new JSONObject().put("recommend_List", new JSONArray(catalog.apps(top(type, "score", from, 4))));
    }

    /** One wallpaper special's pictures. */
    private List<JSONObject> wallpapers(JSONObject w) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 1; i <= w.getInt("pics"); i++) {
            String id = w.getString("id") + "_" + i;
            out.add(new JSONObject().put("id", id).put("filepath", catalog.img("wallpaper", id)));
        }
        return out;
    }

    /** All wallpapers; the first page also lists the wallpaper specials. */
    private JSONObject wallpaperList(Request r) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONArray specials = new JSONArray();
        for (JSONObject w : Catalog.list(catalog.seed.getJSONArray("wallpapers"))) {
            all.addAll(wallpapers(w));
            specials.put(new JSONObject().put("specialId", w.getString("id"))
                    .put("specialIcon", catalog.img("wallpaperspecial", w.getString("id"))));
        }
        JSONObject out = page(r, all, 20, "pictureList");
        return r.page() == 1 ? out.put("specialList", specials) : out;
    }

    private JSONObject homeList(Request r) throws JSONException {
        if ("wallpaper_list".equals(r.str("list_type"))) {
            return wallpaperList(r);
        }
        JSONObject out = page(r, catalog.apps(catalog.sorted("", "date")), 20, "dataList");
        if (r.page() == 1) {
            JSONArray banners = new JSONArray();
            JSONArray specials = new JSONArray();
            for (JSONObject s : catalog.specials.values()) {
                banners.put(catalog.specialLink(s));
                specials.put(catalog.specialLink(s));
            }
            for (JSONObject a : top("", "score", 0, 2)) {
                banners.put(catalog.appLink(a));
            }
            out.put("adList", banners).put("popularList", new JSONArray(catalog.apps(top("", "dl", 0, 8))))
                    .put("popularSpecialList", specials);
        }
        return out;
    }

    /**
     * game_list / app_list: "new" by date, "foryou" by downloads, "select" by score then by week;
     * page 1 of "foryou" and "select" (the lists with a banner header) has banners.
     */
    private JSONObject channelList(Request r) throws JSONException {
        String type = "game_list".equals(r.str("list_type")) ? "game" : "app";
        String table = r.str("table_type");
        String sort = "foryou".equals(table) ? "dl" : "select".equals(table) ? "score" : "date";
        JSONObject out = page(r, catalog.apps(catalog.sorted(type, sort)), 20, "dataList");
        if ("select".equals(table)) {
            out.put("thisWeekDataList", new JSONArray(catalog.apps(top(type, "date", 0, 5))))
                    .put("lastWeekDataList", new JSONArray(catalog.apps(top(type, "date", 5, 5))));
        }
        if (r.page() == 1 && !"new".equals(table)) {
            JSONArray banners = new JSONArray();
            for (JSONObject a : top(type, "score", 0, 3)) {
                banners.put(catalog.appLink(a));
            }
            out.put("adList", banners);
        }
        return out;
    }

    private JSONObject ranking(Request r) throws Exception {
        for (JSONObject k : Catalog.list(catalog.seed.getJSONArray("rankings"))) {
            if (k.getString("code").equals(r.str("app_type"))) {
                return page(r, catalog.apps(catalog.sorted(k.getString("type"), k.getString("sort"))), 20, "dataList");
            }
        }
        throw new Fail("no such ranking");
    }

    private JSONObject categories(Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : Catalog.list(catalog.seed.getJSONArray("categories"))) {
            if (c.getString("type").equals(r.str("type"))) {
                out.put(new JSONObject().put("category_code", c.getString("code")).put("category_name", c.getString("name"))
                        .put("category_icon_url", catalog.img("category", c.getString("code"))));
            }
        }
        return new JSONObject().put("category_list", out);
    }

    private JSONObject history(Request r) throws Exception {
        JSONObject a = catalog.row(r.str("entity_id"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray hist = a.optJSONArray("hist");
        for (int i = 0; hist != null && i < hist.length(); i++) {
            JSONArray h = hist.getJSONArray(i);
            String type = a.optString("file_type", "apk");
            out.add(catalog.app(a).put("file_version", h.getString(0)).put("version_code", h.getInt(1))
                    .put("app_download_url", catalog.file(a.getString("id"), h.getInt(1), type))
                    .put("file_size", server.media.fileSize(a.getString("id"), h.getInt(1), type))
                    .put("last_update_date", h.getString(2)).put("create_date", h.getString(2)));
        }
        return page(r, out, 20, "dataList").put("result_type", "app_history");
    }

    /** The feed from the newest video, or the videos after video_id when it names one. */
    private JSONObject videos(Request r) throws Exception {
        List<JSONObject> all = new ArrayList<>(catalog.videos);
        all.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).optString("id").equals(r.str("video_id"))) {
                all = all.subList(i + 1, all.size());
                break;
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : all) {
            Set<String> likes = videoLikes.getOrDefault(v.optString("id"), new HashSet<String>());
            out.add(new JSONObject().put("id", v.optString("id")).put("video_title", v.optString("title"))
                    .put("video_description", v.optString("desc")).put("screenshot_url", catalog.img("video", v.optString("id")))
                    .put("video_size", v.optInt("size")).put("video_url", catalog.videoUrl(v))
                    .put("is_vertical", v.optString("vertical")).put("create_date", v.optString("date"))
                    .put("good_buttons", likes.size()).put("good_button_flag", likes.contains(r.owner()) ? 1 : 0)
                    .put("app_info", catalog.app(catalog.row(v.optString("app")))));
        }
        JSONObject page = page(r, out, 20, "list");
        return page.put("page", page.getInt("currentPage"));
    }

    /** The installed apps (package_name, version_code) that the catalogue has newer versions of. */
    private JSONObject updates(Request r) throws JSONException {
        JSONArray installed = r.params.optJSONArray("app_info_arr");
        JSONArray out = new JSONArray();
        for (int i = 0; installed != null && i < installed.length(); i++) {
            JSONObject in = installed.optJSONObject(i);
            for (JSONObject a : catalog.apps.values()) {
                if (in != null && a.getString("pkg").equals(in.optString("package_name"))
                        && a.getInt("vc") > in.optInt("version_code")) {
                    out.put(catalog.app(a));
                }
            }
        }
        return new JSONObject().put("dataList", out);
    }
}
