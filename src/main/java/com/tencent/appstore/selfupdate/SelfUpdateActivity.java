/*
 * Shows the self-update screen for the record that SelfUpdateManager has cached. There are two
 * prompts. The normal prompt's confirm button starts the download in the background, opens the
 * manager page and closes, and its cancel button just closes. The forced prompt's confirm button
 * swaps in a download panel in the same activity. That panel registers a download state listener
 * which, on the main thread, updates the progress, percent and size views, then starts the install
 * and shows "安装中" once the download finishes. Network callbacks show the error page while that
 * download runs and hide it on reconnect.
 */
package com.tencent.appstore.selfupdate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.FPSProgressBar;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;

import java.text.NumberFormat;

/**
 * <p>
 * 自更新专用界面，用于强制和非强制更新的界面。
 *
 */
public class SelfUpdateActivity extends BaseActivity implements NetworkMonitor.NetworkListener {
    TextView sizeText;
    DownloadStateNotifier.DownloadStateListener downloadListener;
    NormalErrorPage errorPage;
    private View currentPanel;
    private View normalPanel;
    private View forcePanel;
    /**
     * Read once in onCreate. The panels and the download listener all take their title, text and
     * download record from it.
     */
    private UpdateInfo updateInfo;
    View downloadPanel;
    FPSProgressBar progressBar;
    TextView statusText;
    TextView speedText;
    /**
     * True from the start of the forced download until the listener sees DOWNLOADED.
     * onDisconnected shows the error page only while it is set.
     */
    boolean downloading = false;
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();
        // The manager returns null when nothing usable is cached, so the screen closes at once
        // without setting a layout or registering for network callbacks.
        if (this.updateInfo == null) {
            finish();
        } else {
            setContentView(R.layout.ab);
            errorPage = (NormalErrorPage) findViewById(R.id.fw);
            // Registers this activity for the connect and disconnect callbacks at the end of this
            // class.
            MemoryTrimmer.getInstance().addNetworkListener(this);
            if(updateInfo.updateType== UpdateInfo.UpdateType.NORMAL){
                showNormalPanel();
            }else{
                showForcePanel();
            }
        }

    }

    private void showNormalPanel() {
        // The ViewStub can inflate only once. The null check keeps later calls from inflating
        // again, and they just mark the panel current.
        if (normalPanel == null) {
            normalPanel = ((ViewStub) findViewById(R.id.go)).inflate();
            ((TextView) normalPanel.findViewById(R.id.mq)).setText(updateInfo.title);
            ((TextView) normalPanel.findViewById(R.id.mr)).setText(updateInfo.description);
            findViewById(R.id.ms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    normalPanel.setVisibility(View.GONE);
                    // The download keeps running after this screen finishes. The manager page is
                    // opened in its place.
                    DownloadProxy.getInstance().startDownload(updateInfo.downloadInfo);
                    ARouter.getInstance().build("/main/manager").navigation();
                    STInfoClick stInfoClick = StInfoFactory.newClickFrom(buildExposureInfo());
                    // Click reports share module id 6015, the same value getPageId returns, and
                    // seq 200. subType tells the buttons apart: 1 is normal confirm, 2 is cancel,
                    // 3 is forced confirm.
                    stInfoClick.moduleId = 6015;
                    stInfoClick.subType = 1;
                    stInfoClick.seq=200;
                    StatReporter.reportCommon(stInfoClick);
                    finish();
                }
            });
            findViewById(R.id.mt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    STInfoClick stInfoClick = StInfoFactory.newClickFrom(buildExposureInfo());
                    stInfoClick.moduleId = 6015;
                    stInfoClick.subType = 2;
                    stInfoClick.seq=200;
                    StatReporter.reportCommon(stInfoClick);
                    // Cancel only closes the screen. Nothing here clears the cached record, so a
                    // later getUpdateInfo call still returns it.
                    finish();
                }
            });
        }
        currentPanel = normalPanel;
    }

    private void showForcePanel() {
        if (forcePanel == null) {
            forcePanel = ((ViewStub) findViewById(R.id.gp)).inflate();
            ((TextView) forcePanel.findViewById(R.id.mq)).setText(updateInfo.title);
            ((TextView) forcePanel.findViewById(R.id.mr)).setText(updateInfo.description);
            findViewById(R.id.ms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The forced screen is not finished here. The prompt is hidden and the
                    // download panel takes its place in the same activity.
                    forcePanel.setVisibility(View.GONE);
                    STInfoClick stInfoClick = StInfoFactory.newClickFrom(buildExposureInfo());
                    stInfoClick.moduleId = 6015;
                    stInfoClick.subType = 3;
                    stInfoClick.seq=200;
                    StatReporter.reportCommon(stInfoClick);
                    showDownloadPanel();
                }
            });
        }
        currentPanel = forcePanel;
    }

    private void showDownloadPanel() {
        if (downloadPanel == null) {
            downloadPanel = ((ViewStub) findViewById(R.id.gq)).inflate();
            // A tap acts only while the status text reads "安装中", which is set after the listener
            // saw DOWNLOADED. It then looks up the current record by ticket and asks for the
            // install again.
            downloadPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.equals(statusText.getText(),"安装中")){
                        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(updateInfo.downloadInfo.downloadTicket);
                        DownloadMiddleResolver.getInstance().installDownload(info,true);
                    }
                }
            });
            // These views must be assigned before the listener is registered, because its
            // main-thread callback writes to them.
            statusText = (TextView) downloadPanel.findViewById(R.id.mn);
            statusText.setText("正在下载更新");
            progressBar = (FPSProgressBar) downloadPanel.findViewById(R.id.g9);
            speedText = (TextView) downloadPanel.findViewById(R.id.mo);
            sizeText = (TextView) downloadPanel.findViewById(R.id.mp);
            createDownloadListener();
            // Registering before startDownload lets the first state changes of this run reach the
            // listener.
            DownloadStateNotifier.getInstance().addListener(updateInfo.downloadInfo.downloadTicket, downloadListener);
            DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(updateInfo.downloadInfo.downloadTicket);
            // A record the download proxy already holds under this ticket is restarted as is.
            // Otherwise the record built by the manager is submitted.
            if (info == null) {
                DownloadProxy.getInstance().startDownload(updateInfo.downloadInfo);
            } else {
                DownloadProxy.getInstance().startDownload(info);
            }
            downloading =true;
        }
        currentPanel = downloadPanel;
    }

    private void createDownloadListener() {
        downloadListener = new DownloadStateNotifier.DownloadStateListener() {
            @Override
            public void onStateChanged(String ticket, final DownloadStatuses.DownloadStatus status) {
                // Callbacks may arrive before the panel exists, and the notifier may report other
                // tickets. Both cases are ignored.
                if (downloadPanel == null || updateInfo == null) {
                    return;
                }
                if (!TextUtils.equals(ticket, updateInfo.downloadInfo.downloadTicket)) {
                    return;
                }

                final DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(updateInfo.downloadInfo.downloadTicket);
                if (info != null) {
                    // Progress is recomputed from the stored record, not from the status. A zero
                    // total returns early, so the ratio is never computed with a zero divisor.
                    final float downloaded = info.getSizeByPercent();
                    final long total = info.getTotalLength();
                    if (total == 0) {
                        return;
                    }
                    // Example: 5,242,880 of 20,971,520 bytes gives progress 0.25, bar value 25,
                    // percent text "25.00%" in an English locale, and a size label of both
                    // formatted sizes joined by "/".
                    final float progress = downloaded / (float) total;
                    final String percentText = formatPercent(downloaded / (float) total);
                    final String sizeLabel = FileSizeFormatter.formatSize((long) downloaded)+"/"+ FileSizeFormatter.formatSize(total);
                    // View updates are posted to the main handler, so they run on the UI thread
                    // whatever thread delivers the callback.
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress((int) (progress * 100));
                            speedText.setText(percentText);
                            sizeText.setText(sizeLabel);
                            // On DOWNLOADED the install starts with the record captured above, and
                            // the status text switches to the value the panel click handler checks
                            // for. Clearing downloading stops later disconnects from showing the
                            // error page.
                            if(status==DownloadStatuses.DownloadStatus.DOWNLOADED){
                                DownloadMiddleResolver.getInstance().installDownload(info,true);
                                statusText.setText("安装中");
                                downloading = false;

                            }
                        }
                    });

                }

            }
        };
    }


    /**
     * Formats a 0..1 ratio as a locale percentage with at least two decimals. For example, 0.1234
     * gives "12.34%" in an English locale.
     */
    private static String formatPercent(double percent) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(2);
        return format.format(percent);
    }

    /**
     * Because super is not called, neither panel can be left with the back key. The screen closes
     * only through the normal panel's buttons or the early exit in onCreate.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键，仅记录次数
        backPressCount++;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m, R.anim.n);
    }

    @Override
    public int getPageId() {
        return 6015;
    }

    @Override
    public void onConnected(NetworkType networkType) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                errorPage.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDisconnected(NetworkType networkType) {
        if(downloading){
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    errorPage.setErrorType(3);
                    errorPage.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public void onNetworkChanged(NetworkType previousNetworkType, NetworkType currentNetworkType) {

    }
}
