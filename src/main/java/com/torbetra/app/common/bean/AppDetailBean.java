/*
 * Extends the list app data with the fields of a detail page: subtitle, developer, favourite flag,
 * introduction, cover media and screenshots. parseJson runs the superclass parsing first and then
 * reads the extra keys. It turns each screenshot URL into a vertical or horizontal helper, chosen
 * by imgFigure.
 */
package com.torbetra.app.common.bean;

import com.torbetra.app.common.bean.shot.HorizontalScreenShotHelper;
import com.torbetra.app.common.bean.shot.VerticalScreenShotHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailBean extends ListAppBean {

    private String subTitle;

    private String developers;

    private String developersCode;

    private String favorite;

    /**
     * Read with optInt and a default of 0. Only 1 selects vertical screenshots; every other value,
     * including 0 and 2, gives horizontal ones.
     */
    private int imageFigure;

    /**
     * Backs the overridden cover-type accessors. Any setCoverType call on this object, including
     * one made during super.parseJson, lands here through dynamic dispatch.
     */
    private String coverType2;

    private String coverPath;

    private String introduction2;

    private String screenVideo;

    private String coverVideoPath;

    private String videoVertical;

    /**
     * Starts empty and non-null, and parseJson only appends to it. Parsing the same object twice
     * therefore doubles the screenshots.
     */
    private List<AppInfoScreenShotHelper> screenShots = new ArrayList<>();

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopersCode(String developersCode) {
        this.developersCode = developersCode;
    }

    public String getDevelopersCode() {
        return developersCode;
    }

    public void addScreenShot(AppInfoScreenShotHelper appInfoScreenShotHelper) {
        screenShots.add(appInfoScreenShotHelper);
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in this bean.
     */
    public List<AppInfoScreenShotHelper> getScreenShots() {
        return screenShots;
    }

    public void setScreenVideo(String screenVideo) {
        this.screenVideo = screenVideo;
    }

    public String getScreenVideo() {
        return screenVideo;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setImgFigure(int imgFigure) {
        this.imageFigure = imgFigure;
    }

    public int getImgFigure() {
        return imageFigure;
    }

    @Override
    public void setCoverType(String coverType) {
        this.coverType2 = coverType;
    }

    @Override
    public String getCoverType() {
        return coverType2;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverVideoPath(String coverVideoPath) {
        this.coverVideoPath = coverVideoPath;
    }

    public String getCoverVideoPath() {
        return coverVideoPath;
    }

    public void setVideoVertical(String videoVertical) {
        this.videoVertical = videoVertical;
    }

    public String getVideoVertical() {
        return videoVertical;
    }

    public void setIntroduction2(String introduction2) {
        this.introduction2 = introduction2;
    }

    public String getIntroduction2() {
        return introduction2;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        setSubTitle(jsonObject.optString("sub_title"));
        setScreenVideo(jsonObject.optString("screen_video"));
        setDevelopers(jsonObject.optString("app_developers"));
        setDevelopersCode(jsonObject.optString("app_developers_code"));
        setFavorite(jsonObject.optString("is_favorite"));
        setIntroduction2(jsonObject.optString("app_introduction_we"));
        //imgFigure 1为竖图 2为横图
        setImgFigure(jsonObject.optInt("imgFigure", 0));

        // optJSONObject gives null when cover_media is present but is not an object. The null
        // check then leaves all four cover fields unset.
        if (jsonObject.has("cover_media")) {
            JSONObject coverMedia = jsonObject.optJSONObject("cover_media");
            if (coverMedia != null) {
                setCoverPath(coverMedia.optString("path"));
                // Runs after super.parseJson, so a type from cover_media replaces any cover type
                // the superclass set.
                setCoverType(coverMedia.optString("type"));
                setCoverVideoPath(coverMedia.optString("video_path"));
                setVideoVertical(coverMedia.optString("is_video_vertical"));
            }
        }

        // Each array entry is read with optString, so a non-string entry becomes its string form.
        // The helper type is fixed for the whole array by imgFigure, which is parsed above.
        JSONArray screenShots = jsonObject.optJSONArray("screen_shots");

        if (screenShots != null) {
            for (int i = 0; i < screenShots.length(); i++) {
                AppInfoScreenShotHelper screenShotBean;
                if (getImgFigure() == 1) {
                    screenShotBean = new VerticalScreenShotHelper();
                } else {
                    screenShotBean = new HorizontalScreenShotHelper();
                }
                screenShotBean.setImageUrl(screenShots.optString(i));
                addScreenShot(screenShotBean);
            }
        }
    }
}
