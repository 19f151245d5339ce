/*
 * Shows a card of up to two related apps, each row with an icon, name, subtitle and a check box,
 * plus a footer with a select-all box. Each box keeps its state in its view tag (1 or 0) and shows
 * it with a matching image. Toggling one row's box calls updateSelectAllState to recompute the
 * footer, while tapping the footer copies its new state onto both rows. Tapping a row opens
 * GameDetailActivity for the model at the same position in appList, passing package, channel and,
 * when sourceInfo is set, the source scene, module and slot.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchRelativeAppCard2 extends RelativeLayout {

    /**
     * Kept from the constructor: it inflates the layout, starts the detail activity, and its being
     * an Activity or not decides the launch flag.
     */
    private Context context;
    private TextView headerTextView;
    private View firstItemView;
    private TXImageView firstIconView;
    private ImageView firstCheckView;
    private TextView firstNameView;
    private TextView firstSubtitleView;
    private View secondItemView;
    private TXImageView secondIconView;
    private ImageView secondCheckView;
    private TextView secondNameView;
    private TextView secondSubtitleView;
    private View footerView;
    private ImageView selectAllCheckView;
    private TextView footerTextView;

    /**
     * Source attribution copied into detail intents; while null, the three key_source extras are
     * left out.
     */
    private STCommonInfoGC sourceInfo;

    /**
     * Models by row position: index 0 feeds the first row and index 1 the second; its size also
     * decides how updateSelectAllState judges the footer.
     */
    private List<SimpleAppModel> appList = new ArrayList<>();

    /**
     * Delegates with defStyleAttr 0, so inflation and binding happen once, in the three-argument
     * constructor.
     */
    public SearchRelativeAppCard2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRelativeAppCard2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this view as parent, so the findViewById lookups in bindViews resolve
        // inside this card; bindViews must run after this.
        LayoutInflater.from(this.context).inflate(R.layout.c3, this);
        bindViews();

    }

    private void bindViews() {

        headerTextView = (TextView) findViewById(R.id.lb);

        firstItemView = (View) findViewById(R.id.ld);
        firstIconView = (TXImageView) findViewById(R.id.le);
        firstCheckView = (ImageView) findViewById(R.id.lf);
        // tag 1 means checked, 0 means unchecked
        firstCheckView.setTag(1);
        firstNameView = (TextView) findViewById(R.id.lg);
        firstSubtitleView = (TextView) findViewById(R.id.lh);

        firstCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTag() holds a boxed Integer, so equals(1) matches only a tag of 1; any other
                // tag is treated as unchecked and flips to checked.
                if (firstCheckView.getTag().equals(1)) {
                    firstCheckView.setTag(0);
                    firstCheckView.setImageResource(R.drawable.fj);
                } else {
                    firstCheckView.setTag(1);
                    firstCheckView.setImageResource(R.drawable.fk);
                }
                // Recomputes the footer after every single-row toggle, so unchecking one row also
                // unchecks select-all.
                updateSelectAllState();
            }
        });

        firstItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list get(0) throws; the catch leaves model null, so tapping an
                // unfilled row does nothing.
                SimpleAppModel model = null;
                try {
                    model = appList.get(0);
                } catch (Throwable ignore) {
                }
                if (model != null) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("package_name", model.packageName);
                    intent.putExtra("channel_id", model.sllExtra);
                    if (sourceInfo != null) {
                        intent.putExtra("key_source_scene", sourceInfo.moduleId);
                        intent.putExtra("key_source_module", sourceInfo.subType);
                        intent.putExtra("key_source_slot", sourceInfo.subId);
                    }
                    // A context that is not an Activity cannot start an activity without
                    // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the detail screen in its
                    // own task.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });

        // The second row mirrors the first, with its tag starting at 1 and its tap reading index
        // 1.
        secondItemView = (View) findViewById(R.id.li);
        secondIconView = (TXImageView) findViewById(R.id.lj);
        secondCheckView = (ImageView) findViewById(R.id.lk);
        secondCheckView.setTag(1);
        secondNameView = (TextView) findViewById(R.id.ll);
        secondSubtitleView = (TextView) findViewById(R.id.lm);

        secondCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondCheckView.getTag().equals(1)) {
                    secondCheckView.setTag(0);
                    secondCheckView.setImageResource(R.drawable.fj);
                } else {
                    secondCheckView.setTag(1);
                    secondCheckView.setImageResource(R.drawable.fk);
                }
                updateSelectAllState();
            }
        });

        secondItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleAppModel model = null;
                try {
                    // Throws when fewer than two apps are loaded, which the catch turns into a
                    // no-op tap.
                    model = appList.get(1);
                } catch (Throwable ignore) {
                }
                if (model != null) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("package_name", model.packageName);
                    intent.putExtra("channel_id", model.sllExtra);
                    if (sourceInfo != null) {
                        intent.putExtra("key_source_scene", sourceInfo.moduleId);
                        intent.putExtra("key_source_module", sourceInfo.subType);
                        intent.putExtra("key_source_slot", sourceInfo.subId);
                    }
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });

        footerView = (View) findViewById(R.id.lo);
        selectAllCheckView = (ImageView) findViewById(R.id.lp);
        // Starts checked, matching both rows, which also start at tag 1.
        selectAllCheckView.setTag(1);

        // The whole footer row toggles select-all; the new state is forced onto both rows
        // directly, without calling updateSelectAllState.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckView.getTag().equals(1)) {
                    selectAllCheckView.setTag(0);
                    selectAllCheckView.setImageResource(R.drawable.fj);
                    firstCheckView.setTag(0);
                    firstCheckView.setImageResource(R.drawable.fj);
                    secondCheckView.setTag(0);
                    secondCheckView.setImageResource(R.drawable.fj);
                } else {
                    selectAllCheckView.setTag(1);
                    selectAllCheckView.setImageResource(R.drawable.fk);
                    firstCheckView.setTag(1);
                    firstCheckView.setImageResource(R.drawable.fk);
                    secondCheckView.setTag(1);
                    secondCheckView.setImageResource(R.drawable.fk);
                }
            }
        });
        footerTextView = (TextView) findViewById(R.id.ln);
        footerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * With exactly one app only the first box counts; any other size, including 0, needs both
     * boxes at 1. Example: size 2, first tag 1, second tag 0 gives footer tag 0; size 1 with first
     * tag 1 gives footer tag 1 whatever the second box holds.
     */
    private void updateSelectAllState() {
        if (appList.size() == 1) {
            if (firstCheckView.getTag().equals(1)) {
                selectAllCheckView.setTag(1);
                selectAllCheckView.setImageResource(R.drawable.fk);
            } else {
                selectAllCheckView.setTag(0);
                selectAllCheckView.setImageResource(R.drawable.fj);
            }
        } else {
            if (firstCheckView.getTag().equals(1) && secondCheckView.getTag().equals(1)) {
                selectAllCheckView.setTag(1);
                selectAllCheckView.setImageResource(R.drawable.fk);
            } else {
                selectAllCheckView.setTag(0);
                selectAllCheckView.setImageResource(R.drawable.fj);
            }
        }
    }

}
