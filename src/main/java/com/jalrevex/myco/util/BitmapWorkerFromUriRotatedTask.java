package com.jalrevex.myco.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * An background task that loads the picture - if required sub samples the picture to a suitable size
 */
public class BitmapWorkerFromUriRotatedTask extends BitmapWorkerTask {

	public BitmapWorkerFromUriRotatedTask(Context context, LruCache<String, Bitmap> cache, ImageView imageView,
			int width, int height){
        super(context, cache, imageView, width, height);
	}

    public BitmapWorkerFromUriRotatedTask(Context context, ImageView imageView, int width, int height) {
        super(context, imageView, width, height);
    }

    public BitmapWorkerFromUriRotatedTask(Context context, ImageView imageView) {
        this(context, imageView, 0, 0);
    }

	@Override
	protected Bitmap doInBackground(String... params) {
        // Stored before loading because onPostExecute uses it as the cache key.
        imageUri = params[0];

        // A width of zero or less means no target size, so the full rotated image is loaded.
        if (width > 0) {
            //Load the bitmap in the background
            return PictureHelper.decodeSampledBitmapRotated(context, imageUri, width, height);
        } else {
            return PictureHelper.loadRotatedImage(context, imageUri);
        }
	}
}
