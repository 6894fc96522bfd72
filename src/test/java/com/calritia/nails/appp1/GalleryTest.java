/*
 * Runs the same checks against each of the eight gallery activities, which are loaded by class
 * name. Before each test, open() builds the gallery with AsyncTask work run on the calling thread
 * and MediaStoreStandIn answering media requests. The helpers find thumbnails under the recycler,
 * long-press items to get their dialog, and read the expected photos from the gallery's asset
 * folder, sorted by name.
 */
package com.calritia.nails.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of each of the eight gallery screens, which are separate copies of one design.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The permission that the wallpaper copy needs; tests grant or deny it on the application
     * shadow.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * One parameter set per gallery number from 48561 to 48568 inclusive; {0} puts the class name
     * into each test's name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<>();
        for (int n = 48561; n <= 48568; n++) {
            galleries.add(new Object[] {"Gallery" + n});
        }
        return galleries;
    }

    private final String name;
    private final String folder;
    private Activity gallery;

    public GalleryTest(String name) {
        this.name = name;
        // substring(7) drops the seven letters of "Gallery", so "Gallery48563" gives
        // "Gallery48563/gallery_403945_385992_48563/", the folder form the _Content classes use.
        this.folder = name + "/gallery_403945_385992_" + name.substring(7) + "/";
    }

    @Before
    public void openGallery() throws Exception {
        gallery = open(name);
    }

    @Test
    public void opensWithItsTitleAndThumbnailsDrawnFromItsAssets() throws Exception {
        int titleId = gallery.getResources().getIdentifier(name + "_activity_title", "string", gallery.getPackageName());
        assertEquals(gallery.getString(titleId), gallery.getTitle().toString());

        List<ImageView> thumbnails = thumbnails(gallery);
        // Expects exactly three photos per gallery. Each thumbnail's pixels are compared with the
        // asset at the same place in name order, so the adapter must list the files in sorted
        // order.
        assertEquals(3, thumbnails.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(((BitmapDrawable) thumbnails.get(i).getDrawable()).getBitmap().sameAs(photo(gallery, folder, i)));
        }
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
        // Clicks the parent of the second thumbnail, which is the item view that must handle the
        // tap.
        itemView(gallery, 1).performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getPackageName() + "." + name + "_Content", intent.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from a real position 0.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> detailClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(detailClass, intent).setup().get();
        // The ImageView is the content frame's first child; its drawable must already be set when
        // setup() returns.
        ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(photo(gallery, folder, 1)));
    }

    @Test
    public void upGoesBackToTheLauncher() {
        assertNotEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // clickMenuItem returns what the activity's handler returned, so true means the home item
        // was handled.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShareAndShareHandsOutThePhotosBytes() throws Exception {
        AlertDialog menu = longPress(gallery, 2);

        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        // Both items carry id 2, the same as the long-pressed position.
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());

        shadowOf(menu).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream URI must resolve through the content resolver, both to its MIME type and to
        // bytes equal to the raw asset file.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(gallery, folder, 2), shared.readAllBytes());
        }
    }

    @Test
    public void menuItemWithoutAPositionIsLeftToTheSuperclass() {
        // Id -1 means no position; with group 3 the gallery must return false and start nothing.
        RoboMenuItem item = new RoboMenuItem(-1);
        item.setGroupId(3);

        assertFalse(gallery.onContextItemSelected(item));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);

        shadowOf(longPress(gallery, 1)).clickOnItem(0);

        // The photo's bytes land unchanged in the album folder as wallpaper.jpg.
        assertArrayEquals(assetBytes(gallery, folder, 1), readAllBytes(new File(albumFolder(), "wallpaper.jpg")));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        // The attach URI must use the MediaStore authority, which open() routed to
        // MediaStoreStandIn, so the copy was registered there.
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());

        shadowOf(longPress(gallery, 0)).clickOnItem(0);

        // A second copy does not overwrite; with wallpaper.jpg present, the next file is
        // wallpaper1.jpg.
        assertArrayEquals(assetBytes(gallery, folder, 0), readAllBytes(new File(albumFolder(), "wallpaper1.jpg")));
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndCopiesOnlyOnceGranted() throws Exception {
        shadowOf(gallery.getApplication()).denyPermissions(STORAGE);

        shadowOf(longPress(gallery, 1)).clickOnItem(0);

        // Without the permission, choosing wallpaper requests it with code 2 and writes nothing
        // yet.
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        assertFalse(new File(albumFolder(), "wallpaper.jpg").exists());

        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(albumFolder(), "wallpaper.jpg").exists());

        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant copies the photo chosen before the request, position 1, without asking again.
        assertArrayEquals(assetBytes(gallery, folder, 1), readAllBytes(new File(albumFolder(), "wallpaper.jpg")));
    }

    @Test
    public void rationaleDialogAsksOnItsPositiveButton() {
        shadowOf(gallery.getApplication()).denyPermissions(STORAGE);
        // When a rationale is due, an explanation dialog must appear before any request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        shadowOf(longPress(gallery, 0)).clickOnItem(0);

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    /** Opens the named gallery, its thumbnails decoded on the calling thread. */
    static Activity open(String name) throws ClassNotFoundException {
        // Runs AsyncTask background work on the calling thread instead of a pool, so images are
        // decoded before the test inspects them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Media inserts and queries under MediaStore.AUTHORITY go to MediaStoreStandIn, which
        // records each inserted path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> gallery = (Class<? extends Activity>) Class.forName("com.calritia.nails.appp1." + name);
        return Robolectric.buildActivity(gallery).setup().get();
    }

    static List<ImageView> thumbnails(Activity gallery) {
        List<ImageView> thumbnails = new ArrayList<>();
        // Only views attached under the recycler count, so unbound items are not found.
        collectThumbnails(gallery.findViewById(R.id.recycler), thumbnails);
        return thumbnails;
    }

    private static void collectThumbnails(View view, List<ImageView> thumbnails) {
        // A thumbnail is taken as is and not searched further; any other group is walked depth
        // first, keeping on-screen order.
        if (view.getId() == R.id.thumbnail) {
            thumbnails.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectThumbnails(((ViewGroup) view).getChildAt(i), thumbnails);
            }
        }
    }

    static View itemView(Activity gallery, int position) {
        // Assumes each thumbnail sits directly inside its item view.
        return (View) thumbnails(gallery).get(position).getParent();
    }

    /** Long-presses the item and returns the context menu's dialog. */
    static AlertDialog longPress(Activity gallery, int position) {
        // The long click must be consumed, and the dialog it opened is the latest AlertDialog.
        assertTrue(itemView(gallery, position).performLongClick());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String asset(Activity gallery, String folder, int index) throws IOException {
        // AssetManager.list takes the folder without its trailing slash; sorted names make index 2
        // the third name in alphabetical order.
        String[] names = gallery.getAssets().list(folder.substring(0, folder.length() - 1));
        Arrays.sort(names);
        return folder + names[index];
    }

    static byte[] assetBytes(Activity gallery, String folder, int index) throws IOException {
        try (InputStream in = gallery.getAssets().open(asset(gallery, folder, index))) {
            return in.readAllBytes();
        }
    }

    static Bitmap photo(Activity gallery, String folder, int index) throws IOException {
        try (InputStream in = gallery.getAssets().open(asset(gallery, folder, index))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static File albumFolder() {
        // Pictures/Wedding Nails on external storage, where the wallpaper copies are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wedding Nails");
    }

    private static byte[] readAllBytes(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
