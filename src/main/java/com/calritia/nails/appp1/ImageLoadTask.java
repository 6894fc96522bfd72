package com.calritia.nails.appp1;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, puts it in the ImageCache and shows it on the view, as long
 * as the view's tag still names this asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // This runs on a worker thread; the path is relative to the assets root.
        try (InputStream in = view.getContext().getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));

            // The image is cached before returning, so later loadDrawable calls hit even if this
            // view was reused.
            ImageCache.getInstance(view.getContext()).put(assetPath, drawable);

            return drawable;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A changed or cleared tag means the view has moved on; the decoded image then stays only
        // in the cache.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
