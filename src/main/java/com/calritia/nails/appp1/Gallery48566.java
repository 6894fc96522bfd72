/*
 * Shows bundled photo assets as a thumbnail grid (or a list) and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press menu. onCreate sizes the thumbnails from the screen
 * and wires up GalleryAdapter. Its PhotoViewHolder sends taps to onPhotoClick and builds a context
 * menu whose group id picks the action and whose item id is the adapter position;
 * onContextItemSelected reads both back. Setting a wallpaper first needs the write-storage
 * permission, and the chosen position waits in pendingItemId through the request and any
 * recreation. setAsWallpaper then copies the asset to public storage and offers a "set as"
 * chooser, or falls back to WallpaperManager. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast only after a direct WallpaperManager call.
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

public class Gallery48566
extends AndromoActivity
implements PhotoClickListener
{

    /**
     * -1 means not loaded yet; onCreate fills it from AppSettings only while it still holds -1.
     */
    int viewMode = -1;
    private int lastIndex = -1;

    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or when the change
     * broadcast arrives, so the success toast appears only for wallpapers set directly from this
     * screen, not through the chooser.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Used by the rationale dialog's permission request. It is set to 2 before each wallpaper
     * request so that it matches the code onRequestPermissionsResult checks.
     */
    int permissionRequestCode;

    /**
     * Receives ACTION_WALLPAPER_CHANGED for as long as the activity is registered between onCreate
     * and onDestroy.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Wallpaper changes made elsewhere never set the flag, so they produce no toast here.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Cleared so one change yields one toast.
                wallpaperPending = false;
            }
        }
    }

    // Copies the photo asset into the public Pictures folder and returns the new file's URI.
    @SuppressWarnings("TryWithIdenticalCatches")
    private Uri saveWallpaperFile(int index, boolean tryToSetAsWallpaper)
    {
        // An empty path means the array has no asset name for this index, and the method then
        // returns null.
        String photoFileName = getPhotoPath(index);
        String wallpaperExtension = ".jpg";
        String wallpaperBaseName = "image";

        if (photoFileName != "") {
            Uri uri = Uri.parse(photoFileName);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension is taken from the last dot, so "a.png" gives ".png".
                String itemExtension = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode the copy is named "wallpaper" plus the asset's own extension,
                // so "a.png" becomes "wallpaper.png", numbered later if that name is taken.
                if (tryToSetAsWallpaper) {
                    String wallpaperName;
                    if (fileName != null && !"".equals(fileName)) {
                        wallpaperExtension = fileName.substring(fileName.lastIndexOf("."));
                        wallpaperName = "wallpaper";
                    } else {
                        wallpaperName = "wallpaper";
                    }
                    wallpaperBaseName = wallpaperName;
                    itemExtension = wallpaperExtension;
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        wallpaperBaseName = fileName;
                    } else {
                        itemExtension = wallpaperExtension;
                    }
                }

                File folder = null;
                File file = null;
                Uri fileUri = null;

                // Froyo and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Wedding Nails");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator + "Wedding Nails");
                }

                // The result of mkdirs is not checked; if the folder can't be made, the
                // FileOutputStream in copyAsset throws and the catch below handles it.
                if (!folder.exists())
                    folder.mkdirs();

                String folderName = folder.getAbsolutePath();
                if(folderName != null) {
                    folderName = uniqueFileUri(folderName, wallpaperBaseName, itemExtension);
                }

                if (folderName != null) {
                    fileUri = Uri.parse(folderName);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws, and the catch deletes the file and shows
                        // the failure toast.
                        copyAsset(getResources().getAssets().openFd(photoFileName), file);
                        // The media-scanner broadcast lets the media store and gallery apps pick
                        // up the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The URI is returned even when the copy failed, so callers must not assume the
                // file exists; a partly written file is deleted then.
                return fileUri;
            }
        }

        return null;
    }

    // Appends a counter to the base name until no file of that name exists in the folder.
    private static String uniqueFileUri(String folder, String baseName, String extension) {
        // Numbering starts at 1 because of the pre-increment: if "wallpaper.jpg" exists, the loop
        // tries "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
        int attempt = 0;
        String fileName = baseName + extension;
        File file = new File(folder, fileName);
        while (file.exists()) {
            fileName = baseName + ++attempt + extension;
            file = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Streams the asset into the destination in 8 KB chunks and closes both streams in finally.
     * Any IOException is printed and rethrown so the caller can delete the file and report the
     * failure.
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int count;
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            // read returns -1 at end of stream, and only count bytes are written each time because
            // the last chunk is usually shorter than the buffer.
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Full-size images come from Gallery48566_photo_files, while the adapter's thumbnails come
     * from Gallery48566_photo_index_files. Adapter positions index into both arrays, so the two
     * must list photos in the same order.
     */
    private String getPhotoPath(int itemIndex) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery48566_photo_files);
        if (photoFiles[itemIndex] != "") {
            // Paths are relative to the asset root; an entry "a.jpg" becomes
            // "Gallery48566/gallery_403945_385992_48566/a.jpg".
            path = "Gallery48566/gallery_403945_385992_48566/" + photoFiles[itemIndex];
        }

        return path;
    }

    /**
     * Takes one of two routes. Before Gingerbread, on devices without "set as" support, it streams
     * the asset straight into WallpaperManager. Otherwise it copies the photo to public storage,
     * finds or creates its media-store row, and offers an ACTION_ATTACH_DATA chooser. If no
     * activity handles the chooser, it uses the device fallback or WallpaperManager.
     */
    private void setAsWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            // Without the "set as" intent the wallpaper is set directly from the asset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.supportsSetAsIntent()) {
                String path = getPhotoPath(itemIndex);
                if (path != "") {
                    try {
                        // Set before setStream so the receiver already sees it when the change
                        // broadcast arrives.
                        wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().
                                open(path)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the chooser route below is not also tried.
                return;
            }

            String path = "";

            if (wallpaperEnabled)
                path = getPhotoPath(itemIndex);
            if (path != "") {
                Intent intent = null;

                // Passing true names the copy "wallpaper" with the asset's extension.
                Uri uri = saveWallpaperFile(itemIndex, wallpaperEnabled);
                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();
                ContentResolver resolver = this.getContentResolver();
                // Looks for a media-store row whose DATA column equals the copy's absolute path,
                // for example a row the scanner has already added.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

                final int id;
                Uri contentUri = null;

                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed on both branches once the id has been read.
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the app picked in the chooser open the content
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent = chooser;
                }

                if (intent != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A device-specific fallback is preferred; otherwise the asset is streamed
                        // straight into WallpaperManager, as on the older-release route.
                        if (DeviceSupport.hasWallpaperFallback()) {
                            DeviceSupport.showWallpaperFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = this.getResources().getAssets().
                                                open(path)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // nothing to do
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int index) {
        try {
            Class activityClass = Class.forName("com.calritia.nails.appp1.Gallery48566_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery48566_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from the shared activity_000_classes array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemIndex = item.getItemId();
        // NO_POSITION (-1) appears when the holder was not bound to a position as the menu was
        // built; such items go to the superclass.
        if (itemIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // Stored before asking, so onRequestPermissionsResult and a restored
                        // instance act on the same photo.
                        pendingItemId = itemIndex;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // When a rationale is due, a dialog explains it first, and only its OK
                            // button sends the request; Cancel leaves the permission unrequested.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which)
                                        {
                                            default:
                                                break;

                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery48566.this,
                                                        new String[]
                                                                { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder dialog =
                                        new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                dialog.create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted the wallpaper is set at once.
                            setAsWallpaper(pendingItemId);
                        }
                        // The selection counts as handled even while the permission answer is
                        // pending.
                        return true;
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        // ACTION_SEND always declares image/jpeg. The stream is a content URI
                        // under the app's FileAssetProvider with the asset path appended, for
                        // example
                        // ".../FileAssetProvider/Gallery48566/gallery_403945_385992_48566/a.jpg".
                        Intent intent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
                        if (shareEnabled) {
                            intent.setType("image/jpeg");
                            String path = getPhotoPath(itemIndex);
                            if (path != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                            }
                            else
                                intent = null;
                        }

                        // intent is null only when the path was empty; that case falls through to
                        // return true.
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;

                default:
                    // Unknown groups are passed to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restoring pendingItemId lets a permission result that arrives after recreation act on
        // the photo chosen before.
        if (savedInstanceState != null) {
            pendingItemId = savedInstanceState.getInt("pendingItemId");
        }

        // Registration here is paired with unregisterReceiver in onDestroy; removing either one
        // breaks the pair.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (viewMode == -1) {
            viewMode = AppSettings.getViewMode(this);
        }

        setToolbarTitle(R.string.Gallery48566_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            // The start size is a third of the shorter screen side. The column count is the width
            // divided by that size, rounded up, and the size is then shrunk to fill the width
            // exactly. For 1920x1080: min(640, 360) = 360; 1920/360 = 5 but 5.33 > 5, so 6
            // columns; 1920/6 = 320.
            thumbnailSize = Math.min(windowManager.getDefaultDisplay().getWidth() / 3,
                    windowManager.getDefaultDisplay().getHeight() / 3);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            // Round the column count up so the thumbnails fill the whole width.
            columnCount = screenWidth / thumbnailSize;
            if (columnCount < ((double)screenWidth)/thumbnailSize)
                ++columnCount;
            thumbnailSize = screenWidth / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so a grid is used; 0 or any other value gives a
            // single-column list.
            switch (layoutMode) {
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

            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }


        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this load into the same layout.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private int pendingItemId;

    // Keeps the item that waits on the permission answer when the screen is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingItemId", pendingItemId);
    }

@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. A denial or an empty result array, as when the
        // request is cancelled, leaves the wallpaper unset.
        if (requestCode != 2)  {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingItemId);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // This layout provides the R.id.recycler and R.id.contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Both values are computed in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * Binds each entry of the thumbnail array to a square image view, loading bitmaps through the
     * shared ImageCache. The position of a row is the index used in both asset arrays and in the
     * context menu.
     */
    public static final class GalleryAdapter
        extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        String[] photoFiles;
        /**
         * Holds the thumbnail asset names, separate from the full-size list used by getPhotoPath.
         */
        int photoFilesResId = R.array.Gallery48566_photo_index_files;
        private int thumbnailSize;
        Resources resources;

        private PhotoClickListener listener;

        /**
         * The context menu listener is attached only when wallpaper or sharing is enabled, as read
         * from the static flags when the holder is built.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives every thumbnail a square box of the computed size.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View itemView) {
                if (listener != null) {
                    int itemIndex = getAdapterPosition();
                    listener.onPhotoClick(itemIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id (1 or 3) names the
                // action; onContextItemSelected decodes both.
                int itemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, itemIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, itemIndex, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        private ImageCache imageCache = null;

        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            // All adapters share the ImageCache instance returned by getInstance.
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            // The path is stored as the view's tag before loading and cleared when the cache
            // returns a drawable at once, so a tag that remains marks a view still waiting for
            // that image.
            if (vh != null && vh.thumbnail != null) {
                String photoPath = "Gallery48566/gallery_403945_385992_48566/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(vh.thumbnail, photoPath);
                vh.thumbnail.setTag(photoPath);
                BitmapDrawable result = imageCache.loadDrawable(photoPath, task);
                if (result != null) {
                    vh.thumbnail.setImageDrawable(result);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The view is inflated against the parent for its layout params but not attached,
            // because RecyclerView attaches it itself.
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }

    }

    /**
     * 1 selects the grid layout and spacing in onCreate.
     */
    private int layoutMode = 1;
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads, and shared by the activity and every view holder.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;

    /**
     * A single static checker serves every instance in isParentReachable.
     */
    private static AndromoActivity.ParentActivityChecker parentChecker =
            new AndromoActivity.ParentActivityChecker();
}
