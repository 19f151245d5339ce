/*
 * Application class that passes Android lifecycle calls on to two modules: a base module and
 * AppInitializer. attachBaseContext records the launch time, publishes the app through Global,
 * starts listening for the Home key and calls onAttach on each module. onCreate then calls
 * onCreate on each module, and onLowMemory calls onTerminate on each. Home-key presses are stored
 * in Settings so that isHomeButtonPressed can read them later.
 */
package com.tencent.appstore.application;

import android.app.Application;
import android.content.Context;

import com.tencent.basemodule.app.AppLifecycle;
import com.tencent.basemodule.app.AppLifecycleImpl;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.HomeKeyObserver;
import com.tencent.basemodule.globalsettings.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AstApp extends Application {
    public static long launchTime = 0;

    private HashMap<String, AppLifecycle> modules;

    {
        // Created in the instance initializer, so the map exists before Android calls
        // attachBaseContext.
        modules = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // HashMap iteration order is unspecified, so the two modules are not called in any
        // guaranteed order.
        for (AppLifecycle module : modules.values()) {
            module.onCreate();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        launchTime = System.currentTimeMillis();
        Global.setApp(this);
        HomeKeyObserver.getInstance(this).addListener(homeButtonListener);

        modules.put("baseModule", new AppLifecycleImpl());
        modules.put("mainModule", new AppInitializer());
        for (AppLifecycle module : modules.values()) {
            module.onAttach(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (AppLifecycle module : modules.values()) {
            module.onTerminate();
        }
    }

    public List<AppLifecycle> getModules() {
        // Returns a new list, so callers cannot change the module map through it.
        return new ArrayList<>(modules.values());
    }

    public static void setHomeButtonPressed(boolean pressed) {
        Settings.get().setAsync("home_button_pressed", pressed);
    }

    public static boolean isHomeButtonPressed() {
        return Settings.get().getBoolean("home_button_pressed", false);
    }

    public static void setHomeButtonPressedTime(long pressed) {
        Settings.get().setAsync("home_button_pressed_time", pressed);
    }

    public HomeKeyObserver.HomeEventListener homeButtonListener = new HomeKeyObserver.HomeEventListener() {

        @Override
        public void onHomeKey() {
            setHomeButtonPressed(true);
            setHomeButtonPressedTime(System.currentTimeMillis());
        }

        @Override
        public void onRecentApps() {

        }
    };
}
