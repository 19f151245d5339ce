/*
 * Interface exposing integer width and height values for a device.
 */
package com.tencent.basemodule.info;

public interface DeviceInfo {

    int getWidth();

    int getHeight();
}
