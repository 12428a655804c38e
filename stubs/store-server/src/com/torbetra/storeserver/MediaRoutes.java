package com.torbetra.storeserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * The store server's files: placeholder PNGs (one solid colour per URL), uploaded pictures by
 * MD5, and generated download files (apk, tpk data package, video, the store's own update) with
 * HTTP Range for resumed downloads.
 */
class MediaRoutes {
    private final StoreServer server;
    /** MD5 → uploaded picture. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> packages = new HashMap<>();

    MediaRoutes(StoreServer server) {
        this.server = server;
    }

    String store(byte[] picture) {
        String md5 = Codec.hex(Codec.md5(picture));
        uploads.put(md5, picture);
        return url(md5);
    }

    boolean has(String md5) {
        return uploads.containsKey(md5);
    }

    String url(String md5) {
        return server.base + "/img/up/" + md5 + ".png";
    }

    void serve(HttpExchange ex, String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/cpa")) {
            StoreServer.send(ex, 200, "text/plain", "ok".getBytes());
            return;
        }
        if (path.startsWith("/img/")) {
            String key = name.replace(".png", "");
            byte[] up;
            synchronized (server) {
                up = uploads.get(key);
            }
            StoreServer.send(ex, 200, "image/png", up != null ? up : placeholder(path));
            return;
        }
        byte[] file;
        synchronized (server) {
            file = file(name);
        }
        if (file == null) {
            StoreServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0].trim());
            int end = se[1].trim().isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(se[1].trim()));
            if (start >= file.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                StoreServer.send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
            StoreServer.send(ex, 206, type, Arrays.copyOfRange(file, start, end + 1));
            return;
        }
        StoreServer.send(ex, 200, type, file);
    }

    /** A solid PNG whose colour comes from its path; icons square, screenshots upright, the rest wide. */
    static byte[] placeholder(String path) throws Exception {
        byte[] h = Codec.md5(path);
        int w = path.startsWith("/img/shot/") ? 180 : path.matches("/img/(icon|avatar|flag|category)/.*") ? 96 : 320;
        int ht = path.startsWith("/img/shot/") ? 320 : w == 96 ? 96 : 160;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            for (int c = 0; c < 3; c++) {
                row[1 + x * 3 + c] = (byte) (0x40 + (h[c] & 0x7f));
            }
        }
        for (int y = 0; y < ht; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(ht);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    long fileSize(String id, int vc, String type) {
        try {
            byte[] f = "tpk".equals(type) ? file(id + "_" + vc + ".tpk") : null;
            return f != null ? f.length : server.catalog.apps.get(id).getLong("size");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A download by name: ID_VC.apk|tpk, video_ID.mp4, store_VC.apk; null when there is none. */
    private byte[] file(String name) throws Exception {
        String[] p = name.replaceAll("\\.[a-z0-9]+$", "").split("_");
        if (p.length != 2) {
            return null;
        }
        if (name.startsWith("video_")) {
            for (JSONObject v : server.catalog.videos) {
                if (v.optString("id").equals(p[1])) {
                    return bytes(name, v.getInt("size"));
                }
            }
            return null;
        }
        if (name.startsWith("store_")) {
            JSONObject store = server.catalog.seed.getJSONObject("store");
            return p[1].equals(store.getString("version_code")) ? bytes(name, store.getInt("size")) : null;
        }
        JSONObject a = server.catalog.apps.get(p[0]);
        if (a == null || !(a.getString("vc").equals(p[1]) || a.optString("hist").contains("," + p[1] + ","))) {
            return null;
        }
        if (name.endsWith(".apk")) {
            return bytes(name, a.getInt("size"));
        }
        if (!packages.containsKey(name)) {
            packages.put(name, tpk(a, name));
        }
        return packages.get(name);
    }

    private static byte[] bytes(String seed, int size) throws Exception {
        byte[] out = new byte[size];
        byte[] h = Codec.md5(seed);
        for (int i = 0; i < size; i++) {
            out[i] = (byte) (h[i % 16] + i / 16);
        }
        return out;
    }

    /** A data package: the apk, a signed config naming the data path, and data/ to copy there. */
    private static byte[] tpk(JSONObject a, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        String pkg = a.getString("pkg");
        zip.putNextEntry(new ZipEntry(pkg + ".apk"));
        zip.write(bytes(name, a.getInt("size")));
        zip.putNextEntry(new ZipEntry("config"));
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 365 * 24 * 3600L);
        zip.write(Codec.seal(new JSONObject().put("data_path", "Android/obb/" + pkg + "/").put("expired_date", expires).toString(),
                "", "").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("data/"));
        zip.putNextEntry(new ZipEntry("data/main." + pkg + ".obb"));
        zip.write(bytes(name + "obb", 4096));
        zip.close();
        return out.toByteArray();
    }
}
