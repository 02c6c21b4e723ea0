/*
 * A placeholder bitmap drawable that weakly remembers which BitmapWorkerTask is loading the real
 * image for its view, so a finished task can check that it still owns that view.
 */
package com.jalrevex.myco.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable<TTask extends BitmapWorkerTask> extends BitmapDrawable {
    private final WeakReference<TTask> bitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, TTask task) {
        super(res, bitmap);
        bitmapWorkerTaskReference = new WeakReference<TTask>(task);
    }

    public TTask getBitmapWorkerTask() {
        return bitmapWorkerTaskReference.get();
    }
}
