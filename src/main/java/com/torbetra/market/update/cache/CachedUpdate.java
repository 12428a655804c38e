/*
 * A row of an xUtils table with id as its key, keeping for each installed app the package name,
 * signature MD5 and version code that the last update check reported. Rows are filled through
 * setters, and versionCode is only written here.
 */
package com.torbetra.market.update.cache;

/**
 * One installed app as the last update check sent it.
 */
@org.xutils.db.annotation.Table(name = "tutumarket_cached_update")
public class CachedUpdate {

    @org.xutils.db.annotation.Column(name = "id", isId = true)
    private long id;

    @org.xutils.db.annotation.Column(name = "package_name")
    private String packageName;

    @org.xutils.db.annotation.Column(name = "signature_md5")
    private String signatureMd5;

    @org.xutils.db.annotation.Column(name = "version_code")
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignatureMd5() {
        return signatureMd5;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
