/*
 * Shows a game's detail card: icon, name, download count, rating, a strip of screenshot
 * thumbnails, tag labels and an expandable description, plus a full-screen screenshot viewer that
 * zooms out of a tapped thumbnail. The caller must assign the public container field before
 * setContent, because the ViewPager and its dot indicator row are looked up there and not in this
 * card's own layout. setContent fills the views, collects screenshot URLs into snapUrls and starts
 * a background task that picks the thumbnail adapter. A thumbnail tap records bounds and runs
 * animateOpen, and a tap on a page runs closeSnapView to zoom back. The animating and canZoom
 * flags keep the open and close zooms from overlapping.
 */
package com.tencent.appstore.appdetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.TagDetailAppListActivity;
import com.tencent.appstore.appdetail.adapter.AppDetailSnapsAdapter;
import com.tencent.appstore.component.HorizontalListView;
import com.tencent.basemodule.download.helper.DownloadHelper;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.gclib.expandabletextview.ExpandableTextView;
import com.tencent.gclib.labelsView.LabelsView;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.SnapshotsPic;
import com.tencent.protocol.jce.TagMap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for pager page changes, thumbnail clicks and description expand or
 * collapse, so all three are wired to this instance in bindViews and setContent.
 */
public class GameDetailBatchCard extends LinearLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, ExpandableTextView.OnExpandStateChangeListener {
  private LayoutInflater inflater;
  private TXImageView iconView;
  private TextView nameView;
  private TextView downloadCountView;
  private TextView ratingView;
  private TextView ratingCountView;
  private HorizontalListView snapsList;
  private ExpandableTextView descView;
  private OemADAppDetail appDetail;
  private ArrayList<TagMap> tagInfos = new ArrayList();
  private AppDetailSnapsAdapter snapsAdapter;
  private LabelsView tagsView;
  /**
   * Kept so loadSnapsAdapter can raise the thumbnail strip to 150dp when the screenshots are
   * landscape.
   */
  private ViewGroup.LayoutParams listLayoutParams;
  private ViewPager viewPager;
  private LinearLayout indicatorLayout;
  private SnapsPagerAdapter pagerAdapter;
  private View clickedView;
  private Context mContext;
  /**
   * The running open or close zoom; a new zoom cancels it first, and both listeners reset it to
   * null.
   */
  private Animator currentAnimator;
  /**
   * True only while the open zoom runs, so a second thumbnail tap during it is ignored.
   */
  private boolean animating;
  /**
   * Cleared when the viewer opens and set again only when the close zoom ends or is cancelled, so
   * a thumbnail can't reopen a viewer that is already up.
   */
  public boolean canZoom = true;
  /**
   * Filled in onItemClick with one Rect per entry of snapUrls, so instantiateItem and
   * closeSnapView can index it by pager position.
   */
  private List<Rect> snapRects = new ArrayList();
  private int clickedPosition;
  /**
   * The size550Url of each screenshot, in order; it backs both the thumbnail adapter and the
   * pager's page count.
   */
  private ArrayList<String> snapUrls = new ArrayList();
  /**
   * Must be set before setContent; it holds the pager and indicator row, and its visible bounds
   * are the frame the zooms fill.
   */
  public View container;
  private ArrayList<SnapshotsPic> snapshots = new ArrayList();
  private boolean inited = false;

  public GameDetailBatchCard(Context context) {
    super(context);
    this.init(context);
  }

