/*
 * Plain data holder for one probe; its size is kept as text, not as a number.
 */
package com.tencent.download.config.bean;

import java.util.List;

/**
 * A file to probe: its URL, expected size as decimal text, sampled ranges and how many rounds.
 */
public class DetectConfig {

    public String url;

    public String size;

    public List<RangeConfig> ranges;

    public int detectTimes;
}
