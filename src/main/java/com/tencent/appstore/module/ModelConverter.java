/*
 * Static converters that copy fields from network protocol objects into the client's
 * SimpleAppModel, or from ad items into PushInfo. Each converter fixes its own field mapping, and
 * target names often differ from source names, e.g. apkUrl is stored in apkMd5 and appId in apkId,
 * so code reading a model must follow the mapping of the converter that built it. Most methods
 * build a fresh model; assemblyUpdateInfo instead merges an update entry into an existing model
 * and ends by calling updateModel. gameAppInfoToAppModel, aDAppInfoToAppModel, appDetailToAppModel
 * and pushInfoToAppModel return an empty model for null input. assemblyGameUpdateInfo and
 * materialADItem2PushInfo return null instead, and three converters dereference their argument
 * directly.
 */
package com.tencent.appstore.module;

import android.text.TextUtils;

import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.protocol.jce.ApkDownUrl;
import com.tencent.protocol.jce.AppDetail;
import com.tencent.protocol.jce.GameUpdateInfo;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.MaterialADItem;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.OneBookingGameInfo;
import com.tencent.protocol.jce.PushInfo;
import com.tencent.protocol.jce.SimpleADAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;
import com.tencent.protocol.jce.SubjectAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信实体模型的转化工具
 */
public class ModelConverter {
    /**
     * 游戏简要信息类的转化
     *
     * @param gameAppInfo 被转化的对象
     * @return 应用模型
     */
    public static SimpleAppModel gameAppInfoToAppModel(SimpleGameAppInfo gameAppInfo) {
        // A null argument still yields a new, empty model rather than null. apkUrl is stored in
        // apkMd5 and also as the only screenshots entry. apkPath always gets iconUrl, while
        // iconPath prefers logoUrl and falls back to iconUrl when logoUrl is null or empty.
        SimpleAppModel appModel = new SimpleAppModel();
        if (gameAppInfo != null) {
            appModel.appId = gameAppInfo.apkId;
            appModel.tag = gameAppInfo.apkMd5;
            appModel.apkMd5 = gameAppInfo.apkUrl;
            appModel.screenshots = new ArrayList<String>();
            appModel.screenshots.add(appModel.apkMd5);
            appModel.apkId = gameAppInfo.appId;
            appModel.apkSignature = gameAppInfo.appName;
            appModel.score = gameAppInfo.averageRating;
            appModel.lastModified = gameAppInfo.categoryId;
            appModel.categoryName = gameAppInfo.categoryName;
            appModel.sllExtra = gameAppInfo.channelId;
            appModel.localSize = gameAppInfo.fileSize;
            appModel.apkPath = gameAppInfo.iconUrl;
            appModel.iconPath = TextUtils.isEmpty(gameAppInfo.logoUrl) ? gameAppInfo.iconUrl : gameAppInfo.logoUrl;
            appModel.flags = gameAppInfo.minSdkVersion;
            appModel.packageName = gameAppInfo.pkgName;
            appModel.signatureBytes = gameAppInfo.recommendId;
            appModel.description = gameAppInfo.shortDesc;
            appModel.developer = gameAppInfo.signatureMd5;
            appModel.orderIndex = gameAppInfo.source;
            appModel.fileLength = gameAppInfo.totalDownloadTimes;
            appModel.minSdk = gameAppInfo.versionCode;
            appModel.downloadUrl = gameAppInfo.versionName;
            // The long literal makes the multiplication long, so a publishTime of 1,600,000,000
            // becomes 1,600,000,000,000 with no int overflow.
            appModel.expireTime = gameAppInfo.publishTime * 1000L;
            appModel.appDescriptionShort = gameAppInfo.extData;
        }
        return appModel;
    }

