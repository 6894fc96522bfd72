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
 * Photo index activity for the image gallery
 *
 */
public class Gallery48567 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Read once when the class loads, so the wallpaper option is fixed for the life of the
	 * process; it gates both the context menu entry and setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	private int layoutType = Gallery48567.LAYOUT_TYPE_GRID;
	/**
	 * -1 means not yet loaded; onCreate fills it from AppSettings only while it still holds -1.
	 */
	int viewMode = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private int lastIndex = -1;

	/**
	 * Utility class that ensures that parent activity is reachable
	 */
	private static AndromoActivity.ParentActivityChecker reachabilityChecker = new AndromoActivity.ParentActivityChecker();

	/**
	 * Broadcast receiver used to track handling of ACTION_WALLPAPER_CHANGED
	 * broadcast.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set in onCreate only when the recycler view exists; stays 0 otherwise.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Set just before a WallpaperManager stream is applied, so the receiver can tell that a
	 * wallpaper change came from this screen.
	 */
	private boolean wallpaperPending = false;

	protected static final int LAYOUT_TYPE_LIST = 0;
	protected static final int LAYOUT_TYPE_GRID = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery48567_activity_title);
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
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return reachabilityChecker.isReachable(this, "material");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	int permissionRequestCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) selectedItemId = savedInstanceState.getInt("selectedItemId");

		// Register wallpaper handling broadcast receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired across
		// the activity's lifetime.
		registerReceiver(wallpaperReceiver, filter);

		// Load view mode
		if (viewMode == -1)  {
			viewMode = AppSettings.getViewMode(this);
		}

		setToolbarTitle(R.string.Gallery48567_activity_title);

		// -- RecyclerView - Start

		recyclerView = this.findViewById(R.id.recycler);

		if (recyclerView != null) {

			// Get screen size
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			//noinspection deprecation
			final Display defaultDisplay = wm.getDefaultDisplay();
			// Thumbnail size should be select so that there are at least 3 columns of images
			thumbnailSize  = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
			// Rounds the column count up. On a 1080x1920 display, thumbnailSize is min(360, 640) =
			// 360 and the width gives 3 columns; the next line then makes each thumbnail 1080 / 3
			// = 360 pixels.
			columnCount = defaultDisplay.getWidth() / thumbnailSize;
			// Integer division drops the remainder, so this comparison against the exact quotient
			// adds one column when the width does not divide evenly.
			if (columnCount < (double) defaultDisplay.getWidth() / thumbnailSize) columnCount++;
			// Set thumbnail size so they occupy full width of the display
			thumbnailSize  = (defaultDisplay.getWidth() / columnCount);

			// The item count comes from a fixed resource array, so the recycler's size never
			// changes with its content.
			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case LAYOUT_TYPE_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case LAYOUT_TYPE_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					// Assume list layout
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Prepare adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == LAYOUT_TYPE_GRID) {
				// Spacing is added only to the grid; the list layout gets none.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			// Set adapter
			recyclerView.setAdapter(adapter);

		}

		// Optionally load banner ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	private int selectedItemId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int groupId = item.getGroupId();
		final int itemId = item.getItemId();

		// Menu items added by this class use the adapter position as the item ID. An ID of -1 is
		// not one of them, so it goes to the superclass.
		if (itemId == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (groupId) {
			case 1:
			{
				// Set as wallpaper
				if (wallpaperEnabled) {
					// The rationale dialog reads this value when it requests the permission. It
					// must match PERMISSION_REQUEST_CODE, or onRequestPermissionsResult will
					// ignore the answer.
					permissionRequestCode = PERMISSION_REQUEST_CODE;
					// Kept in a field because the permission callback arrives later and needs to
					// know which photo was chosen.
					selectedItemId = itemId;

					if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Show an expanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.

							String explanation = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener listener = new PermissionRationaleListener(this);
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(explanation)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();


						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									PERMISSION_REQUEST_CODE);

							// PERMISSION_REQUEST_CODE is an
							// app-defined int constant. The callback method gets the
							// result of the request.
						}

					} else {
						setAsWallpaper(selectedItemId);
					}
				}

				// The item is consumed even when the wallpaper option is off.
				return true;
			}

			case 2:
			{
				return true;
			}

			case 3: // Share image externally
			{
				Intent shareIntent = null;
				if (shareEnabled) {
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType("image/jpeg");
					String photoPath = getPhotoPath(itemId);
					// This compares references, not contents. It relies on getPhotoPath returning
					// the very same empty instance it read from the array.
					if (photoPath != "") {
						// The share URI points at the app's asset provider with the prefixed asset
						// path, so no copy of the file is made for sharing.
						sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + photoPath));
						shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
					}
				}

				if (shareIntent != null) {
					startActivity(shareIntent);
					return true;
				}

				// Returns true whether or not a chooser was shown.
				return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	private static final int PERMISSION_REQUEST_CODE = 2;

	// Keeps the item that waits on the permission answer when the screen is recreated.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedItemId", selectedItemId);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission was granted
					setAsWallpaper(selectedItemId);

				}

				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
	}

	/**
	 * Allows setting of index item thumbnail entry as wallpaper
	 * @param itemId ID value of index item, which is actually its index position
	 */
	private void setAsWallpaper(int itemId) {
		if (!wallpaperEnabled) {
			return;
		}

		String photoPath = getPhotoPath(itemId);
		// An empty entry in the photo array means there is no photo to use, so nothing happens.
		if (photoPath == "") return;

		// Only use internal image handling for really low Android versions (2.2.x) - works only for wallpaper, not "Set As"
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.supportsSetAsIntent())
		{
			// Use standard wallpaper manager
			try {
				wallpaperPending = true;
				try (InputStream is = getResources().getAssets().open(photoPath)) {
					WallpaperManager.getInstance(this).setStream(is);
				}

				return;
			} catch (IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (wallpaperEnabled) {
			// Use Android's "Set as" chooser

			// Create copy of image file in external storage so other apps can reach it
			Uri photoUri = copyImageToPictures(itemId, true);

			// copyImageToPictures can return null when the asset path is empty or when no
			// destination can be built. getPath would then throw.
			String path = photoUri.getPath();
			File imageFile = new File(path);
			String filePath = imageFile.getAbsolutePath();

			// Get real URI from external image
			Uri contentUri = null;
			// Looks up the MediaStore row for the copied file by its absolute path. If no row
			// exists and the file is on disk, a new row is inserted instead.
			Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID },
					MediaStore.Images.Media.DATA + "=? ",
					new String[] { filePath }, null);
			if (c != null && c.moveToFirst()) {
				int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (c != null) c.close();

			if (contentUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(contentUri, "image/*");
				intent.putExtra("mimeType", "image/*");

				// Lets the app that receives the chooser intent read and write the MediaStore URI.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(chooserIntent);
					return;
				} catch (ActivityNotFoundException e) {
					// If no activity handles ATTACH_DATA, a device-specific handler may take over.
					// Otherwise the code falls back to setting the wallpaper directly from the
					// asset stream.
					if (DeviceSupport.hasWallpaperFallback()) {
						DeviceSupport.showWallpaperFallback(this);
						return;
					}

					try {
						// Use standard wallpaper manager
						if (photoPath != "") {
							try {
								wallpaperPending = true;
								try (InputStream is = getResources().getAssets().open(photoPath)) {
									WallpaperManager.getInstance(this).setStream(is);
								}

								return;
							} catch (IOException e1) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								return;
							}
						}

						return;
					} catch (NullPointerException npe) {
						return;
					}
				}
			}
		}

		return;
	}

	/**
	 * Copies the photo asset to the public pictures directory and returns URI of the saved image file
	 */
	private Uri copyImageToPictures(int index, boolean isWallpaper) {

		String assetPath = this.getPhotoPath(index);

		File dstFile = null;
		Uri dstUri = null;
		if (assetPath!="") {

			Uri uri = Uri.parse(assetPath);
			if (uri != null) {

				// Build destination filepath
				String srcFileName = uri.getLastPathSegment();
				// This runs before the null and empty checks below. A name without a dot makes
				// lastIndexOf return -1, and substring then throws.
				String extensionName = srcFileName.substring(srcFileName.lastIndexOf("."));

				String destFileName = null;
				if (isWallpaper) {
					// Wallpaper
					if (srcFileName != null && !"".equals(srcFileName)) {
						// Keep original extension
						extensionName = srcFileName.substring(srcFileName.lastIndexOf("."));
						destFileName = "wallpaper";
					} else {
						// Rename to wallpaper
						destFileName = "wallpaper";
						extensionName = ".jpg";
					}
				} else {
					// Image
					if (srcFileName != null && !"".equals(srcFileName)) {
						// Keep original name
						destFileName = srcFileName;
					} else {
						// Rename to image
						destFileName = "image";
						extensionName = ".jpg";
					}
				}

				File picturesDir = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"" + File.separator + "Wedding Nails");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + "Wedding Nails");
				}

				// Create public pictures directory if it doesn't exist
				if (!picturesDir.exists()) {
					// The result of mkdirs is not checked. A failed create shows up later as an
					// IOException during the copy.
					picturesDir.mkdirs();
				}

				String directoryPath = picturesDir.getAbsolutePath();
				String photoPath = null;
				if (directoryPath != null) {
					// Get file path
					photoPath = buildUniquePath(directoryPath, destFileName, extensionName);
				}

				// Get URI
				if (photoPath != null) {
					dstUri = Uri.parse(photoPath);
					if (dstUri != null) {
						dstFile = new File(dstUri.getPath());
					}
				}

				if (dstFile != null) {
					// Save image file
					try {
						AssetFileDescriptor srcFileDescriptor = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(srcFileDescriptor, dstFile);

						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));

						return dstUri;
					} catch (IOException e) {
						e.printStackTrace();
						// A partly written copy is removed so that it is never offered.
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

						return dstUri;
					}
				}
			}
		}

		return dstUri;
	}

	private static String buildUniquePath(String photoDirectory, String photoFileName, String extensionName) {
		int renameIndex = 0;
		File photoFile = new File(photoDirectory, photoFileName + extensionName);
		while (photoFile.exists()) {
			// Name already exists - try a new name
			++renameIndex;
			photoFile = new File(photoDirectory, photoFileName + (renameIndex) + extensionName);
		}
		return "file://" + photoDirectory + File.separator + photoFile.getName();
	}

	/**
	 * Streams the asset to dst in 8 KB chunks. Both streams are closed in the finally block, and
	 * any IOException is logged and rethrown.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {

			byte[] buffer = new byte[8192];
			int bytesRead;

			in = new BufferedInputStream(src.createInputStream());

			// Write the bytes in the destination file.
			out = new BufferedOutputStream(new FileOutputStream(dst));

			// Read and write the bytes.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					// If closing the input throws, the output is not closed, because both closes
					// share one try block.
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns asset path of the photo at the given index, or an empty string
	 */
	private String getPhotoPath(int index) {
		// This index file array must line up with the adapter's thumbnail array, since the
		// position is used as the index. An out-of-range index throws.
		String[] photoPathsArray = getResources().getStringArray(R.array.Gallery48567_photo_files);
		String photoFilePath = photoPathsArray[index];
		if (photoFilePath != "") {
			// Only non-empty entries get the asset folder prefix, so an empty entry stays the
			// empty marker.
			photoFilePath = "Gallery48567/gallery_403945_385992_48567/" + photoFilePath;
		}
		return photoFilePath;
	}

	/**
	 * Adapter class (in this case a RecyclerView.Adapter implementation) provides access
	 * to underlying data set and based on AdapterView positions items to fill in list entries.
	 *
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * Layout inflater is needed to inflate xml entry layouts to view objects
		 */
		private final LayoutInflater inflater;
		/**
		 * Thumbnails come from a different array than getPhotoPath. Each position maps to the same
		 * place in both arrays.
		 */
		int photoFilesArrayId = R.array.Gallery48567_photo_index_files;

		/**
		 * Component that is able to load images to caches and provide Bitmaps to requesters.
		 */
		private ImageCache imageLoader = null;

		/**
		 * Property thumbSize keeps width/height of thumbnail images
		 */
		private int thumbSize;

		String[] photoFiles;

		Resources resources;

		private PhotoClickListener listener;

		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount(){
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
				return;
			}

			// Load image in separate task if needed (if not in cache)
			String photoFile = "Gallery48567/gallery_403945_385992_48567/" + photoFiles[position];
			ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoFile);
			// The tag marks which file this view is waiting for, so a late load can tell the view
			// was reused. It is cleared when the image comes straight from the cache.
			thumbnailHolder.thumbnail.setTag(photoFile);
			// Retrieve image from cache, or re-initiate loading process
			BitmapDrawable imageDrawable = imageLoader.loadDrawable(photoFile, task);
			// If found in cache
			if (imageDrawable != null) {
				// If bitmap was found in cache, change displayed bitmap
				thumbnailHolder.thumbnail.setImageDrawable(imageDrawable);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Create a new view
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v, thumbSize, listener);
		}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener, android.view.View.OnCreateContextMenuListener {
			/**
			 * Thumbnail image view of this entry
			 */
			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context menu listener is attached only if at least one menu entry could be
				// added.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onPhotoClick(getAdapterPosition());
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item ID. onContextItemSelected uses it as
				// the photo index, and group 1 means wallpaper while group 3 means share.
				final int itemId = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, itemId, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, itemId, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			// The detail class is looked up by name. If it is absent, the click does nothing.
			Class activityClass = Class.forName("com.calritia.nails.appp1.Gallery48567_Content");
			Intent contentIntent = new Intent(this, activityClass);
			// CLEAR_TOP reuses an existing detail activity in the task instead of stacking a new
			// one.
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Launch detail activity for details
			contentIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, contentIntent);
		} catch (ClassNotFoundException e) {
			// Content class not found
		}
	}

	//***********************************************************************
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only changes started by this activity show the success toast. The flag is cleared so
			// the toast appears once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
