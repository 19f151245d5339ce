/*
 * Lists one StorageVolume for each external files directory of the app. Each path is cut back to
 * its volume root and paired with that volume's mount state.
 */
package com.tencent.basemodule.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes the app can see: one for the root of each of its external files
 * directories (primary storage and any SD card).
 */
public class StorageVolumes {

    public static List<StorageVolume> getStorageVolumes(Context context) {
        List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return volumes;
        }
        for (File dir : dirs) {
            // An entry can be null for a volume that is not available at the moment; such volumes
            // are left out.
            if (dir == null) {
                continue;
            }
            // .../Android/data/<package>/files -> the volume root
            String path = dir.getAbsolutePath();
            // Example: "/storage/emulated/0/Android/data/p/files" gives "/storage/emulated/0". A
            // path without the marker, or one that starts with it, is kept whole.
            int index = path.indexOf("/Android/data/");
            volumes.add(new StorageVolume(index > 0 ? path.substring(0, index) : path,
                    Environment.getExternalStorageState(dir)));
        }
        return volumes;
    }

    public static class StorageVolume {
        private final String path;
        private final String state;

        public StorageVolume(String path, String state) {
            this.path = path;
            this.state = state;
        }

        public boolean isAvailable() {
            // Checks the directory on each call; the stored state is not consulted.
            return path != null && new File(path).exists();
        }

        public String getState() {
            return state;
        }

        public String getPath() {
            return path;
        }
    }
}
