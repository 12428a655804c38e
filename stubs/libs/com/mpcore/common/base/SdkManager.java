// Stand-in for the mpcore offer SDK (ad services are not rebuilt): keeps the upload level and fills an ad request with as many plain campaigns as it asks for, naming the network.
package com.mpcore.common.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mpcore.common.entity.Campaign;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private int uploadDataLevel = 3;

    public static SdkManager getInstance(Context context) {
        return instance;
    }

    public int getUploadDataLevel() {
        return uploadDataLevel;
    }

    public void setUploadDataLevel(int level) {
        uploadDataLevel = level;
    }

    public void loadAds(Activity activity, String unitId, String adType) {
    }

    /** An empty unit id gets no fill. */
    public List<Campaign> loadCampaigns(String unitId, int count) {
        List<Campaign> campaigns = new ArrayList<>();
        for (int i = 0; !TextUtils.isEmpty(unitId) && i < Math.max(count, 1); i++) {
            Campaign campaign = new Campaign();
            campaign.setId(unitId + "-" + i);
            campaign.setTitle("Bralavo ad");
            campaign.setUrl("data:text/html,Bralavo%20ad%20" + unitId);
            campaigns.add(campaign);
        }
        return campaigns;
    }
}
