/*
 * Shows a grid of thumbnail images bundled as app assets and lets the user open one, share it, or
 * set it as wallpaper from a long-press menu. onCreate sizes the thumbnails from the display and
 * hands them to PhotoAdapter, whose view holders send taps to onPhotoClick and build the menu that
 * onContextItemSelected dispatches on. The wallpaper path runs requestFileWritePermission, then
 * setAsWallpaper, either at once or after onRequestPermissionsResult. setAsWallpaper copies the
 * asset to public Pictures storage via createImageUri, finds or inserts its MediaStore row, and
 * opens a "set as" chooser, with WallpaperManager as a fallback. selectedPosition carries the
 * chosen index across the permission prompt, and wallpaperPending links a direct set to the
 * success toast shown by the wallpaper-changed receiver.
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
import android.widget.AdapterView;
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

public class Gallery48564 extends AndromoActivity
        implements PhotoClickListener {

    /**
     * Static because the static nested ThumbnailViewHolder reads it to decide which context-menu
     * entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once, when the class loads, and read by both this activity and the view holders.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static ParentActivityChecker parentHelper = new ParentActivityChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * -1 means not yet chosen; onCreate fills it from AppSettings only in that case.
     */
    int viewMode = -1;

    private int pendingIndex = -1;
    /**
     * True from the start of a direct WallpaperManager set until the next wallpaper-changed
     * broadcast or a failure, so the success toast appears only for changes this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square thumbnail; onCreate derives it together with
     * columnCount.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    /**
     * Set to 2 before a permission request; onRequestPermissionsResult handles only that code.
     */
    int permissionRequestCode;
    /**
     * Photo index that waits on the write-permission answer; onRequestPermissionsResult passes it
     * to setAsWallpaper.
     */
    private int selectedPosition;

    private static String buildUniqueFileUrl(String dirPath, String name, String ext) {
        String fileName = name + ext;
        File testFile = new File(dirPath, fileName);
        int n = 0;
        while (testFile.exists()) {
            n++;
            fileName = name + n + ext;
            testFile = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset at pos into a Pictures subfolder under a non-clashing name, asks the media
     * scanner to index it and returns its file Uri, or null when the photo path is empty. In
     * wallpaper mode the base name becomes "wallpaper" with the asset's extension, so asset x.png
     * gives wallpaper.png, or wallpaper1.png if that already exists.
     */
    private Uri createImageUri(final int pos, boolean isWallpaper) {
        final String fileName = getPhotoPath(pos);
        if (fileName != "") {
            final Uri imageAssetUri = Uri.parse(fileName);
            if (imageAssetUri != null) {
                final String imageFilePath = imageAssetUri.getLastPathSegment();
                File imageFile = null;
                Uri imageOutUri = null;
                String baseName = imageFilePath;
                // Takes everything from the last dot, so "rose.png" yields ".png".
                String extension = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                if (isWallpaper) {
                    if (imageFilePath != null && !"".equals(imageFilePath)) {
                        baseName = "wallpaper";
                        extension = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (imageFilePath == null || "".equals(imageFilePath)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File outputDir = null;
                // Froyo added getExternalStoragePublicDirectory; older devices build the same
                // Pictures folder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wedding Nails");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Wedding Nails");
                }
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output file throws and the catch below handles it.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String url = outputDir.getAbsolutePath();
                if (url != null) {
                    url = buildUniqueFileUrl(url, baseName, extension);
                }

                if (url != null) {
                    imageOutUri = Uri.parse(url);
                    if (imageOutUri != null) {
                        imageFile = new File(imageOutUri.getPath());
                    }
                }
                if (imageFile != null) {
                    AssetFileDescriptor srcFd;
                    try {
                        // AssetManager.openFd works only for assets stored without compression;
                        // otherwise it throws an IOException, which lands in the catch below.
                        srcFd = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(srcFd, imageFile);
                        // Lets the media scanner index the new file so gallery apps and the
                        // MediaStore can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageOutUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even when the copy failed; a partly written file is deleted
                // then, and setAsWallpaper checks file.exists() before it inserts a MediaStore row.
                return imageOutUri;
            }
        }
        return null;
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks. Each IOException is logged and rethrown so
     * the caller can delete the target and report failure. Closing the buffered output flushes its
     * last bytes, so an error on close is rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFd, File targetFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;
            inStream = new BufferedInputStream(srcFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            // read returns -1 at the end, and only bytesRead bytes are written each time; a
            // 20000-byte asset is copied as 8192, 8192 and 3616 bytes.
            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException inner) {
                inner.printStackTrace();
                throw inner;
            }
        }
    }

    /**
     * Builds the asset-relative path of the full-size photo at pos from the photo_files array,
     * under the fixed gallery folder. It returns an empty string for an empty entry, which callers
     * test to skip the photo.
     */
    private String getPhotoPath(int pos) {
        String path = "";
        final String[] paths = getResources().getStringArray(
                R.array.Gallery48564_photo_files);

        if (paths[pos] != "") {
            path = "Gallery48564" + File.separator + "gallery_403945_385992_48564" + File.separator + paths[pos];
        }
        return path;
    }

    /**
     * Saves filePos in selectedPosition, then calls setAsWallpaper at once if write access is
     * granted, or asks for it first. In that case the answer arrives in
     * onRequestPermissionsResult, which reads selectedPosition back.
     */
    private void requestFileWritePermission(final int filePos) {
        if (wallpaperEnabled) {
            permissionRequestCode = 2;
            selectedPosition = filePos;
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // True after an earlier denial, so the user first sees a message explaining why
                // storage access is needed.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    final String message = getString(R.string.file_save_permission_request);

                    // Both buttons share this listener; only the positive button requests the
                    // permission, and cancel just closes the dialog.
                    final DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery48564.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                            }
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, okClick)
                            .setNegativeButton(android.R.string.cancel, okClick)
                            .create()
                            .show();
                } else {
                    // The literal 2 matches permissionRequestCode and the case 2 in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 2);
                }
            } else {
                setAsWallpaper(filePos);
            }
        }
    }

    /**
     * Takes one of two routes. Gingerbread-era devices without "set as" intent support stream the
     * asset straight into WallpaperManager. Otherwise the photo is copied to shared storage, given
     * a content URI and offered to other apps through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(final int pos) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.supportsSetAsIntent()) {
                final String fileName = getPhotoPath(pos);
                if (fileName != "") {
                    InputStream is = null;
                    try {
                        // Set before setStream so that the broadcast caused by this set shows the
                        // success toast; the catch clears it so a later unrelated change does not.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(fileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // The inner finally closes the asset stream even when setStream
                            // throws.
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery48564.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String fileName = getPhotoPath(pos);
                    if (fileName != "") {
                        // wallpaperEnabled is always true inside this branch, so the copy is
                        // always named after "wallpaper".
                        Uri imageUri = createImageUri(pos, wallpaperEnabled);

                        Intent intent = null;
                        File file = new File(imageUri.getPath());

                        Uri imageContentUri;
                        // Photo already in Gallery?
                        String absPath = file.getAbsolutePath();
                        // Looks up the copy in the MediaStore by its absolute path so an existing
                        // row is reused instead of inserting a duplicate.
                        String where = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[]{absPath};
                        Cursor c = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Images.ImageColumns._ID},
                                        where,
                                        selectionArgs,
                                        null);
                        // moveToFirst is false for an empty result; otherwise the first row's _ID
                        // gives a URI such as .../images/media/42.
                        if (c != null && c.moveToFirst()) {
                            int id = c
                                    .getInt(c
                                            .getColumnIndex(MediaStore.MediaColumns._ID));
                            imageContentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            //create a new entry
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            // insert returns the new row's content URI or null; a null URI means
                            // no chooser is shown.
                            imageContentUri = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                        } else {
                            // The copy is missing, for example because a failed copy was deleted,
                            // so nothing is offered to other apps.
                            imageContentUri = null;
                        }
                        // The cursor is closed on every branch once its id has been read.
                        if (c != null) {
                            c.close();
                        }
                        if (imageContentUri != null) {
                            // Build intent.
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // ACTION_ATTACH_DATA with an image type asks other apps to use the
                            // picture, for example as wallpaper or a contact photo.
                            intent.setDataAndType(imageContentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets whichever app is chosen read the content URI without its own
                            // storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Create chooser.
                            intent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Start chooser
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                // When nothing can handle the chooser, a device-specific fallback
                                // is preferred; otherwise the wallpaper is set directly as in the
                                // Gingerbread-era branch.
                                if (DeviceSupport.hasWallpaperFallback()) {
                                    DeviceSupport.showWallpaperFallback(this);
                                } else {
                                    // Fall back to setting the wallpaper directly.
                                    try {
                                        if (fileName != "") {
                                            InputStream is = null;
                                            try {
                                                // Same pending flag as the direct route, so the
                                                // wallpaper-changed broadcast shows the success
                                                // toast.
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(fileName);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery48564.this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(final int pos) {
        try {
            final Class<?> targetActivity = Class.forName("com.calritia.nails.appp1.Gallery48564_Content");
            final Intent contentIntent = new Intent(this, targetActivity);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", pos);
            ActivityLauncher.launch(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title and type below are the labels the base activity reports for this screen.
        return getString(R.string.Gallery48564_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names the base activity checks when deciding where the up navigation leads.
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is left to the shared checker.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int group = item.getGroupId();
        final int position = item.getItemId();
        // INVALID_POSITION is -1, the same value getAdapterPosition gives for an unbound holder,
        // so such items are passed up unhandled.
        if (position != AdapterView.INVALID_POSITION) {
            switch (group) {
                case Menu.FIRST: {
                    // Set image as wallpaper.
                    if (wallpaperEnabled) {
                        requestFileWritePermission(position);
                    }
                }
                break;
                case Menu.FIRST + 1: {
                }
                break;
                case Menu.FIRST + 2: {
                    // Share image.
                    if (shareEnabled) {
                        Intent shareChooser = null;
                        if (shareEnabled) {
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always JPEG, whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            final String shareFileName = getPhotoPath(position);
                            if (shareFileName != "") {
                                // The receiving app reads the asset through this content URI,
                                // whose path after the authority is the asset path from
                                // getPhotoPath, so no copy in storage is needed for sharing.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + shareFileName));
                                // Create chooser.
                                shareChooser = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                }
                break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        }
        final IntentFilter wallpaperIntentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        if (viewMode == -1) {
            viewMode = AppSettings.getViewMode(this);
        }
        setToolbarTitle(R.string.Gallery48564_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Thumbnail size starts at a third of the shorter screen side, the column count is the
            // width divided by it and rounded up, then the size is stretched to fill the width. At
            // 1080x1920: min(360, 640)=360 and 3 columns of 360. At 1920x1080: 360, 1920/360=5.33
            // becomes 6 columns of 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Comparing the int count with the real quotient detects a remainder, so the count is
            // rounded up.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // This activity is the adapter's click listener, so thumbnail taps arrive in
            // onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        final LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, bannerContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, bannerContainer);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; without it Android reports a leaked
        // receiver when the activity is destroyed.
        super.onDestroy();
        // Wallpaper intent listener cleanup.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Keeps the position that waits on the permission answer when the screen is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only one permission is requested, so only the first result is checked; a denial leaves
        // the wallpaper unset with no message.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted. Continue the action.
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds R.id.recycler and the ad container looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only when wallpaperPending is set, then clears it so one set gives
     * one toast. It is an inner class so it can read and write that activity field.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds thumbnails named by the photo_index_files array; the positions it reports are used as
     * indexes into the photo_files array by getPhotoPath.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        /**
         * Forces each thumbnail to a square of the computed size and forwards taps and long
         * presses with the holder's adapter position.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener  {

            private PhotoClickListener clickCallback;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view, int thumbnailSize, PhotoClickListener clickCallback) {
                super(view);
                this.clickCallback = clickCallback;
                view.setOnClickListener(this);
                // The context menu is registered only when at least one action is available;
                // otherwise a long press does nothing.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
            @Override
            public final void onClick(View v) {
                if (clickCallback != null) {
                    int position = getAdapterPosition();
                    clickCallback.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group id marks the action;
                // onContextItemSelected decodes both.
                final int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(Menu.FIRST, pos, Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(Menu.FIRST + 2, pos, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        int fileArrayResId = R.array.Gallery48564_photo_index_files;
        Resources resources;
        String[] fileNames;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // The adapter uses the ImageCache returned by getInstance for every thumbnail load.
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The thumbnail name list is read once here; getItemCount returns its length.
            fileNames = resources.getStringArray(fileArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Same folder as getPhotoPath, but the file name comes from the thumbnail
                    // array.
                    final String assetPath = "Gallery48564" + File.separator + "gallery_403945_385992_48564" + File.separator + fileNames[position];
                    final ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                    // The tag records which asset this view is waiting for; it is cleared when the
                    // cache returns a drawable at once, and otherwise nothing is set here and the
                    // tag stays.
                    viewHolder.thumbnail.setTag(assetPath);
                    final BitmapDrawable result = imageLoader.loadDrawable(assetPath, loadTask);
                    if (result != null) {
                        viewHolder.thumbnail.setImageDrawable(result);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(rootView, thumbnailSize, clickListener);
        }
    }
}
