/*
 * Holds per-network ad settings parsed from a server JSON reply, keyed by each entry's source
 * string, plus the action id that later ad requests send along. parseConfigs fills the shared
 * instance: it records action_id, builds a PlatformConfig2 from the admob and bralavo entries, and
 * sets the initialized flag that callers check before requesting ads. addConfig and getConfig work
 * on the same map, so a later config with the same source replaces the earlier one.
 */
package com.torbetra.app.ad.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.welvelor.android.appsupport.StringUtils;

public class AdConfigManager {
    /**
     * Shared instance handed out by getInstance; volatile so a write from one thread is visible to
     * others.
     */
    static volatile AdConfigManager instance;

    /**
     * Becomes true when parseConfigs gets a non-null object and false when it gets null; false
     * until parseConfigs has run.
     */
    private boolean initialized = false;

    /**
     * Keyed by each config's own source value; adding a second config with the same source
     * overwrites the first.
     */
    private Map<String, PlatformConfig2> configs = new HashMap<>();

    private String actionId;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                instance = new AdConfigManager();
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     * Null configs and configs with an empty source are ignored, so every stored entry can be
     * found again by its source.
     */
    public void addConfig(PlatformConfig2 platformConfig) {
        if (platformConfig != null && !StringUtils.isEmpty(platformConfig.getSource())) {
            configs.put(platformConfig.getSource(), platformConfig);
        }
    }

    /**
     * Returns null when no config with this source was added.
     */
    public PlatformConfig2 getConfig(String src) {
        return configs.get(src);
    }

    /**
     * A null argument only clears the initialized flag; stored configs and the action id stay as
     * they were. optString yields an empty string for a missing action_id, so the id becomes empty
     * rather than null.
     */
    public void parseConfigs(JSONObject data) {
        if (data != null) {
            actionId = data.optString("action_id");
            JSONObject cfgs = data.optJSONObject("configs");

            // Only the "admob" and "bralavo" entries are read. The map key comes from each
            // entry's own "source" field, not from this JSON key.
            if (cfgs != null && cfgs.has("admob")) {
                JSONObject cf = cfgs.optJSONObject("admob");
                addConfig(new PlatformConfig2(cf));
            }

            if (cfgs != null && cfgs.has("bralavo")) {
                JSONObject cf = cfgs.optJSONObject("bralavo");
                addConfig(new PlatformConfig2(cf));
            }

            // Set even when neither entry is present, so later requests do not fetch configs
            // again.
            initialized = true;

        } else {
            initialized = false;
        }
    }

    /**
     * Plain holder for one network's string settings; as an inner class, each instance needs and
     * keeps a reference to an enclosing manager.
     */
    public class PlatformConfig2 {
        private String appId;
        private String configId;
        private String count;
        private String source;
        private String apiUrl;
        private String configAppId;
        private String apiKey;

        public PlatformConfig2() {
        }

        public PlatformConfig2(JSONObject data) {
            parse(data);
        }

        /**
         * Missing keys become empty strings through optString. A null object leaves every field
         * null, so such a config has no source and addConfig drops it.
         */
        public void parse(JSONObject data) {
            if (data != null) {
                setAppId(data.optString("app_id"));
                setConfigId(data.optString("config_id"));
                setCount(data.optString("count"));
                setSource(data.optString("source"));
                setApiUrl(data.optString("api_url"));
                setConfigAppId(data.optString("configapp_id"));
                setApiKey(data.optString("apikey"));
            }

        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public String getConfigId() {
            return configId;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCount() {
            return count;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public void setConfigAppId(String configAppId) {
            this.configAppId = configAppId;
        }

        public String getConfigAppId() {
            return this.configAppId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getApiKey() {
            return apiKey;
        }
    }

}
