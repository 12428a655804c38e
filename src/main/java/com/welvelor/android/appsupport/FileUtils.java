/*
 * File helpers that take paths as strings and mostly report failure as false, null or 0 instead of
 * throwing. The recursive helpers (delete, getDirSize, copyToDataPath) walk folders depth first
 * through listFiles, which yields null for a plain file or an unreadable folder. copyFile and
 * readFile move bytes through the shared copy, which closes both streams when it finishes.
 */
package com.welvelor.android.appsupport;

import android.graphics.Bitmap;
import android.os.Environment;

import com.welvelor.android.codec.Digest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * External storage root, ending with "/".
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * The app's cache folder relative to the storage root (image2's CachePaths.getRootPath()).
     */
    public static String getCacheDirPath() {
        return "TutuApp/cache/";
    }

    public static boolean exists(String path) {
        // A null path gives false rather than throwing.
        return path != null && new File(path).exists();
    }

    public static boolean isValidFile(String path) {
        // A folder or an empty file fails the check, and only a plain file of at least one byte
        // passes.
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isApkFile(String path) {
        // Only the extension is checked, in any case: "GAME.APK" passes whether or not the file
        // exists.
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists or was created; a plain file with that name makes it
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first because a folder can only be removed once it is empty; a
        // child's failure is ignored here, and the folder's own delete then reports false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static File[] listFiles(String dir) {
        return new File(dir).listFiles();
    }

    public static long getFileSize(String path) {
        // A null path gives 0, and a missing file also reports 0 from File.length.
        return path == null ? 0 : new File(path).length();
    }

    public static long getDirSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // A null list means a plain file or a missing path, so File.length is returned; an empty
        // folder gives an empty array and sums to 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child.getPath());
        }
        return size;
    }

    public static String getParentDir(String path) {
        return new File(path).getParent();
    }

    /**
     * The file name without its extension: "/a/b/game.tpk" gives "game".
     */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps hidden names whole, so ".profile" stays ".profile", and only the last dot
        // counts, so "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // No dot, or only a leading one, gives an empty extension, and "a.tar.gz" gives "gz".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static String readFile(String path, String charset) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory before decoding, and any failure, an unknown
            // charset included, gives null.
            return out.toString(charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyFile(String src, String dst) {
        try {
            File target = new File(dst);
            // Creates the target's folder first so a copy into a new folder works.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            copy(new FileInputStream(src), new FileOutputStream(target));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean moveFile(String src, String dst) {
        File target = new File(dst);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // Rename is tried first; when it fails, the file is copied and the source deleted, and
        // true means both of those steps worked.
        return new File(src).renameTo(target) || (copyFile(src, dst) && new File(src).delete());
    }

    /**
     * Copies the folder's content into dstDir, sub-folders included.
     */
    public static boolean copyToDataPath(String srcDir, String dstDir) {
        File[] children = new File(srcDir).listFiles();
        // A missing source folder, or a target folder that cannot be made, fails at once.
        if (children == null || !makeDirs(dstDir)) {
            return false;
        }
        boolean success = true;
        for (File child : children) {
            String target = new File(dstDir, child.getName()).getPath();
            // Copying goes on after a failed entry, and the result is false if any entry failed.
            success &= child.isDirectory() ? copyToDataPath(child.getPath(), target) : copyFile(child.getPath(), target);
        }
        return success;
    }

    public static String getFileMd5(String path) {
        try {
            // Streams the file in 8 KB blocks so large files are hashed without loading them
            // whole, passing the digest to Digest.hex; any failure gives null.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            in.close();
            return Digest.hex(md5.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG, creating the folder.
     */
    public static boolean save(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Closes both streams once the input is exhausted, so callers pass fresh streams and do not
     * reuse them.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }
}
