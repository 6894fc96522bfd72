package com.calritia.nails.appp1;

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
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
 * Scrollable photo index activity that will display either a list or grid of thumbnails
 * depending upon the configured layout type. When a thumbnail is tapped, launches the
 * corresponding ...GalleryContent activity.
 */
public class Gallery48562 extends AndromoActivity implements PhotoClickListener
{
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    private int pendingPosition;

    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    int permissionRequestCode;

    private static AndromoActivity.ParentActivityChecker parentChecker = new AndromoActivity.ParentActivityChecker();
    
    /*
     * View mode; resolved from the app settings in onCreate when left at -1.
     */
    int viewMode = -1;

    PhotoAdapter adapter;
    
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    
    private int lastPosition = -1;

    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;

    private int columnCount = 0;
    private int layoutType = LAYOUT_GRID;
    
    /**
     * Initializes the WallpaperChangeReceiver and starts it listening for wallpaper changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) pendingPosition = savedInstanceState.getInt("pendingPosition");
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
        // for the whole life of the activity, including while it is in the background.
        registerReceiver(wallpaperReceiver, filter);
        
        // A viewMode already set to something other than -1 is kept as it is.
        if (viewMode == -1) viewMode = AppSettings.getViewMode(this);

        setToolbarTitle(R.string.Gallery48562_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            /*
             * Determine the size of the thumbnail image views based upon the
             * current screen dimensions...
             */
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            // The item size is a third of the smaller screen side, so at least three items fit
            // across either orientation. For example, a 1080x1920 display gives min(360, 640) =
            // 360.
            itemSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
            columnCount = d.getWidth() / itemSize;
            // The column count is rounded up whenever the width is not an exact multiple of the
            // item size, so the last column is never cut off. For example, width 1000 with item
            // size 333 gives 3 columns, then 1000/333 = 3.003 raises it to 4.
            if (columnCount < (double)d.getWidth()/itemSize) columnCount += 1;
            // The item size is recomputed from the final column count so the columns fill the
            // width exactly, apart from integer-division remainder pixels. For example, 1000/4 =
            // 250.
            itemSize = d.getWidth() / columnCount;
            
            /*
             * Prep the RecyclerView for action...
             */
            recyclerView.setHasFixedSize(true);
            
            /*
             * Use the GridLayoutManager...
             */
            switch (layoutType)
            {
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                    
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                    
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            // The adapter receives the size computed after rounding, so every thumbnail is
            // itemSize by itemSize pixels.
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == LAYOUT_GRID)
            {
                // Spacing is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adHolder = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adHolder);
    }

