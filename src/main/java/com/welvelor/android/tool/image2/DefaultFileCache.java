/*
 * Stores cached files under a directory chosen with setDirName, which also creates that directory,
 * or under the CachePaths default when no name is set. Each URL's file name is its hash.
 */
package com.welvelor.android.tool.image2;

import android.content.Context;

import com.welvelor.android.appsupport.FileUtils;

public class DefaultFileCache extends FileCache {

    public DefaultFileCache(Context context) {
        super(context);
    }

    @Override
    public void setDirName(String dirName) {
        this.dirName = dirName;
        FileUtils.makeDirs(dirName);
    }

    @Override
    public String buildPath(String url) {
        // The dir name and hash are joined with no separator in between, and two URLs with the
        // same String hash map to the same file.
        String hashcode = String.valueOf(url.hashCode());
        return getDirName() + hashcode;
    }

    @Override
    public String getDirName() {
        return dirName == null ? CachePaths.getCacheDir() : dirName;
    }


}
