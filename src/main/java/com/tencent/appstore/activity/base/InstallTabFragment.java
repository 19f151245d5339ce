/*
 * Shows a loading view, sends one request for all three rank lists, and binds each returned list
 * to its card by position. A failure swaps the loading view for the error page, whose button
 * reruns the same load. The engine's callbacks do all their view work inside runSafely. Only one
 * of the loading view, the cards container and the error page is visible at a time.
 */
package com.tencent.appstore.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.component.RankCard;
import com.tencent.appstore.module.GetAppRankListAllEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetAppRankListAllCallback;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

/**
 * The rank tab of MainActivity: the popular, new and best-seller rank cards, each showing the top
 * apps of its list in pages of four and opening the full list (/main/rank) from "more".
 */
public class InstallTabFragment extends BaseFragment implements GetAppRankListAllCallback {
    /**
     * Size argument of the single request that fetches all three lists.
     */
    private static final int RANK_SIZE = 12;

    /**
     * Ordered to match scene ids: index 0 popular, 1 new, 2 income. bind uses the scene id
     * directly as the array index.
     */
    private RankCard[] rankCards;
    private View cardsView;
    private LoadingView loadingView;
    private NormalErrorPage errorPage;
    private GetAppRankListAllEngine engine = new GetAppRankListAllEngine();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.install_tab, null);
        setContentView(view);
        rankCards = new RankCard[]{(RankCard) view.findViewById(R.id.rank_popular),
                (RankCard) view.findViewById(R.id.rank_new), (RankCard) view.findViewById(R.id.rank_income)};
        cardsView = view.findViewById(R.id.rank_cards);
        loadingView = (LoadingView) view.findViewById(R.id.fi);
        errorPage = (NormalErrorPage) view.findViewById(R.id.fh);
        // Retry goes through load, so it resets the views exactly as the first load did.
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View v) {
                load();
            }
        });
        // Registered before the first load so that load's reply reaches this fragment.
        engine.register(this);
        load();
    }

    @Override
    public int getStatPageId() {
        return 6002;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Coming back to the tab lets each card open the full list again on an over-scroll.
        for (RankCard card : rankCards) {
            card.resetExposure();
        }
    }

    /**
     * Used both at creation and on retry. The cards stay hidden until a success arrives.
     */
    private void load() {
        errorPage.setVisibility(View.GONE);
        cardsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        engine.sendRequest(RANK_SIZE);
    }

    @Override
    public void onGetAppRankListAllSuccess(int seq, final List<SimpleGameAppInfo> popular,
                                           final List<SimpleGameAppInfo> newApps, final List<SimpleGameAppInfo> income) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // bind skips a null list, so that card keeps whatever it showed before.
                bind(0, popular);
                bind(1, newApps);
                bind(2, income);
                loadingView.setVisibility(View.GONE);
                cardsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * sceneId is both the card index and the scene passed to bindData. It must stay within 0..2.
     */
    private void bind(int sceneId, List<SimpleGameAppInfo> apps) {
        if (apps != null) {
            rankCards[sceneId].bindData(sceneId, ModelConverter.gameAppInfoListToAppModel(apps));
        }
    }

    @Override
    public void onGetAppRankListAllFailed(int seq, final int errorCode) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Error code -800 selects error type 3; every other code selects type 2.
                errorPage.setErrorType(errorCode == -800 ? 3 : 2);
                errorPage.reportErrorClick();
                // The cards container is already hidden, because load hid it.
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        });
    }
}
