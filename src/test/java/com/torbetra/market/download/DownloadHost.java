/*
 * Base for the Robolectric download tests. It resets process state before the class and after each
 * test, and gives every test the store server rule and fixed storage stats. It also plays the
 * phone's part: starting the services the app asked for, switching the network and installing
 * packages. `await` couples the server rule's polling to `runServices`, so any service the app
 * starts while a test waits is created and given its command on each poll. The remaining helpers
 * fetch server bytes, build app list beans whose download URL points at the server, and search a
 * view tree for shown text.
 */
package com.torbetra.market.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.testing.StoreServerRule;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the download tests share: the store server, the phone's part (services, network) and
 * lookups of what a user sees.
 */
abstract class DownloadHost {
    @Rule
    public StoreServerRule server = new StoreServerRule();

    /**
     * Resetting once before the class's first test, as well as after each test, keeps the first
     * test from inheriting state an earlier class left behind.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Before
    public void sameStorage() throws Exception {
        FreshProcess.sameStorage();
        // Registers the files dir with 100000 blocks, 50000 free and 50000 available, so storage
        // checks in the download code see free space rather than nothing.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
    }

    @After
    public void endProcess() throws Exception {
        FreshProcess.reset();
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class name, kept for the test's life, so a service started again
     * gets further commands on the same instance instead of being created anew.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** The phone's part: runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected void runServices() {
        Intent intent;
        // Drains every pending start, including starts queued by the services this loop itself
        // runs, since the loop stops only when getNextStartedService returns null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
                }
                // Calls onStartCommand with this intent, flags 0 and start id 1.
                services.get(name).withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A component that is not a loadable class fails the test rather than being
                // skipped.
                throw new AssertionError(e);
            }
        }
    }

    protected void await(java.util.function.BooleanSupplier condition) {
        // Running services inside each poll lets work the app hands to a service move on while the
        // test waits; the condition is checked only after that.
        server.await(() -> {
            runServices();
            return condition.getAsBoolean();
        });
    }

    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given type as active, then sends the connectivity
        // broadcast so the app's receivers react as they would to a real switch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected byte[] served(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes, so the result is the whole
            // body the server sends for the URL.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Name and package are the same string; the URL takes the form
     * baseUrl/files/<id>_<versionCode>.<type>, for example /files/1010_400.apk.
     */
    protected ListAppBean app(String id, String pkg, int versionCode, String type) {
        ListAppBean bean = new ListAppBean();
        bean.setAppId(id);
        bean.setAppName(pkg);
        bean.setPackageName(pkg);
        bean.setFileVersion(String.valueOf(versionCode));
        bean.setVersionCode(versionCode);
        bean.setFileType(type);
        bean.setDownloadUrl(server.server().baseUrl() + "/files/" + id + "_" + versionCode + "." + type);
        return bean;
    }

    /** The phone installs a package signed with the certificate in this file (the store's apps: data/seed.cer). */
    protected void install(String pkg, int versionCode, String certificate) throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.versionCode = versionCode;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        // sourceDir only names a path in the cache dir; nothing is written there.
        installed.applicationInfo.sourceDir = app.getCacheDir() + "/" + pkg + ".apk";
        // The certificate file's bytes become the package's single signature, so a test can give
        // an installed app either the store's signature or a different one.
        installed.signatures = new Signature[]{new Signature(Files.readAllBytes(Paths.get(certificate)))};
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The ACTION_PACKAGE_ADDED broadcast lets the app's receivers learn of the install as they
        // would on a device.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /** The first shown view under root with this text, or null. */
    protected static View text(View root, String text) {
        // Matches the whole text exactly and only on a shown view, so hidden copies of a label are
        // skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
