/*
 * Shows the photos bundled as app assets in a grid of square thumbnails and lets each be opened,
 * set as wallpaper or shared. onCreate sizes the cells from the display, attaches PhotoAdapter to
 * the RecyclerView and registers a receiver for wallpaper changes. A tap goes from PhotoViewHolder
 * to onPhotoClick, which starts the detail screen with the photo index. Long-press menu items
 * carry the photo index as their item id and pick the action by group id. For wallpaper,
 * onContextItemSelected keeps the index in pendingPhotoIndex while storage permission is
 * requested, then setAsWallpaper copies the asset to public storage through prepareImageUri.
 */
package com.calritia.nails.appp1;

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
import android.support.annotation.NonNull;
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

public class Gallery48565 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Shared by every instance; isParentReachable asks it whether the "material" parent screen can
	 * be reached.
	 */
	private static ParentActivityChecker parentChecker = new ParentActivityChecker();

	/**
	 * -1 means not yet read; onCreate loads it from AppSettings only while it still holds -1.
	 */
	int viewMode = -1;

	private int selectedIndex = -1;

	/**
	 * Side length in pixels of each square thumbnail cell, computed in onCreate from the display
	 * size and column count.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Chooses the layout manager in onCreate; only GRID_LAYOUT also gets the spacing decoration.
	 */
	private int layoutType = GRID_LAYOUT;

	private static final int LINEAR_LAYOUT = 0, GRID_LAYOUT = 1;

	protected RecyclerView photoRecyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;

	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu entry, the holder's
	 * context-menu listener and all work in setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

	private static boolean shareEnabled = true;

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by
	 * wallpaperReceiver, so only wallpaper changes made here produce the success toast.
	 */
	private boolean wallpaperChangePending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
	int permissionRequestCode;
	/**
	 * Photo index waiting for the storage-permission answer; onRequestPermissionsResult reads it
	 * once permission is granted.
	 */
	private int pendingPhotoIndex;

	private Uri prepareImageUri(final int photoIndex, boolean isWallpaper)
	{
		Uri src = null;

		final String photoPath = getPhotoPath(photoIndex);

		if (photoPath != "")
		{
			src = Uri.parse(photoPath);

			if (src != null)
			{
				final File dst;
				String dstPathStr = null;
				Uri dstUri = null;

				// For an asset path such as "Gallery48565/gallery_403945_385992_48565/x.png" this
				// yields "x.png".
				final String srcFileName = src.getLastPathSegment();
				String baseFileName = srcFileName;
				// The extension keeps its leading dot, e.g. ".png", so it can be appended straight
				// to a base name.
				String fileExt = srcFileName.substring(srcFileName.lastIndexOf("."));
				// When isWallpaper is true the copy is always named "wallpaper" plus the source
				// extension, so repeated wallpaper requests produce wallpaper.jpg, wallpaper1.jpg
				// and so on.
				if (isWallpaper)
				{
					if (srcFileName != null && !"".equals(srcFileName))
					{
						fileExt = srcFileName.substring(srcFileName.lastIndexOf("."));
						baseFileName = "wallpaper";
					}
					else
					{
						baseFileName = "wallpaper"; // Dummy basename if there is no file name
						fileExt = ".jpg"; // Dummy extension if there is no file name
					}
				}
				else
				{
					if (srcFileName == null || "".equals(srcFileName))
					{
						baseFileName = "image"; // Dummy basename if there is no file name
						fileExt = ".jpg"; // Dummy extension if there is no file name
					}
				}

				final String dstDirPath;

				// Both branches end in the same Pictures/Wedding Nails directory; only the way of
				// finding public Pictures differs by API level.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					dstDirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Wedding Nails").getAbsolutePath();
				}
				else
				{
					dstDirPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wedding Nails";
				}

				final File dstDir = new File(dstDirPath);
				// The mkdirs result is not checked; if the directory can't be made, opening the
				// output file fails and the IOException path below handles it.
				if (!dstDir.exists())
				{
					//noinspection ResultOfMethodCallIgnored
					dstDir.mkdirs();
				}

				dstPathStr = dstDir.getAbsolutePath();
				if (dstPathStr != null)
				{
					dstPathStr = uniqueFileUri(dstPathStr, baseFileName, fileExt);
				}
				if (dstPathStr != null)
				{
					dstUri = Uri.parse(dstPathStr);
					if (dstUri != null)
					{
						dst = new File(dstUri.getPath());
					}
					else
					{
						dst = null;
					}
				}
				else
				{
					dst = null;
				}

				// When the copy fails the URI is still returned, but a partly written file is
				// deleted and the failure shown, so callers find no file to offer.
				if (dst != null)
				{
					try
					{
						// Copy index image to a file
						copyAssetToFile(getResources().getAssets().openFd(photoPath), dst);

						// Set up an intent to notify the image gallery that there is a new image
						final Intent scanIntent =
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
						// The scan runs asynchronously, so setAsWallpaper also copes with the copy
						// not yet having a MediaStore row by inserting one itself.
						sendBroadcast(scanIntent);
					}
					catch (final IOException e)
					{
						e.printStackTrace();
						dst.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return dstUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(final String dir, final String fileBaseName, final String ext)
	{
		String fileName = fileBaseName + ext;
		File file = new File(dir, fileName);
		int i = 0;
		while (file.exists())
		{
			i++;
			fileName = fileBaseName + i + ext;
			file = new File(dir, fileName);
		}
		return ContentResolver.SCHEME_FILE + "://" + dir + File.separator + fileName;
	}

	/**
	 * Streams the asset into dst in 8 KB chunks. Every IOException is logged and rethrown so the
	 * caller can delete a partly written file; closing the buffered output stream also flushes it,
	 * so a failed final write surfaces there.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor src, final File dst) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			final byte[] buffer = new byte[8192];

			is = new BufferedInputStream(src.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dst));

			int n;
			while ((n = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, n);
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			}
			catch (final IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a photo index to the full-size asset path by prefixing the asset folder to the entry in
	 * the photo_files array, e.g. "a.jpg" becomes
	 * "Gallery48565/gallery_403945_385992_48565/a.jpg"; an empty entry yields "". The thumbnail
	 * grid uses the separate photo_index_files array.
	 */
	private String getPhotoPath(final int photoIndex)
	{
		String[] photoFiles;
		photoFiles = getResources().getStringArray(R.array.Gallery48565_photo_files);
		if (photoFiles[photoIndex] != "")
		{
			return ("Gallery48565/gallery_403945_385992_48565/" + photoFiles[photoIndex]);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Takes one of two routes. Below Gingerbread, when the device lacks set-as support, it writes
	 * the asset straight to WallpaperManager. Otherwise it copies the asset to public storage,
	 * finds or creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser, falling back
	 * to a device-specific screen or a direct write when no app can take it.
	 */
	private void setAsWallpaper(final int photoIndex)
	{
		if (wallpaperEnabled)
		{
			// Set the wallpaper directly through WallpaperManager on old API levels
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.supportsSetAsIntent())
			{
				final String photoPath = getPhotoPath(photoIndex);

				if (photoPath != "")
				{
					try
					{
						// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
						// follows finds it set and shows the success toast.
						wallpaperChangePending = true;
						try (final InputStream is =
								getResources().getAssets().open(photoPath))
						{
							WallpaperManager.getInstance(Gallery48565.this).setStream(is);
						}
					}
					catch (final IOException e)
					{
						wallpaperChangePending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					final String photoPath = getPhotoPath(photoIndex);

					if (photoPath != "")
					{
						// wallpaperEnabled is true on this path, so the copy is always given the
						// "wallpaper" base name.
						final Uri uri = prepareImageUri(photoIndex, wallpaperEnabled);
						final File src = new File(uri.getPath());

						final String filePath = src.getAbsolutePath();
						// Looks for an existing MediaStore image row whose DATA column equals the
						// copy's absolute path, for example one the media scanner already added.
						final Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);

						Uri galleryUri = null;

						if (cursor != null && cursor.moveToFirst())
						{
							// Builds the row's content URI by appending the id, e.g. id 42 gives
							// EXTERNAL_CONTENT_URI + "/42".
							final int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							galleryUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

						}
						else
						{
							// A row is inserted only when the copy exists, so a failed copy leaves
							// galleryUri null and no chooser is shown.
							if (src.exists())
							{
								final ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);

								galleryUri = Gallery48565.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null)
						{
							cursor.close();
						}

						if (galleryUri != null)
						{
							// ACTION_ATTACH_DATA with an image type lists apps that can use the
							// image, such as wallpaper or contact-photo setters; the grant flags
							// let the chosen app open the content URI.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(galleryUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooserIntent =
									Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try
							{
								startActivity(chooserIntent);
							}
							catch (final ActivityNotFoundException e)
							{
								// Reached when no app accepts the chooser's intent; a
								// device-specific wallpaper screen is preferred over writing the
								// stream directly.
								if (DeviceSupport.hasWallpaperFallback())
								{
									DeviceSupport.showWallpaperFallback(Gallery48565.this);
								}
								else
								{
									try
									{
										if (photoPath != "")
										{
											try
											{
												wallpaperChangePending = true;
												try (final InputStream is =
														getResources().getAssets().open(photoPath))
												{
													WallpaperManager.getInstance(Gallery48565.this).setStream(is);
												}
											}
											catch (final IOException e2)
											{
												wallpaperChangePending = false;
												Toast.makeText(this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (final NullPointerException npe)
									{
										// Do nothing
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the success toast only while wallpaperChangePending is set. The chooser route never
	 * sets the flag, so a wallpaper applied through another app shows no toast here.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (wallpaperChangePending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}

	/**
	 * Supplies one grid cell per entry in the photo_index_files array and fills each cell's
	 * thumbnail from ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private PhotoClickListener clickListener;
		/**
		 * Forwards a tap as the adapter position to the listener and builds the long-press menu
		 * for its photo.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private PhotoClickListener clickListener;
			ImageView thumbnailView = null;

			public PhotoViewHolder(final View itemView, final int itemWidth,
			                              final PhotoClickListener listener)
			{
				super(itemView);

				clickListener = listener;
				itemView.setOnClickListener(this);
				// With both actions disabled no context-menu listener is attached, so a long press
				// shows nothing.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnailView = itemView.findViewById(R.id.thumbnail);
				if (thumbnailView != null)
				{
					// Makes the thumbnail a square of itemWidth by itemWidth pixels, which is the
					// thumbnailSize computed in onCreate.
					LinearLayout.LayoutParams params =
							new LinearLayout.LayoutParams(itemWidth, itemWidth);
					thumbnailView.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v)
			{
				if (clickListener != null)
				{
					// The current adapter position, which is the photo index used by onPhotoClick
					// and by getPhotoPath.
					final int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(final ContextMenu menu, final View view,
			                                final ContextMenu.ContextMenuInfo menuInfo)
			{
				final int itemIndex = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					// Group id selects the action (1 wallpaper, 3 share) and item id carries the
					// photo index; onContextItemSelected reads both back and ignores ids equal to
					// RecyclerView.NO_POSITION.
					menu.add(1, itemIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(3, itemIndex, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;

		String[] photoFiles;
		/**
		 * Thumbnail file names, matched by index with the full-size names that getPhotoPath reads
		 * from photo_files.
		 */
		int photoFilesResId = R.array.Gallery48565_photo_index_files;

		private int thumbnailSize;

		public PhotoAdapter(final Context context, final int thumbnailSize,
		                    final PhotoClickListener listener)
		{
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();

			photoFiles = resources.getStringArray(photoFilesResId);

			this.thumbnailSize = thumbnailSize;

			clickListener = listener;
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ImageLoadTask task;
			String filePath;

			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnailView != null)
			{
				// The view's tag holds the requested path while a load may still be pending; it is
				// cleared when the cache already had the drawable and it is shown at once.
				filePath = "Gallery48565/gallery_403945_385992_48565/" + photoFiles[position];
				task = new ImageLoadTask(photoViewHolder.thumbnailView, filePath);
				photoViewHolder.thumbnailView.setTag(filePath);

				final BitmapDrawable drawable = imageCache.loadDrawable(filePath, task);
				if (drawable != null)
				{
					photoViewHolder.thumbnailView.setImageDrawable(drawable);
					photoViewHolder.thumbnailView.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewTypeId)
		{
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}
	}

	/**
	 * Opens the detail screen, located by class name, with the tapped index in the
	 * "index_position" extra. CLEAR_TOP reuses an existing instance of that screen in the back
	 * stack. If the class can't be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(final int photoIndex)
	{
		final Class<?> gallery48565ContentClass;
		try
		{
			gallery48565ContentClass = Class.forName("com.calritia.nails.appp1.Gallery48565_Content");
			Intent intent = new Intent(Gallery48565.this, gallery48565ContentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", photoIndex);
			ActivityLauncher.launch(this, intent);
		}
		catch (final ClassNotFoundException e)
		{
			// The Gallery48565_Content class could not be found
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery48565_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray()
	{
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
		// Delegates to the shared checker with this activity and the "material" key.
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
		//Normal back button processing behavior is sufficient.

		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dispatches long-press items by group id. Group 1 starts the wallpaper flow behind the
	 * storage-permission check, group 2 is consumed with no action and group 3 shares the
	 * full-size asset. Items with a recognised group always return true, even when nothing was
	 * started.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		Intent chooser = null;

		final int id = item.getItemId();
		final int groupId = item.getGroupId();

		if (id != RecyclerView.NO_POSITION)
		{
			switch (groupId)
			{
				case 1:
					if (wallpaperEnabled)
					{
						// The dialog listener reads this field when OK is pressed, so it must be
						// set before the dialog is shown.
						permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
						// Stored before any permission request, because the answer arrives later
						// in onRequestPermissionsResult, which reads this field.
						pendingPhotoIndex = id;
						if (ContextCompat.checkSelfPermission(Gallery48565.this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery48565.this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								final String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener alertDialogListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(final DialogInterface dialog, final int which)
									{
										switch (which)
										{
											case AlertDialog.BUTTON_POSITIVE:
												//Yes Button Clicked
												ActivityCompat.requestPermissions(Gallery48565.this,
														new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
										}
									}
								};

								new AlertDialog.Builder(Gallery48565.this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, alertDialogListener)
										.setNegativeButton(android.R.string.cancel, alertDialogListener)
										.create()
										.show();
							}
							else
							{
								ActivityCompat.requestPermissions(Gallery48565.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										WALLPAPER_PERMISSION_REQUEST_CODE);
							}
						}
						else
						{
							// Permission is already held, so the wallpaper flow starts at once
							// with no request round trip.
							setAsWallpaper(pendingPhotoIndex);
						}
					}
					return true;

				case 2:
					return true;

				case 3:
					if (shareEnabled)
					{
						if (shareEnabled)
						{
							final Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							final String photoPath = getPhotoPath(id);
							if (photoPath != "")
							{
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.calritia.nails.appp1.provider.FileAssetProvider" + "/" + photoPath));
								chooser = Intent.createChooser(intent, getString(R.string.share_using));
							}
						}
					}

					if (chooser != null)
					{
						startActivity(chooser);
						return true;
					}
					return true; // No intent available
			}
		}
		// Items with NO_POSITION ids or unknown groups go to the base class.
		return super.onContextItemSelected(item);
	}

	/**
	 * Restores the pending index, starts listening for wallpaper changes, sizes and attaches the
	 * thumbnail grid and loads the content ad. The receiver must be registered here because
	 * onDestroy unregisters it unconditionally.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			pendingPhotoIndex = savedInstanceState.getInt("pendingPhotoIndex");
		}

		// Set up a receiver to determine when WallpaperManager has finished setting a wallpaper.
		final IntentFilter intentFilter =
				new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (viewMode == -1)
		{
			viewMode = AppSettings.getViewMode(this);
		}

		setToolbarTitle(R.string.Gallery48565_activity_title);

		photoRecyclerView = findViewById(R.id.recycler);
		if (photoRecyclerView != null)
		{
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			// Cells start at a third of the shorter side, and columns are rounded up to fill the
			// width. Example: 1000 by 1800 gives min(333, 600) = 333; 1000 / 333 = 3, but 3 <
			// 3.003, so 4 columns of 1000 / 4 = 250 px. On 1080 by 1920 it stays 3 columns of 360
			// px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (((double) display.getWidth()) / thumbnailSize))
			{
				columnCount++;
			}

			// Recalculate the thumbnailSize based on columnCount.
			thumbnailSize = display.getWidth() / columnCount;

			photoRecyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case LINEAR_LAYOUT:
					layoutManager = new LinearLayoutManager(this);
					break;

				case GRID_LAYOUT:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
			}

			photoRecyclerView.setLayoutManager(layoutManager);

			// The activity is the click listener, so taps reach onPhotoClick.
			photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == GRID_LAYOUT)
			{
				// Adds 4.0F spacing between grid cells; linear layouts get none.
				photoRecyclerView.addItemDecoration(new GridSpacingDecoration(
						Gallery48565.this, 4.0F));
			}

			photoRecyclerView.setAdapter(photoAdapter);
		}

		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call later.
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registration in onCreate; without it the receiver would keep a reference to
		// the destroyed activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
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
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	// Keeps the photo that waits on the permission answer when the screen is recreated.
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("pendingPhotoIndex", pendingPhotoIndex);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
	                                       @NonNull final int[] grantResults)
	{
		// Only the wallpaper request is handled here; other codes go to the base class.
		switch (requestCode)
		{
			case WALLPAPER_PERMISSION_REQUEST_CODE:
			{
				// An empty result array, which comes from a cancelled request, is treated like a
				// denial and nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingPhotoIndex);
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
}
