/*
 * Renders one comment row with avatar, nickname, content and relative post time; its child views
 * are inflated and bound once in the constructors, and setComment fills them for one comment and
 * its list position.
 */
package com.tencent.appstore.appdetail.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.CommentDetail;

public class GameDetailCommentCard extends RelativeLayout {
  private LayoutInflater inflater;
  private CommentDetail comment;
  private TXImageView userIcon;
  private TextView nickName;
  private TextView contentView;
  private TextView timeView;
  private RelativeLayout headerLayout;
  private Context mContext;

  public GameDetailCommentCard(Context context) {
    super(context);
    this.init(context);
  }

  public GameDetailCommentCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public GameDetailCommentCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    this.inflater = LayoutInflater.from(this.mContext);
    this.bindViews();
  }

  private void bindViews() {
    View root = this.inflater.inflate(R.layout.bu, this);
    this.headerLayout = (RelativeLayout)root.findViewById(R.id.kn);
    this.userIcon = (TXImageView)root.findViewById(R.id.kk);
    this.nickName = (TextView)root.findViewById(R.id.kl);
    this.contentView = (TextView)root.findViewById(R.id.km);
    this.timeView = (TextView)root.findViewById(R.id.ko);
  }

  /**
   * Row 0 hides the header and time. Other rows show both again, so a recycled view that once had
   * position 0 shows its header.
   */
  public void setComment(CommentDetail detail, int position) {
    this.comment = detail;
    if(position == 0) {
      this.headerLayout.setVisibility(View.GONE);
      this.timeView.setVisibility(View.GONE);
    } else {
      this.headerLayout.setVisibility(View.VISIBLE);
      this.timeView.setVisibility(View.VISIBLE);
    }

    // A null comment changes only visibility, so the texts and icon keep whatever was bound
    // before.
    if(this.comment != null) {
      this.userIcon.loadImage(this.comment.userIconUrl, R.drawable.g_, TXImageView.ImageType.NETWORK_IMAGE_ICON);
      this.nickName.setText(this.comment.nickName);
      // createdTime is in seconds and is scaled to milliseconds before formatting.
      this.timeView.setText(formatTime(this.comment.createdTime * 1000L));
      SpannableString content = new SpannableString(this.comment.content);
      this.contentView.setText(content);
    }

  }

  /**
   * Static so other code can format comment times the same way without a card instance.
   */
  public static String formatTime(long timeMillis) {
    return DateUtils.friendlyTimeShort(timeMillis);
  }
}
