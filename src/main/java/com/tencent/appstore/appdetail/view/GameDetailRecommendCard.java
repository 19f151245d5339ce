/*
 * Holds up to four GameDetailRecommendAppCard slots under a fixed title and fills them from a list
 * of SimpleAppModel. setContent walks the list in order. For each model it shows and binds one
 * card, sends an exposure report and gives the card statistics info that carries its 1-based
 * position. The public sceneId, moduleId and slotId fields feed both the reports and the
 * statistics info, so they must be set before setContent.
 */
package com.tencent.appstore.appdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;

public class GameDetailRecommendCard extends LinearLayout {
    private Context context;
    private LayoutInflater layoutInflater;

    // component
    private TextView titleText;
    /**
     * Slot view ids in display order. cards gets one entry per id in the same order, so
     * cards.get(0) is the first slot.
     */
    private int[] slotIds;

    private ArrayList<SimpleAppModel> models;
    private ArrayList<GameDetailRecommendAppCard> cards = new ArrayList();

    public int sceneId;
    public int moduleId;
    public int slotId;

    public GameDetailRecommendCard(Context context) {
        super(context);
        init(context);
    }

    public GameDetailRecommendCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameDetailRecommendCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews() {
        View view = layoutInflater.inflate(R.layout.bw, this);
        // get components
        titleText = (TextView) view.findViewById(R.id.ks);
        titleText.setText("下载该游戏的人还会下"); // ugly hard code
        // put components into list.
        slotIds = new int[] {R.id.ku, R.id.kv, R.id.kw, R.id.kx};
        for (int id : slotIds) {
            cards.add((GameDetailRecommendAppCard) view.findViewById(id));
        }
    }

    public void setContent(ArrayList<SimpleAppModel> simpleAppModels) {
        // A null or empty list changes nothing. Slots beyond the list size are not touched, so
        // with two models only the first two cards are made visible and bound.
        if (simpleAppModels != null && simpleAppModels.size() > 0) {
            models = simpleAppModels;
            // With six models, positions 1 to 4 are filled and the fifth and sixth models are
            // dropped.
            for (int i = 0; i < models.size() && i < 4; i++) { // limit item count.
                GameDetailRecommendAppCard card = cards.get(i);
                card.setVisibility(View.VISIBLE);
                card.setSimpleAppModel(models.get(i));
                reportExposure(i + 1, models.get(i)); // report model exposure
                card.setStInfo(new STCommonInfoGC(sceneId, moduleId, slotId,
                        6005, 3,
                        i + 1, 101, models.get(i)));
            }
        }
    }

    /**
     * pos is 1-based and matches the position given to the card's statistics info.
     */
    private void reportExposure(int pos, SimpleAppModel model) {
        StatReporter.reportCommon(StInfoFactory.newExposure(sceneId, moduleId,
                slotId, 6005,
                3, pos, 101,
                model, null, null));
    }
}
