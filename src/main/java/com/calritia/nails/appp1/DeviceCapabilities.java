package com.calritia.nails.appp1;

import android.os.Build;

public class DeviceCapabilities {

    /**
     * True where the platform has no WallpaperManager (before Eclair).
     */
    public static boolean isWallpaperDisabled() {
        // ECLAIR is API level 5, so this is true only on levels 1 to 4.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
