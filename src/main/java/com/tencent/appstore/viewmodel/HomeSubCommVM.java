/*
 * Holds the results of four app-list channels fetched by a GetAppListEngine: new games, necessary
 * apps, manufacturer apps and good-new app cards. The base constructor builds the engine and this
 * constructor registers an inner callback. The callback writes each channel's list and has-next
 * flag into that channel's LiveData, plus an image URL, description and title for some channels.
 * Views read the holders through the getters and observe them.
 */
package com.tencent.appstore.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.appstore.module.GetAppListEngine;
import com.tencent.appstore.module.callback.DefaultGetAppListCallback;
import com.tencent.appstore.module.callback.GetAppListCallback;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

public class HomeSubCommVM extends BaseViewModel<GetAppListEngine> {
    /**
     * Each channel has its own list, failure-code and has-next holders, written only by that
     * channel's success and failure callbacks.
     */
    private MutableLiveData<List<GoodNewAppCard>> goodNewAppList = new MutableLiveData<List<GoodNewAppCard>>();
    private MutableLiveData<Integer> goodNewFailCode = new MutableLiveData<Integer>();
    private MutableLiveData<Boolean> goodNewHasNext = new MutableLiveData<Boolean>();

    private MutableLiveData<List<SimpleGameAppInfo>> newGameAppList = new MutableLiveData<List<SimpleGameAppInfo>>();
    private MutableLiveData<Boolean> newGameHasNext = new MutableLiveData<Boolean>();
    private MutableLiveData<Integer> newGameFailCode = new MutableLiveData<Integer>();

    /**
     * The necessary channel also carries the background image URL and short description of each
     * successful response.
     */
    private MutableLiveData<List<SimpleGameAppInfo>> necessaryAppList = new MutableLiveData<List<SimpleGameAppInfo>>();
    private MutableLiveData<Boolean> necessaryHasNext = new MutableLiveData<Boolean>();
    private MutableLiveData<Integer> necessaryFailCode = new MutableLiveData<Integer>();
    private MutableLiveData<String> necessaryImageUrl = new MutableLiveData<String>();
    private MutableLiveData<String> necessaryShortDes = new MutableLiveData<String>();

    /**
     * The manufacturer channel adds a title and lists OemSimpleAppInfo rather than
     * SimpleGameAppInfo.
     */
    private MutableLiveData<List<OemSimpleAppInfo>> manufacturerAppList = new MutableLiveData<>();
    private MutableLiveData<Boolean> manufacturerHasNext = new MutableLiveData<Boolean>();
    private MutableLiveData<Integer> manufacturerFailCode = new MutableLiveData<Integer>();
    private MutableLiveData<String> manufacturerImageUrl = new MutableLiveData<String>();
    private MutableLiveData<String> manufacturerShortDes = new MutableLiveData<String>();
    private MutableLiveData<String> manufacturerTitle = new MutableLiveData<String>();

    /**
     * Created by field initialization, which runs after BaseViewModel's constructor has called
     * createEngine and before this class's constructor body.
     */
    private GetAppListCallback callback = new AppListCallbackImpl();

    @Override
    protected void createEngine() {
        engine = new GetAppListEngine();
    }

    public HomeSubCommVM() {
        // engine is already non-null here because the base constructor ran createEngine first.
        engine.register(callback);
    }

    /**
     * Each getter hands out the MutableLiveData itself, so callers can both observe it and set
     * values on it.
     */
    public MutableLiveData<List<SimpleGameAppInfo>> getNecessaryAppList() {
        return necessaryAppList;
    }

    public MutableLiveData<List<SimpleGameAppInfo>> getNewGameAppList() {
        return newGameAppList;
    }

    public MutableLiveData<Integer> getNewGameFailCode() {
        return newGameFailCode;
    }

    public MutableLiveData<Boolean> getNewGameHasNext() {
        return newGameHasNext;
    }

    public MutableLiveData<Boolean> getNecessaryHasNext() {
        return necessaryHasNext;
    }

    public MutableLiveData<Integer> getNecessaryFailCode() {
        return necessaryFailCode;
    }

    public MutableLiveData<String> getNecessaryImageUrl() {
        return necessaryImageUrl;
    }

    public MutableLiveData<String> getNecessaryShortDes() {
        return necessaryShortDes;
    }

    public MutableLiveData<Boolean> getManufacturerHasNext() {
        return manufacturerHasNext;
    }

