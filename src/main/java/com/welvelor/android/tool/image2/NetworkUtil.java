/*
 * Inspects the device's active network and sorts it into a few APN types. getApnType reads the
 * name from getApnName and compares it, ignoring case, against the known WAP APN names.
 * splitHostPath separately splits a URL string into its host and the path that follows it.
 */
package com.welvelor.android.tool.image2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public String[] splitHostPath(String path) {
        String[] result = new String[2];
        int start, end;
        start = path.indexOf('/', path.indexOf('/') + 1);
        end = path.indexOf('/', start + 1);
        result[0] = (String) path.subSequence(start + 1, end);
        result[1] = path.substring(end, path.length());
        return result;
    }

    public String getApnName(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        String netWorkName;
        // When there is no active network, the literal text "null" is returned, and getApnType
        // maps it to TYPE_NONE.
        if (mNetworkInfo == null) {
            netWorkName = "null";
        } else {
            // The extra info is used first, and the network type name only when it is absent.
            netWorkName = mNetworkInfo.getExtraInfo();
            if (netWorkName == null) {
                netWorkName = mNetworkInfo.getTypeName();
            }
        }
        return netWorkName;
    }

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WAP = 4;
    public static final int TYPE_CTWAP = 5;
    public static final int TYPE_OTHER = 6;

    public int getApnType() {
        int netType = TYPE_NONE;
        String APNName = getApnName(context);
        // "ctwap" gets its own type, the other three WAP names share TYPE_WAP, and any other name,
        // such as a Wi-Fi type name, becomes TYPE_OTHER.
        if (APNName.equalsIgnoreCase("null")) {
            netType = TYPE_NONE;
        } else if (APNName.equalsIgnoreCase(APN_CTWAP)) {
            netType = TYPE_CTWAP;
        } else if (APNName.equalsIgnoreCase(APN_CMWAP) ||
                APNName.equalsIgnoreCase(APN_3GWAP) ||
                APNName.equalsIgnoreCase(APN_UNIWAP)) {
            netType = TYPE_WAP;
        } else {
            netType = TYPE_OTHER;
        }
        return netType;
    }

    public static final String APN_CMWAP = "cmwap";
    public static final String APN_CTWAP = "ctwap";
    public static final String APN_3GWAP = "3gwap";
    public static final String APN_UNIWAP = "uniwap";
    public static final String PROXY_CMWAP_ADDR = "10.0.0.172:80";
    public static final String PROXY_CTWAP_ADDR = "10.0.0.200:80";
}
