/*
 * Base class for background bitmap loaders. A subclass decodes the image in doInBackground and
 * sets imageUri. onPostExecute then runs on the UI thread, stores the bitmap in the optional
 * LruCache keyed by imageUri, and shows it in the ImageView. The view is held weakly. A result is
 * shown only if the view's current AsyncDrawable still points at this task, so a reused view is
 * not overwritten by an older request.
 */
package com.jalrevex.myco.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Stays null with the cache-less constructors, and caching is then skipped.
     */
    private LruCache<String, Bitmap> cache;
    protected final WeakReference<ImageView> imageViewReference;
    public String imageUri = null;
    protected final Context context;
    protected final int width;
    protected final int height;

    public BitmapWorkerTask(Context context, ImageView imageView, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    public BitmapWorkerTask(Context context, LruCache<String, Bitmap> cache, ImageView imageView, int width, int height) {
        this(context, imageView, width, height);
        this.cache = cache;
    }

    public BitmapWorkerTask(Context context, ImageView imageView) {
        this(context, imageView, 0, 0);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task's bitmap is dropped, so it is neither cached nor shown.
        if (isCancelled()) {
            bitmap = null;
        }

        if (cache != null)
            if (bitmap != null)
                cache.put(imageUri, bitmap);

        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask =
                    getBitmapWorkerTask(imageView);
            // If the view now shows a plain drawable or another task's AsyncDrawable, this result
            // is discarded.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Returns the task recorded in the view's AsyncDrawable. It returns null if the view is null,
     * if the view shows any other drawable, or if the task has been garbage collected.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }
}