    /**
     * Callback method that receives notice of a photo tap from the associated
     * PhotoAdapter. Responds by starting the appropriate ...GalleryContent
     * activity.
     */
    @Override
    public final void onPhotoClick(final int position)
    {
        /*
         * Calculate the class path to associate with the corresponding ...GalleryContent
         * activity for this photo...
         */
        String packageName = "com.calritia.nails.appp1";
        String gcClassPath = packageName + ".Gallery48562_Content";

        Intent intent = null;
        Class<?> galleryContentClass = null;

        try
        {
            galleryContentClass = Class.forName(gcClassPath);
            intent = new Intent(this, galleryContentClass);

            /*
             * Flag allows us to return from ...GalleryContent activity back to the same task
             * instance of this activity.
             */
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pass along the selected position to the new activity...
            intent.putExtra("index_position", position);

            /*
             * Start the corresponding ...GalleryContent activity...
             */
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e1)
        {
            // No content activity available; the tap is ignored.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(com.calritia.nails.appp1.R.string.Gallery48562_activity_title);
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
        return getResources().getStringArray(com.calritia.nails.appp1.R.array.activity_000_classes);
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
    public boolean onContextItemSelected(MenuItem item)
    {
        // The context menu item id carries the adapter position (see onCreateContextMenu), and the
        // group id selects the action.
        final int selected = item.getItemId();
        if (selected == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
        switch (item.getGroupId())
        {
            // Group 1 is "set as wallpaper" and group 3 is "share". These values must match the
            // group ids passed to menu.add in PhotoViewHolder.
            case 1:
                
                /*
                 * User has requested to set the selected asset as their active wallpaper.
                 */
                if (wallpaperEnabled == false) break;

                // The request code and the position are stored before asking for permission
                // because onRequestPermissionsResult receives only the code. It reads the position
                // back from pendingPosition. The value 2 must match the case in that method.
                permissionRequestCode = 2;
                pendingPosition = selected;
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = getString(com.calritia.nails.appp1.R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public final void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery48562.this,
                                                new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                permissionRequestCode);

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining the rationale dialog ends the request without
                                        // asking the system for permission, so nothing further
                                        // happens.
                                        return;
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    }
                    else
                    {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode);
                    }
                }
                else
                {
                    setAsWallpaper(pendingPosition);
                }
                
                // The item counts as handled whether the wallpaper was set now or is waiting on a
                // permission answer.
                return true;
                
            case 2:
                break;
                
            case 3:
                
                /*
                 * User has requested to share the selected asset.
                 */
                if (shareEnabled == false) break;
                
                // Share returns true only when an intent was built. An empty photo path yields
                // null, and the method still returns true after the switch.
                Intent shareIntent = shareEnabled ? getShareIntent(selected) : null;
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                    return true;
                }

                break;
                
            default: return super.onContextItemSelected(item);
        }
        
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps the position that waits on the permission answer when the screen is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingPosition", pendingPosition);
    }

    /**
     * Handles callback response from request for permissions to access storage (if necessary).
     * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    /*
                     * If permission was granted, attempt to set the selected image as
                     * the static wallpaper background...
                     */
                    setAsWallpaper(pendingPosition);
                }
                
                // If permission was denied, the request will be silently ignored.
                break;
                
            default:
                // All other result codes should be passed along to the super class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adHolder = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adHolder);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        /*
         * Stops the class's WallpaperChangeReceiver from listening for wallpaper changes.
         */
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * Sets the specified asset as the default, static wallpaper for the device.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled == false) return;

        // Two routes to a wallpaper exist. The direct route streams the asset into
        // WallpaperManager. The other route copies the asset to public storage and hands it to a
        // "set as" chooser, with the direct stream kept as the fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && DeviceSupport.supportsSetAsIntent() == false)
        {
            String path = getPhotoPath(position);
            if (path == "") return;
            
            try
            {
                // The flag is raised before setStream so that the wallpaper-changed broadcast can
                // show the success toast. It is lowered again if opening or setting the stream
                // fails.
                wallpaperPending = true;
                try (InputStream is = getResources().getAssets().open(path))
                {
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(is);
                }
            }
            catch (IOException e)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
        }
        else
        {
            /*
             * Copy the selected photo over to the external (SD card) storage and then set
             * it as the wallpaper using Intents with ATTACH_DATA operations.
             */
            if (wallpaperEnabled == false) return;
            String path = getPhotoPath(position);
            if (path == "") return;
            
            // The copy is saved under the name "wallpaper", with a numeric suffix added by
            // uniqueFileUri when that name is taken, so repeated requests never overwrite an
            // earlier copy.
            Uri contentUri = copyAssetToPictures(position, wallpaperEnabled);
            File f = new File(contentUri.getPath());
            
            // Look up or register the file's content URI
            String filePath = f.getAbsolutePath();
            // The file path is first looked up in the media store so that an already indexed copy
            // reuses its existing content URI instead of being inserted twice.
            Cursor cursor = getContentResolver().query(
                    Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {Images.Media._ID},
                    Images.Media.DATA + "=? ",
                    new String[] {filePath}, null);
            
            if (cursor != null && cursor.moveToFirst())
            {
                int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (f.exists())
            {
                ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, filePath);
                contentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                // With no row and no file on disk, nothing can be attached, and the request ends;
                // a failed copy has already shown its message.
                contentUri = null;
            }
            if (cursor != null) cursor.close();
            
            if (contentUri != null)
            {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let whichever app the user picks in the chooser read the content
                // URI without holding storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK runs the chooser in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                try
                {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e)
                {
                    // When no activity can handle ATTACH_DATA, the code falls back to either the
                    // DeviceSupport handler or the direct WallpaperManager stream.
                    if (DeviceSupport.hasWallpaperFallback())
                    {
                        DeviceSupport.showWallpaperFallback(this);
                    }
                    else
                    {
                        try
                        {
                            if (path == "") return;
                            wallpaperPending = true;
                            try (InputStream is = getResources().getAssets().open(path))
                            {
                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                wm.setStream(is);
                            }
                        }
                        catch (IOException e1)
                        {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        catch (NullPointerException npe)
                        {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Custom broadcast receiver that will be registered to listen for system broadcasts that the
     * device's wallpaper image has been changed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        /**
         * Builds a Toast alert that will be displayed on the screen in response to a system
         * broadcast that the device's wallpaper image has been changed.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only a change this activity started produces the toast. Wallpaper changes made by
            // other apps reach the receiver too, but are ignored while the flag is false.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // The flag is cleared so that a later, unrelated wallpaper change does not repeat
                // the toast.
                wallpaperPending = false;
            }
        }
    }
    
    private int itemSize = 0;
    
    /**
     * Recycling adapter for working with a RecyclerView to display the thumbnails
     * corresponding to this gallery. When a thumbnail is tapped, the parent activity
     * is notified and a ...GalleryContent activity is launched.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        
        /*
         * String array resource holding the index's photo file names.
         */
        int photoFilesArrayId = com.calritia.nails.appp1.R.array.Gallery48562_photo_index_files;
        
        Resources resources;
        
        /*
         * Photo file names for this index...
         */
        String[] photoFiles;
        
        private ImageCache imageCache = null;
        
        private int itemSize;
        
        private PhotoClickListener clickListener;
        
        /**
         * Creates a new PhotoAdapter and loads its array of photo file names
         * from the values in a string array resource.
         * 
         * @param context
         *            The context for the activity
         * @param itemSize
         *            The height and width dimension in pixels of the grid/list item views
         * @param clickListener
         *            A reference to the activity that is creating this adapter
         */
        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }
        
        /**
         * Implements the {@link android.support.v7.widget.RecyclerView.Adapter#getItemCount()} method.
         * 
         * {@inheritDoc}
         */
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
        
        /**
         * Implements the {@link android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder()} method.
         * Initializes the grid/list item's thumbnail ImageView from the asset path associated
         * with that photo index item. Uses the imageCache to manage loading bitmaps from the
         * assets folder as needed.
         * 
         * {@inheritDoc}
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int index)
        {
            PhotoViewHolder holder = (PhotoViewHolder) h;
            // If the layout has no R.id.thumbnail view, binding is skipped and the cell stays
            // empty.
            if (holder == null || holder.thumbnail == null) return;
            
            // This path must use the same folder prefix as getPhotoPath. Note that the thumbnails
            // come from the photo_index_files array, while full-size actions use the photo_files
            // array, so both arrays must list photos in the same order.
            String path = "Gallery48562/gallery_403945_385992_48562/" + photoFiles[index];

            ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);
            // The tag marks which path the view is waiting for. The tag is set before the cache
            // call, so a load that finishes for a recycled view can be checked against the view's
            // current tag.
            holder.thumbnail.setTag(path);

            BitmapDrawable cachedDrawable = null;
            /*
             * This line produces the cached drawable if available or starts background
             * work loading the bitmap from the assets...
             */
            if ((cachedDrawable = imageCache.loadDrawable(path, task)) != null)
            {
                /*
                 * If cached drawable was found, all we need to do is set it on the image view
                 * for this item.
                 */
                holder.thumbnail.setImageDrawable(cachedDrawable);
                // The tag is cleared because no load is pending when the cache already had the
                // drawable.
                holder.thumbnail.setTag(null);
            }
        }
        
        /**
         * Implements the {@link android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder} method.
         * 
         * {@inheritDoc}
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }
        
        /**
         * ViewHolder for a single thumbnail; forwards taps to the listener and
         * builds the item's context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Sets up any specific attributes associated with items of this
             * activity's grid/gallery view...
             * 
             * {@inheritDoc}
             */
            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener listener)
            {
                super(itemView);
                
                clickListener = listener;
                itemView.setOnClickListener(this);
                
                // The long-press menu is attached only when it would have at least one entry.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(params);
                }
            }
            
            /**
             * Callback method that responds to clicks on this item's View object.
             */
            @Override
            public final void onClick(View v)
            {
                if (clickListener == null) return;
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter has a
                // pending update. That value is forwarded to the listener unchanged.
                int position = getAdapterPosition();

                clickListener.onPhotoClick(position);
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();

                /*
                 * Sets the menu's header.
                 */
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                
                /*
                 * Adds the "set as wallpaper" option to the context menu IF the option
                 * is included in this activity.
                 */
                if (wallpaperEnabled)
                {
                    // The position is used as the menu item id. If the position is -1, the item's
                    // id is -1, which onContextItemSelected hands straight to the superclass.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                /*
                 * Adds the "share" option to the context menu IF the option
                 * is included in this activity.
                 */
                if (shareEnabled)
                {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Intent getShareIntent(int position)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg"); 

        String path = getPhotoPath(position);
        if (path != "")
        {
            // The stream is served by the app's own content provider under the asset-relative
            // path, so no copy to storage is needed for sharing.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + path));

            String title = getString(com.calritia.nails.appp1.R.string.share_using);
            return Intent.createChooser(shareIntent, title);
        }

        return null;
    }
    
    /**
     * Copies the indicated asset to the best available "Pictures" folder on the device (either
     * primary or external).
     * @param index The position of the photo to copy
     * @param setAsWallpaper If set to true, the copy is saved under the name "wallpaper"
     * @return The file URI of the copy, or null
     */
    private Uri copyAssetToPictures(int index, boolean setAsWallpaper)
    {
        String saveAssetAs = null;
        Uri localUri = null;
        String fileName = "image";
        String fileType = ".jpg";
        String albumName = "Wedding Nails";
        String assetPath = "";
        
        assetPath = getPhotoPath(index);
        if (assetPath == "") return null;
        localUri = Uri.parse(assetPath);
        
        if (localUri == null) return null;
        
        fileName = localUri.getLastPathSegment();
        // This line requires the asset name to contain a dot. Without one, lastIndexOf returns -1
        // and substring throws.
        fileType = fileName.substring(fileName.lastIndexOf("."));
        
        if (setAsWallpaper)
        {
            if (fileName != null && !"".equals(fileName))
            {
                fileType = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
            else
            {
                fileName = "wallpaper";
                fileType = ".jpg";
            }
        }
        else
        {
            if (fileName == null || "".equals(fileName))
            {
                fileName = "image";
                fileType = ".jpg";
            }
        }
        
        File imageFile = null;
        
        final File path;
        
        // API 8 is where getExternalStoragePublicDirectory is available. Older releases build the
        // Pictures path by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + albumName);
        }
        else
        {
            path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + 
                    File.separator + albumName);
        }
        
        // The result of mkdirs is not checked. If the folder cannot be created, the later copy
        // fails with an IOException, which is only logged.
        if (!path.exists()) path.mkdirs();
        
        String parentDir = path.getAbsolutePath();
        if (parentDir != null)
        {
            saveAssetAs = uniqueFileUri(parentDir, fileName, fileType);
        }
        
        if (saveAssetAs != null)
        {
            localUri = Uri.parse(saveAssetAs);
            if (localUri != null) imageFile = new File(localUri.getPath());
        }
        else
        {
            localUri = null;
        }

        if (imageFile != null) try
        {
            // If the copy fails, the URI is still returned, but a partial file is deleted and the
            // failure shown. setAsWallpaper then checks f.exists before registering it.
            copyStream(getResources().getAssets().openFd(assetPath), imageFile);
            // Inform the MediaScanner so that this asset is known to the native Gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            // The media scanner broadcast is sent only after a successful copy.
            sendBroadcast(intent);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            imageFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

        return localUri;
    }
    
    /**
     * Returns a unique URI for the specified file
     * @param directory The directory to search for an existing file
     * @param fileName The basic file name to start the search with
     * @param fileType The file extension to use
     * @return A string containing the file's unique URI
     */
    private static String uniqueFileUri(String directory, String fileName, String fileType)
    {
        // The search tries name+type, then name1+type, name2+type, and so on until a free name is
        // found. For example, wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
        String retVal = "file://" + directory + File.separator + fileName + fileType;
        File file = new File(directory, fileName + fileType);
        int index = 0;
        while (file.exists())
        {
            index++;
            retVal = "file://" + directory + File.separator + fileName + index + fileType;
            file = new File(directory, fileName + index + fileType);
        }
        return retVal;
    }
    
    /**
     * Copies the input stream (assets data) to a new local file
     * @param afd The source file
     * @param outFile The destination file
     */
    private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        
        try
        {
            // The copy is buffered in 8 KiB chunks. A read of -1 marks the end of the asset
            // stream.
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // The input stream is closed first. If closing it throws, the output stream is
                // left open and the exception replaces any earlier one.
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoPath(int index)
    {
        String path = "";
        String[] photoFiles = getResources().getStringArray(com.calritia.nails.appp1.R.array.Gallery48562_photo_files);
        // Strings are compared by reference here. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        if (photoFiles[index] != "")
        {
            path = "Gallery48562" + "/gallery_403945_385992_48562" + '/' + photoFiles[index];
        }
        return path;
    }

}
