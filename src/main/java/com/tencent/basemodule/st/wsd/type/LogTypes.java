/*
 * Holds the log-type enum; each constant carries a one-byte code that getCode returns.
 */
package com.tencent.basemodule.st.wsd.type;

public class LogTypes {
    /**
     * 日志类型
     */
    public static enum LogType {
        /**
         * 无效的app日志
         */
        LOG_TYPE_ENUM_USER_ACTION_APP_INVALID((byte)0),
        /**
         * UserAction日志
         **/
        LOG_TYPE_ENUM_USER_ACTION((byte)6),
        /**
         * 开始下载
         */
        LOG_TYPE_ENUM_USER_ACTION_START_DOWNLOAD((byte)101),
        /**
         * 页面
         */
        LOG_TYPE_ENUM_USER_ACTION_PAGE((byte)102),
        /**
         * 以应用为操作对象的上报
         */
        LOG_TYPE_ENUM_USER_ACTION_APP((byte)103),
        /**
         * 智能卡片曝光
         */
        LOG_TYPE_ENUM_USER_ACTION_SMARTCARD_EXPOSURE((byte)104),
        /**
         * 触发wifi
         */
        LOG_TYPE_ENUM_USER_ACTION_TRIGGER_WIFI((byte)105),
        /**
         * 推送
         */
        LOG_TYPE_ENUM_USER_ACTION_PUSH((byte)106),
        /**
         * 插件
         */
        LOG_TYPE_ENUM_USER_ACTION_PLUGIN((byte)107),
        /**
         * 悬浮窗
         */
        LOG_TYPE_ENUM_USER_ACTION_FLOATING_WINDOW((byte)108),
        /**
         * 管理卡片
         */
        LOG_TYPE_ENUM_USER_ACTION_MGR_CARD((byte)109),
        /**
         * H5用户行为上报-普通数据
         */
        LOG_TYPE_ENUM_USER_ACTION_H5_NORMAL((byte)110),
        /**
         * H5用户行为上报-即时数据
         */
        LOG_TYPE_ENUM_USER_ACTION_H5_IMMEDIATELY((byte)111),
        /**
         * The semicolon ends the constant list, so new constants go above it.
         */
        ;

        /**
         * Public and final, so it can be read directly as well as through getCode.
         */
        public final byte code;

        /**
         * The argument is narrowed to byte. The codes here are at most 111 and fit, but a value
         * over 127 would wrap, so 200 would become -56.
         */
        LogType(int c){
            this.code = (byte)c;
        }

        public byte getCode() {
            return this.code;
        }
    }
}