    public MutableLiveData<Integer> getManufacturerFailCode() {
        return manufacturerFailCode;
    }

    public MutableLiveData<List<OemSimpleAppInfo>> getManufacturerAppList() {
        return manufacturerAppList;
    }

    public MutableLiveData<String> getManufacturerImageUrl() {
        return manufacturerImageUrl;
    }

    public MutableLiveData<String> getManufacturerShortDes() {
        return manufacturerShortDes;
    }

    public MutableLiveData<String> getManufacturerTitle() {
        return manufacturerTitle;
    }

    public MutableLiveData<Boolean> getGoodNewHasNext() {
        return goodNewHasNext;
    }

    public MutableLiveData<Integer> getGoodNewFailCode() {
        return goodNewFailCode;
    }

    public MutableLiveData<List<GoodNewAppCard>> getGoodNewAppList() {
        return goodNewAppList;
    }

    /**
     * Only the success and failure methods below are overridden; any other GetAppListCallback
     * method keeps DefaultGetAppListCallback's behavior. setValue needs the main thread, so the
     * engine's callbacks must arrive there.
     */
    class AppListCallbackImpl extends DefaultGetAppListCallback {
        @Override
        public void onGetNewGameAppSucceeded(int errCode, boolean hasNext, List<SimpleGameAppInfo> appInfoList) {
            LogUtils.logInfo("NewGameViewModel", "hasNext = " + hasNext + ", newGameAppList = " + appInfoList);
            // setValue dispatches to active observers at once, so the list observer runs before
            // hasNext is updated and still sees the previous hasNext.
            newGameAppList.setValue(appInfoList);
            newGameHasNext.setValue(hasNext);
        }

        @Override
        public void onGetNewGameAppFailed(int errorCode) {
            LogUtils.logError("NewGameViewModel", "<onGetNewGameAppFailed> errorCode = " + errorCode);
            // A failure only sets the code; the channel's list and has-next values keep their last
            // successful contents.
            newGameFailCode.setValue(errorCode);
        }

        @Override
        public void onGetNecessaryAppFailed(int errorCode) {
            LogUtils.logError("NewGameViewModel", "<onGetNecessaryAppFailed> errorCode = " + errorCode);
            necessaryFailCode.setValue(errorCode);
        }

        @Override
        public void onGetNecessaryAppSucceed(int seq, boolean hasNext, String backgroundUrl, String des, List<SimpleGameAppInfo> appList) {
            LogUtils.logInfo("NewGameViewModel", "[onGetNecessaryAppSucceed]hasNext = " + hasNext + ", imageUrl = " + backgroundUrl + ", shortDes = " + des + ", appList = " + appList);
            // seq is not stored; hasNext is written last, after the list, image URL and
            // description.
            necessaryAppList.setValue(appList);
            necessaryImageUrl.setValue(backgroundUrl);
            necessaryShortDes.setValue(des);
            necessaryHasNext.setValue(hasNext);
        }

        @Override
        public void onGetManufacturerAppSuccess(int seq, boolean hasNext, String backgroundUrl, String des, String title, List<OemSimpleAppInfo> appList) {
            LogUtils.logInfo("NewGameViewModel", "[onGetManufacturerAppSuccess]hasNext = " + hasNext + ", imageUrl = " + backgroundUrl + ", shortDes = " + des + ", title = " + title + ", appList = " + appList);
            // Written in the order list, hasNext, image URL, description, title, so a list
            // observer still sees the previous response's image, description and title.
            manufacturerAppList.setValue(appList);
            manufacturerHasNext.setValue(hasNext);
            manufacturerImageUrl.setValue(backgroundUrl);
            manufacturerShortDes.setValue(des);
            manufacturerTitle.setValue(title);
        }

        @Override
        public void onGetManufacturerAppFailed(int errorCode) {
            // Unlike the other failure handlers, this one writes the code without logging it.
            manufacturerFailCode.setValue(errorCode);
        }

        @Override
        public void onGetGoodNewAppSucceed(int seq, boolean hasNext, List<GoodNewAppCard> goodNewAppCardList) {
            // seq is dropped here as well; the card list is set before the has-next flag.
            goodNewAppList.setValue(goodNewAppCardList);
            goodNewHasNext.setValue(hasNext);
        }

        @Override
        public void onGetGoodNewAppFailed(int errorCode) {
            goodNewFailCode.setValue(errorCode);
        }

    }
}
