/*
 * Wires detection to configuration. init stores the application Context and registers a listener
 * with ConfigManager, and each batch of DetectConfig the listener receives is parsed into
 * DetectTasks and handed to detect. detect is synchronized and reuses one DetectExecutor through a
 * weak reference, making a new one when none is held; before init, detect does nothing.
 */
package com.tencent.download.detect;

import android.content.Context;

import com.tencent.download.config.ConfigManager;
import com.tencent.download.config.bean.DetectConfig;
import com.tencent.download.config.bean.DetectConfigListener;
import com.tencent.download.core.util.Logger;
import com.tencent.download.detect.executor.DetectExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadDetector {

    public static Context context;

    private static DownloadListener listener = new DownloadListener();

    /**
     * Weak, so an idle executor can be collected; while its thread runs, the thread keeps it
     * reachable.
     */
    private static WeakReference<DetectExecutor> executorRef = null;

    public static boolean initialized = false;

    private static final class DownloadListener implements DetectConfigListener {

        @Override
        public void onDetectConfigs(List<DetectConfig> infos) {
            try {
                if(infos!=null&&infos.size()>0){
                    List<DetectTask> tasks = new ArrayList<DetectTask>();
                    for(DetectConfig info : infos){
                        DetectTask task = DetectTask.parse(info);
                        if(task != null) {
                            tasks.add(task);
                        }
                    }
                    // Configs that parse to null are skipped, and a batch with none left starts
                    // nothing.
                    if(tasks.size()>0){
                        detect(tasks);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context) {
        try {
            Logger.info("DownloadDetector", "DownloadDetector init...");
            // Only the first call with a non-null Context takes effect; later calls just log.
            if (context != null && !initialized) {
                DownloadDetector.context = context.getApplicationContext();
                ConfigManager.setDetectListener(listener);
                initialized = true;
                Logger.info("DownloadDetector", "DownloadDetector init finish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void detect(List<DetectTask> tasks) {
        if(initialized) {
            Logger.warn("DownloadDetector","DetectTaskExecutor start detect...");
            DetectExecutor executor = null;
            // A null reference on the first call throws here, and a cleared one returns null;
            // either way a fresh executor is made below.
            try {
                executor = executorRef.get();
            } catch (Exception e) {
            }
            if (executor == null) {
                executor = new DetectExecutor();
                executorRef = new WeakReference<DetectExecutor>(executor);
            }
            executor.detect(tasks);
        }
    }
}
