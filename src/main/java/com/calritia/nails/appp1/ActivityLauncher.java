/*
 * Starts the given intent from the given activity, with nothing added.
 */
package com.calritia.nails.appp1;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
