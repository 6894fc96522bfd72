/*
 * Shows one gallery photo full width. Subclasses fix the file-name array and the asset folder, and
 * onCreate picks the name at the intent's "index_position" extra. A cached image is shown at once;
 * otherwise the ImageLoadTask started by the cache sets it later.
 */
package com.calritia.nails.appp1;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the photo at "index_position" of the gallery's photo_files
 * array full width. Each Gallery4856N_Content names its array and asset folder.
 */
public abstract class GalleryContent extends Activity {
    private final int photoFilesArrayId;
    private final String assetFolder;

    protected GalleryContent(int photoFilesArrayId, String assetFolder) {
        this.photoFilesArrayId = photoFilesArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        // Without the extra, the first photo is shown; an index past the array's end throws.
        String photoPath = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];

        ImageView photo = new ImageView(this);
        photo.setAdjustViewBounds(true);
        setContentView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Tagged before the load starts, since ImageLoadTask sets its drawable only while the tag
        // still equals this path; a cache hit clears the tag.
        photo.setTag(photoPath);

        BitmapDrawable image = ImageCache.getInstance(this).loadDrawable(photoPath, new ImageLoadTask(photo, photoPath));

        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }
}
