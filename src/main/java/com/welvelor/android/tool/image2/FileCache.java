/*
 * Base class for file caches that map a URL to a file path inside one directory. Subclasses decide
 * the path and the directory, and the methods here create, look up, delete and clear files through
 * them.
 */
package com.welvelor.android.tool.image2;

import android.content.Context;

import com.welvelor.android.appsupport.FileUtils;

import java.io.File;

public abstract class FileCache {
    protected String dirName;

    abstract public String buildPath(String url);

    abstract public String getDirName();

    abstract public void setDirName(String dirName);

    public FileCache(Context context) {
        // This calls the subclass's getDirName before any subclass constructor runs. In
        // DefaultFileCache, dirName is still null at this point, so it falls back to
        // CachePaths.getCacheDir().
        dirName = getDirName();
        FileUtils.makeDirs(dirName);
    }

    public File getFile(String url) {
        String path = buildPath(url);
        return new File(path);
    }

    public void deleteFile(String url) {
        File f = new File(buildPath(url));
        if (f.exists()) {
            f.delete();
        }
    }

    public void clearDir() {
        FileUtils.deleteFile(dirName);
    }
}
