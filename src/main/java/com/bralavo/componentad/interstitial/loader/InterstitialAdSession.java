/*
 * Carries the settings of one show call from InterstitialAdManager to InterstitialAdActivity
 * through a static map keyed by the intent's view key, and lets the manager reach that activity to
 * finish it.
 */
package com.bralavo.componentad.interstitial.loader;

import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.AdInfo;

import java.util.HashMap;
import java.util.Map;

public final class InterstitialAdSession {
    public static Map<String, InterstitialAdSession> sessions = new HashMap<String, InterstitialAdSession>();
    /**
     * Null until the activity's onCreate stores itself here.
     */
    public InterstitialAdActivity activity;
    public String placementId = null;
    public AdInfo ad = null;
    public int style = 0;
    public InterstitialConfig config = null;
    public InterstitialAdListener listener = null;
}
