/*
 * Checks that, when nothing resolves an activity start, choosing the first item from a long press
 * on gallery position 2 sets that photo as the system wallpaper directly. It also checks that the
 * success toast waits for a wallpaper-changed broadcast and appears only once, even after two
 * broadcasts.
 */
package com.calritia.nails.appp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFallbackTest {

    @Test
    public void withoutSetAsHandlerTheAssetBecomesTheWallpaperAndIsToastedOnce() throws Exception {
        Activity gallery = GalleryTest.open("Gallery48561");
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an activity that nothing resolves throws instead of
        // being quietly recorded, which forces the path without a set-as handler.
        shadowOf(gallery.getApplication()).checkActivities(true);

        shadowOf(GalleryTest.longPress(gallery, 2)).clickOnItem(0);

        String folder = "Gallery48561/gallery_403945_385992_48561/";
        assertTrue(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(GalleryTest.photo(gallery, folder, 2)));
        // Zero toasts here: setting the bitmap alone shows nothing, and the message comes only in
        // response to the broadcast below.
        assertEquals(0, ShadowToast.shownToastCount());

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling runs the receiver's queued main-looper work before the second broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // Two broadcasts yield one toast, so the handler reacts only to the first change after the
        // wallpaper is set.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
