package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store server's ad service (configs, composition and tracking pings from the small ad table
 * in the catalogue), and the stat routes: push devices, installs and shares are recorded; logs and
 * failed updates only answered.
 */
class AdRoutes {
    private final StoreServer server;

    AdRoutes(final StoreServer server) {
        this.server = server;
        final JSONObject seed = server.catalog.seed;
        server.route("api/client/configs", r -> {
            JSONObject configs = new JSONObject();
            for (JSONObject c : Catalog.list(seed.getJSONArray("ad_configs"))) {
                configs.put(c.getString("source"), new JSONObject(c.toString()).put("api_url", server.base + "/index.php?r=api/client/"));
            }
            String action = Codec.md5Hex(r.str("identifer") + System.nanoTime());
            return new JSONObject().put("action_id", action).put("configs", configs);
        });
        server.route("api/client/composition", this::composition);
        server.route("api/client/track", r -> {
            server.record("track", new JSONObject().put("event", r.query.get("event")).put("code", r.query.get("code")));
            return new JSONObject();
        });
        server.route("api/client/recordPushAndroidDevice", r -> record("push", r));
        server.route("log", r -> new JSONObject());
        server.route(A + "recordUserApp", r -> {
            JSONObject a = server.catalog.row(r.str("entity_id"));
            a.put("dl", a.getInt("dl") + 1);
            return record("install", r);
        });
        server.route(A + "CountShareStat", r -> {
            server.catalog.row(r.str("entity_id"));
            return record("share", r);
        });
        server.route(A + "recordUpdateFailed", r -> new JSONObject());
    }

    private JSONObject record(String kind, Request r) {
        server.record(kind, r.params);
        return new JSONObject();
    }

    private String track(String event, String code) {
        return server.base + "/index.php?r=api/client/track&event=" + event + "&code=" + code;
    }

    /** The units for the comma-separated codes the table has; none is a refusal ("no ad"). */
    private JSONObject composition(Request r) throws Exception {
        JSONObject out = new JSONObject();
        for (String code : r.str("codes").split(",")) {
            for (JSONObject ad : Catalog.list(server.catalog.seed.getJSONArray("ads"))) {
                if (ad.getString("code").equals(code.trim())) {
                    out.put(ad.getString("code"), unit(ad));
                }
            }
        }
        server.record("composition", new JSONObject().put("codes", r.str("codes")).put("action_id", r.str("action_id")));
        if (out.length() == 0) {
            throw new Fail("no ad");
        }
        return out;
    }

    private JSONObject unit(JSONObject ad) throws Exception {
        String code = ad.getString("code");
        JSONObject unit = new JSONObject().put("unitid", code).put("unit_type", ad.getString("unit_type"))
                .put("source", ad.getString("source")).put("default_img", server.catalog.img("ad", code));
        if ("myoffer".equals(ad.getString("source"))) {
            JSONArray offers = new JSONArray();
            JSONArray apps = ad.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = server.catalog.row(apps.getString(i));
                String data = URLEncoder.encode(new JSONObject().put("dataId", a.getString("id")).toString(), "UTF-8");
                offers.put(new JSONObject().put("adv_id", code + "_" + a.getString("id")).put("adv_template", "img")
                        .put("pic_url", server.catalog.img("offer", a.getString("id")))
                        .put("tracking_url", server.base + "/index.php?r=api/client/offer&api=app&apidata=" + data)
                        .put("adv_name", a.getString("name")).put("showUrl", track("show", code)).put("clickUrl", track("click", code)));
            }
            return unit.put("offer", offers);
        }
        return unit.put("config", new JSONObject().put("thrid_id", ad.getString("source") + "-" + ad.getString("unit") + "-" + code)
                .put("unit_type", ad.getString("unit")).put("showUrl", track("show", code)).put("clickUrl", track("click", code)));
    }
}