    /**
     * Uses the same field mapping as the SimpleGameAppInfo overload, including the logoUrl
     * fallback for iconPath and the 1000L scaling of publishTime.
     */
    public static SimpleAppModel gameAppInfoToAppModel(OemSimpleAppInfo gameInfo) {
        SimpleAppModel appModel = new SimpleAppModel();
        if (gameInfo != null) {
            appModel.appId = gameInfo.apkId;
            appModel.tag = gameInfo.apkMd5;
            appModel.apkMd5 = gameInfo.apkUrl;
            appModel.screenshots = new ArrayList<String>();
            appModel.screenshots.add(appModel.apkMd5);
            appModel.apkId = gameInfo.appId;
            appModel.apkSignature = gameInfo.appName;
            appModel.score = gameInfo.averageRating;
            appModel.lastModified = gameInfo.categoryId;
            appModel.categoryName = gameInfo.categoryName;
            appModel.sllExtra = gameInfo.channelId;
            appModel.localSize = gameInfo.fileSize;
            appModel.apkPath = gameInfo.iconUrl;
            appModel.iconPath = TextUtils.isEmpty(gameInfo.logoUrl) ? gameInfo.iconUrl : gameInfo.logoUrl;
            appModel.flags = gameInfo.minSdkVersion;
            appModel.packageName = gameInfo.pkgName;
            appModel.signatureBytes = gameInfo.recommendId;
            appModel.description = gameInfo.shortDesc;
            appModel.developer = gameInfo.signatureMd5;
            appModel.orderIndex = gameInfo.source;
            appModel.fileLength = gameInfo.totalDownloadTimes;
            appModel.minSdk = gameInfo.versionCode;
            appModel.downloadUrl = gameInfo.versionName;
            appModel.expireTime = gameInfo.publishTime * 1000L;
            appModel.appDescriptionShort = gameInfo.extData;
        }
        return appModel;
    }

    /**
     * A null list gives an empty list. A null element becomes an empty model, since the element
     * converter never returns null.
     */
    public static List<SimpleAppModel> gameAppInfoListToAppModel(List<SimpleGameAppInfo> gameInfos) {
        ArrayList<SimpleAppModel> appModels = new ArrayList<SimpleAppModel>();
        if (gameInfos != null) {
            for (int i = 0; i < gameInfos.size(); ++i) {
                appModels.add(gameAppInfoToAppModel(gameInfos.get(i)));
            }
        }
        return appModels;
    }

    /**
     * Each element goes to the OemSimpleAppInfo overload of gameAppInfoToAppModel, not to
     * oemSimpleAppInfo2SimpleAppModel, so apkMd5 lands in tag and screenshots is filled. Switching
     * converters would change those fields.
     */
    public static List<SimpleAppModel> oemAppInfoListToAppModel(
            List<OemSimpleAppInfo> gameInfos) {
        ArrayList<SimpleAppModel> appModels = new ArrayList<SimpleAppModel>();
        if (gameInfos != null) {
            for (int i = 0; i < gameInfos.size(); ++i) {
                appModels.add(gameAppInfoToAppModel(gameInfos.get(i)));
            }
        }
        return appModels;
    }

    /**
     * The string ids, size and totalDownloadTimes are parsed with parseLongSafe.
     */
    public static SimpleAppModel aDAppInfoToAppModel(SimpleADAppInfo gameInfo) {
        // Unlike the SimpleGameAppInfo converter, this one leaves score, lastModified,
        // categoryName, description, expireTime and appDescriptionShort unset.
        SimpleAppModel appModel = new SimpleAppModel();
        if (gameInfo != null) {
            appModel.appId = StringUtils.parseLongSafe(gameInfo.apkId);
            appModel.tag = gameInfo.apkMd5;
            appModel.apkMd5 = gameInfo.apkUrl;
            appModel.screenshots = new ArrayList<String>();
            appModel.screenshots.add(appModel.apkMd5);
            appModel.apkId = StringUtils.parseLongSafe(gameInfo.appId);
            appModel.apkSignature = gameInfo.appName;
            appModel.sllExtra = gameInfo.channelId;
            appModel.localSize = StringUtils.parseLongSafe(gameInfo.fileSize);
            appModel.apkPath = gameInfo.iconUrl;
            appModel.iconPath = TextUtils.isEmpty(gameInfo.logoUrl) ? gameInfo.iconUrl : gameInfo.logoUrl;
            appModel.flags = gameInfo.minSdkVersion;
            appModel.packageName = gameInfo.pkgName;
            // recommendId arrives as a base64 string here and is decoded to bytes; null or empty
            // gives a zero-length array.
            appModel.signatureBytes = getBase64StrBytes(gameInfo.recommendId);
            appModel.developer = gameInfo.signatureMd5;
            appModel.orderIndex = gameInfo.source;
            appModel.fileLength = StringUtils.parseLongSafe(gameInfo.totalDownloadTimes);
            appModel.minSdk = gameInfo.versionCode;
            appModel.downloadUrl = gameInfo.versionName;
        }
        return appModel;
    }

