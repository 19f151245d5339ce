/*
 * Gift row view that inflates its layout into itself and binds a gift icon, a gift name and an
 * action button; nothing else is filled or wired here.
 */
package com.tencent.appstore.appdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;

public class GameDetailGiftCard extends RelativeLayout {
  private static String giftUrl = "http://static.gift.example/open/store/gift.html";
  private Button actionButton;
  private ImageView giftIcon;
  private TextView giftName;
  private LayoutInflater inflater;
  private Context mContext;

  /**
   * There is no single-argument constructor, so every creation passes an AttributeSet, as layout
   * inflation does.
   */
  public GameDetailGiftCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public GameDetailGiftCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    this.inflater = LayoutInflater.from(this.mContext);
    this.bindViews();
  }

  private void bindViews() {
    View root = this.inflater.inflate(R.layout.bv, this);
    this.giftIcon = (ImageView)root.findViewById(R.id.kp);
    this.giftName = (TextView)root.findViewById(R.id.kq);
    this.actionButton = (Button)root.findViewById(R.id.kr);
  }
}
