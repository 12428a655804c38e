/*
 * Describes one download both as a row of the xUtils table "tutumarket_download" and as an item in
 * a list adapter. Fields with a Column annotation are persisted. createdTime, selectMode,
 * selected, viewIndex and autoStart live only in memory. copyFrom() fills the record from a
 * ListAppBean and derives both save paths from the app label and version, while toListAppBean()
 * maps the same eleven app fields back. bindViewHolder() shows the item in a DownloadingView and
 * tags the view with this record.
 */
package com.torbetra.market.download;

import com.welvelor.android.codec.Digest;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view.downloadview.DownloadingView;

@org.xutils.db.annotation.Table(name = "tutumarket_download")
public class DownloadTaskInfo implements ListItem {

    /**
     * Primary key column; isId makes xUtils treat it as the row identifier.
     */
    @org.xutils.db.annotation.Column(name = "id", isId = true)
    private long taskId;

    /**
     * Integer status; copyFrom() sets it to 2 for a task built from a bean.
     */
    @org.xutils.db.annotation.Column(name = "status")
    private int status;

    @org.xutils.db.annotation.Column(name = "appId")
    private String appId;

    @org.xutils.db.annotation.Column(name = "appLabel")
    private String appLabel;

    @org.xutils.db.annotation.Column(name = "packageName")
    private String packageName;

    @org.xutils.db.annotation.Column(name = "versionName")
    private String versionName;

    @org.xutils.db.annotation.Column(name = "versionCode")
    private int versionCode;

    /**
     * Text copied from the bean's file size, unlike the numeric fileLength column.
     */
    @org.xutils.db.annotation.Column(name = "size")
    private String size;

    @org.xutils.db.annotation.Column(name = "fileType")
    private String fileType;



    /**
     * Signature digests copied from the bean's officialSignatureMd5 and appSignatureMd5; this
     * class only stores them and hands them back.
     */
    @org.xutils.db.annotation.Column(name = "official_sign")
    private String officialSign;

    @org.xutils.db.annotation.Column(name = "app_sign")
    private String appSign;


    @org.xutils.db.annotation.Column(name = "cover")
    private String cover;

    @org.xutils.db.annotation.Column(name = "saveName")
    private String saveName;

    /**
     * Both paths are built in copyFrom() from AppConfig.DOWNLOAD_DIR plus a hashed name.
     */
    @org.xutils.db.annotation.Column(name = "fileSavePath")
    private String fileSavePath;

    @org.xutils.db.annotation.Column(name = "apkFilePath")
    private String apkFilePath;

    @org.xutils.db.annotation.Column(name = "autoRename")
    private boolean autoRename;

    @org.xutils.db.annotation.Column(name = "autoResume")
    private boolean autoResume;

    @org.xutils.db.annotation.Column(name = "downloadUrl")
    private String downloadUrl;

    @org.xutils.db.annotation.Column(name = "downloadTime")
    private long downloadTime;

    /**
     * Stored as the xUtils AbsTask.State enum.
     */
    @org.xutils.db.annotation.Column(name = "state")
    private org.xutils.common.task.AbsTask.State state;

    @org.xutils.db.annotation.Column(name = "progress")
    private long progress;

    @org.xutils.db.annotation.Column(name = "fileLength")
    private long fileLength;

    @org.xutils.db.annotation.Column(name = "lastProgressTime")
    private long lastProgressTime;

    @org.xutils.db.annotation.Column(name = "lastProgressFinishSize")
    private long lastProgressFinishSize;

    /**
     * Has no Column annotation, so it is not saved, and a record read back from the table holds 0.
     */
    private long createdTime;

    /**
     * In-memory flags for the list's multi-select mode; they are not saved.
     */
    private boolean selectMode;

    private boolean selected;

    private int viewIndex;

    /**
     * Persisted, and starts at 0 for each new instance.
     */
    @org.xutils.db.annotation.Column(name = "unzipProgress")
    private int unzipProgress = 0;

    /**
     * Not persisted, and true for every new instance, including records read back from the table.
     */
    private boolean autoStart = true;

