/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, set it as
 * wallpaper or share it from a long-press menu. onCreate sizes square thumbnails from the display
 * and hands them to PhotoAdapter, whose view holders report taps back through PhotoClickListener
 * and build a context menu that onContextItemSelected reads: the group id picks the action (1
 * wallpaper, 3 share) and the item id carries the adapter position. Setting wallpaper first needs
 * storage write permission, so the chosen position waits in pendingPosition across the permission
 * request and screen recreation. setAsWallpaper then copies the asset to public pictures storage,
 * registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser, or writes the asset
 * straight to WallpaperManager. A direct write sets wallpaperPending, and WallpaperReceiver clears
 * it and shows a success toast when the system broadcasts a wallpaper change.
 */
package com.calritia.nails.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
 * The activity is also the PhotoClickListener given to the adapter, so thumbnail taps arrive in
 * onPhotoClick.
 */
public class Gallery48561 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the static nested view holder can read it when deciding whether to offer a context
     * menu.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; the menu, the context menu listener and setAsWallpaper
     * all check it.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    PhotoAdapter adapter;
    /**
     * -1 means not yet chosen; onCreate fills it from AppSettings only in that case.
     */
    int viewMode = -1;
    /**
     * Set to 2 before the rationale dialog opens, because the dialog's listener reads it later as
     * the request code; onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private static ParentActivityChecker parentChecker = new ParentActivityChecker();
    /**
     * Position whose wallpaper action waits for the permission answer; saved and restored through
     * the instance state bundle.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True from just before a direct WallpaperManager write until the change broadcast arrives or
     * the write fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity
     * lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both derived from the display size in onCreate; thumbnailSize is the side of each square
     * tile in pixels.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    // Copies the asset to the public pictures folder and returns its file URI.
    private Uri prepareImageUri(int position, boolean isWallpaper) {

        // Asset-relative path such as the gallery folder plus the file name; openFd below needs
        // exactly this form.
        String fileName = getPhotoPath(position);
        File destinationFile = null;
        String finalFileName = "";


        if (fileName != "") {


            Uri sourceUri = Uri.parse(fileName);

            if (sourceUri != null) {
                String prefix = sourceUri.getLastPathSegment();
                // The suffix keeps the dot, so "rose.png" gives ".png".
                String suffix = prefix.substring(prefix.lastIndexOf("."));

                // Wallpaper copies are all named "wallpaper" plus the source extension, so
                // repeated use yields wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {
                    if (prefix == null || "".equals(prefix)) {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        suffix = prefix.substring(prefix.lastIndexOf("."));
                        prefix = "wallpaper";
                    }
                } else {
                    if (prefix == null || "".equals(prefix)) {
                        prefix = "image";
                        suffix = ".jpg";
                    }
                }

                File fileDir = null;
                File targetFile = null;
                Uri outputUri = null;

                // API 8 and later have a public pictures directory; older builds build the same
                // path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wedding Nails");
                } else {
                    fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wedding Nails");
                }

                // If the folder cannot be created, the FileOutputStream in copyAssetToFile throws
                // and the catch below deletes the target and shows the failure toast.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                finalFileName = fileDir.getAbsolutePath();

                if (finalFileName != null) {
                    finalFileName = uniqueFileUri(finalFileName, prefix, suffix);
                }


                if (finalFileName != null) {
                    outputUri = Uri.parse(finalFileName);

                    if (outputUri != null) {
                        targetFile = new File(outputUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws a FileNotFoundException, which is an IOException and
                        // lands in the catch.
                        AssetFileDescriptor aFD = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(aFD, targetFile);

                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore lookup in setAsWallpaper can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(outputUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        // The message is the wallpaper failure text whichever mode was asked for.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The URI is returned even if the copy threw; a partly written file is deleted
                // then, so callers find no file to offer.
                return outputUri;
            }
        }

        return null;
    }

    // Appends a counter to the name until no file with that name exists.
    private static String uniqueFileUri(String absolutePath, String prefix, String suffix) {
        File outputFile;
        // With image.jpg already present the loop tries image1.jpg, then image2.jpg, stopping at
        // the first free name.
        int numSuffix = 0;
        String number;
        String fileName = prefix + suffix;

        outputFile = new File(absolutePath, fileName);

        while (outputFile.exists()) {
            numSuffix++;

            number = String.valueOf(numSuffix);
            fileName = prefix + number + suffix;

            outputFile = new File(absolutePath, fileName);
        }

        return "file://" + absolutePath + File.separator + fileName;
    }

    /**
     * Streams the asset into the destination in 8 KB chunks through buffered streams and closes
     * both streams whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            int bytes;

            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));

            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last partial chunk is not padded.
            while ((bytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so prepareImageUri can delete the partial file and warn the user.
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Indexes the full-size file list by position; a position outside the array throws
     * ArrayIndexOutOfBoundsException. This array and the adapter's thumbnail array must list
     * photos in the same order so a tapped tile maps to its own full image.
     */
    private String getPhotoPath(int position) {

        String basePath = "";
        String photoFile = "";

        basePath = "Gallery48561/gallery_403945_385992_48561/";
        String files[] = getResources().getStringArray(R.array.Gallery48561_photo_files);
        photoFile = files[position];

        // An empty entry stays empty, and callers treat an empty path as "nothing to do".
        if (photoFile != "") {
            photoFile = basePath + photoFile;
        }

        return photoFile;
    }


    /**
     * Takes the chooser path on API 9 and later or where DeviceSupport reports support for it;
     * otherwise writes the asset to WallpaperManager directly.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceSupport.supportsSetAsIntent()) {
                if (wallpaperEnabled) {
                    String fileName = getPhotoPath(position);
                    Intent wallpaperIntent = null;

                    if (fileName != "") {
                        // wallpaperEnabled is true here because it was checked above, so the copy
                        // is named "wallpaper".
                        Uri sourceUri = prepareImageUri(position, wallpaperEnabled);
                        File file = new File(sourceUri.getPath());
                        String filePath = file.getAbsolutePath();

                        Uri uri = null;

                        ContentResolver cr = getContentResolver();

                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path, so a repeated copy to the same path reuses that row's id.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else {
                            // Without a row, one is inserted, but only when the copy left a file;
                            // a failed copy leaves uri null and the method ends without starting
                            // anything.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();

                                values.put(MediaStore.Images.Media.DATA, filePath);
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }


                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the app chosen in the chooser read the content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            wallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no app can handle ACTION_ATTACH_DATA;
                                // DeviceSupport's own fallback, if any, wins over the direct write
                                // below.
                                if (DeviceSupport.hasWallpaperFallback()) {
                                    DeviceSupport.showWallpaperFallback(this);
                                    return;
                                }

                                // Fall back to setting the wallpaper directly.
                                try {
                                    if (fileName != "") {
                                        try {
                                            // Set before the write so the change broadcast it
                                            // causes shows the success toast; reset on failure so
                                            // an unrelated later change shows nothing.
                                            wallpaperPending = true;

                                            try (InputStream input = getResources().getAssets().open(fileName)) {
                                                WallpaperManager.getInstance(this).setStream(input);
                                            }
                                        } catch (IOException exc) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();


                                        }
                                    }
                                } catch (NullPointerException exc) {

                                }
                            }
                        }
                    }
                }
            } else {
                // This path needs no copy on storage and no MediaStore row; the asset stream goes
                // straight to WallpaperManager.
                String fileName = getPhotoPath(position);

                if (fileName != "") {
                    try {
                        wallpaperPending = true;

                        try (InputStream input = getResources().getAssets().open(fileName)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();


                    }
                }
            }
        }
    }


    /**
     * The detail activity is looked up by name, and if that class is absent the tap does nothing.
     * CLEAR_TOP reuses an existing instance above this one, and index_position tells it which
     * photo to show.
     */
    @Override
    public final void onPhotoClick(int position) {
        Class clazz = null;

        try {
            clazz = Class.forName("com.calritia.nails.appp1.Gallery48561_Content");

            final Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignored) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery48561_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position taken when the menu was built; NO_POSITION (-1) means
     * the holder was not bound and the item goes to the superclass. Group 2 is consumed without
     * action, and any other group also goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = id;

                        // Without the permission the user either sees a rationale dialog first or
                        // is asked straight away; with it, the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // permissionRequestCode is 2 at this point, the code
                                                // onRequestPermissionsResult waits for.
                                                ActivityCompat.requestPermissions(Gallery48561.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Uses the literal 2, the same code the dialog path sends through
                                // the field.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            intent.setType("image/jpeg");

                            // Sharing copies nothing to storage; the receiving app reads the asset
                            // through the app's own content provider, with the asset path appended
                            // to its URI.
                            String fileName = getPhotoPath(id);

                            if (fileName != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + fileName));

                                String title = getString(R.string.share_using);

                                shareIntent = Intent.createChooser(intent, title);
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the waiting position so a permission result that arrives after recreation sets
        // the right wallpaper.
        if (savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("pendingPosition");
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        if (viewMode == -1) {
            viewMode = AppSettings.getViewMode(this);
        }

        setToolbarTitle(R.string.Gallery48561_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Example: a 1080x1920 display gives min(360, 640) = 360, then 1080 / 360 = 3 columns
            // and tiles of 360. At 1920x1080 it gives 360, 1920 / 360 = 5 with a remainder, so 6
            // columns and tiles of 1920 / 6 = 320.
            int preferredSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            thumbnailSize = preferredSize;
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width does not divide evenly, so tiles shrink
            // rather than leave a gap.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            // Recomputed from the final column count so the tiles fill the width, give or take
            // integer remainder pixels.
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

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The same container is filled again in onDelayedAdLoad.
        LinearLayout adContent = findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adContent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adContent = findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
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
        outState.putInt("pendingPosition", pendingPosition);
    }

    /**
     * Only code 2 is handled here. grantResults is empty when the request is cancelled, which the
     * length check covers by doing nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Builds one square tile per entry of the thumbnail file array, drawing images through the
     * shared ImageCache; the tile size and click listener are passed on to every view holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        /**
         * The thumbnail file list, separate from the full-size list that getPhotoPath reads; both
         * are indexed by the same position.
         */
        int photoFilesArrayId = R.array.Gallery48561_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String photoFiles[];
        private int thumbnailSize;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int preferredSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            thumbnailSize = preferredSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                String baseDirectory = "Gallery48561/gallery_403945_385992_48561/";
                String photoPath = baseDirectory + photoFiles[position];
                // The task is handed to the cache, which uses it when it cannot return an image at
                // once.
                ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);

                // The tag holds the path while an image may still be loading and is cleared when
                // the cache returns one immediately.
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable image = imageCache.loadDrawable(photoPath, loadTask);

                if (image != null) {
                    viewHolder.thumbnail.setImageDrawable(image);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the adapter's tile size and listener, so all tiles share one size.
            return new ThumbnailViewHolder(itemView, thumbnailSize, listener);
        }

        /**
         * Forwards taps to the listener with the holder's adapter position and builds the
         * long-press menu whose group and item ids onContextItemSelected decodes.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int tileSize, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);
                // The context menu is hooked up only when at least one of its actions is enabled,
                // so no empty menu appears.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square tile; the params type assumes the thumbnail's parent in the
                    // entry layout is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileSize, tileSize);

                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();

                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
                    // carries the position there.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it reads and clears the activity's wallpaperPending; any
     * wallpaper change broadcast while that flag is set shows the success toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }
}
