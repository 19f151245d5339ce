/*
 * Fetches open-screen entries from the server, keeps the last good response and its pictures in
 * local storage, and answers which entry to show now. requestSplash sends the request. A success
 * with ret 0 and a non-empty list is saved under the cache key "cache_splash", and each entry's
 * picture is then loaded through Glide and written as a PNG. Writer and reader meet through that
 * key and through getSplashPath, which names each picture file by a hash of its URL. getCachedInfo
 * therefore only finds entries that were fetched and downloaded on an earlier pass.
 */
package com.tencent.appstore.splash;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetOemOpenScreenListRequest;
import com.tencent.protocol.jce.GetOemOpenScreenListResponse;
import com.tencent.protocol.jce.OpenScreenInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashManager extends BaseRequestEngine {

    private SplashManager() {

    }

    public static SplashManager getInstance() {
        // The holder class is initialised on first use, and class initialisation runs once, so
        // each call returns the same engine.
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static SplashManager instance = new SplashManager();
    }

    private Pair<OpenScreenInfo, String> cachedInfo = null;

    /**
     * The cached open screen to show now: the first entry of the cached list whose start and end
     * times (in seconds) include now and whose picture is stored, with the picture's path; null
     * when there is none.
     */
    public Pair<OpenScreenInfo, String> getCachedInfo() {
        // Cleared first so that a call finding no match returns null rather than an earlier
        // result.
        cachedInfo = null;
        GetOemOpenScreenListResponse cached = (GetOemOpenScreenListResponse) NacCache.getInstance()
                .loadStruct("cache_splash", GetOemOpenScreenListResponse.class);
        // Seconds, matching startTime and endTime; both ends are inclusive, so with start 100 and
        // end 200, now = 200 still matches and 201 does not.
        long now = System.currentTimeMillis() / 1000;
        if (cached != null && cached.activityList != null) {
            for (OpenScreenInfo info : cached.activityList) {
                String picPath = getSplashPath(info.activityImg);
                // Entries whose picture has not been downloaded yet are skipped; the loop stops at
                // the first match in list order.
                if (info.startTime <= now && now <= info.endTime && !TextUtils.isEmpty(info.activityImg)
                        && new File(picPath).exists()) {
                    cachedInfo = new Pair<OpenScreenInfo, String>(info, picPath);
                    break;
                }
            }
        }
        return cachedInfo;
    }

    public void requestSplash() {
        LogUtils.logInfo("SplashManager", ">> requestSplashInfo");

        GetOemOpenScreenListRequest request = new GetOemOpenScreenListRequest();
        request.reserve = "";

        send(request);
    }

    @Override
    protected void onRequestSuccessed(int id, JceStruct request, JceStruct response) {
        // instanceof is false for null, so null and foreign responses both land in the last
        // branch.
        if (response != null && response instanceof GetOemOpenScreenListResponse) {
            final GetOemOpenScreenListResponse rsp = (GetOemOpenScreenListResponse) response;
            // A bad code or an empty list leaves the earlier cache untouched, so the previous
            // splash stays available.
            if (rsp.ret == 0 && rsp.activityList != null && rsp.activityList.size() > 0) {
                LogUtils.logInfo("SplashManager", ">> onRequestSuccessed ok");

                cacheData(rsp);
            } else {
                LogUtils.logInfo("SplashManager", ">> onRequestSuccessed response " +
                        "is bad ret = " + rsp.ret + " ertMsg = " + rsp.retMsg);
            }
        } else {
            LogUtils.logInfo("SplashManager", ">> onRequestSuccessed response "
                    + "is null or bad instance");
        }
    }

    @Override
    protected void onRequestFailed(int id, int what, JceStruct request, JceStruct response) {
        LogUtils.logInfo("SplashManager", ">> onRequestFailed errorCode = " + what);
    }

    private void cacheData(final GetOemOpenScreenListResponse response) {
        LogUtils.logInfo("SplashManager", ">> cacheData");

        if (response != null) {
            //1.请求到的数据先缓存
            NacCache.getInstance().saveStruct("cache_splash", response);

            //2.再顺便缓存相应的图片
            if (response.activityList != null && response.activityList.size() > 0) {
                // Glide's into must be called on the main thread, so the loading is posted there.
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cacheSplashBmp(response.activityList);
                    }
                });
            }
        }
    }

    private void cacheSplashBmp(ArrayList<OpenScreenInfo> activityList) {
        LogUtils.logInfo("SplashManager", ">> cacheSplashBmp");

        if (activityList != null && activityList.size() > 0) {
            for (final OpenScreenInfo activityItem : activityList) {
                final String imageUrl = activityItem.activityImg;
                if (TextUtils.isEmpty(imageUrl)) {
                    continue;
                }

                // Loading with the application context ties the requests to the app rather than to
                // any screen.
                Glide.with(Global.getApp())
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation
                                    glideAnimation) {
                                // The raw SimpleTarget delivers an Object; asBitmap above makes it
                                // a Bitmap.
                                handleBitmap((Bitmap) resource, glideAnimation);
                            }

                            public void handleBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap>
                                    glideAnimation) {
                                if (bitmap != null) {
                                    saveBitmap(bitmap, imageUrl);
                                }
                            }

                        });
            }
        }
    }


    private void saveBitmap(Bitmap bitmap, String imageUrl) {
        try {
            String picPath = getSplashPath(imageUrl);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            if (!TextUtils.isEmpty(picPath)) {
                FileUtil.saveStreamToFile(baos, picPath);

                if (baos != null) {
                    baos.close();
                }
            }
        } catch (IOException e) {
        }
    }


    /**
     * A given URL always maps to the same file, so a repeated download overwrites it and
     * getCachedInfo finds the file from the URL alone.
     */
    private String getSplashPath(String url) {
        return FileUtil.getPicDir() + File.separator + getHashedName(url);
    }

    private String getHashedName(String url) {
        return FileNameHelper.md5Hex(url);
    }

}