    /**
     * A missing appRating or apkRating gives 0 for score or ratio respectively.
     */
    public static SimpleAppModel appDetailToAppModel(AppDetail appInfo) {
        // A null argument gives an empty model; the rating fallbacks are the only null checks
        // inside.
        SimpleAppModel appModel = new SimpleAppModel();
        if (appInfo != null) {
            appModel.appId = appInfo.apkId;
            appModel.tag = appInfo.apkMd5;
            appModel.apkMd5 = appInfo.apkUrl;
            appModel.screenshots = new ArrayList<String>();
            appModel.screenshots.add(appModel.apkMd5);
            appModel.apkId = appInfo.appId;
            appModel.apkSignature = appInfo.appName;
            appModel.score = appInfo.appRating == null ? 0 : appInfo.appRating.averageRating;
            appModel.ratio = appInfo.apkRating == null ? 0 : appInfo.apkRating.averageRating;
            appModel.lastModified = appInfo.categoryId;
            appModel.categoryName = appInfo.categoryName;
            appModel.sllExtra = appInfo.channelId;
            appModel.localSize = appInfo.fileSize;
            appModel.apkPath = appInfo.iconUrl;
            // Both icon fields take iconUrl; this converter has no logoUrl fallback.
            appModel.iconPath = appInfo.iconUrl;
            appModel.flags = appInfo.minSdkVersion;
            appModel.packageName = appInfo.pkgName;
            appModel.developer = appInfo.signatureMd5;
            appModel.fileLength = appInfo.appDownCount;
            appModel.minSdk = appInfo.versionCode;
            appModel.downloadUrl = appInfo.versionName;
            // appPublishTime is copied as is, without the 1000L scaling that the simple-info
            // converters apply to publishTime.
            appModel.expireTime = appInfo.appPublishTime;
        }
        return appModel;
    }

    /**
     * Follows the AppDetail converter, but one ratingInfo feeds both score and ratio, apkMD5 goes
     * to tag, and recommendId and source are copied too. apkPublishTime is not scaled.
     */
    public static SimpleAppModel appDetailToAppModel(OemADAppDetail appInfo) {
        SimpleAppModel appModel = new SimpleAppModel();
        if (appInfo != null) {
            appModel.appId = appInfo.apkId;
            appModel.tag = appInfo.apkMD5;
            appModel.apkMd5 = appInfo.apkUrl;
            appModel.screenshots = new ArrayList<String>();
            appModel.screenshots.add(appModel.apkMd5);
            appModel.apkId = appInfo.appId;
            appModel.apkSignature = appInfo.appName;
            appModel.score = appInfo.ratingInfo == null ? 0 : appInfo.ratingInfo.averageRating;
            appModel.ratio = appInfo.ratingInfo != null ? appInfo.ratingInfo.averageRating : 0;
            appModel.lastModified = appInfo.categoryId;
            appModel.categoryName = appInfo.categoryName;
            appModel.sllExtra = appInfo.channelId;
            appModel.signatureBytes = appInfo.recommendId;
            appModel.localSize = appInfo.fileSize;
            appModel.apkPath = appInfo.iconUrl;
            appModel.iconPath = appInfo.iconUrl;
            appModel.flags = appInfo.minSdkVersion;
            appModel.packageName = appInfo.pkgName;
            appModel.developer = appInfo.signatureMd5;
            appModel.fileLength = appInfo.appDownCount;
            appModel.minSdk = appInfo.versionCode;
            appModel.downloadUrl = appInfo.versionName;
            appModel.expireTime = appInfo.apkPublishTime;
            appModel.orderIndex = appInfo.source;
        }
        return appModel;
    }

