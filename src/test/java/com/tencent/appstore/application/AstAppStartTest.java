/*
 * Takes the AstApp that Robolectric created and waits for its start-up work to create two
 * databases and register the package receiver. It then launches LogoActivity twice. The first
 * launch shows the consent view, whose click must store a preference flag, start MainActivity and
 * finish. The second launch, with the flag stored, must go straight to MainActivity. The class has
 * its own polling loop that drains the main looper, because the state it waits for appears
 * asynchronously.
 */
package com.tencent.appstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.splash.LogoActivity;
import com.tencent.basemodule.common.systemevent.PackageChangedReceiver;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The start-up job from the manifest's own Application. The test class gets a sandbox of its own
 * (its instrumentedPackages differ from the other tests'), so the app starts as in a fresh process
 * with no singletons left by other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.application"})
public class AstAppStartTest {
    // the deferred start-up work may ask the store: the stand-in server answers
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void startsThenConsentOpensMainOnceAndIsRemembered() throws Exception {
        // The cast holds because @Config names no other application, so the manifest's application
        // class is used.
        final AstApp app = (AstApp) RuntimeEnvironment.getApplication();

        // the base module's and the main module's task queues ran
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both database files and the receiver must exist, proving that both task queues
                // ran.
                return app.getDatabasePath("db_global.db").exists()
                        && app.getDatabasePath("db_dc_base.db").exists()
                        && packageReceiverRegistered(app);
            }
        });

        // first launch: the consent screen; "enter" stores consent and opens the main screen
        ActivityController<LogoActivity> first = Robolectric.buildActivity(LogoActivity.class).setup();
        // Clicks R.id.gk, which only the first launch has.
        first.get().findViewById(R.id.gk).performClick();
        // Draining the looper runs the click's posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is read under the key from R.string.be with a default of false, so a missing
        // key fails the assert.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.be), false));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second launch's
        // check below sees only its own start.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.get().isFinishing());

        // the deferred start-up work ran (StorageInitTask made the app's working directories)
        final File pluginDir = new File(app.getApplicationInfo().dataDir, "app_plugin");
        // The plugin directory is polled because the deferred work may finish after consent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pluginDir.isDirectory();
            }
        });

        // second launch: consent is stored, so no consent screen, straight to the main screen
        ActivityController<LogoActivity> second = Robolectric.buildActivity(LogoActivity.class).setup();
        // No R.id.gk view on the second launch shows that the consent screen was skipped.
        assertNull(second.get().findViewById(R.id.gk));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(second.get().isFinishing());
    }

    // the installed-app inventory listens to package events
    private static boolean packageReceiverRegistered(AstApp app) {
        // Scans Robolectric's registered receivers for a PackageChangedReceiver instance.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof PackageChangedReceiver) {
                return true;
            }
        }
        return false;
    }

    // Polls for up to 20 seconds. Each round fails if the deadline has passed, otherwise drains
    // the main looper and sleeps 50 ms. A condition that throws ends the wait with that exception.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