  public GameDetailBatchCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public GameDetailBatchCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    this.inflater = LayoutInflater.from(this.mContext);
    this.bindViews();
  }

  private void bindViews() {
    // With a non-null root the inflater attaches the layout to this card and returns this card, so
    // the lookups below search the card's own children.
    View root = this.inflater.inflate(R.layout.br, this);
    this.iconView = (TXImageView)root.findViewById(R.id.hb);
    this.nameView = (TextView)root.findViewById(R.id.k8);
    this.downloadCountView = (TextView)root.findViewById(R.id.k9);
    this.ratingView = (TextView)root.findViewById(R.id.k_);
    this.ratingCountView = (TextView)root.findViewById(R.id.ka);
    this.snapsList = (HorizontalListView)root.findViewById(R.id.kb);
    this.descView = (ExpandableTextView)root.findViewById(R.id.kd);
    // Collapse callbacks from the description come back to onExpandStateChanged, which restores
    // the truncated styling.
    this.descView.setOnExpandStateChangeListener(this);
    this.listLayoutParams = this.snapsList.getLayoutParams();
    this.tagsView = (LabelsView)root.findViewById(R.id.kc);
  }

  public void setContent(OemADAppDetail detail) {
    // container has to be non-null here, since these lookups run before the null check on detail.
    this.viewPager = (ViewPager)this.container.findViewById(R.id.fs);
    this.indicatorLayout = (LinearLayout)this.container.findViewById(R.id.ft);
    this.pagerAdapter = new GameDetailBatchCard.SnapsPagerAdapter();
    if(detail != null) {
      this.appDetail = detail;
      this.setmSnapshotsPics(this.appDetail.screenshots);
      Iterator picIterator = this.snapshots.iterator();

      while(picIterator.hasNext()) {
        SnapshotsPic pic = (SnapshotsPic)picIterator.next();
        // Notifying after each add keeps the pager's count in step with snapUrls.
        this.snapUrls.add(pic.size550Url);
        this.pagerAdapter.notifyDataSetChanged();
      }

      this.iconView.loadImage(this.mContext, this.appDetail.iconUrl, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
      this.nameView.setText(this.appDetail.appName);
      this.downloadCountView.setText(DownloadHelper.formatCount(this.appDetail.appDownCount, 0));
      // The average is rounded to one decimal and given the suffix 分, so 4.56 becomes "4.6分".
      SpannableString ratingText = new SpannableString(String.format("%.1f", new Object[]{Double.valueOf(this.appDetail.ratingInfo.averageRating)}) + "分");
      // The number gets 20dp and only the last character, 分, gets 8dp; for "4.6分" the ranges are
      // [0,3) and [3,4). Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
      ratingText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(this.mContext, 20.0F)), 0, ratingText.length() - 1, 18);
      ratingText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(this.mContext, 8.0F)), ratingText.length() - 1, ratingText.length(), 18);
      this.ratingView.setText(ratingText);
      this.ratingCountView.setText(StringUtils.formatCount(this.appDetail.ratingInfo.ratingCount) + "人评");
      // The strip is kept only when the first screenshot has a URL; otherwise it is hidden (8 is
      // View.GONE) and no adapter is built.
      if(this.snapshots.size() > 0 && !TextUtils.isEmpty(((SnapshotsPic)this.snapshots.get(0)).size550Url)) {
        // Runs off the main thread because loadSnapsAdapter opens a network connection.
        TaskExecutor.getInstance().execute(new Runnable() {
          public void run() {
            GameDetailBatchCard.this.loadSnapsAdapter();
          }
        });
      } else {
        this.snapsList.setVisibility(8);
      }

      // Listeners are attached even when the strip is hidden.
      this.snapsList.setOnItemClickListener(this);
      this.viewPager.setOnPageChangeListener(this);
      this.bindDescription();
    }

  }

  /**
   * A null or empty list hides the tag row; otherwise each tag becomes one label.
   */
  public void setTagInfos(ArrayList<TagMap> infos) {
    this.tagInfos = infos;
    if(this.tagInfos != null && this.tagInfos.size() > 0) {
      ArrayList labels = new ArrayList();
      // Parallel to labels, so the click callback can map a label position back to its tag id.
      final long[] tagIds = new long[this.tagInfos.size()];

      for(int i = 0; i < this.tagInfos.size(); ++i) {
        TagMap info = (TagMap)this.tagInfos.get(i);
        labels.add(info.tagName);
        tagIds[i] = info.tagId;
      }

      this.tagsView.setLabels(labels);
      this.tagsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
        @Override
        public void onLabelClick(TextView label, Object data, int position) {
          Intent intent = new Intent(GameDetailBatchCard.this.mContext, TagDetailAppListActivity.class);
          intent.putExtra("title", (String)data);
          intent.putExtra("tag_id", tagIds[position]);
          // Slot numbers are one-based: the first label reports 1.
          intent.putExtra("sourceslot", position + 1);
          intent.putExtra("scene_id", String.valueOf(600502));
          if(!(GameDetailBatchCard.this.mContext instanceof Activity)) {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when mContext is not
            // an Activity.
            intent.addFlags(268435456);
          }

          GameDetailBatchCard.this.mContext.startActivity(intent);
        }
      });
    } else {
      this.tagsView.setVisibility(8);
    }

  }

  // Reads only the bounds of the first screenshot to pick a landscape or portrait adapter.
  private void loadSnapsAdapter() {
    String firstUrl = ((SnapshotsPic)this.snapshots.get(0)).size550Url;
    // The application context outlives this view, so the adapter built on the worker thread
    // doesn't hold the card's context.
    Context appContext = this.mContext.getApplicationContext();

    try {
      if(!TextUtils.isEmpty(firstUrl)) {
        URL url = new URL(firstUrl);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the image header for outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        // Wider than tall counts as landscape: a 1280x720 shot builds the adapter with true and a
        // 150dp strip, and a 720x1280 one keeps the layout height.
        if(options.outWidth > options.outHeight) {
          this.snapsAdapter = new AppDetailSnapsAdapter(appContext, this.snapUrls, true);
          this.listLayoutParams.height = DisplayUtils.dpToPxSafe(appContext, 150.0F);
        } else {
          this.snapsAdapter = new AppDetailSnapsAdapter(appContext, this.snapUrls, false);
        }

        // setAdapter touches the view tree, so it is posted to the main thread instead of running
        // on the worker.
        HandlerUtil.getMainHandler().post(new Runnable() {
          public void run() {
            GameDetailBatchCard.this.snapsList.setAdapter(GameDetailBatchCard.this.snapsAdapter);
          }
        });
      }
    } catch (Exception e) {
      // Any failure here, such as a bad URL or a network error, is only printed, and the strip is
      // left with no adapter.
      e.printStackTrace();
    }

  }

  private void bindDescription() {
    String versionLine = "版本：" + this.appDetail.versionName;
    // apkPublishTime is in seconds and is scaled to milliseconds for the date helper.
    String timeLine = "更新时间：" + DateUtils.friendlyTimeShort(this.appDetail.apkPublishTime * 1000L);
    String authorLine = "开发者：" + this.appDetail.authorName;
    // The body is the description, a blank line, then version, update time and developer lines, so
    // the meta block always starts right after the description.
    SpannableString text = new SpannableString(this.appDetail.description + "\r\n\r\n" + versionLine + "\r\n" + timeLine + "\r\n" + authorLine);
    // An empty description gets no body span, and the whole text takes the meta style.
    if(this.appDetail.description.length() > 0) {
      text.setSpan(new TextAppearanceSpan(this.mContext, R.style.kk), 0, this.appDetail.description.length(), 33);
    }

    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text added at the edges later would not pick up the
    // style.
    text.setSpan(new TextAppearanceSpan(this.mContext, R.style.kl), this.appDetail.description.length(), text.length(), 33);
    this.descView.setText(text);
  }

  public void setmSnapshotsPics(ArrayList<SnapshotsPic> pics) {
    // Clearing first makes each call replace the screenshots rather than append to them.
    this.snapshots.clear();
    this.snapshots.addAll(pics);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Only the dot at the selected index gets the highlighted image; each other dot gets the plain
    // one.
    int count = this.indicatorLayout.getChildCount();

    for(int i = 0; i < count; ++i) {
      ImageView dot = (ImageView)this.indicatorLayout.getChildAt(i);
      if(i == position) {
        dot.setImageResource(R.drawable.g8);
      } else {
        dot.setImageResource(R.drawable.g7);
      }
    }

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // 0 is SCROLL_STATE_IDLE, so the pager refreshes once a swipe has settled.
    if(state == 0 && this.pagerAdapter != null) {
      this.pagerAdapter.notifyDataSetChanged();
    }

  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Opening needs both flags clear: animating blocks taps during the open zoom, canZoom blocks
    // them until the viewer closes.
    if(!this.animating && this.canZoom) {
      this.animating = true;
      this.canZoom = false;
      this.snapRects.clear();
      int i = 0;

      // One entry per URL keeps snapRects the same size as the pager, so position lookups in
      // instantiateItem and closeSnapView stay in range.
      while(i < this.snapUrls.size()) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        this.snapRects.add(rect);
        ++i;
      }

      this.clickedView = view;
      this.clickedPosition = position;
      this.animateOpen(view, position);
    }

  }

  private void animateOpen(View view, int position) {
    // A running close zoom is cancelled so two animator sets never drive the pager at once.
    if(this.currentAnimator != null) {
      this.currentAnimator.cancel();
    }

    try {
      // The adapter is set on every open and the pager jumps to the tapped thumbnail; a failure
      // here is only logged and the zoom still runs.
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setCurrentItem(position);
    } catch (Exception e) {
      Log.e("GameDetailBatchCard", e.toString());
    }

    // With a single screenshot no dots are built.
    if(this.snapUrls.size() > 1) {
      this.updateIndicators(position);
    }

    Rect startRect = new Rect();
    Rect finalRect = new Rect();
    Point globalOffset = new Point();
    view.getGlobalVisibleRect(startRect);
    // Both rects are moved into container-local coordinates, so X and Y can be animated from one
    // to the other.
    this.container.getGlobalVisibleRect(finalRect, globalOffset);
    startRect.offset(-globalOffset.x, -globalOffset.y);
    finalRect.offset(-globalOffset.x, -globalOffset.y);
    float scale;
    float delta;
    // Widen the start bounds to the final aspect ratio so the zoom keeps proportions.
    if((float)finalRect.width() / (float)finalRect.height() > (float)startRect.width() / (float)startRect.height()) {
      scale = (float)startRect.height() / (float)finalRect.height();
      delta = ((float)finalRect.width() * scale - (float)startRect.width()) / 2.0F;
      startRect.left = (int)((float)startRect.left - delta);
      startRect.right = (int)((float)startRect.right + delta);
    } else {
      // Example: container 1080x1920, thumbnail 300x200; 0.5625 is not above 1.5, so scale =
      // 300/1080 ≈ 0.278, delta = (1920·0.278 − 200)/2 ≈ 167, and the start rect grows to about
      // 300x533, the container's aspect ratio.
      scale = (float)startRect.width() / (float)finalRect.width();
      delta = ((float)finalRect.height() * scale - (float)startRect.height()) / 2.0F;
      startRect.top = (int)((float)startRect.top - delta);
      startRect.bottom = (int)((float)startRect.bottom + delta);
    }

    this.viewPager.setVisibility(View.VISIBLE);
    // Scaling from the top-left corner lines up with animating X and Y to the rect's left and top
    // edges.
    this.viewPager.setPivotX(0.0F);
    this.viewPager.setPivotY(0.0F);
    // The background fades from transparent to opaque black (-16777216 is 0xFF000000);
    // ArgbEvaluator blends each color channel instead of the raw int.
    ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this.viewPager, "backgroundColor", new int[]{0, -16777216});
    colorAnimator.setEvaluator(new ArgbEvaluator());
    AnimatorSet set = new AnimatorSet();
    // All five animators run together: position from the widened start rect to the container, and
    // scale from the computed factor up to 1.
    set.play(ObjectAnimator.ofFloat(this.viewPager, View.X, new float[]{(float)startRect.left, (float)finalRect.left})).with(ObjectAnimator.ofFloat(this.viewPager, View.Y, new float[]{(float)startRect.top, (float)finalRect.top})).with(ObjectAnimator.ofFloat(this.viewPager, View.SCALE_X, new float[]{scale, 1.0F})).with(ObjectAnimator.ofFloat(this.viewPager, View.SCALE_Y, new float[]{scale, 1.0F})).with(colorAnimator);
    set.setDuration(250L);
    set.setInterpolator(new DecelerateInterpolator());
    set.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        // Dots appear only after the zoom finishes; a cancel hides them instead, and both paths
        // release the animating lock.
        GameDetailBatchCard.this.indicatorLayout.setVisibility(View.VISIBLE);
        GameDetailBatchCard.this.currentAnimator = null;
        GameDetailBatchCard.this.animating = false;
      }

      public void onAnimationCancel(Animator animation) {
        GameDetailBatchCard.this.indicatorLayout.setVisibility(View.GONE);
        GameDetailBatchCard.this.currentAnimator = null;
        GameDetailBatchCard.this.animating = false;
      }
    });
    set.start();
    // Stored after start so a later zoom can cancel this set.
    this.currentAnimator = set;
  }

  private void updateIndicators(int selected) {
    // The dot row is rebuilt from scratch, one ImageView per URL, with the selected one
    // highlighted.
    this.indicatorLayout.removeAllViews();

    for(int i = 0; i < this.snapUrls.size(); ++i) {
      ImageView dot = new ImageView(this.mContext);
      android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
      params.rightMargin = this.dp2px(8);
      params.bottomMargin = this.dp2px(6);
      dot.setLayoutParams(params);
      if(selected == i) {
        dot.setImageResource(R.drawable.g8);
      } else {
        dot.setImageResource(R.drawable.g7);
      }

      this.indicatorLayout.addView(dot);
    }

  }

  public int dp2px(int dp) {
    float density = this.getResources().getDisplayMetrics().density;
    // Adds 0.5 before truncating to round to nearest: at density 2.75, 6dp is 16.5 + 0.5 = 17px
    // and 8dp gives 22px.
    return (int)((double)((float)dp * density) + 0.5D);
  }

  @Override
  public void onExpandStateChanged(TextView textView, boolean isExpanded) {
    // On collapse the truncation limits are set again and the text is rebuilt with its spans.
    if(!isExpanded) {
      textView.setMaxEms(20);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      this.bindDescription();
    }

  }

  public void closeSnapView() {
    // Expects onItemClick to have filled snapRects, so there is a rect for the pager's current
    // page.
    int current = this.viewPager.getCurrentItem();
    Rect targetRect = (Rect)this.snapRects.get(current);
    Rect pagerRect = new Rect();
    Point globalOffset = new Point();
    this.container.getGlobalVisibleRect(pagerRect, globalOffset);
    targetRect.offset(-globalOffset.x, -globalOffset.y);
    pagerRect.offset(-globalOffset.x, -globalOffset.y);
    float scale;
    float delta;
    // The same aspect fitting as animateOpen, now toward the thumbnail of the current page so the
    // zoom lands where that page sits in the strip.
    if((float)pagerRect.width() / (float)pagerRect.height() > (float)targetRect.width() / (float)targetRect.height()) {
      scale = (float)targetRect.height() / (float)pagerRect.height();
      delta = ((float)pagerRect.width() * scale - (float)targetRect.width()) / 2.0F;
      targetRect.left = (int)((float)targetRect.left - delta);
      targetRect.right = (int)((float)targetRect.right + delta);
    } else {
      scale = (float)targetRect.width() / (float)pagerRect.width();
      delta = ((float)pagerRect.height() * scale - (float)targetRect.height()) / 2.0F;
      targetRect.top = (int)((float)targetRect.top - delta);
      targetRect.bottom = (int)((float)targetRect.bottom + delta);
    }

    // Dots are hidden before zooming out so they don't float over the shrinking pager.
    this.indicatorLayout.setVisibility(View.GONE);
    if(this.currentAnimator != null) {
      this.currentAnimator.cancel();
    }

    // The reverse fade, opaque black back to transparent.
    ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this.viewPager, "backgroundColor", new int[]{-16777216, 0});
    colorAnimator.setEvaluator(new ArgbEvaluator());
    AnimatorSet set = new AnimatorSet();
    // Each animator gets only an end value, so it starts from the pager's current position and
    // scale, which holds even if an open zoom was cut short.
    set.play(ObjectAnimator.ofFloat(this.viewPager, View.X, new float[]{(float)targetRect.left})).with(ObjectAnimator.ofFloat(this.viewPager, View.Y, new float[]{(float)targetRect.top})).with(ObjectAnimator.ofFloat(this.viewPager, View.SCALE_X, new float[]{scale})).with(ObjectAnimator.ofFloat(this.viewPager, View.SCALE_Y, new float[]{scale})).with(colorAnimator);
    set.setDuration(250L);
    set.setInterpolator(new DecelerateInterpolator());
    set.addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        // Ended or cancelled, the pager is hidden and canZoom is set again, so the next thumbnail
        // tap can open it.
        GameDetailBatchCard.this.viewPager.setVisibility(View.GONE);
        GameDetailBatchCard.this.currentAnimator = null;
        GameDetailBatchCard.this.canZoom = true;
      }

      public void onAnimationCancel(Animator animation) {
        GameDetailBatchCard.this.viewPager.setVisibility(View.GONE);
        GameDetailBatchCard.this.currentAnimator = null;
        GameDetailBatchCard.this.canZoom = true;
      }
    });
    set.start();
    this.currentAnimator = set;
  }

  /**
   * Pages are full-size screenshot views with one page per URL; tapping the image on a page closes
   * the viewer.
   */
  public class SnapsPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return GameDetailBatchCard.this.snapUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as its key, so identity is enough to match
      // them.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Inflated with no parent and added to the pager by hand below, which lets destroyItem
      // remove the same view.
      View page = View.inflate(GameDetailBatchCard.this.mContext, R.layout.cb, null);
      TXImageView imageView = (TXImageView)page.findViewById(R.id.m3);
      Rect snapRect = (Rect)GameDetailBatchCard.this.snapRects.get(position);
      Rect pagerRect = new Rect();
      Point globalOffset = new Point();
      GameDetailBatchCard.this.container.getGlobalVisibleRect(pagerRect, globalOffset);
      snapRect.offset(-globalOffset.x, -globalOffset.y);
      pagerRect.offset(-globalOffset.x, -globalOffset.y);
      float scale;
      float delta;
      if((float)pagerRect.width() / (float)pagerRect.height() > (float)snapRect.width() / (float)snapRect.height()) {
        scale = (float)snapRect.height() / (float)pagerRect.height();
        delta = ((float)pagerRect.width() * scale - (float)snapRect.width()) / 2.0F;
        snapRect.left = (int)((float)snapRect.left - delta);
        snapRect.right = (int)((float)snapRect.right + delta);
      } else {
        scale = (float)snapRect.width() / (float)pagerRect.width();
        delta = ((float)pagerRect.height() * scale - (float)snapRect.height()) / 2.0F;
        snapRect.top = (int)((float)snapRect.top - delta);
        snapRect.bottom = (int)((float)snapRect.bottom + delta);
      }

      imageView.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          GameDetailBatchCard.this.closeSnapView();
        }
      });
      imageView.loadImage((String) GameDetailBatchCard.this.snapUrls.get(position), -2, TXImageView.ImageType.NETWORK_IMAGE_ICON);
      container.addView(page);
      return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the page view that instantiateItem returned as its key.
      container.removeView((View)object);
    }
  }
}
