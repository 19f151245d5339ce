package com.tencent.appstore.viewmodel;

import android.arch.lifecycle.m;

import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.appstore.module.GetAppListEngine;
import com.tencent.appstore.module.callback.DefaultGetAppListCallback;
import com.tencent.appstore.module.callback.GetAppListCallback;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

/**
 * Holds four independent app list sections: good-new, new game, necessary and manufacturer. Each
 * has its own list, hasNext flag and fail code, plus image, description and title for some. One
 * engine callback feeds all of them.
 */
public class HomeSubCommVM extends BaseViewModel<GetAppListEngine> {
    private m<List<GoodNewAppCard>> goodNewAppList = new m<List<GoodNewAppCard>>();
    private m<Integer> goodNewFailCode = new m<Integer>();
    private m<Boolean> goodNewHasNext = new m<Boolean>();

    private m<List<SimpleGameAppInfo>> newGameAppList = new m<List<SimpleGameAppInfo>>();
    private m<Boolean> newGameHasNext = new m<Boolean>();
    private m<Integer> newGameFailCode = new m<Integer>();

    private m<List<SimpleGameAppInfo>> necessaryAppList = new m<List<SimpleGameAppInfo>>();
    private m<Boolean> necessaryHasNext = new m<Boolean>();
    private m<Integer> necessaryFailCode = new m<Integer>();
    private m<String> necessaryImageUrl = new m<String>();
    private m<String> necessaryShortDes = new m<String>();

    private m<List<OemSimpleAppInfo>> manufacturerAppList = new m<>();
    private m<Boolean> manufacturerHasNext = new m<Boolean>();
    private m<Integer> manufacturerFailCode = new m<Integer>();
    private m<String> manufacturerImageUrl = new m<String>();
    private m<String> manufacturerShortDes = new m<String>();
    private m<String> manufacturerTitle = new m<String>();

    /**
     * Created in a field initializer. It is registered in the constructor, after the base
     * constructor has already created engine.
     */
    private GetAppListCallback callback = new AppListCallbackImpl();

    @Override
    protected void createEngine() {
        engine = new GetAppListEngine();
    }

    /**
     * Registration happens here rather than in createEngine(), because callback is still null
     * while the base constructor runs.
     */
    public HomeSubCommVM() {
        engine.register(callback);
    }

    public m<List<SimpleGameAppInfo>> getNecessaryAppList() {
        return necessaryAppList;
    }

    public m<List<SimpleGameAppInfo>> getNewGameAppList() {
        return newGameAppList;
    }

    public m<Integer> getNewGameFailCode() {
        return newGameFailCode;
    }

    public m<Boolean> getNewGameHasNext() {
        return newGameHasNext;
    }

    public m<Boolean> getNecessaryHasNext() {
        return necessaryHasNext;
    }

    public m<Integer> getNecessaryFailCode() {
        return necessaryFailCode;
    }

    public m<String> getNecessaryImageUrl() {
        return necessaryImageUrl;
    }

    public m<String> getNecessaryShortDes() {
        return necessaryShortDes;
    }

    public m<Boolean> getManufacturerHasNext() {
        return manufacturerHasNext;
    }

    public m<Integer> getManufacturerFailCode() {
        return manufacturerFailCode;
    }

    public m<List<OemSimpleAppInfo>> getManufacturerAppList() {
        return manufacturerAppList;
    }

    public m<String> getManufacturerImageUrl() {
        return manufacturerImageUrl;
    }

    public m<String> getManufacturerShortDes() {
        return manufacturerShortDes;
    }

    public m<String> getManufacturerTitle() {
        return manufacturerTitle;
    }

    public m<Boolean> getGoodNewHasNext() {
        return goodNewHasNext;
    }

    public m<Integer> getGoodNewFailCode() {
        return goodNewFailCode;
    }

    public m<List<GoodNewAppCard>> getGoodNewAppList() {
        return goodNewAppList;
    }

    /**
     * Extends the default callback and overrides only the section results this view model shows.
     * Any other callback keeps the default behaviour.
     */
    class AppListCallbackImpl extends DefaultGetAppListCallback {
        /**
         * Only appInfoList and hasNext are kept; errCode is logged nowhere and dropped on success.
         */
        @Override
        public void onGetNewGameAppSucceeded(int errCode, boolean hasNext, List<SimpleGameAppInfo> appInfoList) {
            LogUtils.logInfo("NewGameViewModel", "hasNext = " + hasNext + ", newGameAppList = " + appInfoList);
            newGameAppList.a(appInfoList);
            newGameHasNext.a(hasNext);
        }

        @Override
        public void onGetNewGameAppFailed(int errorCode) {
            LogUtils.logError("NewGameViewModel", "<onGetNewGameAppFailed> errorCode = " + errorCode);
            newGameFailCode.a(errorCode);
        }

        /**
         * A failure only sets the fail code. The last list already set for this section stays in
         * place.
         */
        @Override
        public void onGetNecessaryAppFailed(int errorCode) {
            LogUtils.logError("NewGameViewModel", "<onGetNecessaryAppFailed> errorCode = " + errorCode);
            necessaryFailCode.a(errorCode);
        }

        /**
         * seq is ignored here. Each field is set from this one response, so list, image,
         * description and hasNext all describe the same page.
         */
        @Override
        public void onGetNecessaryAppSucceed(int seq, boolean hasNext, String backgroundUrl, String des, List<SimpleGameAppInfo> appList) {
            LogUtils.logInfo("NewGameViewModel", "[onGetNecessaryAppSucceed]hasNext = " + hasNext + ", imageUrl = " + backgroundUrl + ", shortDes = " + des + ", appList = " + appList);
            necessaryAppList.a(appList);
            necessaryImageUrl.a(backgroundUrl);
            necessaryShortDes.a(des);
            necessaryHasNext.a(hasNext);
        }

        /**
         * Same pattern as the necessary section, plus the title. seq is again ignored.
         */
        @Override
        public void onGetManufacturerAppSuccess(int seq, boolean hasNext, String backgroundUrl, String des, String title, List<OemSimpleAppInfo> appList) {
            LogUtils.logInfo("NewGameViewModel", "[onGetManufacturerAppSuccess]hasNext = " + hasNext + ", imageUrl = " + backgroundUrl + ", shortDes = " + des + ", title = " + title + ", appList = " + appList);
            manufacturerAppList.a(appList);
            manufacturerHasNext.a(hasNext);
            manufacturerImageUrl.a(backgroundUrl);
            manufacturerShortDes.a(des);
            manufacturerTitle.a(title);
        }

        @Override
        public void onGetManufacturerAppFailed(int errorCode) {
            manufacturerFailCode.a(errorCode);
        }

        /**
         * The good-new cards arrive already built, so no mapping from protocol objects is needed
         * here.
         */
        @Override
        public void onGetGoodNewAppSucceed(int seq, boolean hasNext, List<GoodNewAppCard> goodNewAppCardList) {
            goodNewAppList.a(goodNewAppCardList);
            goodNewHasNext.a(hasNext);
        }

        @Override
        public void onGetGoodNewAppFailed(int errorCode) {
            goodNewFailCode.a(errorCode);
        }

    }
}
