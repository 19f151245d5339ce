/*
 * Callback that receives the whole list of probe configurations at once.
 */
package com.tencent.download.config.bean;

import java.util.List;

/**
 * Receives the probe configurations when they arrive.
 */
public interface DetectConfigListener {

    void onDetectConfigs(List<DetectConfig> configs);
}
