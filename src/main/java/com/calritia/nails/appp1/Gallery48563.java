/*
 * Shows a grid of photo thumbnails stored in the app's assets, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display, picks a layout manager and attaches PhotoAdapter, whose view
 * holders report taps back through PhotoClickListener and build the context menu with the adapter
 * position as each menu item's ID. A wallpaper request first passes a storage-permission check,
 * keeping the position in pendingItemId so onRequestPermissionsResult can resume setAsWallpaper.
 * setAsWallpaper copies the asset to the public pictures folder, registers it in the media store
 * and offers a "set as" chooser, falling back to WallpaperManager; WallpaperReceiver shows a
 * success toast only while wallpaperPending is set.
 */
package com.calritia.nails.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen that lists the photos and implements PhotoClickListener, so the adapter's view holders
 * can call back into onPhotoClick without holding the activity type itself.
 */
public class Gallery48563 extends AndromoActivity
        implements
        PhotoClickListener
{
    //region Private Boolean members
    // ---------------------------------------------------------------------------------------------
    // Private Boolean members
    // ---------------------------------------------------------------------------------------------
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads and shared by all instances; it is static so the static
     * nested PhotoViewHolder can read it when deciding whether to attach a context menu and which
     * entries to add.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    //endregion

    //region Private int members
    // ---------------------------------------------------------------------------------------------
    // Private int members
    // ---------------------------------------------------------------------------------------------
    int viewMode = -1;
    /**
     * Set to 2 just before a permission request; the rationale dialog passes this value as the
     * request code, and onRequestPermissionsResult acts only on 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the storage permission answer; written to the
     * saved state and read back in onCreate, so the answer still applies after the activity is
     * recreated.
     */
    private int pendingItemId;
    private int lastIndex = -1;
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate and handed to the
     * adapter.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns, chosen in onCreate so that the columns fill the display width.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration in onCreate; 0 or any other value gives a plain
     * vertical list without decoration.
     */
    private int layoutType = 1;
    //endregion

    //region Private View, Adapter and Content members
    // ---------------------------------------------------------------------------------------------
    // Private View, Adapter and Content members
    // ---------------------------------------------------------------------------------------------
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    //endregion

    //region WallPaper handling additions
    // ---------------------------------------------------------------------------------------------
    // WallPaper handling additions
    // ---------------------------------------------------------------------------------------------
    private boolean wallpaperPending = false;
    /**
     * One receiver instance is kept so that onDestroy can unregister the same object that onCreate
     * registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Receives notification when the wallpaper image has been changed.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is set only on the direct WallpaperManager paths in setAsWallpaper, so
            // wallpaper changes made through the chooser or by other apps show no toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                // Cleared after one toast so that a later wallpaper change this screen did not
                // start stays silent.
                wallpaperPending = false;
            }
        }
    }

    /**
     * If needed, copies the image from the assets/ directory to the external storage directory,
     * so that a wallpaper picker application can access the image that way.
     */
    private Uri prepareWallpaperUri(int itemId, boolean isWallpaper) {
        // An empty entry in the photo array gives an empty path, and the method then returns null
        // without touching storage.
        String assetPath = getPhotoPath(itemId);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) {
                return null;
            }
            File destFile = null;
            String portion = assetUri.getLastPathSegment();
            // The extension runs from the last dot to the end, so a segment "photo.png" gives
            // ".png" and keeps the file type for the copy.
            String extension = portion.substring(portion.lastIndexOf("."));
            // For a wallpaper the asset's own name is replaced by "wallpaper" while its extension
            // is kept, so repeated wallpaper copies share one name family in the pictures
            // directory.
            if (isWallpaper) {
                if (portion != null && !portion.equals("")) {
                    int extPos = portion.lastIndexOf(".");
                    extension = portion.substring(extPos);
                    portion = "wallpaper";
                } else {
                    portion = "wallpaper";
                    extension = ".jpg";
                }
            } else if (portion == null || portion.equals("")) {
                // A non-wallpaper copy with no usable name is saved as "image" with a ".jpg"
                // extension.
                portion = "image";
                extension = ".jpg";
            }
            File directory;
            // API 8 and later ask the platform for the public pictures folder; older builds
            // assemble the same "Pictures" path under the external storage root, and both end in
            // the same subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Wedding Nails");
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wedding Nails");
            }
            // The folder is created on first use, and later copies reuse it.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String filesystemPath = directory.getAbsolutePath();
            if (filesystemPath != null) {
                // Construct a destination file URI in the picture directory
                filesystemPath = uniqueFileUri(
                        filesystemPath, portion, extension);
            }
            Uri destUri = null;
            if (filesystemPath != null) {
                destUri = Uri.parse(filesystemPath);
                if (destUri != null) {
                    destFile = new File(destUri.getPath());
                }
            }
            if (destFile != null) {
                // Copy the image asset to the external storage directory
                try {
                    // openFd needs the asset to be stored uncompressed in the package; otherwise
                    // it throws an IOException, which lands in the catch below together with any
                    // copy failure.
                    copyAsset(this.getResources().getAssets().openFd(assetPath), destFile);
                    // Scan the new file and make it available for other applications
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                } catch (IOException exception) {
                    exception.printStackTrace();
                    // A partly written copy is removed so that it is never offered.
                    destFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // After a failed copy the URI is still returned but the file is gone, so
            // setAsWallpaper's exists() check sees no file and does not insert it into the media
            // store.
            return destUri;
        } else return null;
    }

    /**
     * Returns a file URI with the pattern file://<path>/<NamePrefix><NamePostfix>
     * @return String, representing a unique file URI
     */
    private static String uniqueFileUri(String directory, String namePrefix, String namePostfix) {
        // Tries the bare name first and then adds a counter, e.g. prefix "wallpaper" and postfix
        // ".jpg" give wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg, stopping at the first
        // name that does not yet exist.
        String imageName = namePrefix + namePostfix;
        File file = new File(directory, imageName);
        int index = 0;
        while (file.exists()) {
            index++;
            imageName = namePrefix + index + namePostfix;
            file = new File(directory, imageName);
        }
        return "file://" + directory + File.separator + imageName;
    }

    /**
     * Copies an asset to the given destination file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destinationFile)
            throws IOException {
        // Both streams start as null so that the finally block closes only the ones that were
        // actually opened.
        OutputStream out = null;
        InputStream in = null;
        try {
            // The asset is copied in chunks of up to 8192 bytes, so large images are never held in
            // memory as a whole.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while (true) {
                // read returns -1 at the end of the asset, which ends the loop; any other count,
                // including a short final chunk, is written as is.
                int numBytes = in.read(buffer);
                if (numBytes == -1) {
                    break;
                }
                out.write(buffer, 0, numBytes);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // The exception is rethrown after logging so that prepareWallpaperUri can delete the
            // partial file and show the failure toast.
            throw exception;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its last bytes to the file, so a
                    // write error can first appear here and is rethrown the same way.
                    out.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    /**
     * Builds the asset path for an item by indexing the full-size photo array and prefixing a
     * fixed two-level asset folder, e.g. entry "a.jpg" gives
     * "Gallery48563/gallery_403945_385992_48563/a.jpg". The index is an adapter position over the
     * thumbnail array, so both arrays have to list the photos in the same order and with at least
     * as many entries.
     */
    private String getPhotoPath(int itemId) {
        String basePath = "Gallery48563/";
        String dir = basePath + "gallery_403945_385992_48563/";
        Resources res = this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery48563_photo_files);
        String path;
        if (photoFiles[itemId] != "") {
            path = dir + photoFiles[itemId];
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Has two routes: on API 9+ or devices DeviceSupport approves, it copies the image out, gets a
     * media store URI for it and offers a "set as" chooser; otherwise it streams the asset
     * straight into WallpaperManager.
     */
    private void setAsWallpaper(int itemId) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    DeviceSupport.supportsSetAsIntent()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(itemId);
                    if (assetPath != "") {
                        // Copy the image to the external storage
                        Uri contentUri = prepareWallpaperUri(itemId, wallpaperEnabled);
                        File image = new File(contentUri.getPath());

                        String filePath = image.getAbsolutePath();
                        Uri imgUri = null;
                        // Check if the MediaStore contains our image and return its content URI if so.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The row ID is appended to the images collection URI, which gives the
                            // content URI of that image.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (image.exists()) {
                            // Add the image to the media store
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // A new row holds only the file path; insert returns the new content
                            // URI, or null, in which case no chooser is shown.
                            imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();
                        if (imgUri != null) {
                            // ACTION_ATTACH_DATA is the platform's "set as" action, so the chooser
                            // lists the apps that can use the image, wallpaper pickers among them.
                            Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaper.setDataAndType(imgUri, "image/*");
                            setWallpaper.putExtra("mimeType", "image/*");

                            // These flags let the app that is picked open the content URI carried
                            // in the intent.
                            setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Try to open in a native app
                            Intent chooserIntent = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
                            // Adding NEW_TASK means the chosen activity starts in a task of its
                            // own.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException exception) {
                                // With no app to handle the chooser, a device-specific fallback is
                                // tried first, and the wallpaper is only set directly when none
                                // exists.
                                if (DeviceSupport.hasWallpaperFallback())
                                    DeviceSupport.showWallpaperFallback(this);
                                else {
                                    // Last resort - set the wallpaper directly
                                    try {
                                        if (assetPath != "") {
                                            // Set before setStream so that the WALLPAPER_CHANGED
                                            // broadcast caused by this call shows the success
                                            // toast.
                                            wallpaperPending = true;
                                            try (InputStream in = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager.getInstance(this).setStream(in);
                                            }
                                        }
                                    } catch (IOException exception2) {
                                        // Cleared so that a later wallpaper change the screen did
                                        // not start does not show the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException exception2) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    String assetPath = getPhotoPath(itemId);
                    if (assetPath != "") {
                        // Same direct route as the fallback above: the flag comes first so the
                        // receiver can confirm the change.
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                    }
                } catch (IOException exception) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    //endregion

    /**
     * Opens the content activity for the clicked photo.
     */
    @Override
    public final void onPhotoClick(int itemId) {
        // Launch the photo content activity
        try {
            // The detail activity is loaded by name at run time; if that class cannot be found,
            // the tap is silently ignored.
            Class<?> clazz = Class.forName("com.calritia.nails.appp1.Gallery48563_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP makes an existing detail activity in the task be reused, with the
            // activities above it closed, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the adapter position under "index_position", the same
            // index used for the photo arrays here.
            intent.putExtra("index_position", itemId);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Ignored
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery48563_activity_title) ;
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index" ;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity class names come from a shared string array resource rather than from code.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * One checker instance is shared by all instances of this screen.
     */
    private static ParentActivityChecker parentChecker = new ParentActivityChecker();
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true ;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item ID is the adapter position set in onCreateContextMenu, and the group ID picks
     * the action: 1 wallpaper, 3 share, 2 nothing; an ID of NO_POSITION means the row had no
     * position, and the item goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Check for a valid row ID before proceeding with the context menu action
        if (itemId != RecyclerView.NO_POSITION) {
            // Handle group item selection
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The code 2 matches the only case that onRequestPermissionsResult acts
                        // on.
                        permissionRequestCode = 2;
                        // Stored before any request so the asynchronous permission answer knows
                        // which photo to use.
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // No permission granted yet, request it
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Launch an explanation dialog
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button sends the permission request; cancel
                                // closes the dialog and the wallpaper is not set.
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery48563.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                            } else {
                                // Without a rationale to show, the request goes out at once with
                                // the same request code 2.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // Returns right away while the answer is pending; the work resumes in
                            // onRequestPermissionsResult.
                            return true;
                        } else {
                            // Permission is already available, set the image as wallpaper
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return true;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent imageShareIntent = null;
                        if (shareEnabled) {
                            imageShareIntent = new Intent(Intent.ACTION_SEND);
                            imageShareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(itemId);
                            if (assetPath != "") {
                                // The asset path is appended to the app's own provider authority,
                                // so sharing needs no copy on external storage, unlike setting a
                                // wallpaper.
                                String url = "content://com.calritia.nails.appp1.provider.FileAssetProvider/" + assetPath;
                                imageShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                                imageShareIntent = Intent.createChooser(imageShareIntent, getString(R.string.share_using));
                            } else {
                                imageShareIntent = null;
                            }
                        }
                        if (imageShareIntent != null) {
                            // The chooser lets the user pick the receiving app; an empty asset
                            // path leaves the intent null and nothing is started.
                            startActivity(imageShareIntent);
                            return true;
                        }
                    }
                    // Leaving the switch here reaches the final return true, so group 2 and a
                    // disabled share are both reported as handled.
                    break;
                default:
                    // Groups this screen did not add go to the base class.
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo waiting for a permission answer, saved by onSaveInstanceState.
        if (savedInstanceState != null) pendingItemId = savedInstanceState.getInt("pendingItemId");
        // Register wallpaper receiver
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy, so success
        // toasts can appear while the screen is in the background.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
        // -1 means not yet set, so the stored app setting is read only when nothing else has set
        // the field.
        if (viewMode == -1) {
            viewMode = AppSettings.getViewMode(this);
        }
        setToolbarTitle(R.string.Gallery48563_activity_title);

        // After the base class was initialized, set our private view and adapter members
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Set layout manager
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Num columns for normal devices
            int numColumns = 3;
            // Sizes thumbnails so the columns fill the width exactly: at 1080x1920, min(360, 640)
            // = 360, giving 3 columns of 360; at 1920x1080, min(640, 360) = 360, so 1920/360 = 5
            // rounds up to 6 columns and the size becomes 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / numColumns, display.getHeight() / numColumns);
            columnCount = display.getWidth() / thumbnailSize;
            // Adds one column when the width does not divide evenly, so the last column is never
            // left half empty.
            if (columnCount < ((double)display.getWidth()) / thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
            // Optimize the list view. Here we know that each entry has a fixed size
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid uses the column count just computed, which matches the thumbnail
                    // width handed to the adapter.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // Specify our adapter that handles loading of the list entries
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing between grid cells is added only to the grid layout; a linear list gets
                // none.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad is requested into the container from the layout; onDelayedAdLoad requests it
        // again later.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //region Ad loaded event handler
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again into the same container when the base class reports a delayed ad
        // event.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    //endregion

    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        super.onDestroy();
        // Unregister wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    // Keeps the item that waits on the permission answer when the screen is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base state is saved first, then the pending photo position is added under
        // "pendingItemId", the key onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putInt("pendingItemId", pendingItemId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper flow; other codes go to the base class.
        switch (requestCode) {
            case 2: {
                // If the request is canceled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Uses the stored position, not anything from the result arrays, to pick the
                    // photo.
                    setAsWallpaper(pendingItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Names the layout for this screen; onCreate looks up R.id.recycler and R.id.contentAdLayout
     * in the view hierarchy after calling super.onCreate.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * {@link RecyclerView.Adapter} that displays the gallery thumbnails.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        private PhotoClickListener itemClickListener;

        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        /**
         * The thumbnail array, which differs from the full-size photo array that getPhotoPath
         * reads; positions are shared between the two.
         */
        int photoFileArrayId = R.array.Gallery48563_photo_index_files;

        public PhotoAdapter(
                Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Get the image cache
            imageCache = ImageCache.getInstance(context);
            // Get a resource pointer
            resources = context.getResources();
            // The list is read once in the constructor, so the item count stays fixed for the
            // adapter's lifetime.
            photoFiles = resources.getStringArray(photoFileArrayId);
            thumbnailSize = thumbSize;
            itemClickListener = clickListener;
        }

        //region RecyclerView.Adapter extensions
        // Start with the definition of the view holder class, the binder object that maps the data items for each view

        /**
         * Holding lightweight references to avoid looking up view properties while looping through the whole list (see onBindViewHolder)
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);
                // Each holder keeps the listener, so taps reach the activity without the adapter
                // handling them.
                listener = clickListener;
                // Define click listener for the ViewHolder's View.
                view.setOnClickListener(this);
                // A context menu is attached only when at least one of the two static options is
                // enabled.
                if (wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                // Forces a square cell of the computed thumbnail size, which is what keeps the
                // grid columns even.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so it reflects where the holder
                    // currently sits in the adapter.
                    int itemPosition = getAdapterPosition();
                    listener.onPhotoClick(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Set the row ID as payload for the group menu item
                int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group IDs 1 and 3 match the cases in onContextItemSelected, and the item ID
                // carries the position.
                if (wallpaperEnabled)
                    menu.add(1, itemPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                // Add a Share option
                if (shareEnabled)
                    menu.add(3, itemPosition, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and the same click listener.
            return new PhotoViewHolder(itemView, thumbnailSize, itemClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            // Get element from your dataset at this position and replace the contents of the view with that element
            if (holder != null) {
                if (holder.thumbnail != null) {
                    String dir = "Gallery48563/";
                    // Builds the thumbnail asset path under the same folder getPhotoPath uses, but
                    // from the thumbnail array.
                    String path = dir + "gallery_403945_385992_48563/"+ photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);
                    // The tag marks the path this view currently wants; a recycled view gets a new
                    // tag on each bind.
                    holder.thumbnail.setTag(path);
                    // Try to get the image from the cache, and trigger loading otherwise. The imageCache will trigger our task then
                    BitmapDrawable cachedImage = imageCache.loadDrawable(path, task);
                    if (cachedImage != null) {
                        holder.thumbnail.setImageDrawable(cachedImage);
                        // The tag is cleared when the cached image is shown at once, since no load
                        // is pending for this view.
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * One item per entry of the thumbnail array; an empty array shows an empty grid.
         */
        @Override
        public final int getItemCount() {
            // Return the size of the dataset (invoked by the layout manager)
            return photoFiles.length;
        }
        //endregion
    }
}
