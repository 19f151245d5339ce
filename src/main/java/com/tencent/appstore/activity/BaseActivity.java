/*
 * Common base for the store's activities. It records each created activity in Global, reads the
 * source scene, module and slot the screen was opened from, and reports an exposure event built
 * from them shortly after creation. It also tracks whether the app is in the foreground: resuming
 * marks it front at once, while pausing schedules a delayed check against the running package
 * list. Subclasses change behaviour through shouldLoadOnCreate, shouldAnimateFinish, getPageId and
 * readSourceExtras. The DeviceInfo getters getWidth and getHeight report the page id and the
 * exposure log type.
 */
package com.tencent.appstore.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.nbc.appstore.R;
import com.tencent.appstore.statusbar.StatusBarUtil;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.info.DeviceInfo;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.TaskExecutor;

import java.util.List;

public class BaseActivity extends FragmentActivity implements DeviceInfo {

	protected Application application;

    protected int sourceScene = 0;
    protected int sourceModule = 0;
    protected int sourceSlot = 0;
    
	protected boolean needGotoMain = false ;//(从外部进来如果其他页面  要跳到首页)
	public boolean hasStarted = false;

	protected STInfoExposure exposureInfo = new STInfoExposure();
	
	/**
	 * Delay in ms before checkAppFront reads the running package list; it comes on top of the 100
	 * ms wait scheduled in onPause.
	 */
	public static int frontCheckDelay = 500;
	
	public int getSourceScene(){return sourceScene;}
	public int getSourceModule(){return sourceModule;};
	public int getSourceSlot(){return sourceSlot;};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets later getIntent calls and the ARouter injection see the
		// new extras.
		setIntent(intent);
		
		// 注入路由参数
		com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
	}
	
	/**
	 * Reads the three ids as string extras. Integer.valueOf throws on a missing or non-numeric
	 * value, which stops the remaining reads. For example, a valid scene "3" with no module sets
	 * sourceScene to 3 and leaves module and slot unchanged.
	 */
	protected void readSourceExtras(){
		Intent intent = this.getIntent();
		try{
			sourceScene = Integer.valueOf(intent.getStringExtra("key_source_scene"));
	        sourceModule = Integer.valueOf(intent.getStringExtra("key_source_module"));
	        sourceSlot = Integer.valueOf(intent.getStringExtra("key_source_slot"));
        }catch(Exception e){
        }
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
		application = Global.getApp();
		Global.updateLastActivityCreateTime();
        overridePendingTransition(R.anim.q,R.anim.p);
		Global.setCurActivity(this);
		// Runs before reportExposure so the exposure carries the source ids; subclasses that
		// return false from shouldLoadOnCreate skip the report here.
		readSourceFromIntent();
		if(shouldLoadOnCreate()){
		    reportExposure();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    /** 设置状态栏背景演示 */
	    StatusBarUtil.setColor(this, Color.parseColor("#109d58"), 0);
	}

	protected boolean shouldLoadOnCreate(){
	    return true;
	}
	
	protected void reportExposure(){
        // The exposure is built now and captured; the report runs 100 ms later on TaskExecutor,
        // and any exception it throws is dropped.
        final STInfoExposure exposureInfo = buildExposureInfo();
        {
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        StatReporter.reportCommon(exposureInfo);
                    }catch(Exception e){}
                }
            }, 100L);
        }
	}
	
	private void readSourceFromIntent(){
		if(this.getIntent() != null){
			try{
				this.sourceScene = this.getIntent().getIntExtra("key_source_scene", 6000);
				this.sourceModule = this.getIntent().getIntExtra("key_source_module", 0);
				this.sourceSlot = this.getIntent().getIntExtra("key_source_slot", 0);
				// 如果没从Intent里找到数据，尝试从extra里找
				if(this.sourceScene == 6000 && this.sourceModule == 0 && this.sourceSlot == 0 && this.getIntent().getExtras() != null){
					this.sourceScene = this.getIntent().getExtras().getInt("key_source_scene", 6000);
					this.sourceModule = this.getIntent().getExtras().getInt("key_source_module", 0);
					this.sourceSlot = this.getIntent().getExtras().getInt("key_source_slot", 0);
				}
			}catch(Exception e){}
			needGotoMain = getIntent().getBooleanExtra("need_goto_main", false);
		}
	}

    @Override
    public void finish() {
        // When the screen was opened with need_goto_main, MainActivity is started before this one
        // closes.
        if(needGotoMain){
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        if(shouldAnimateFinish()){
            overridePendingTransition(R.anim.o,R.anim.r);
        }
    }
    
    public boolean shouldAnimateFinish() {
        return true;
    }

	@Override
	public int getWidth() {
		return getPageId();
	}

	/** Page (scene) id of this screen for statistics; getWidth() reports it. */
	public int getPageId() {
		return 0;
	}

	@Override
	public int getHeight() {
		return exposureInfo.logType;
	}

    /**
     * Fills the single exposureInfo field in place, so every call returns the same object. The
     * report posted by reportExposure reads whatever values that object holds when it runs.
     */
    public STInfoExposure buildExposureInfo() {
        exposureInfo.logType = this.sourceScene;
        exposureInfo.pageType = this.sourceModule;
        exposureInfo.pageId = this.sourceSlot;
        exposureInfo.moduleId = this.getWidth();
        return exposureInfo;
    }
    
    protected void checkAppFront() {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Without GET_TASKS, or if the check throws,
            // the foreground flag is left as it is.
            if (Global.getApp().checkCallingOrSelfPermission(
                    android.Manifest.permission.GET_TASKS) != 0)
                return;
        } catch (Throwable e) {
            return;
        }
        
        HandlerUtil.getDefaultHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> runningAppList = ApkUtil.getRunningPackageNames();
                // A null or empty list leaves the flag unchanged rather than marking the app as in
                // the background.
                if (runningAppList == null || runningAppList.isEmpty())
                    return;
                
                if (runningAppList.contains(Global.getApp().getPackageName())) {
                    Global.setAppFront(true, 0);
                }else{
                    Global.setAppFront(false, 0);
                }
                
            }
        }, frontCheckDelay);
        
    }
    
    private static final int MSG_CHECK_APP_FRONT = 10086;
    
    protected Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_APP_FRONT:
                    checkAppFront();
                    break;

                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        // The check runs only if this activity's handler still holds the message after 100 ms;
        // onResume on this same activity removes it.
        handler.sendEmptyMessageDelayed(MSG_CHECK_APP_FRONT, 100L);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(MSG_CHECK_APP_FRONT);
        markAppFront();
        Global.setCurActivity(this);
    }
    
    protected void markAppFront() {
        Global.setAppFront(true, 0);
        MessageHandler.getInstance().sendEmptyMessage(1038);
    }
    

}
