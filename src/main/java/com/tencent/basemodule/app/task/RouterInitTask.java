package com.tencent.basemodule.app.task;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.router.MainRouteGroup;

import java.lang.reflect.Method;

/**
 * Initializes the router library with the application.
 */
public class RouterInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        // With no dex to scan, the router's own roots (its interceptor and autowired services)
        // are registered by name, as its build plugin would do.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi");
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi");
        ARouter.init(Global.getApp());
        ARouter.getInstance().addRouteGroup(new MainRouteGroup());
        return true;
    }
}
