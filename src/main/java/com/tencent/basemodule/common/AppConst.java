package com.tencent.basemodule.common;

public interface AppConst
{

    /**
     * Three-valued root state. UNKNOWN covers the case when neither ROOTED nor UNROOTED applies.
     */
    public static enum RootStatus
    {
        /**
         * unknown root status.
         */
        UNKNOWN,
        
        /**
         * rooted status.
         */
        ROOTED,
        
        /**
         * unroot status.
         */
        UNROOTED
    }
}