    /**
     * 将推送信息转化为应用程序模型
     *
     * @param pushInfo 待被转化的推送信息模型
     * @return 应用程序模型
     */
    public static SimpleAppModel pushInfoToAppModel(PushInfo pushInfo) {
        // Sets only apkId, packageName, sllExtra and signatureBytes. recommendId is turned into
        // bytes with String.getBytes in the default charset, not base64-decoded as in
        // getBase64StrBytes, and it must be non-null whenever pushInfo is.
        SimpleAppModel appModel = new SimpleAppModel();
        if (pushInfo != null) {
            appModel.apkId = pushInfo.appid;
            appModel.packageName = pushInfo.pkgName;
            appModel.sllExtra = pushInfo.channelId;
            appModel.signatureBytes = pushInfo.recommendId.getBytes();
        }
        return appModel;
    }

    /**
     * Builds the model for one update entry; GetUpdateEngine.listToModel calls it for each entry.
     * Null input returns null. Local info for the installed package is copied first, so every
     * field set below overrides what copyLocalInfo put there, and fields not set below keep what
     * it left.
     */
    public static SimpleAppModel assemblyGameUpdateInfo(GameUpdateInfo gameUpdateInfo) {
        if (gameUpdateInfo == null) {
            return null;
        }
        LocalApkInfo localApkInfo = ApkResourceManager.getInstance().getApkInfo(gameUpdateInfo.packageName);
        SimpleAppModel simpleAppModel = new SimpleAppModel();
        DownloadStatusResolver.copyLocalInfo(localApkInfo, simpleAppModel);
        simpleAppModel.apkId = gameUpdateInfo.appId;
        simpleAppModel.appId = gameUpdateInfo.apkId;
        simpleAppModel.apkSignature = gameUpdateInfo.appName;
        simpleAppModel.packageName = gameUpdateInfo.packageName;
        simpleAppModel.developer = gameUpdateInfo.signatureMd5;

        // Without a diff URL, primaryUrl and apkUrls keep whatever copyLocalInfo left in them.
        if (!TextUtils.isEmpty(gameUpdateInfo.diffApkUrl)) {
            simpleAppModel.primaryUrl = gameUpdateInfo.diffApkUrl;
            simpleAppModel.apkUrls = new ArrayList<>();
            simpleAppModel.apkUrls.add(gameUpdateInfo.diffApkUrl);
        }
        simpleAppModel.sllVersionCode = gameUpdateInfo.localVersionCode;
        simpleAppModel.sllVersionName = gameUpdateInfo.localVersionName;
        simpleAppModel.sllPatchMd5 = gameUpdateInfo.localCutEocdMd5;

        simpleAppModel.tag = gameUpdateInfo.diffApkMd5;
        simpleAppModel.remoteSize = gameUpdateInfo.diffFileSize;
        // iconUrl is dereferenced without a check, so each update entry must carry a non-null
        // iconUrl.
        simpleAppModel.apkPath = gameUpdateInfo.iconUrl.url;
        simpleAppModel.iconPath = gameUpdateInfo.iconUrl.url;
        if (!TextUtils.isEmpty(gameUpdateInfo.apkUrl)) {
            simpleAppModel.apkMd5 = gameUpdateInfo.apkUrl;
            simpleAppModel.screenshots = new ArrayList<String>();
            simpleAppModel.screenshots.add(gameUpdateInfo.apkUrl);
        }

        simpleAppModel.fileHash = gameUpdateInfo.apkMd5;
        simpleAppModel.downloadUrl = gameUpdateInfo.versionName;
        simpleAppModel.minSdk = gameUpdateInfo.versionCode;
        // downCount is written both here and to installSize below, so the two fields always hold
        // the same value for this converter.
        simpleAppModel.fileLength = gameUpdateInfo.downCount;
        simpleAppModel.localSize = gameUpdateInfo.fileSize;
        simpleAppModel.apkPackage = gameUpdateInfo.newFeature;
        simpleAppModel.installSize = gameUpdateInfo.downCount;

        // Without a rating, ratio keeps the value copyLocalInfo left. hasGift is set true for
        // every update entry.
        if (gameUpdateInfo.rating != null)
        simpleAppModel.ratio = gameUpdateInfo.rating.averageRating;
        simpleAppModel.hasGift = true;
        simpleAppModel.apkDownUrls = gameUpdateInfo.apkDownUrl;
        simpleAppModel.signatureBytes = gameUpdateInfo.recommendedId;
        simpleAppModel.downloadScene = gameUpdateInfo.grayVersionCode;
        simpleAppModel.lastModified = gameUpdateInfo.categoryId;
        simpleAppModel.patchFormat = gameUpdateInfo.patchAlgorithm;
        simpleAppModel.originalName = gameUpdateInfo.suggestReason;
        simpleAppModel.sortOrder = gameUpdateInfo.flag;
        return simpleAppModel;
    }

