/*
 * Binds a DownloadButton to a hand-built SimpleAppModel and walks it through a download's life by
 * pushing states through DownloadProxy. After each step it checks the main label, the progress bar
 * and its text. State changes reach the views through the main looper, so every step idles it
 * before reading, which is what report and idle do. Clicks are checked along the way: the first
 * goes to the default callback, a click while downloading pauses, and an install message from
 * MessageHandler brings the final state.
 */
package com.tencent.appstore.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadResponse;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list's download button follows its app's download as the download proxy reports it: the label,
 * the progress bar and its text, and what a click does in each state.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void buttonFollowsTheDownloadAndClicksAct() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleAppModel model = new SimpleAppModel();
        model.appId = 4711;
        model.apkId = 4712;
        model.packageName = "com.example.button";
        model.minSdk = 3;
        model.apkSignature = "Button Demo";
        // A one-slot array, so the anonymous callback can hand the requested DownloadInfo back to
        // the test method.
        final DownloadInfo[] requested = new DownloadInfo[1];
        DownloadButton button = new DownloadButton(activity);
        activity.setContentView(button);
        button.setDownloadModel(model);
        button.setSTCommonInfo(new STCommonInfoGC());
        button.setDefaultClickListener(new DownloadButton.ButtonCallback.DefaultButtonCallback() {
            @Override
            public void onDownloadInfo(DownloadInfo info) {
                requested[0] = info;
            }
        });
        // Lets the button settle on its state for an app with no download yet, before the label
        // and the bar are read.
        idle();
        assertEquals("下载", button.mainText.getText().toString());
        assertEquals(View.GONE, button.progressBar.getVisibility());

        // not downloaded yet: a click asks for the app's download
        button.performClick();
        assertNotNull(requested[0]);
        // The requested info's ticket must equal the model's download id, which ties it to the
        // info built and cached next from the same model.
        assertEquals(model.getDownloadId(), requested[0].downloadTicket);

        // The info is cached with the proxy so the pause click below can find it; its response
        // reports 400 of 1000 bytes received.
        DownloadInfo info = DownloadInfo.createFromModel(model, null);
        info.response = new DownloadResponse();
        info.response.totalLength = 1000;
        info.response.length = 400;
        DownloadProxy.getInstance().cacheInfo(info);
        report(info, DownloadState.DOWNLOADING);
        assertEquals(View.VISIBLE, button.progressBar.getVisibility());
        // 400 of 1000 bytes gives the 40 checked here, a 40 percent fill of the bar.
        assertEquals(40, button.progressBar.getProgress());
        assertEquals("暂停", button.progressText.displayText);
        // While the bar is shown, the main text is empty and the progress text carries the label.
        assertEquals("", button.mainText.getText().toString());

        // downloading: a click pauses it, and the button then offers to continue
        button.performClick();
        for (int i = 0; i < 200 && !"继续".equals(button.progressText.displayText); i++) {
            Thread.sleep(10);
            idle();
        }
        // The click itself, not report, must leave USER_PAUSED on the cached info, which is why
        // the info was cached with the proxy first.
        assertEquals(DownloadState.USER_PAUSED, info.state);
        assertEquals("继续", button.progressText.displayText);
        assertEquals(View.VISIBLE, button.progressBar.getVisibility());

        // A finished download hides the bar again, and the label moves back to the main text.
        report(info, DownloadState.SUCC);
        assertEquals("安装", button.mainText.getText().toString());
        assertEquals(View.GONE, button.progressBar.getVisibility());

        // the installer reports the package installed
        MessageHandler handler = MessageHandler.getInstance();
        handler.sendMessage(handler.obtainMessage(1013, info.downloadTicket));
        // The message is handled on the main looper, so it is idled before the label is read.
        idle();
        assertEquals("打开", button.mainText.getText().toString());
        assertTrue(button.isClickable());
    }

    /**
     * The state is set on the info before the proxy is notified, so any listener reading
     * info.state sees the same value it was passed. The idle then runs the UI work the
     * notification queued.
     */
    private static void report(DownloadInfo info, DownloadState state) {
        info.state = state;
        DownloadProxy.getInstance().notifyStateChanged(info, state);
        idle();
    }

    /**
     * Runs every task queued on the main looper so far; views are read only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
