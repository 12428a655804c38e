/*
 * Describes one URL the engine downloads, with a file name made from the URL's MD5 hash plus the
 * path's extension. Worker threads write fileLength and progress while the main thread reads them,
 * and the engine also locks on the task object around file deletion and writes. run is changed
 * only under that lock and read through the synchronized isCurrent.
 */
package com.torbetra.downloader;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * One URL the engine downloads, into downloadDir under a name made from the URL.
 */
public class DownloadTask {

    private String url;
    private String fileName;
    private String filePath;
    /**
     * Volatile, so readers on the main thread see the latest values. fileLength is -1 while the
     * server gives no length.
     */
    volatile long fileLength;
    volatile long progress;
    /** Counts starts and stops; a worker whose number is no longer current stops quietly. */
    int run;

    DownloadTask(String url, String downloadDir) {
        this.url = url;
        this.fileName = buildFileName(url);
        this.filePath = downloadDir + fileName;
    }

    /**
     * "%032x" keeps leading zero bytes, so the hash always has 32 hex digits. If hashing fails,
     * the raw URL becomes the name.
     */
    private static String buildFileName(String url) {
        String name = url;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
        }
        // The query and fragment are removed, and a suffix of at most five characters including
        // the dot is kept. "a/b.tpk?x=1" keeps ".tpk", while ".bashrc" and "b.backup" get no
        // suffix.
        String path = url.replaceAll("[?#].*$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot > 0 && last.length() - dot <= 5 ? name + last.substring(dot) : name;
    }

    /**
     * Synchronized, so it sees every change made to run under the task lock.
     */
    synchronized boolean isCurrent(int id) {
        return run == id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getProgress() {
        return progress;
    }
}