    /**
     * Merges an update entry into an existing model instead of building one; null on either side
     * does nothing. Ids and grayVersionCode are copied only when non-zero, strings only when
     * non-empty, and categoryId only when positive, so a sparse entry keeps the model's old
     * values. versionName, versionCode, newFeature, downCount and recommendedId are always
     * overwritten, even with empty or zero values.
     */
    public static void assemblyUpdateInfo(GameUpdateInfo appUpdateInfo, SimpleAppModel model) {
        if (appUpdateInfo == null || model == null) {
            return;
        }
        if (appUpdateInfo.appId != 0) {
            model.apkId = appUpdateInfo.appId;
        }
        if (appUpdateInfo.apkId != 0) {
            model.appId = appUpdateInfo.apkId;
        }
        if (!TextUtils.isEmpty(appUpdateInfo.appName))
        model.apkSignature = appUpdateInfo.appName;
        if (!TextUtils.isEmpty(appUpdateInfo.packageName))
        model.packageName = appUpdateInfo.packageName;
        if (!TextUtils.isEmpty(appUpdateInfo.signatureMd5))
        model.developer = appUpdateInfo.signatureMd5;
        if (appUpdateInfo.iconUrl != null && !TextUtils.isEmpty(appUpdateInfo.iconUrl.url))
        model.apkPath = appUpdateInfo.iconUrl.url;
        model.downloadUrl = appUpdateInfo.versionName;
        model.minSdk = appUpdateInfo.versionCode;
        model.apkPackage = appUpdateInfo.newFeature;
        if (appUpdateInfo.grayVersionCode != 0) {
            model.downloadScene = appUpdateInfo.grayVersionCode;
        }
        model.installSize = appUpdateInfo.downCount;
        if (appUpdateInfo.rating != null)
        model.ratio = appUpdateInfo.rating.averageRating;
        model.hasGift = true;
        model.signatureBytes = appUpdateInfo.recommendedId;
        if (appUpdateInfo.categoryId > 0) {
            model.lastModified = appUpdateInfo.categoryId;
        }
        // updateModel runs last, so its unconditional writes win; developer ends up as
        // signatureMd5 even when it was empty and skipped above.
        updateModel(model, appUpdateInfo);
    }

    /**
     * Overwrites the download fields of model from the update entry with no emptiness checks; null
     * on either side does nothing.
     */
    public static void updateModel(SimpleAppModel model, GameUpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null || model == null) {
            return;
        }
        
        model.hasGift = true;
        model.developer = appUpdateInfo.signatureMd5;
        model.fileHash = appUpdateInfo.apkMd5;
        model.apkMd5 = appUpdateInfo.apkUrl;
        // screenshots is rebuilt from the URLs of the first apkDownUrl entry of type 1, or becomes
        // an empty list when there is none.
        model.screenshots = getApkUrlList((short) 1, appUpdateInfo.apkDownUrl);
        model.localSize = appUpdateInfo.fileSize;
        model.apkDownUrls = appUpdateInfo.apkDownUrl;  /*补充apk下载地址信息*/

