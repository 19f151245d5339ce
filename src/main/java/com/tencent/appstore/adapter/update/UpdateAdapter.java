/*
 * Shows a list of apps that can be updated, with an optional footer row that opens the
 * ignored-apps screen. setAppModels fills a private copy of the rows. getItemCount and
 * getItemViewType both check UpdateManager's ignored list to decide whether the footer exists.
 * Each app row's holder shows the model's text, listens for download state changes and
 * MessageCenter messages, and redraws its progress area. Exposure stats are reported once per
 * position. onBindViewHolder must run bind before it installs the row click listener that opens
 * the app detail link.
 */
package com.tencent.appstore.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.UpdateIgnoreActivity;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.component.BreakTextView;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.component.DownloadNumView;
import com.tencent.appstore.component.EllipsizingTextView;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStateNotifier.DownloadStateListener;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.install.TaskInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.JceCmd;

import java.util.ArrayList;
import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter {

	/**
	 * App rows, owned by this adapter; setAppModels replaces them and the ignore button removes
	 * single entries.
	 */
	private List<SimpleAppModel> appList = new ArrayList<SimpleAppModel>();
	/**
	 * Positions already reported as exposed. The list is never cleared, so a position reports only
	 * once while this adapter lives, whichever model later fills it.
	 */
	private List< Integer> exposedPositions = new ArrayList<Integer>();
	private Context context = null;

	public UpdateAdapter(Context context){
		this.context = context;
	}

	/**
	 * Copies the caller's list instead of keeping it, so later edits to that list have no effect
	 * until the next call; null leaves the adapter empty.
	 */
	public void setAppModels(List<SimpleAppModel> models){
		appList.clear();
		if(models != null){
			appList.addAll(models);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns a copy so callers can read the rows without changing what the adapter shows.
	 */
	public List<SimpleAppModel> getAppModels(){
		List<SimpleAppModel> list = new ArrayList<SimpleAppModel>(appList);
		return list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view = null;
		// getItemViewType only returns 0 or 1, so the default branch, which would return a null
		// holder, is not reached.
		switch (viewType) {
		case 0:
			view = LayoutInflater.from(context).inflate(R.layout.ee, null);
			viewHolder = new UpdateAppHolder(view);
			break;
		case 1:
			// 添加"已忽略应用"一项
			view = LayoutInflater.from(context).inflate(R.layout.eh, null);
			// The view is inflated without a parent, so it gets no layout params; setting them
			// here makes the footer span the full width.
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			viewHolder = new IgnoreFooterHolder(view);
			break;
		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		switch (getItemViewType(position)) {
		case 0:
			final SimpleAppModel model = appList.get(position);
			final UpdateAppHolder appHolder = (UpdateAppHolder) viewHolder;
			appHolder.bind(model, position);
			// One-based slot number used in the exposure and click stats, so position 0 reports as
			// 1.
			final int index = position + 1;
			if(context instanceof BaseActivity){
				final STInfoExposure stInfoExposure = StInfoFactory.newExposure(((BaseActivity) context).getSourceScene(),
						((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
						600602, 1,
						index, 101,
						model, null, null);
				// Done on every bind so the button's own reports describe the row it now shows.
				appHolder.downloadButton.setSTCommonInfo(stInfoExposure);
				if(!exposedPositions.contains(position)){
					StatReporter.reportCommon(stInfoExposure);
					exposedPositions.add(position);
				}
			}

			// Replaces the empty listener set in the holder constructor. It is set here because it
			// captures this bind's model and index.
			appHolder.rootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 单击打开应用详情页
					String url = AppLinkUtils.buildAppLink("game_detail",
							new AppLinkUtils.QueryParam("package_name", model.packageName),
							new AppLinkUtils.QueryParam("from_scene", JceCmd.GetGameUpdate.toString()),
							new AppLinkUtils.QueryParam("channel_id", model.sllExtra));
					AppLinkUtils.openLink(url, null);

					if(context instanceof BaseActivity){
						StatReporter.reportCommon(
								StInfoFactory.newClick(((BaseActivity) context).getSourceScene(),
										((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
										600602, 1, index,
										200, model));
					}
				}
			});
			break;
		case 1:
			IgnoreFooterHolder footerHolder = (IgnoreFooterHolder) viewHolder;
			// Reached only when getItemViewType found a non-empty ignored list, so the footer
			// never shows for zero ignored apps unless the list changed after that check.
			int count = UpdateManager.getInstance().getIgnoredList().size();
			footerHolder.ignoreCountText.setText(context.getResources().getString(R.string.ag2, String.valueOf(count)));
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The footer type applies only to the index just past the last app, and only when the
		// ignored list is non-empty. Example: 3 apps and 2 ignored gives positions 0 to 2 as type
		// 0 and position 3 as type 1.
		List<SimpleAppModel> items = UpdateManager.getInstance().getIgnoredList();
		if(items != null && items.size() > 0){
			if(position == appList.size()){
				return 1;
			}
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		// The field is initialised and never set to null, so the zero branch is not taken. The
		// extra row added here must match the footer test in getItemViewType; for example, 3 apps
		// and 2 ignored gives 4 rows.
		final List<SimpleAppModel> list = appList;
		if(list != null){
			int len = 0;
			List<SimpleAppModel> items = UpdateManager.getInstance().getIgnoredList();
			if(items != null && items.size() > 0){
				len = list.size() + 1;
			}else{
				len = list.size();
			}
			return len;
		}
		return 0;
	}

	private class IgnoreFooterHolder extends RecyclerView.ViewHolder {

		View rootView;
		TextView ignoreCountText;

		public IgnoreFooterHolder(View itemView) {
			super(itemView);
			rootView = itemView;

			ignoreCountText = (TextView) rootView.findViewById(R.id.r2);

			rootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UpdateIgnoreActivity.class);
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// Passes the ignored-apps screen the same scene 600602 and module 1 that this
					// adapter's stats use, with slot 0.
					intent.putExtra("key_source_scene", String.valueOf(600602));
					intent.putExtra("key_source_module", "1");
					intent.putExtra("key_source_slot", "0");
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Holders are reused, so appModel and position always hold the latest bind. The listener
	 * callbacks compare incoming ids against appModel before they touch any view.
	 */
	private class UpdateAppHolder extends RecyclerView.ViewHolder implements MessageHandler, DownloadStateListener{

		View rootView;
		int position;
		SimpleAppModel appModel;
		TextView titleText;
		TXImageView iconImage;
		TextView statusText;
		TextView infoText;
		DownloadNumView progressView;
		BreakTextView briefText;
		EllipsizingTextView fullText;
		View expandToggle;
		ImageView expandArrow;
		DownloadButton downloadButton;
		TextView ignoreButton;
		TextView tipText;
		/**
		 * Task found for the bound app by the last updateDownloadState call, or null when no task
		 * exists.
		 */
		DownloadInfo downloadInfo;

		public UpdateAppHolder(View itemView) {
			super(itemView);
			rootView = itemView;

			titleText = (TextView) rootView.findViewById(R.id.qr);
			iconImage = (TXImageView) rootView.findViewById(R.id.qq);
			statusText = (TextView) rootView.findViewById(R.id.qu);
			tipText = (TextView) rootView.findViewById(R.id.qs);
			infoText = (TextView) rootView.findViewById(R.id.qt);
			progressView = (DownloadNumView) rootView.findViewById(R.id.no);
			briefText = (BreakTextView) rootView.findViewById(R.id.qx);
			fullText = (EllipsizingTextView) rootView.findViewById(R.id.qy);
			expandToggle = rootView.findViewById(R.id.qw);
			expandArrow = (ImageView) rootView.findViewById(R.id.qz);
			downloadButton = (DownloadButton) rootView.findViewById(R.id.nd);
			downloadButton.setDefaultClickListener(null);
			ignoreButton = (TextView) rootView.findViewById(R.id.qv);

			ignoreButton.setOnClickListener(new ClickListener() {

				@Override
				public void onViewClick(View v) {
					// 添加到忽略列表, 并在当前页隐藏
					UpdateManager.getInstance().ignoreApp(appModel);
					appList.remove(appModel);
					notifyDataSetChanged();
					if(!Settings.get().getBoolean("key_has_show_ignore_update_tips", false)){
						showIgnoreTipsDialog();
						Settings.get().setAsync("key_has_show_ignore_update_tips", true);
					}
				}

				@Override
				public STInfoClick createClickInfo() {
					// Stays null when the context is not a BaseActivity.
					STInfoClick clickAction = null;
					if(context instanceof BaseActivity){
						clickAction = StInfoFactory.newClick(((BaseActivity) context).getSourceScene(),
								((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
								600602, 1, position + 1,
								801, appModel);
					}
					return clickAction;
				}
			});

			// Placeholder that onBindViewHolder replaces on every bind.
			rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			// 折叠与展开文本
			briefText.setOnBreakListener(new BreakTextView.OnBreakListener() {

				@Override
				public void onBreakChanged(boolean isBreak) {
					// When true, the arrow shows and the toggle swaps between briefText and
					// fullText, changing the arrow icon to match. When false, the toggle's
					// listener is removed so a tap does nothing.
					if (isBreak) {
						expandArrow.setVisibility(View.VISIBLE);
						expandToggle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (briefText.getVisibility() == View.VISIBLE) {
									briefText.setVisibility(View.GONE);
									fullText.setVisibility(View.VISIBLE);
									expandArrow.setImageResource(R.drawable.ha);
								} else {
									briefText.setVisibility(View.VISIBLE);
									fullText.setVisibility(View.GONE);
									expandArrow.setImageResource(R.drawable.h0);
								}
							}
						});
					} else {
						expandArrow.setVisibility(View.GONE);
						expandToggle.setOnClickListener(null);
					}
				}
			});
		}

		public void bind(SimpleAppModel model, int position) {
			// A null model leaves the views showing whatever was bound before.
			if(model == null){
				return;
			}

			this.position = position;
			appModel = model;
			titleText.setText(appModel.apkSignature);
			iconImage.loadImage(appModel.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);

			// pkgName is the first nine characters of downloadUrl; a shorter URL is used whole.
			final String pkgName = appModel.downloadUrl.substring(0, Math.min(appModel.downloadUrl.length(), 9));
			final String currentSize = FileSizeFormatter.formatSize(appModel.localSize, 1);
			if (appModel.isUpgradable()) {
				String content = context.getString(R.string.aev, pkgName, currentSize, FileSizeFormatter.formatSize(appModel.remoteSize, 1));
				SpannableString spannableString = new SpannableString(content);
				// The offsets assume the formatted string puts currentSize exactly three
				// characters after pkgName. Example: a 9-character pkgName and a 6-character
				// currentSize strike characters 12 to 18.
				spannableString.setSpan(new StrikethroughSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.fj));
					}
				}, pkgName.length() + 3, pkgName.length() + 3 + currentSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				infoText.setText(spannableString);
			} else {
				infoText.setText(context.getString(R.string.aet, pkgName, currentSize));
			}

			// Hidden when empty. updateDownloadState shows it again only when originalName is
			// non-empty, so an empty name stays hidden.
			String originName = appModel.originalName;
			if(!TextUtils.isEmpty(originName)){
				tipText.setText(Html.fromHtml(originName));
				tipText.setVisibility(View.VISIBLE);
			}else{
				tipText.setVisibility(View.GONE);
			}

			String packageName = String.format(context.getResources().getString(R.string.aen), "\n" + appModel.apkPackage);

			fullText.setText(packageName);
			// Removes every newline, so briefText is a single run of text. Example: "a\r\n\r\nb"
			// becomes "a\n\nb", then "a\nb", then "ab"; a lone "\r" not followed by "\n" is kept.
			String modifyContent = packageName.replaceAll("\r\n", "\n").replaceAll("\n\n", "\n").replace("\n", "");
			briefText.setText(modifyContent);

			// 更新下载按钮状态
			downloadButton.setDownloadModel(appModel);
			downloadButton.setDefaultClickListener(null);
			downloadButton.setClickable(true);
			// Draws the current state first, then registers the listener so later changes keep
			// this row up to date.
			DownloadRecord record = DownloadStatusResolver.getAppStatusInfoOnly(appModel);
			updateDownloadState(record);
			DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);

			// 注册消息监听
			MessageCenter.getInstance().registerShort(1009, this);
			MessageCenter.getInstance().registerShort(1022, this);
		}

		@Override
		public void onStateChanged(final String appId, final DownloadStatus status) {
			if(appId == null || appModel == null){
				return;
			}
			if(appId.equals(appModel.getDownloadId())){
				final DownloadRecord record = DownloadStatusResolver.getAppStatusInfoWithState(appModel, status);
				// The view update is posted to the main handler. The id is checked again inside
				// run because the holder may have been rebound to a different app between the post
				// and the run.
				HandlerUtil.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if(appModel != null && appId.equals(appModel.getDownloadId())){
							try {
								updateDownloadState(record);
							} catch (NullPointerException e) {}
						}
					}
				});
			}
		}

		private void updateDownloadState(DownloadRecord record){
			downloadButton.setDownloadModel(appModel);
			// The task is looked up by record.filePath. A null result means there is no task, and
			// the row falls back to the info text.
			downloadInfo = DownloadProxy.getInstance().getInfoByTicket(record.filePath);
			if (downloadInfo == null) {
				// 下载列表中不存在下载任务信息，则显示默认状态
				if(!TextUtils.isEmpty(appModel.originalName)){
					tipText.setVisibility(View.VISIBLE);
				}
				infoText.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
			}else{
				final DownloadStatus status = DownloadStatusResolver.computeStatus(downloadInfo, false, false);
				switch (status) {
				case DOWNLOADING:
					// 正在下载
					if (downloadInfo.response != null) {
						infoText.setVisibility(View.GONE);
						tipText.setVisibility(View.GONE);
						statusText.setVisibility(View.VISIBLE);
						statusText.setText(downloadInfo.response.speed);
						progressView.setVisibility(View.VISIBLE);
						// For an sll update, sllFileSize is the total passed to progressView;
						// otherwise updateTime fills that role.
						if (downloadInfo.isSllUpdate()) {
							progressView.setNumbers(downloadInfo.getSizeByPercent(), downloadInfo.sllFileSize, "",
									"/" + FileSizeFormatter.formatSize(downloadInfo.sllFileSize));
						} else {
							progressView.setNumbers(downloadInfo.getSizeByPercent(), downloadInfo.updateTime, "",
									"/" + FileSizeFormatter.formatSize(downloadInfo.updateTime));
						}
					}
					break;
				case QUEUING:
					// 下载任务处于队列中
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(context.getString(R.string.lq));
					infoText.setVisibility(View.GONE);
					tipText.setVisibility(View.GONE);
					progressView.setVisibility(View.VISIBLE);
					if (downloadInfo.isSllUpdate()) {
						progressView.setText(FileSizeFormatter.formatSize(downloadInfo.sllFileSize));
					} else {
						progressView.setText(FileSizeFormatter.formatSize(downloadInfo.updateTime));
					}
					break;
				// Paused and failed tasks share one display: the status text and the progress at
				// its current percentage.
				case PAUSED:
				case FAIL:
					infoText.setVisibility(View.GONE);
					tipText.setVisibility(View.GONE);
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(context.getString(R.string.lm));
					progressView.setVisibility(View.VISIBLE);
					if (downloadInfo.isSllUpdate()) {
						progressView.setTextWithNumber(downloadInfo.getSizeByPercent(), FileSizeFormatter.formatSizeByPercent(downloadInfo.getSizeByPercent(), downloadInfo.sllFileSize));
					} else {
						progressView.setTextWithNumber(downloadInfo.getSizeByPercent(), FileSizeFormatter.formatSizeByPercent(downloadInfo.getSizeByPercent(), downloadInfo.updateTime));
					}
					break;
				// Any other status restores the info view, as in the no-task case. When
				// originalName is empty, tipText keeps the visibility that bind gave it.
				default:
					infoText.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(appModel.originalName)){
						tipText.setVisibility(View.VISIBLE);
					}
					statusText.setVisibility(View.GONE);
					progressView.setVisibility(View.GONE);
					break;
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// The key comes from TaskInfo.extra or DownloadInfo.downloadTicket. Any other obj
			// type, or an empty key, is ignored.
			String key = null;
			if(msg.obj instanceof TaskInfo){
				key = ((TaskInfo) msg.obj).extra;
			}
			if(msg.obj instanceof DownloadInfo){
				key = ((DownloadInfo) msg.obj).downloadTicket;
			}
			if(TextUtils.isEmpty(key)){
				return;
			}
			if(appModel == null){
				return;
			}
			if(key.equals(appModel.getDownloadId())){
				switch (msg.what) {
				case 1009:
				case 1022:
					final DownloadRecord record = DownloadStatusResolver.getAppStatusInfoOnly(appModel);
					updateDownloadState(record);
					break;
				}
			}
		}

		/**
		 * Builds a one-button dialog and reports an exposure as soon as it is created. It reports
		 * a click on the positive button; cancelling reports nothing.
		 */
		private void showIgnoreTipsDialog(){
			DialogHelper.OneButtonConfig config = new DialogHelper.OneButtonConfig() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onPositiveClick() {
					StatReporter.reportCommon(StInfoFactory.newClick(
							600602, 1, 0,
							885, 1, 1,
							200, null));
				}
			};
			config.title = context.getResources().getString(R.string.tm);
			config.message = context.getResources().getString(R.string.tl);
			config.buttonText = "我知道了";
			DialogHelper.createOneButtonDialog(config);
			StatReporter.reportCommon(StInfoFactory.newExposure(
					600602, 1, 0,
					885, 0, 0,
					100, appModel, null, null));
		}
	}
}
