/*
 * Checks which retry settings RetryConfig ends up with for a given blob under
 * key_protocol_retry_config. Each test stores the blob, drains the settings thread so the write is
 * done, and only then builds the singleton, which reads the blob when it is built.
 */
package com.tencent.basemodule.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.nac.NacIpListInfo;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.protocol.jce.RetryCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryConfigTest {

    @Before
    public void setUp() {
        Global.setApp(RuntimeEnvironment.getApplication());
        // Clearing the singleton makes getInstance read the stored blob again instead of returning
        // the config built by an earlier test.
        RetryConfig.instance = null;
    }

    private static void saveConfig(byte[] blob) {
        Settings.get().setBlob("key_protocol_retry_config", blob);
        // Draining the settings handler's looper runs whatever setBlob posted there, so the blob
        // is stored before getInstance reads it.
        Looper settings = HandlerUtil.getHandler(HandlerUtil.HandlerType.SettingsHandler).getLooper();
        shadowOf(settings).idle();
    }

    @Test
    public void savedConfigIsKept() {
        RetryCfg cfg = new RetryCfg();
        cfg.useNewRetry = 1;
        cfg.maxRetryCount = 3;
        cfg.maxWaitDuration = 9000;
        cfg.retryInterval = 500;
        cfg.noNetworkRetryInterval = 700;
        cfg.retryRatio = 1.5;
        cfg.mHttpTimeout = new HashMap<String, Integer>();
        cfg.mHttpTimeout.put("CONNECTION_TIMEOUT_WIFI", 4);
        saveConfig(JceSerializer.encode(cfg));

        RetryConfig retryConfig = RetryConfig.getInstance();
        assertEquals(3, retryConfig.config.maxRetryCount);
        assertEquals(9000, retryConfig.config.maxWaitDuration);
        assertEquals(500, retryConfig.config.retryInterval);
        assertEquals(700, retryConfig.config.noNetworkRetryInterval);
        // Timeouts are looked up by name in mHttpTimeout, so the saved 4 comes back boxed.
        assertEquals(Integer.valueOf(4), retryConfig.getTimeoutValue("CONNECTION_TIMEOUT_WIFI"));
    }

    @Test
    public void unreadableSavedConfigGivesTheDefaults() {
        // Another struct under the key: its first field is a string where RetryCfg has an int.
        saveConfig(JceSerializer.encode(new NacIpListInfo("key", 1, null, 0, 0)));

        RetryConfig retryConfig = RetryConfig.getInstance();
        // Only the built-in values can appear here, since the blob under the key does not decode
        // as RetryCfg.
        assertEquals(5, retryConfig.config.maxRetryCount);
        assertEquals(20000, retryConfig.config.maxWaitDuration);
        assertEquals(2000, retryConfig.config.retryInterval);
        assertEquals(3000, retryConfig.config.noNetworkRetryInterval);
    }
}
