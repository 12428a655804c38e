/*
 * Decides which requests the interceptor chain loads itself. The checks run in order: a known
 * image file extension, then an Accept header starting with "image", then a CTCache=1 query flag.
 */
package com.pellatia.base.b;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ImageInterceptor extends WebResourceInterceptor {
    private static final List<String> imageExtensions;
    @Override
    protected final boolean shouldIntercept(String url, Map<String, String> requestHeader) {
        // Uses the extension as MimeTypeMap extracts it, e.g. "png" for "a.png?x=1". Matching is
        // exact against the lowercase entries below.
        String callerSuffix = MimeTypeMap.getFileExtensionFromUrl(url);
        if(imageExtensions.contains(callerSuffix)) {
            return true;
        }
        // Once an Accept header is present, its value alone decides, so CTCache=1 is not checked
        // for such requests.
        if(requestHeader != null && requestHeader.keySet().contains("Accept")){
            String accept = requestHeader.get("Accept");
            return accept != null && accept.startsWith("image");
        }
        int pos = url.lastIndexOf('?');
        String args = pos > 0? url.substring(pos):"";
        if(args.contains("CTCache=1")){
            return true;
        }
        return false;
    }

    static {
        imageExtensions = new ArrayList<String>() {
            {
                add("png");
                add("jpg");
                add("jpeg");
                add("webp");
                add("bmp");
                add("gif");
            }
        };
    }
}
