package com.tencent.basemodule.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.basemodule.app.task.RouterInitTask;
import com.tencent.basemodule.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainRouteGroupTest {

    @Test
    public void aRegisteredRouteOpensItsActivityWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Global.setApp(app);
        new RouterInitTask().run();

        // a link's query arrives as text; the route's extras table makes tab_type an int
        ARouter.getInstance().build(Uri.parse("toasp://appstore/main/home?tab_type=2")).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.appstore.activity.MainActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("tab_type", 0));
    }
}