    public DownloadTaskInfo() {

    }


    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setOfficialSign(String officialSign) {
        this.officialSign = officialSign;
    }

    public String getOfficialSign() {
        return officialSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setLastProgressTime(long lastProgressTime) {
        this.lastProgressTime = lastProgressTime;
    }

    public long getLastProgressTime() {
        return lastProgressTime;
    }

    public void setLastProgressFinishSize(long lastProgressFinishSize) {
        this.lastProgressFinishSize = lastProgressFinishSize;
    }

    public long getLastProgressFinishSize() {
        return lastProgressFinishSize;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // Leaving select mode clears the selection, so entering it again starts with nothing
        // selected.
        if(!selectMode) {
            setSelected(false);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setUnzipProgress(int unzipProgress) {
        this.unzipProgress = unzipProgress;
    }

    public int getUnzipProgress() {
        return unzipProgress;
    }

    /**
     * The name is the hash of the label joined with the version name, then the file type, then an
     * extension. For type "tpk" that gives hash + "tpk.tpk"; for "apk" it gives hash + "apk.apk".
     * A null label or version is joined as the text "null", and two tasks with the same label and
     * version get the same name.
     */
    public  String buildFileName() {

        String tv = "";

        if(StringUtils.equals(getFileType(), "tpk")) {
            tv = ".tpk";
        }else {
            tv = ".apk";
        }

        return Digest.hash(getAppLabel()+getVersionName())+getFileType()+tv;
    }

    private String buildApkFileName() {
        // Always ends in "apk.apk", so for file type "apk" it equals buildFileName() and both
        // paths name the same file.
        return Digest.hash(getAppLabel()+getVersionName())+"apk.apk";
    }

    /**
     * Fields with no counterpart in the bean, such as the id, status, progress and paths, are left
     * out.
     */
    public ListAppBean toListAppBean() {
        ListAppBean appBean = new ListAppBean();
        appBean.setAppId(getAppId());
        appBean.setAppName(getAppLabel());
        appBean.setAppSignatureMd5(getAppSign());
        appBean.setFileType(getFileType());
        appBean.setPackageName(getPackageName());
        appBean.setOfficialSignatureMd5(getOfficialSign());
        appBean.setDownloadUrl(getDownloadUrl());
        appBean.setVersionCode(getVersionCode());
        appBean.setFileVersion(getVersionName());
        appBean.setAppIconUrl(getCover());
        appBean.setFileSize(getSize());

        return appBean;
    }

    /**
     * The label, version name and file type must be set before the two path lines, because
     * buildFileName() and buildApkFileName() read them; moving the path lines up would hash stale
     * values. A null appBean throws at the first line.
     */
    public void copyFrom(ListAppBean appBean) {
        setAppLabel(appBean.getAppName());
        setAppId(appBean.getAppId());
        setDownloadUrl(appBean.getDownloadUrl());
        // The save name is the app name as given, not the hashed file name.
        setSaveName(appBean.getAppName());
        setSize(appBean.getFileSize());
        setCover(appBean.getAppIconUrl());
        setPackageName(appBean.getPackageName());
        setAppSign(appBean.getAppSignatureMd5());
        setOfficialSign(appBean.getOfficialSignatureMd5());
        setVersionName(appBean.getFileVersion());
        setVersionCode(appBean.getVersionCode());
        setFileType(appBean.getFileType());
        setFileSavePath(AppConfig.DOWNLOAD_DIR + buildFileName());
        setApkFilePath(AppConfig.DOWNLOAD_DIR + buildApkFileName());
        // downloadTime takes the wall-clock time at which this copy runs.
        setDownloadTime(System.currentTimeMillis());

        setStatus(2);
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_downloading_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // The cast needs the root of tutu_downloading_item_layout to be a DownloadingView.
        final DownloadingView dv = (DownloadingView) holder.getConvertView();
        // Setting this record as the view's tag lets click handlers get the task back from the
        // view.
        dv.setTag(this);

        dv.setShowSelectView(isSelectMode());
        dv.updateSelection(isSelected(), false);
    }
}
