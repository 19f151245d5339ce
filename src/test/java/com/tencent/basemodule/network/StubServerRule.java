/*
 * Test rule that gives each test a local store server and a client holding no address, network
 * state or session from before. before() starts the server and calls pointClientAt, which saves
 * the original globals once, rewrites them and the dev files, and drops every cached singleton;
 * after() stops the server and puts the saved globals back. network() changes the connectivity the
 * client sees between requests.
 */
package com.tencent.basemodule.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nbc.appstore.stubserver.StubStoreServer;
import com.tencent.appstore.DevSettings;
import com.tencent.basemodule.common.DevConfig;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.cssecurity.CsAuthManager;
import com.tencent.basemodule.network.cssecurity.ProtocolSecurityManager;
import com.tencent.basemodule.network.nac.NacManager;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.util.FileUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in store server on 127.0.0.1 and a free port and points the client at it the
 * way a developer does: a DEV build, dev_config.aid and assistant_setting.ini selecting the DEV
 * environment entry (Connect_Server=1), and that entry set to 127.0.0.1 and the port. The channel
 * starts unauthenticated. After the test the server stops and the entry and build status return.
 * Use it as a Rule in a Robolectric test.
 */
public class StubServerRule extends ExternalResource {
    /**
     * Index of the DEV entry in SERVER_ENVIRONMENT_DOMAIN and also the Connect_Server value
     * written, so the two always agree.
     */
    private static final int DEV_ENTRY = 1;

    /**
     * Public so tests can set failures on the server and read what reached it.
     */
    public final StubStoreServer server = new StubStoreServer();
    private String savedEntry;
    private Global.AppStatus savedStatus;

    @Override
    protected void before() throws IOException {
        Global.setApp(RuntimeEnvironment.getApplication());
        // Made on the main thread, as the app's start does; responses post to it.
        MessageHandler.getInstance();
        server.start();
        pointClientAt("127.0.0.1:" + server.port());
    }

    /** Points the DEV environment entry at this address and starts a new, unauthenticated channel. */
    public void pointClientAt(String address) {
        // Only the first call saves, so pointing the client elsewhere mid-test does not lose the
        // values after() restores.
        if (savedStatus == null) {
            savedStatus = Global.APP_STATUS;
            savedEntry = Global.SERVER_ENVIRONMENT_DOMAIN[DEV_ENTRY];
        }
        Global.APP_STATUS = Global.AppStatus.DEV;
        Global.SERVER_ENVIRONMENT_DOMAIN[DEV_ENTRY] = address;
        String dir = FileUtil.getSubDir(null) + File.separator;
        FileUtil.writeTextFile(dir + DevSettings.DEV_CONFIG_NAME, DevSettings.KEY_DEV_SETTINGS_APP_STATUS + "=DEV\n"
                + DevSettings.KEY_DEV_SETTINGS_TIME + "=" + (System.currentTimeMillis() - 1000));
        FileUtil.writeTextFile(dir + DevSettings.DEV_ASSISTANT_SETTINGS_NAME,
                DevSettings.KEY_DEV_SETTINGS_CONNECT_SERVER + "=" + DEV_ENTRY);
        // Dropping DevConfig's instance and its cached assistant settings makes the next read pick
        // up the files just written.
        DevConfig.instance = null;
        DevConfig.assistantSettings.clear();

        // Network state, retry settings, the NAC server cache and both security singletons are
        // reset, so the next request reads the new entry and authenticates from scratch.
        NetworkUtil.refreshNetworkState();
        RetryConfig.instance = null;
        NacManager.getInstance().clearServerCache();
        CsAuthManager.instance = null;
        ProtocolSecurityManager.instance = null;
    }

    /**
     * The phone's active network becomes this type (a ConnectivityManager.TYPE_*), or none for -1.
     * With broadcast the system reports the change, with the network that changed (the lost Wi-Fi
     * when none is left); without it the client just reads the network again.
     */
    public static void network(int type, boolean broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // A type of -1 leaves no NetworkInfo, which ConnectivityManager reports as no active
        // network.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    info != null ? info : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
            // Broadcast receivers run on the main looper, so it is drained before returning for
            // the change to take effect.
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            NetworkUtil.refreshNetworkState();
        }
    }

    @Override
    protected void after() {
        server.stop();
        // Restoring the saved entry keeps later tests in the same process from reaching a stopped
        // server.
        Global.SERVER_ENVIRONMENT_DOMAIN[DEV_ENTRY] = savedEntry;
        Global.APP_STATUS = savedStatus;
    }
}
