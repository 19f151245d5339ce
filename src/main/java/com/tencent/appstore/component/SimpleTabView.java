/*
 * Shows a tab cell with an icon and a title inflated from a layout and filled from a TabData pair.
 * It intercepts every touch, so the children never receive events and the tab itself takes all
 * clicks.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;

public class SimpleTabView extends RelativeLayout {

  protected ImageView iconView;
  public TextView titleText;
  private View contentView;

  public SimpleTabView(Context context) {
    super(context);
    init(context);
  }

  public SimpleTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SimpleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public void init(Context context) {
    try {
      // A failure setting the background is printed and ignored so the layout is still inflated.
      setBackgroundResource(R.drawable.d7);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    contentView = inflater.inflate(R.layout.bb, this);
    iconView = (ImageView) contentView.findViewById(R.id.j4);
    titleText = (TextView) contentView.findViewById(R.id.j5);
  }

  public void setData(TabData data) {
    // Null data leaves the current icon and title as they are.
    if (data != null) {
      titleText.setText(data.title);
      iconView.setImageResource(data.iconRes);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true sends every gesture to this layout's own onTouchEvent, so the icon and title
    // never see touches.
    return true;
  }

  /**
   * Its fields are package-private, read here only by setData.
   */
  public static class TabData {
    int iconRes;
    String title;

    public TabData(int iconRes, String title) {
      this.iconRes = iconRes;
      this.title = title;
    }
  }
}
