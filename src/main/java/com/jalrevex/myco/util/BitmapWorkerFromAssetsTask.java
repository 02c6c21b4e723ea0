package com.jalrevex.myco.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Without a width it loads at full size; with a positive width it uses sampled decoding.
 */
public class BitmapWorkerFromAssetsTask extends BitmapWorkerTask {

	public BitmapWorkerFromAssetsTask(Context context, LruCache<String, Bitmap> cache, ImageView imageView,
			int width, int height){
        super(context, cache, imageView, width, height);
	}

    public BitmapWorkerFromAssetsTask(Context context, ImageView imageView, int width, int height) {
        super(context, imageView, width, height);
    }

    public BitmapWorkerFromAssetsTask(Context context, ImageView imageView) {
        this(context, imageView, 0, 0);
    }

	@Override
	protected Bitmap doInBackground(String... params) {
        // Set before decoding so that onPostExecute can use it as the cache key.
        imageUri = params[0];
        try {
            // A positive width selects sampled decoding to the target size. Width 0, as set by the
            // two-argument constructor, loads the image at full size.
            if (width > 0) {
                //Load the bitmap in the background
                return PictureHelper.decodeSampledBitmapFromAssets(context, imageUri, width, height);
            } else {
                return PictureHelper.loadImageFromAssets(context, imageUri);
            }
        } catch (IOException ex) {
            // A read failure returns null, which onPostExecute treats as nothing to cache or show.
            return null;
        }
	}
}
