/*
 * Checks that the manifest's launch intent opens Dashboard, that its list holds the eight gallery
 * titles in order, and that tapping a row starts the matching gallery.
 */
package com.calritia.nails.appp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsTheEightGalleriesAndOpensTheOneTapped() {
        // Resolving the launcher through the package manager checks the manifest entry, not just
        // the class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        Activity dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();

        ListView list = dashboard.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // Titles are looked up by name, so row i must show the title of gallery 48561 + i.
            int titleId = dashboard.getResources().getIdentifier("Gallery" + (48561 + i) + "_activity_title", "string",
                    dashboard.getPackageName());
            assertEquals(dashboard.getString(titleId), list.getAdapter().getItem(i));
        }

        // Row 2 maps to 48561 + 2, so the started activity must be Gallery48563.
        shadowOf(list).performItemClick(2);

        assertEquals(Gallery48563.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
