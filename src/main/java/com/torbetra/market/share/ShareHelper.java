/*
 * Builds share links and messages, then sends them through ShareAction for four kinds of content:
 * an app, a special, a forum post and the app itself. Each link is the base URL from getBaseUrl
 * plus a format string whose placeholders are filled in: "@" with the platform, "*" with the
 * language code and "#" with the item id. TWITTER, SMS and EMAIL get plain text, which is the
 * message, a space, then the link. Every other platform gets a UMWeb card with a title, a
 * thumbnail and a description.
 */
package com.torbetra.market.share;

import android.app.Activity;
import android.content.Context;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ForumTopicBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * A worked example: with language "en" and appId "123", this becomes
     * "r=shareAppVip/AndroidAppShare&platform=<platform.toString()>&lang=en&appId=123", and it is
     * appended directly after the "?" that getBaseUrl ends with.
     */
    private static final String APP_SHARE_FORMAT = "r=shareAppVip"
            + "/AndroidAppShare&platform=@&lang=*&appId=#";

    /**
     * Has no platform or id placeholder; only the language code is filled in.
     */
    private static final String HELPER_SHARE_FORMAT = "r=shareAppVip/AndroidHelperShare&lang=*";

    private static final String POST_SHARE_FORMAT = "r=shareAppVip"
            + "/androidPostShare&platform=@&lang=*&postId=#";

    private static final String SPECIAL_SHARE_FORMAT = "r=shareAppVip"
            + "/androidSpecialShare&platform=@&lang=*&specialId=#";

    /**
     * Used only in the card branches of shareSpecial and sharePost, and only when the item's image
     * string is empty.
     */
    private static final String DEFAULT_SHARE_IMAGE_URL = "http://www.appstore"
            + ".example/style/share/images/default-share.png";

    /**
     * The order matches the six share buttons that TutuShareActivity builds.
     */
    public static SHARE_MEDIA[] getSupportedPlatforms(Context context) {
        return new SHARE_MEDIA[] {
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.TWITTER,
                SHARE_MEDIA.EMAIL,
                SHARE_MEDIA.SMS
        };
    }

    private static String getBaseUrl(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String today = SystemShared.getValue(context, "tutu_domain", "https://api.appstore.example");
        if (StringUtils.isEmpty(today)) {
            today = "https://api.appstore.example";
        }
        if (!today.startsWith("http")) {
            stringBuilder.append("https://");
        }
        stringBuilder.append(today).append("/index.php?");
        return stringBuilder.toString();
    }

    /**
     * In the template, "*" becomes the app label when appType equals "app" and the game label for
     * any other value, and "#" becomes shareUrl. shareApp passes the app name as shareUrl, not a
     * link.
     */
    public static String buildAppMessage(Context context, String shareUrl, String appType) {
        return context.getString(R.string.share_app_message)
                .replace("*", StringUtils.isEqual("app", appType)
                        ? context.getString(R.string.share_type_app)
                        : context.getString(R.string.share_type_game))
                .replace("#", shareUrl);
    }

    public static String buildSpecialMessage(Context context, String shareUrl) {
        return context.getString(R.string.share_special_message).replace("#", shareUrl);
    }

    public static String buildPostMessage(Context context, String shareUrl) {
        return context.getString(R.string.share_post_message).replace("#", shareUrl);
    }

    /**
     * The thumbnail is built straight from the given image URL string, with no empty check here.
     */
    public static UMImage buildThumb(Context context, String thumb) {
        return new UMImage(context, thumb);
    }

    public static String buildAppShareUrl(Context context, String appId, SHARE_MEDIA platform) {
        String languageCode = AppUtils.getLanguageCode(context);
        return getBaseUrl(context) + APP_SHARE_FORMAT.replace("@", platform.toString())
                .replace("*", languageCode).replace("#", appId);
    }

    public static UMWeb buildAppWebPage(Context context, SHARE_MEDIA platform, String appId,
                                        String appType, String appTitle, String appIcon, String
                                                recommend) {
        // The card links to the platform-specific app URL and uses the recommend text as the
        // message fill.
        UMWeb web = new UMWeb(buildAppShareUrl(context, appId, platform));
        web.setTitle(appTitle);
        web.setThumb(buildThumb(context, appIcon));
        web.setDescription(buildAppMessage(context, recommend, appType));
        return web;
    }

    public static void shareApp(Activity activity, ListAppBean appBean,
                                SHARE_MEDIA platform, UMShareListener listener) {
        // For these three platforms the message and link are sent as one text, with the app icon
        // attached as media.
        if (platform == SHARE_MEDIA.TWITTER || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL) {
            new ShareAction(activity).setPlatform(platform)
                    .withText(ShareHelper.buildAppMessage(activity, appBean.getAppName(), appBean.getAppType())
                            + " " +
                            ShareHelper.buildAppShareUrl(activity, appBean.getAppId(), platform))
                    .withMedia(ShareHelper.buildThumb(activity, appBean.getAppIconUrl()))
                    .setCallback(listener)
                    .share();
        } else {
            // The app name serves both as the card title and as the fill for the message template.
            new ShareAction(activity).setPlatform(platform)
                    .withMedia(ShareHelper.buildAppWebPage(activity, platform,
                            appBean.getAppId(), appBean.getAppType(), appBean.getAppName(), appBean.getAppIconUrl(), appBean.getAppName()))
                    .setCallback(listener)
                    .share();
        }
    }

    private static String buildSpecialShareUrl(Context context, String specialId, SHARE_MEDIA
            platform) {
        String languageCode = AppUtils.getLanguageCode(context);
        return getBaseUrl(context) + SPECIAL_SHARE_FORMAT.replace("@", platform.toString())
                .replace("*", languageCode).replace("#", specialId);
    }

    public static UMWeb buildSpecialWebPage(Context context, SHARE_MEDIA platform, String specialId,
                                            String tid, String thumb, String recommend) {
        UMWeb web = new UMWeb(buildSpecialShareUrl(context, specialId, platform));
        web.setTitle(tid);
        web.setThumb(buildThumb(context, thumb));
        web.setDescription(buildSpecialMessage(context, recommend));
        return web;
    }

    public static void shareSpecial(Activity activity, SpecialInfoHelper specialInfoHelper,
                                    SHARE_MEDIA platform, UMShareListener listener) {
        if (platform == SHARE_MEDIA.TWITTER || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL) {
            // The text branch attaches the detail icon as it is, even when empty; only the card
            // branch below swaps in the default image.
            new ShareAction(activity).setPlatform(platform)
                    .withText(ShareHelper.buildSpecialMessage(activity, specialInfoHelper.getTitle())
                            + " " +
                            ShareHelper.buildSpecialShareUrl(activity, specialInfoHelper.getId(), platform))
                    .withMedia(ShareHelper.buildThumb(activity, specialInfoHelper.getDetailIcon()))
                    .setCallback(listener)
                    .share();
        } else {
            new ShareAction(activity).setPlatform(platform)
                    .withMedia(ShareHelper.buildSpecialWebPage(activity, platform,
                            specialInfoHelper.getId(),
                            specialInfoHelper.getTitle(), StringUtils.isEmpty(specialInfoHelper.getDetailIcon()) ?
                                    DEFAULT_SHARE_IMAGE_URL : specialInfoHelper.getDetailIcon(),
                            specialInfoHelper.getTitle()))
                    .setCallback(listener)
                    .share();
        }
    }

    public static UMWeb buildPostWebPage(Context context, SHARE_MEDIA platform, String postId,
                                         String title, String thumb, String summary) {
        UMWeb web = new UMWeb(buildPostShareUrl(context, postId, platform));
        web.setTitle(title);
        web.setThumb(buildThumb(context, thumb));
        web.setDescription(buildPostMessage(context, summary));
        return web;
    }

    private static String buildPostShareUrl(Context context, String postId, SHARE_MEDIA platform) {
        String languageCode = AppUtils.getLanguageCode(context);
        return getBaseUrl(context) + POST_SHARE_FORMAT.replace("@", platform.toString())
                .replace("*", languageCode).replace("#", postId);
    }

    public static void sharePost(Activity activity, ForumTopicBean forumTopicBean, SHARE_MEDIA
            platform, UMShareListener listener) {
        if (platform == SHARE_MEDIA.TWITTER || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL) {
            // Unlike the app and special text branches, no thumbnail is attached here.
            new ShareAction(activity).setPlatform(platform)
                    .withText(ShareHelper.buildPostMessage(activity, forumTopicBean.getTitle())
                            + " " +
                            ShareHelper.buildPostShareUrl(activity, forumTopicBean.getTid(), platform
                            ))
                    .setCallback(listener)
                    .share();
        } else {
            new ShareAction(activity).setPlatform(platform)
                    .withMedia(ShareHelper.buildPostWebPage(activity, platform,
                            forumTopicBean.getTid(),
                            forumTopicBean.getTitle(), StringUtils.isEmpty(forumTopicBean.getShareImage()) ?
                                    DEFAULT_SHARE_IMAGE_URL : forumTopicBean.getShareImage(),
                            forumTopicBean.getTitle()))
                    .setCallback(listener)
                    .share();
        }
    }

    /**
     * The link depends only on the stored domain and the language code.
     */
    private static String buildHelperShareUrl(Context context) {
        String languageCode = AppUtils.getLanguageCode(context);
        return getBaseUrl(context) + HELPER_SHARE_FORMAT.replace("*", languageCode);
    }

    public static void shareTutuApp(Activity activity, SHARE_MEDIA platform, UMShareListener
            listener) {
        if (platform == SHARE_MEDIA.TWITTER || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL) {
            new ShareAction(activity).setPlatform(platform)
                    .withText(activity.getString(R.string.share_tutu_app_msg) +
                            " " + ShareHelper.buildHelperShareUrl(activity))
                    .setCallback(listener)
                    .share();
        } else {
            // This card has a title and a description but no thumbnail.
            UMWeb web = new UMWeb(buildHelperShareUrl(activity));
            web.setTitle(activity.getString(R.string.share_tutu_app_title));
            web.setDescription(activity.getString(R.string.share_tutu_app_msg));
            new ShareAction(activity).setPlatform(platform)
                    .withMedia(web)
                    .setCallback(listener)
                    .share();
        }
    }
}
