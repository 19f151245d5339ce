/*
 * Shows one bookable game as a card and handles its taps. setGameInfo must run before the book
 * button is tapped, since that branch reads gameInfo; it also picks the card's media, a video or a
 * picture, plus one further picture. The book button checks the game's status, end time and
 * network, then sends a booking through BookingEngine and reports a click from the stInfo given by
 * setStInfo. Taps on the pictures open ShowPicActivity with a list of picture URLs and the page to
 * select.
 */
package com.tencent.appstore.booking;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.ToastUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.BookingGamePicManage;
import com.tencent.protocol.jce.BookingGameVideoInfo;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.OneBookingGameInfo;

import java.util.ArrayList;
import java.util.List;

public class BookingCardView extends RelativeLayout implements android.view.View.OnClickListener
{

	private int position;
	private Context context;
	private LayoutInflater inflater;
	private TXImageView coverImage;
	private TextView titleView;
	private TextView dateView;
	private TextView statusView;
	private Button bookButton;
	private TXImageView picView;
	private ImageView playIcon;
	private TXImageView bigPicView;
	private OneBookingGameInfo gameInfo;
	/**
	 * The card's main media, either a BookingGameVideoInfo or a BookingGamePicManage, chosen in
	 * setGameInfo and read by the picView, playIcon and bigPicView clicks.
	 */
	private Object mediaInfo;
	/**
	 * The picture after the media picture, shown in bigPicView; null when there is none.
	 */
	private BookingGamePicManage picManage;
	private STCommonInfoGC stInfo;
	private BookingEngine bookingEngine = new BookingEngine();
	// Held here, as the engine keeps its listeners weakly. A confirmed booking marks the card's
	// game booked, so the book button's first check stops a second booking.
	private BookingCallback bookingCallback = new BookingCallback()
	{
		@Override
		public void onBookingGameResult(GftBookingGameByChannelResponse response)
		{
			if (response.ret == 0 && response.appid == gameInfo.appId)
			{
				gameInfo.status = 1;
			}
		}

		@Override
		public void onBookingGameFailed(GftBookingGameByChannelRequest request, int errorCode)
		{
			LogUtils.logError("BookingCardView", "booking failed " + request.appId + " errorCode = " + errorCode);
		}

		@Override
		public void onGetBookingGameListFailed(int errorCode)
		{
		}

		@Override
		public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> gameList)
		{
		}
	};

	/**
	 * 初始化预约卡部分
	 * @param context
	 */
	public BookingCardView(Context context)
	{
		this(context, null);
	}

	public BookingCardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BookingCardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * Binds a booked game. The media is its first video, or else its first picture; the big
	 * picture is the picture after that.
	 */
	public void setGameInfo(OneBookingGameInfo info)
	{
		gameInfo = info;
		coverImage.loadImage(info.icon_url, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
		titleView.setText(info.appName);
		dateView.setText(info.publicTime);
		statusView.setText(info.gameIntro);
		// A null vtPics is treated as empty. One video and two pictures give the video as media
		// and the first picture as picManage; no video and two pictures give the first picture as
		// media, loaded into picView, and the second as picManage.
		ArrayList<BookingGamePicManage> pics = info.vtPics != null ? info.vtPics : new ArrayList<BookingGamePicManage>();
		int next = 0;
		if (info.vtVideos != null && info.vtVideos.size() > 0)
		{
			mediaInfo = info.vtVideos.get(0);
		} else if (pics.size() > 0)
		{
			mediaInfo = pics.get(next++);
			picView.loadImage(((BookingGamePicManage)mediaInfo).bigPic, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_ICON);
		}
		playIcon.setVisibility(mediaInfo instanceof BookingGameVideoInfo ? View.VISIBLE : View.GONE);
		// next is 1 only when a picture became the media, so picManage never repeats the media
		// picture; a single picture with no video leaves picManage null.
		picManage = pics.size() > next ? pics.get(next) : null;
		if (picManage != null)
		{
			bigPicView.loadImage(picManage.bigPic, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_ICON);
		}
	}

	private void initView(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The layout is inflated into this view, and the book button and all three media views
		// send their clicks to onClick.
		View view = inflater.inflate(R.layout.ek, this);
		coverImage = (TXImageView)view.findViewById(R.id.rg);
		titleView = (TextView)view.findViewById(R.id.gx);
		dateView = (TextView)view.findViewById(R.id.mr);
		statusView = (TextView)view.findViewById(R.id.rh);
		bookButton = (Button)view.findViewById(R.id.ri);
		bookButton.setOnClickListener(this);
		picView = (TXImageView)view.findViewById(R.id.rj);
		picView.setOnClickListener(this);
		playIcon = (ImageView)view.findViewById(R.id.rk);
		playIcon.setOnClickListener(this);
		bigPicView = (TXImageView)view.findViewById(R.id.rl);
		bigPicView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The checks run in order: an already booked game only logs, an endTime before now in
			// seconds (currentTimeMillis / 1000) shows the expired toast, and no network shows a
			// toast. Only when all pass is the booking sent and the click reported.
			case R.id.ri :
				// 预约
				if (gameInfo.status == 1)
				{
					// already booking
					LogUtils.logInfo("BookingCardView", "already booked " + gameInfo.appName);
				} else if (gameInfo.endTime < System.currentTimeMillis() / 1000)
				{
					// 活动已经过期
					ToastUtils.showToast("预约已过期！");
				} else if (!NetworkUtil.isNetworkAvailable())
				{
					ToastUtils.showToast("请检查网络连接！");
				} else
				{
					startBooking();
					reportExposure();
				}
				break;
			// A video media plays; a picture media opens the viewer at page 0 on its own picture,
			// followed by the picManage picture if there is one. With no media nothing happens.
			case R.id.rj :
				// 图片或者视频，如果是图片弹出新的窗口
				if (null != mediaInfo)
				{
					if (mediaInfo instanceof BookingGameVideoInfo)
					{
						// 视频
						playVideo(((BookingGameVideoInfo)mediaInfo).video_url);
					} else if (mediaInfo instanceof BookingGamePicManage)
					{
						ArrayList<String> urls = new ArrayList<>();
						urls.add(((BookingGamePicManage)mediaInfo).bigPic);
						if (null != picManage)
						{
							urls.add(picManage.bigPic);
						}
						startPicActivity(urls, 0);
					}
				}
				break;
			case R.id.rk :
				if (mediaInfo instanceof BookingGameVideoInfo)
				{
					// 视频
					playVideo(((BookingGameVideoInfo)mediaInfo).video_url);
				}
				break;
			case R.id.rl :
				ArrayList<String> urls = new ArrayList<>();
				if (mediaInfo instanceof BookingGamePicManage)
				{
					urls.add(((BookingGamePicManage)mediaInfo).bigPic);
					if (null != picManage)
					{
						urls.add(picManage.bigPic);
					}
					// The selected page is picManage's picture, last in the list; without a
					// picManage it is the media picture.
					startPicActivity(urls, urls.size() - 1);
				} else
				{
					// With video or no media the list holds only the picManage picture, or is
					// empty when there is none, and ShowPicActivity then shows no pages.
					if (null != picManage)
					{
						urls.add(picManage.bigPic);
					}
					startPicActivity(urls, 0);
				}
				break;
		}
	}

	private void startBooking()
	{
		// The callback is registered before each request so that the result reaches this card.
		bookingEngine.register(bookingCallback);
		bookingEngine.bookingApp(gameInfo.appId);
	}

	private void playVideo(String url)
	{
		LogUtils.logInfo("BookingCardView", "loading video url:" + url);
	}

	/**
	 * 打开新的activity显示图片
	 * @param urls 需要显示的图片URL
	 * @param showPos 需要显示的图片在urls中的位置
	 */
	private void startPicActivity(ArrayList<String> urls, int showPos)
	{
		// The activity is started from the application context, which is why
		// FLAG_ACTIVITY_NEW_TASK is added; the extra keys match those ShowPicActivity.readIntent
		// reads.
		Intent i = new Intent(Global.getApp(), ShowPicActivity.class);
		i.putStringArrayListExtra("key_pic_urls", urls);
		i.putExtra("key_select_pos", showPos);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Global.getApp().startActivity(i);
	}

	public void setStInfo(STCommonInfoGC mStInfo)
	{
		this.stInfo = mStInfo;
	}

	/**
	 * Without an earlier setStInfo call only an error is logged and nothing is reported; otherwise
	 * a click record built from stInfo's fields is sent.
	 */
	private void reportExposure()
	{
		if (null == stInfo)
		{
			LogUtils.logError("BookingCardView", "<doExposureReport> mStInfo is null!!");
		} else
		{
			StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId,
					stInfo.moduleId, stInfo.subType, stInfo.subId, 200, stInfo.appModel));
		}
	}
}
