package com.calritia.nails.appp1;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DeviceSupport {

    /**
     * True where the platform has the "set as" chooser for ACTION_ATTACH_DATA (Gingerbread on).
     */
    public static boolean supportsSetAsIntent() {
        // GINGERBREAD is API level 9, so this is true from there up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the device has a wallpaper handler of its own; plain Android has none, so the
     * screens set the asset directly.
     */
    public static boolean hasWallpaperFallback() {
        return false;
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void showWallpaperFallback(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
