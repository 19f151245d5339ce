/*
 * Header row for a comment section with a title and a "more" link; bindData sets the title and, on
 * a click of the link, opens the full comment list for the app and reports a click statistic.
 */
package com.tencent.appstore.appdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailAllCommentActivity;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;

import java.io.Serializable;

public class GameDetailCommentHeader extends RelativeLayout {
  private LayoutInflater inflater;
  public TextView titleView;
  public TextView moreView;
  private Context mContext;
  private long appId;
  private SimpleAppModel appModel;

  public GameDetailCommentHeader(Context context) {
    super(context);
    this.init(context);
  }

  public GameDetailCommentHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public GameDetailCommentHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    this.inflater = LayoutInflater.from(this.mContext);
    this.bindViews();
  }

  private void bindViews() {
    View root = this.inflater.inflate(R.layout.bt, this);
    this.titleView = (TextView)root.findViewById(R.id.ki);
    this.moreView = (TextView)root.findViewById(R.id.kj);
  }

  /**
   * The title and click handler are set only when id is nonzero and model is non-null; otherwise
   * the row is left as inflated.
   */
  public void bindData(long id, SimpleAppModel model) {
    this.appId = id;
    this.appModel = model;
    if(id != 0L && this.appModel != null) {
      this.appId = id;
      this.titleView.setText("评论");
      this.moreView.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          Intent intent = new Intent(GameDetailCommentHeader.this.mContext, GameDetailAllCommentActivity.class);
          // The model goes into the Intent as a Serializable extra, so SimpleAppModel has to be
          // serializable for the screen to receive it.
          intent.putExtra("appModel", (Serializable) GameDetailCommentHeader.this.appModel);
          if(!(GameDetailCommentHeader.this.mContext instanceof Activity)) {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when starting from a non-Activity
            // context.
            intent.addFlags(268435456);
          }

          GameDetailCommentHeader.this.mContext.startActivity(intent);
          // The statistic is reported after the screen is launched, carrying the same app model.
          StatReporter.reportCommon(StInfoFactory.newClick(0, 0, 0, 6005, 2, 0, 200, GameDetailCommentHeader.this.appModel));
        }
      });
    }
  }
}
