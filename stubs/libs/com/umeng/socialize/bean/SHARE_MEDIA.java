// Stand-in for Umeng share's platform list, written from the app's callers; the name goes into share links and stats.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, TWITTER, EMAIL, SMS
}
