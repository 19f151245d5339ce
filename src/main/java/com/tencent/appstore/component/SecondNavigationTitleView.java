/*
 * Builds a title bar for secondary screens with back button, title, search entry, download-center
 * button and settings entry. One shared SlotClickListener routes clicks by view id: back and title
 * finish the hosting Activity, search navigates through ARouter to the search route tagged with
 * sceneId, and settings to the settings route. setSceneId has to be called before a search tap for
 * the scene to be reported, and resumeDownload and pauseDownload register and unregister the
 * download button's events, so they belong in matching pairs.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class SecondNavigationTitleView extends RelativeLayout {

  private Context context;
  private TXImageView backButton;
  private TextView titleView;
  private View searchLayout;
  private TXImageView rightIconView;
  private View downloadLayout;
  private DownloadCenterButton downloadButton;
  private View settingLayout;

  /**
   * Sent as key_source_scene when opening search; stays 0 until setSceneId is called.
   */
  private int sceneId;

  public SecondNavigationTitleView(Context context) {
    super(context);
    initView(context);
  }

  public SecondNavigationTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public SecondNavigationTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(this.context);
    // Inflating with this as root attaches the layout here and returns this view, so convertView
    // and this find the same children.
    View convertView = inflater.inflate(R.layout.e3, this);
    bindViews(convertView);
  }

  private void bindViews(View convertView) {
    backButton = (TXImageView) convertView.findViewById(R.id.q1);
    titleView = (TextView) convertView.findViewById(R.id.q2);
    titleView.setOnClickListener(clickListener);
    searchLayout = convertView.findViewById(R.id.q5);
    rightIconView = (TXImageView) convertView.findViewById(R.id.q6);
    downloadLayout = convertView.findViewById(R.id.q3);
    downloadButton = (DownloadCenterButton) convertView.findViewById(R.id.q4);
    settingLayout = findViewById(R.id.q7);

    downloadButton.onCountChanged(R.string.m5, R.color.ig);

    // Back, search and settings share clickListener with the title, so the id switch in
    // onViewClick handles all four; the setter methods below replace that routing for back and
    // search.
    backButton.setOnClickListener(clickListener);
    searchLayout.setOnClickListener(clickListener);
    settingLayout.setOnClickListener(clickListener);
  }

  /**
   * Only forwards to the download button; the null check covers calls made before binding.
   */
  public void resumeDownload() {
    if (downloadButton != null) {
      downloadButton.registerEvents();
    }
  }

  public void pauseDownload() {
    if (downloadButton != null) {
      downloadButton.unregisterEvents();
    }
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitle(int titleResource) {
    titleView.setText(titleResource);
  }

  private SlotClickListener clickListener = new SlotClickListener() {
    @Override
    public void onViewClick(View view) {
      switch (view.getId()) {
        // Back and title do the same thing, and only when the context is an Activity; in any other
        // context the tap has no effect.
        case R.id.q1:
          if (context instanceof Activity) {
            ((Activity) context).finish();
          }
          break;
        case R.id.q2:
          if (context instanceof Activity) {
            ((Activity) context).finish();
          }
          break;
        case R.id.q5:
          // Module and slot are always sent as the string "0"; the scene id is converted to a
          // string too.
          ARouter.getInstance().build("/main/search").withString("key_source_scene", String.valueOf(sceneId))
              .withString("key_source_module", String.valueOf(0)).withString("key_source_slot", String.valueOf(0))
              .navigation(context);
          break;
        case R.id.q7:
          // Unlike the search route, no context is passed to navigation here.
          ARouter.getInstance().build("/main/setting").navigation();
          break;
        default:
          break;
      }
    }
  };

  public void setSceneId(int sceneId) {
    this.sceneId = sceneId;
  }

  /**
   * GONE removes the entry from layout so neighbouring views take its space.
   */
  public void hideSearchLayout() {
    if (searchLayout != null) {
      searchLayout.setVisibility(View.GONE);
    }
  }

  public void hideDownloadLayout() {
    if (downloadLayout != null) {
      downloadLayout.setVisibility(View.GONE);
    }
  }

  public void hideSettingLayout() {
    if (settingLayout != null) {
      settingLayout.setVisibility(View.GONE);
    }
  }

  public void showBackButton() {
    if (backButton != null) {
      backButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Replaces the shared listener, so the default finish on back no longer runs for this button.
   */
  public void setBackClickListener(OnClickListener onClickListener) {
    if (backButton != null) {
      backButton.setOnClickListener(onClickListener);
    }
  }

  /**
   * Replaces the shared listener, so the ARouter search navigation with sceneId no longer runs.
   */
  public void setSearchLayoutClickListener(OnClickListener onClickListener) {
    if (searchLayout != null) {
      searchLayout.setOnClickListener(onClickListener);
    }
  }
}
