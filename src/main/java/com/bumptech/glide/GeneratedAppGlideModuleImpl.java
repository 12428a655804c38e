/*
 * Supplies Glide's generated-module hook by hand, so that every RequestManager Glide creates is an
 * AppRequestManager. It sits in Glide's package because Glide finds this class by its fixed name
 * through reflection.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.welvelor.android.tool.image.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up at start, as its annotation processor would write it: Glide's request
 * managers are AppRequestManagers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No manifest-declared modules are excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Called for each lifecycle Glide tracks, such as an activity or a fragment.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
