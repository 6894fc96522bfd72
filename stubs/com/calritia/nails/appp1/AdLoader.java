/*
 * Stand-in for the ad service, which is not rebuilt here: no ad is loaded and the empty ad area is
 * hidden.
 */
package com.calritia.nails.appp1;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
