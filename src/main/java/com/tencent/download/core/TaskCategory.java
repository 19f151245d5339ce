/*
 * Categories for download tasks, passed with a limit to MassDownloader.setCategoryLimit.
 */
package com.tencent.download.core;

public enum TaskCategory {

    /**
     * 默认的大文件类型
     */
    Cate_DefaultMass,
    /**
     * 默认的小文件类型
     */
    Cate_DefaultEase,
    /**
     * 自定义的大文件类型
     */
    Cate_CustomMass1,
    /**
     * 自定义的大文件类型
     */
    Cate_CustomMass2
}
