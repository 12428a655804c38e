/*
 * Stored in its own xUtils table with id as the key column, each row holding only the package name
 * of one app from the last update list.
 */
package com.torbetra.market.update.bean;

import com.torbetra.app.common.bean.ListUpdateHelper;

/**
 * One app of the last update list, kept so the count survives a restart.
 */
@org.xutils.db.annotation.Table(name = "tutumarket_update_record")
public class UpdateRecord {

    @org.xutils.db.annotation.Column(name = "id", isId = true)
    private long id;

    @org.xutils.db.annotation.Column(name = "package_name")
    private String packageName;

    /**
     * Copies only the package name from the update; id is left at 0.
     */
    public static UpdateRecord from(ListUpdateHelper update) {
        UpdateRecord record = new UpdateRecord();
        record.packageName = update.getPackageName();
        return record;
    }

    public String getPackageName() {
        return packageName;
    }
}
