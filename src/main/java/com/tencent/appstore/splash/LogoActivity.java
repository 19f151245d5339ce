/*
 * Acts as the launch screen. On first runs it shows an agreement layout; afterwards it may show a
 * timed splash picture. Either way it ends by starting MainActivity or by simply closing. A
 * boolean in the default shared preferences, keyed by a string resource, selects the path in
 * onCreate, and only the enter button sets it. On the splash path, showSplash starts
 * countDownTimer, whose onFinish (reached by the timer or by tapping the countdown button) starts
 * MainActivity and finishes; onDestroy cancels the timer.
 */
package com.tencent.appstore.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.application.AstApp;
import com.tencent.basemodule.app.AppLifecycle;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.protocol.jce.OpenScreenInfo;

/**
 * 首次启动时展示，用户确认后记录并进入主界面
 */
public class LogoActivity extends BaseActivity {

    private TextView skipView;
    private TextView enterView;

    /**
     * Assigned only in showSplash, so it stays null on the agreement path, which is why onTick
     * checks for null.
     */
    private Button countdownButton;

    /**
     * Counts down 4000 ms in 1000 ms ticks; the button shows the seconds left, rounded up (4, 3,
     * 2, 1), before onFinish opens the main screen.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long l) {
            if (countdownButton != null && countdownButton.getVisibility() == View.VISIBLE) {
                // For l = 2500 the text gets (2500 + 999) / 1000 = 3.
                countdownButton.setText(getString(R.string.ud, String.valueOf((l + 999) / 1000)));
            }
        }

        @Override
        public void onFinish() {
            // Also reached from the countdown button while the timer is still running; cancelling
            // here stops later ticks and a second onFinish that would start MainActivity again.
            countDownTimer.cancel();

            readSourceFromIntent();

            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a fresh install takes the agreement path.
        boolean firstEnter = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.be), false);

        // Once the flag is set, a cached open screen for now shows until the countdown ends;
        // without one no layout is inflated: the main screen opens at once and this activity
        // closes.
        if (firstEnter) {
            Pair<OpenScreenInfo, String> splash = SplashManager.getInstance().getCachedInfo();
            if (splash != null) {
                showSplash(splash.second);
                return;
            }
            readSourceFromIntent();

            finish();
        } else {
            initViews();
        }
    }

    /**
     * Starts MainActivity through an explicit intent with no extras; callers finish this activity
     * right after.
     */
    private void readSourceFromIntent() {
        Intent intent = new Intent();
        intent.setClass(LogoActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 6012;
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so onFinish cannot start MainActivity after the user has left
        // this screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void showSplash(String picPath) {
        setContentView(R.layout.logo_splash);
        ((ImageView) findViewById(R.id.splash_image)).setImageBitmap(BitmapFactory.decodeFile(picPath));
        countdownButton = (Button) findViewById(R.id.splash_countdown);
        countdownButton.setOnClickListener(new SlotClickListener() {

            @Override
            public void onViewClick(View view) {
                countDownTimer.onFinish();
            }
        });
        countDownTimer.start();
    }

    private void initViews() {
        setContentView(R.layout.a_);

        skipView = (TextView) findViewById(R.id.gj);
        enterView = (TextView) findViewById(R.id.gk);

        skipView.setOnClickListener(new SlotClickListener() {

            @Override
            public void onViewClick(View view) {
                // Closes without saving the flag or starting MainActivity, so the next launch
                // shows this layout again.
                finish();
            }
        });

        enterView.setOnClickListener(new SlotClickListener() {

            @Override
            public void onViewClick(View view) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LogoActivity.this).edit();
                editor.putBoolean(getString(R.string.be), true);
                // apply writes in the background; once the flag is true, later launches take the
                // splash path in onCreate.
                editor.apply();

                AstApp app = (AstApp)Global.getApp();
                // Every registered lifecycle receives onAgreementAccepted here, before the main screen
                // is started.
                for(AppLifecycle activityLife: app.getModules()) {
                    activityLife.onAgreementAccepted();
                }

                readSourceFromIntent();

                finish();
            }
        });
    }

    public class NoLineClickableSpan extends URLSpan {

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }

        protected NoLineClickableSpan() {
            // The cast selects URLSpan's String constructor rather than its Parcel one, giving a
            // span with a null URL.
            super((String) null);
        }
    }
}
