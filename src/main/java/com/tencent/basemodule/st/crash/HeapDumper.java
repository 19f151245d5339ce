/*
 * Writes an hprof heap dump to heap_dump_.hprof in the log directory through Debug.dumpHprofData.
 * It returns true when that call completes and false when anything is thrown. The file name is the
 * same on every call.
 */
package com.tencent.basemodule.st.crash;

import android.os.Debug;

import com.tencent.basemodule.util.FileUtil;

public class HeapDumper {
    public static boolean dumpHeap(){
        boolean result=false;
        try {
            String dumpPath=FileUtil.getLogDir()+"/heap_dump_.hprof";
            Debug.dumpHprofData(dumpPath);
            result=true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return result;
    }
}
