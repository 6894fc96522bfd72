/*
 * Shows the gallery's bundled asset photos as a grid of thumbnails. A tap opens a detail screen,
 * and a long press offers setting the photo as wallpaper or sharing it. onCreate works out the
 * column count from the display and builds a PhotoAdapter, which fills each cell through
 * ImageCache. Context menu items carry the adapter position as the item id and the action as the
 * group id, and onContextItemSelected routes on both. The wallpaper action first needs
 * write-storage permission: the position waits in pendingPosition, survives recreation through the
 * saved state, and resumes in onRequestPermissionsResult. setAsWallpaper either streams the asset
 * straight into WallpaperManager or exports it to public storage and offers a "set as" chooser,
 * while wallpaperPending and the registered receiver turn a direct write into a success toast.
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

public class Gallery48568 extends AndromoActivity
		implements PhotoClickListener
{
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means not yet read; onCreate loads the stored mode from AppSettings only while it is
	 * still -1.
	 */
	int viewMode = -1;
	private int lastSetPosition = -1;
	/**
	 * Set to 2 before any permission request so that the answer is matched by case 2 in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Position of the photo whose wallpaper action waits for the storage permission answer.
	 */
	private int pendingPosition;
	private static boolean shareEnabled = true;

	/**
	 * Static and computed once per process; the static nested PhotoHolder reads it to decide
	 * whether the wallpaper menu item exists at all.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	/**
	 * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
	 * so the success toast is not shown for changes made elsewhere.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Side of each square thumbnail in pixels, derived in onCreate and handed to the adapter.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid with spacing decoration; 0 or any other value selects a single-column
	 * list.
	 */
	private int layoutStyle = 1;

	private static AndromoActivity.ParentActivityChecker parentChecker
			= new AndromoActivity.ParentActivityChecker();

	private Uri exportPhoto(int position, boolean isWallpaper)
	{
		String resourcePath = getPhotoPath(position);

		if (resourcePath != "")
		{
			Uri sourceUri = Uri.parse(resourcePath);
			Uri saveUri = null;
			File targetFile = null;

			if (sourceUri != null)
			{
				String fileName = sourceUri.getLastPathSegment();
				// The extension keeps its dot, so "rose.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				// For wallpaper the base name is replaced but the extension kept: "rose.png"
				// becomes "wallpaper.png", and uniqueFileUri may turn it into "wallpaper1.png".
				if (isWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						extension = ".jpg";
					}
				}
				File saveLocation;

				// Newer builds ask the platform for the public Pictures directory; older ones
				// assemble the same path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					saveLocation =
							new File(
									Environment.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_PICTURES),
									File.separator + "Wedding Nails");
				}
				else
				{
					saveLocation =
							new File(
									Environment.getExternalStorageDirectory() + File.separator
											+ "Pictures" + File.separator +
											"Wedding Nails");
				}

				// Creates the whole folder chain on the first export.
				if (!saveLocation.exists())
				{
					saveLocation.mkdirs();
				}
				String uniqueName = null;
				String saveFolderPath = saveLocation.getAbsolutePath();

				if (saveFolderPath != null)
				{
					uniqueName = uniqueFileUri(saveFolderPath, fileName, extension);
				}

				if (uniqueName != null)
				{
					saveUri = Uri.parse(uniqueName);

					if (saveUri != null)
					{
						targetFile = new File(saveUri.getPath());
					}
				}

				if (targetFile != null)
				{
					try
					{
						// openFd reads the asset by its path relative to the assets folder.
						copyAsset(
								getResources().getAssets().openFd(resourcePath),
								targetFile);
						// The scan makes the copy visible to gallery apps and to the MediaStore
						// lookup in setAsWallpaper.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A partly written copy is removed so that it is never offered.
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

			return saveUri;
		}
		return null;
	}

	// Appends a counter to the base name until no file with that name exists in the folder
	private static String uniqueFileUri(String folder, String baseName, String extension)
	{
		int index = 0;
		String fileName = baseName + extension;
		File file;

		// With "wallpaper.jpg" and "wallpaper1.jpg" present, the loop tries both, then stops at
		// "wallpaper2.jpg".
		for (file = new File(folder, fileName); file.exists(); file = new File(folder, fileName))
		{
			++index;
			fileName = baseName + index + extension;
		}

		return "file://" + folder + File.separator + fileName;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. The IOException is rethrown after logging so
	 * that exportPhoto can delete the partial file and report failure. Closing the buffered output
	 * also writes its last partial buffer, so an error there propagates too.
	 */
	private static void copyAsset(AssetFileDescriptor sourceDescriptor, File destinationFile)
			throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(sourceDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int bytesRead;

			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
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
				if (inputStream != null)
				{
					inputStream.close();
				}

				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to its asset path by prefixing the gallery asset folder to the entry in the
	 * photo_files array. An empty entry yields "", which every caller tests for. A position
	 * outside the array throws.
	 */
	private String getPhotoPath(int position)
	{
		String[] photoFiles =
				getResources().
						getStringArray(R.array.Gallery48568_photo_files);

		if (photoFiles[position] != "")
		{
			return "Gallery48568/gallery_403945_385992_48568/" + photoFiles[position];
		}

		return "";
	}

	@SuppressWarnings({"ConstantConditions", "deprecation"})
	private void setAsWallpaper(int photoIndex)
	{
		if (!wallpaperEnabled)
		{
			return;
		}

		InputStream stream;

		//noinspection deprecation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.supportsSetAsIntent())
		{
			final String photoPath = getPhotoPath(photoIndex);
			if (photoPath != "")
			{
				try
				{
					// Raised before setStream so that the wallpaper-changed broadcast caused by
					// this write produces the success toast.
					wallpaperPending = true;
					stream = getResources().getAssets().open(photoPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try
					{
						manager.setStream(stream);
					}
					finally
					{
						stream.close();
					}
				}
				catch (IOException e)
				{
					wallpaperPending = false;

					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
		else if (wallpaperEnabled)
		{
			final String photoPath = getPhotoPath(photoIndex);
			if (photoPath != "")
			{
				// wallpaperEnabled is always true here, so the export uses the "wallpaper" base
				// name.
				Uri imageUri = exportPhoto(photoIndex, wallpaperEnabled);
				File wallpaperImage = new File(imageUri.getPath());
				String wallpaperPath = wallpaperImage.getAbsolutePath();
				// Looks up the MediaStore row whose DATA column equals the exported file's path,
				// so the chooser gets a content uri rather than a file uri.
				Cursor cursor =
						getContentResolver().
								query(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]
												{
														MediaStore.Images.Media._ID
												},
										MediaStore.Images.Media.DATA +
												"=? ",
										new String[]{wallpaperPath}, null);

				// An existing row gives a content uri built from its _ID. Otherwise a row is
				// inserted if the file exists. With neither, imageUri is null and no chooser is
				// shown.
				if (cursor != null && cursor.moveToFirst())
				{
					int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
					int id = cursor.getInt(idIndex);
					imageUri =
							Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
				}
				else if (wallpaperImage.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, wallpaperPath);

					imageUri =
							getContentResolver().
									insert(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
				}
				else
				{
					imageUri = null;
				}
				if (cursor != null)
				{
					cursor.close();
				}

				if (imageUri != null)
				{
					// ACTION_ATTACH_DATA with an image type is the platform's "set as" request;
					// the grant flags let the chosen app open the content uri.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType",
							"image/*");
					intent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser =
							Intent.createChooser(
									intent,
									getString(R.string.set_as_chooser_title));
					// The chooser is started in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						// No activity handles the chooser: DeviceSupport's fallback is shown when
						// it has one, otherwise the asset is written directly as in the
						// older-build route.
						if (DeviceSupport.hasWallpaperFallback())
						{
							DeviceSupport.showWallpaperFallback(this);
						}
						else
						{
							// No "set as" handler available: set the wallpaper directly
							try
							{
								if (photoPath != "")
								{
									try
									{
										wallpaperPending = true;
										stream = getResources().getAssets().open(photoPath);
										WallpaperManager manager =
												WallpaperManager.getInstance(this);
										try
										{
											manager.setStream(stream);
										}
										finally
										{
											stream.close();
										}
									}
									catch (IOException e1)
									{
										wallpaperPending = false;

										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e2)
							{
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the detail activity, looked up by class name, with the tapped position in
	 * "index_position"; CLEAR_TOP reuses an existing instance on the back stack. If the class
	 * cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position)
	{
		try
		{
			Class<?> nextActivity =
					Class.forName("com.calritia.nails.appp1.Gallery48568_Content");
			Intent intent = new Intent(Gallery48568.this, nextActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	/**
	 * One cell for each entry of the photo_index_files array; positions are shared with
	 * getPhotoPath, which reads the photo_files array for export and sharing.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private int thumbSize;
		String[] photoFiles;
		Resources resources;
		int photoArrayId = R.array.Gallery48568_photo_index_files;
		private PhotoClickListener clickListener;
		private ImageCache imageCache = null;

		public PhotoAdapter(Context context, int cellSize, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			thumbSize = cellSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoHolder photoHolder = (PhotoHolder) holder;

			if (photoHolder != null)
			{
				if (photoHolder.thumbnail != null)
				{
					String resource = "Gallery48568/gallery_403945_385992_48568/" + photoFiles[position];

					ImageLoadTask task =
							new ImageLoadTask(photoHolder.thumbnail, resource);

					// The view is tagged with its asset path before the cache lookup, and the tag
					// stays set while the cache returns no drawable.
					photoHolder.thumbnail.setTag(resource);

					BitmapDrawable drawable = imageCache.loadDrawable(resource, task);

					// A drawable returned at once is shown immediately and the tag is cleared.
					if (drawable != null)
					{
						photoHolder.thumbnail.setImageDrawable(drawable);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
							parent, false);
			// Every holder gets the same square size computed in onCreate.
			return new PhotoHolder(view, thumbSize, clickListener);
		}

		public final static class PhotoHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public PhotoHolder(View itemView, int size, PhotoClickListener listener)
			{
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// A long press shows no menu when both wallpaper and sharing are disabled, because
				// no menu listener is set.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(
									size,
									size));
				}
			}

			@Override
			public final void onClick(final View v)
			{
				if (clickListener != null)
				{
					// The position is read when the click happens, so it reflects the cell's
					// current place in the adapter.
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(
					ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Group id encodes the action (1 wallpaper, 3 share) and item id the photo
				// position; onContextItemSelected decodes both.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(
							1,
							position,
							Menu.NONE,
							R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(
							3,
							position,
							Menu.NONE,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position set in onCreateContextMenu.
		int photoIndex = item.getItemId();

		if (photoIndex != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					if (wallpaperEnabled)
					{
						permissionRequestCode = 2;
						pendingPosition = photoIndex;

						// Without the permission the method returns early; the wallpaper is then
						// set later from onRequestPermissionsResult using pendingPosition.
						if (ContextCompat.checkSelfPermission(
								this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED)
						{
							// The rationale dialog only requests permission on OK; Cancel falls
							// through the switch and does nothing.
							if (ActivityCompat.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(
										R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener =
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												switch (which)
												{
													case DialogInterface.BUTTON_POSITIVE:
													{
														ActivityCompat.requestPermissions(
																Gallery48568.this,
																new String[]
																		{
																				Manifest.permission.WRITE_EXTERNAL_STORAGE
																		}, permissionRequestCode);
													}
												}
											}
										};
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setMessage(message);
								dialogBuilder.setPositiveButton(android.R.string.ok, listener);
								dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
								dialogBuilder.create().show();

								return true;
							}
							ActivityCompat.requestPermissions(
									this,
									new String[]
											{
													Manifest.permission.WRITE_EXTERNAL_STORAGE
											}, permissionRequestCode);
							return true;
						}
						// Permission already granted: proceed at once.
						setAsWallpaper(pendingPosition);
					}
					break;
				}

				// Group 2 has no action but still consumes the selection.
				case 2:
				{
					break;
				}

				case 3:
				{
					if (shareEnabled)
					{
						Intent imageShare = null;
						if (shareEnabled)
						{
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String resourcePath = getPhotoPath(photoIndex);
							if (resourcePath != "")
							{
								// The asset is shared through the app's asset provider authority
								// with the asset path appended, so no copy or storage permission
								// is needed.
								Uri sourceUri =
										Uri.parse("content://com.calritia.nails.appp1.provider.FileAssetProvider/" + resourcePath);
								intent.putExtra(Intent.EXTRA_STREAM, sourceUri);
								imageShare =
										Intent.createChooser(
												intent,
												getString(R.string.share_using));
							}
						}

						// With an empty asset path no chooser is built and the selection is still
						// consumed by the return true below.
						if (imageShare != null)
						{
							startActivity(imageShare);
							return true;
						}
					}
					break;
				}

				default:
				{
					return super.onContextItemSelected(item);
				}
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the position waiting on a permission answer after recreation.
		if (savedInstanceState != null)
		{
			pendingPosition = savedInstanceState.getInt("pendingPosition");
		}
		// Listens for wallpaper changes for this activity's whole lifetime.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (viewMode == -1)
		{
			viewMode = AppSettings.getViewMode(this);
		}
		setToolbarTitle(R.string.Gallery48568_activity_title);

		int columns = 0;

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			double exactColumns;
			// Column count is the smallest whole number of cells at least a third of the shorter
			// side wide that fill the width. For 1000x1600, cellSize is min(333, 533) = 333 and
			// exactColumns is 1000/333 ≈ 3.003, so columns rounds up to 4 and each thumbnail is
			// 1000/4 = 250 px. For 1080x1920, exactColumns is exactly 3.0, so columns stays 3 and
			// thumbnails are 360 px.
			double cellSize =
					(Math.min(display.getWidth()/3, display.getHeight()/3));
			exactColumns = display.getWidth()/cellSize;
			columns = (int)exactColumns;

			if (columns < exactColumns)
			{
				++columns;
			}
			// Integer division: 1000 px over 4 columns gives 250, any remainder is left over.
			columnCount = columns;
			cellSize = display.getWidth() / columns;
			thumbnailSize = (int)cellSize;
			recyclerView.setHasFixedSize(true);
			switch (layoutStyle)
			{
				case 0:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1:
				{
					layoutManager = new GridLayoutManager(this, columns);
					break;
				}
				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutStyle == 1)
			{
				// Spacing decoration applies only to the grid layout.
				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Loads the ad into its container once the layout exists.
		AdLoader.loadAd(
				this,
				findViewById(R.id.contentAdLayout));
	}

	/**
	 * Shows the success toast only while wallpaperPending is true, so only a direct
	 * WallpaperManager write from this activity produces it.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		return super.onOptionsItemSelected(menuItem);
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
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// Keeps the position that waits on the permission answer when the screen is recreated.
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("pendingPosition", pendingPosition);
	}

	/**
	 * For code 2 it resumes the wallpaper action with pendingPosition when the first result is
	 * granted; a denial or an empty result array (a cancelled request) leaves it undone. Other
	 * codes go to the parent class.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingPosition);
				}

				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Repeats the ad load when a delayed load is signalled.
		AdLoader.loadAd(
				this,
				findViewById(R.id.contentAdLayout));
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		// Fixed type label sent with analytics.
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery48568_activity_title);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Parent activity class names come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable()
	{
		// Uses the shared static checker with the "material" key.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
}
