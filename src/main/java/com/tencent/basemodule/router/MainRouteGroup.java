/*
 * Registers the routes through add, which loads each activity class by reflection, skips the route
 * when that fails, and turns the flat name/type varargs into the parameter type map. Each entry is
 * built as an ACTIVITY route in group "main", with priority -1.
 */
package com.tencent.basemodule.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's route group "main": each /main/... path with its activity and the types of the
 * extras that a link's query is converted to. A path whose activity is not in the build is left
 * out, so ARouter treats it as lost.
 */
public class MainRouteGroup implements IRouteGroup {

    // ARouter's TypeKind ordinals
    private static final int INT = 3;
    private static final int LONG = 4;
    private static final int STRING = 8;

    /**
     * Prefix joined to every relative class name below; a wrong prefix makes every class lookup
     * fail, so no route is registered.
     */
    private static final String APP = "com.tencent.appstore.";

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        add(atlas, "/main/home", APP + "activity.MainActivity", "tab_type", INT);
        add(atlas, "/main/search", APP + "search.activity.SearchActivity", "searchword", STRING, "lastword", STRING);
        add(atlas, "/main/setting", APP + "activity.SettingActivity");
        add(atlas, "/main/manager", APP + "activity.ManagerActivity", "jump_page", INT, "pkgNameList", STRING);
        add(atlas, "/main/rank", APP + "activity.RankMoreActivity", "scene_id", STRING);
        add(atlas, "/main/subcategory", APP + "activity.CategoryMoreActivity",
                "clickPosition", INT, "categoryId", INT, "categoryType", INT);
        add(atlas, "/main/commonsub", APP + "activity.HomeCommonActivity", "key_type", STRING);
        add(atlas, "/main/appdetail", APP + "appdetail.activity.GameDetailActivity",
                "package_name", STRING, "channel_id", STRING, "from_scene", STRING, "auto_download", STRING);
        add(atlas, "/main/subjectlist", APP + "subject.GameSubjectListActivity");
        add(atlas, "/main/subjectdetail", APP + "subject.GameSubjectDetailActivity", "subject_id", LONG);
        add(atlas, "/main/tagdetail", APP + "activity.TagDetailAppListActivity",
                "title", STRING, "tag_id", LONG, "sourceslot", INT);
        add(atlas, "/main/selfupdate", APP + "selfupdate.SelfUpdateActivity");
    }

    /**
     * extras: name, type, name, type, ...
     */
    private static void add(Map<String, RouteMeta> atlas, String path, String activity, Object... extras) {
        Class<?> target;
        try {
            // Throwable rather than Exception, because a class that is present but cannot be
            // linked throws an Error such as NoClassDefFoundError.
            target = Class.forName(activity);
        } catch (Throwable e) {
            return;
        }
        Map<String, Integer> paramsType = new HashMap<String, Integer>();
        // Pairs are read two at a time and an odd trailing name is ignored, e.g. three extras
        // register only the first pair.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            // A type that is not an Integer, or a name that is not a String, throws
            // ClassCastException here, which is not caught.
            paramsType.put((String) extras[i], (Integer) extras[i + 1]);
        }
        // A later add with the same path replaces the earlier entry.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, target, path, "main", paramsType, -1, Integer.MIN_VALUE));
    }
}