        ApkResourceManager.getInstance().getOrLoadApkInfo(model.packageName);
        model.sllAlgorithm = appUpdateInfo.overwriteChannelid;
    }

    /**
     * Always returns a new list, never null. Only the first entry whose type equals urlType is
     * used, even if its urlList is empty. For entries of type 2, type 1 with no URLs, and type 1
     * with [a], the result is empty.
     */
    public static ArrayList<String> getApkUrlList(short urlType, ArrayList<ApkDownUrl> apkDownUrlList) {
        ArrayList<String> apkUrlList = new ArrayList<>();
        if (apkDownUrlList == null || apkDownUrlList.isEmpty()) {
            return apkUrlList;
        }
        for (int i = 0; i < apkDownUrlList.size(); ++i) {
            ApkDownUrl apkDownUrl = apkDownUrlList.get(i);
            if (apkDownUrl.type == urlType) {
                if (apkDownUrl.urlList != null && !apkDownUrl.urlList.isEmpty()) {
                    apkUrlList.addAll(apkDownUrl.urlList);
                }
                break;
            }
        }
        return apkUrlList;
    }

    /**
     * Dereferences its argument directly, so null input throws NullPointerException. apkMd5 goes
     * to fileHash here, iconPath takes logoUrl with no fallback, and screenshots is not set.
     */
    public static SimpleAppModel subjectAppInfo2SimpleAppModel(SubjectAppInfo subjectAppInfo) {
        SimpleAppModel appModel = new SimpleAppModel();
        appModel.apkId = subjectAppInfo.appId;
        appModel.apkSignature = subjectAppInfo.appName;
        appModel.apkPath = subjectAppInfo.iconUrl;
        appModel.localSize = subjectAppInfo.fileSize;
        appModel.apkMd5 = subjectAppInfo.apkUrl;
        appModel.packageName = subjectAppInfo.packageName;
        appModel.downloadUrl = subjectAppInfo.versionName;
        appModel.minSdk = subjectAppInfo.versionCode;
        appModel.appId = subjectAppInfo.apkId;
        appModel.sllExtra = subjectAppInfo.channelId;
        appModel.description = subjectAppInfo.recommentDesc;
        appModel.fileLength = subjectAppInfo.totalDownloadTimes;//下载量
        appModel.fileHash = subjectAppInfo.apkMd5;
        appModel.developer = subjectAppInfo.signatureMd5;
        appModel.iconPath = subjectAppInfo.logoUrl;
        return appModel;
    }

    /**
     * Needs a non-null argument. encrypted is true only for status 1; every other status gives
     * false.
     */
    public static SimpleAppModel oneBookingGameInfo2SimpleAppModel(OneBookingGameInfo oneBookingGameInfo) {
        SimpleAppModel simpleAppModel = new SimpleAppModel();
        simpleAppModel.apkId = oneBookingGameInfo.appId;
        simpleAppModel.apkSignature = oneBookingGameInfo.appName;
        simpleAppModel.apkPath = oneBookingGameInfo.icon_url;
        simpleAppModel.originalPath = oneBookingGameInfo.publicTime;//藏下发布时间
        simpleAppModel.packageName = oneBookingGameInfo.pkgName;
        simpleAppModel.encrypted = oneBookingGameInfo.status == 1;//是否预约
        simpleAppModel.timestamp = oneBookingGameInfo.endTime;//预约截止时间
        return simpleAppModel;
    }

    /**
     * Needs a non-null argument. This differs from gameAppInfoToAppModel for the same type: apkMd5
     * goes to fileHash instead of tag, and screenshots stays unset. iconPath falls back to
     * apkPath, which holds iconUrl, when logoUrl is empty.
     */
    public static SimpleAppModel oemSimpleAppInfo2SimpleAppModel(OemSimpleAppInfo oemSimpleAppInfo) {
        SimpleAppModel simpleAppModel = new SimpleAppModel();
        simpleAppModel.apkId = oemSimpleAppInfo.appId;
        simpleAppModel.apkSignature = oemSimpleAppInfo.appName;
        simpleAppModel.apkPath = oemSimpleAppInfo.iconUrl;
        simpleAppModel.localSize = oemSimpleAppInfo.fileSize;
        simpleAppModel.apkMd5 = oemSimpleAppInfo.apkUrl;
        simpleAppModel.packageName = oemSimpleAppInfo.pkgName;
        simpleAppModel.downloadUrl = oemSimpleAppInfo.versionName;
        simpleAppModel.minSdk = oemSimpleAppInfo.versionCode;
        simpleAppModel.appId = oemSimpleAppInfo.apkId;
        simpleAppModel.sllExtra = oemSimpleAppInfo.channelId;
        simpleAppModel.description = oemSimpleAppInfo.shortDesc;
        simpleAppModel.categoryName = oemSimpleAppInfo.categoryName;
        simpleAppModel.fileLength = oemSimpleAppInfo.totalDownloadTimes;//下载量
        simpleAppModel.fileHash = oemSimpleAppInfo.apkMd5;
        simpleAppModel.developer = oemSimpleAppInfo.signatureMd5;
        simpleAppModel.iconPath = oemSimpleAppInfo.logoUrl;
        simpleAppModel.expireTime = oemSimpleAppInfo.publishTime * 1000L;
        simpleAppModel.signatureBytes = oemSimpleAppInfo.recommendId;
        if (TextUtils.isEmpty(simpleAppModel.iconPath)) {
            simpleAppModel.iconPath = simpleAppModel.apkPath;
        }
        simpleAppModel.orderIndex = oemSimpleAppInfo.source;
        return simpleAppModel;
    }

    /**
     * 投放信息转化为推送信息
     *
     * @param item 投放信息
     * @return 推送信息
     */
    public static PushInfo materialADItem2PushInfo(MaterialADItem item) {
        // Returns null when the item, its appinfo or its materialInfo is missing.
        if ((item == null) || (item.appinfo == null) || (item.materialInfo == null)) {
            return null;
        }
        PushInfo pushInfo = new PushInfo();

        pushInfo.id = item.appinfo.appId;
        pushInfo.actionUrl = "toasp://game_detail?package_name="
                + item.appinfo.pkgName
                + "&from_scene=" + JceCmd.GetOemPushAppList.toString();
        pushInfo.title = item.appinfo.appName;
        pushInfo.iconUrl = item.appinfo.iconUrl;
        // The right button, as on the booked-game push: download now, from the app's page.
        pushInfo.buttonTxt = "立即下载";
        // The button link is actionUrl with &auto_download=true appended, so it has to be built
        // after actionUrl is set.
        pushInfo.buttonActionUrl = pushInfo.actionUrl + "&auto_download=true";
        // An empty iconUrl falls back to logoUrl, after the plain copy above.
        pushInfo.iconUrl = (TextUtils.isEmpty(pushInfo.iconUrl)) ? item.appinfo.logoUrl : pushInfo.iconUrl;
        pushInfo.pushTemplate = 1;
        pushInfo.pkgName = item.appinfo.pkgName;                          //包名
        pushInfo.content = item.materialInfo.adText;
        return pushInfo;
    }

    /**
     * 投放信息列表转化为推送信息列表
     *
     * @param itemList 投放信息列表
     * @return 推送信息列表
     */
    public static ArrayList<PushInfo> materialADItemList2PushInfoList(List<MaterialADItem> itemList) {
        // A null or empty list gives an empty list. An item that fails the checks in
        // materialADItem2PushInfo adds a null entry, so the result can hold nulls.
        ArrayList<PushInfo> pushInfoList = new ArrayList<>();
        if ((itemList == null) || (itemList.size() == 0)) {
            return pushInfoList;
        }
        for (MaterialADItem item : itemList) {
            pushInfoList.add(materialADItem2PushInfo(item));
        }
        return pushInfoList;
    }

    /**
     * 获取接口返回字符串的base64二进制字节数组
     *
     * @param recommendIdString 接口返回的base64字符串
     * @return base64二进制字节数组
     */
    public static byte[] getBase64StrBytes(String recommendIdString) {
        // Null and empty input both give a zero-length array, never null, so callers can store the
        // result without a check. Any other string is passed to Base64Util.decode.
        return TextUtils.isEmpty(recommendIdString) ? new byte[0] : Base64Util.decode(recommendIdString, 2);
    }
}
