/*
 * Collects named request bodies in insertion order for a multipart upload. Each add returns the
 * builder for chaining, and getParts hands out the live map.
 */
package com.welvelor.android.net.core;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Parts for a Retrofit @PartMap. A file part's key carries the file name, so the part header reads
 * name="attachment[]"; filename="a.jpg".
 */
public class MultipartBuilder {

    private final Map<String, RequestBody> parts = new LinkedHashMap<>();

    public static MultipartBuilder create() {
        return new MultipartBuilder();
    }

    public MultipartBuilder addPart(String name, String value) {
        parts.put(name, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value));
        return this;
    }

    public MultipartBuilder addFilePart(String name, File file) {
        // The key closes the name's quotes and opens filename. Two files under one name therefore
        // stay separate parts, unless their file names match, in which case the later one replaces
        // the earlier.
        parts.put(name + "\"; filename=\"" + file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public Map<String, RequestBody> getParts() {
        return parts;
    }
}
