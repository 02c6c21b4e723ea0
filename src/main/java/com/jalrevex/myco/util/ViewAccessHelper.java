/*
 * Wraps one root View and looks up its children by id to set text, images, listeners, visibility
 * and ads. Images from assets or URIs load through worker tasks. Before each load,
 * cancelPotentialWork checks the ImageView's current task: if it is loading the same path, nothing
 * new starts; if it is loading a different path, that task is cancelled. The new task is then
 * placed in an AsyncDrawable that sits in the ImageView as a placeholder while it runs. Lookups
 * cast without checks, so a wrong id or view type fails at the call.
 */
package com.jalrevex.myco.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalrevex.myco.Edition;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import java.io.IOException;

public class ViewAccessHelper {

	private View view;
	/**
	 * The 200x200 request size is used both for thumbnails and for full mushroom images loaded
	 * from a custom URI.
	 */
	private static int previewImageWidth = 200;
	private static int previewImageHeight = 200;
	public ViewAccessHelper(View v) {
		view = v;
	}

	public void setTextResource(int viewId, int stringId) {
		Resources resources = view.getContext().getResources();
		setText(viewId, resources.getString(stringId));
	}

	public void setText(int viewId, String text) {
		TextView textView = (TextView) findViewById(viewId);
		textView.setText(text);
	}
	
	/**
	 * Empty text hides both the label and the value view, so the field leaves no visible row.
	 */
	public void setText(int valueId, int labelId, String text) {
		if (text.length() == 0) {
			findViewById(labelId).setVisibility(View.GONE);
			findViewById(valueId).setVisibility(View.GONE);
		} else {
			setText(valueId, text);
			findViewById(labelId).setVisibility(View.VISIBLE);
			findViewById(valueId).setVisibility(View.VISIBLE);
		}
	}
	
	public void setImageResource(int viewId, int drawableId) {
		ImageView imageView = (ImageView) findViewById(viewId);
		imageView.setImageResource(drawableId);
	}
	
	public void setImageFromAssets(int imageLocationId, String path)
	{
		setImageFromAssets((ImageView) view.findViewById(imageLocationId), path);
	}
	
	/**
	 * The placeholder drawable has no bitmap and holds the task, tying the pending load to this
	 * ImageView so a later request for the same view can find it.
	 */
	public void setImageFromAssets(ImageView imageView, String path) {
		if(cancelPotentialWork(path, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerFromAssetsTask(this.view.getContext(), imageView);
			AsyncDrawable<BitmapWorkerTask> asyncDrawable = new AsyncDrawable<BitmapWorkerTask>(this.view.getContext().getResources(), null, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(path);
		}
	}
	
	public void setImageFromUriRotated(int imageLocationId, String path, int width, int height) {
		setImageFromUriRotated((ImageView) view.findViewById(imageLocationId), path, width, height);
	}
	
	public void setImageFromUriRotated(ImageView imageView, String path, int width, int height) {
		setImageFromUriRotated(null, imageView, path, width, height);
	}
	
	/**
	 * memCache is null for the uncached overloads and the cache itself for
	 * setImageFromUriRotatedWithCache.
	 */
	private void setImageFromUriRotated(LruCache<String, Bitmap> memCache, ImageView imageView, String path, int width, int height) {
		if(cancelPotentialWork(path, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerFromUriRotatedTask(this.view.getContext(), memCache, imageView, width, height);
			AsyncDrawable<BitmapWorkerTask> asyncDrawable = new AsyncDrawable<BitmapWorkerTask>(this.view.getContext().getResources(), null, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(path);
		}
	}
	
	/**
	 * Returns true when the caller should start a new load.
	 */
	public static boolean cancelPotentialWork(String url, ImageView imageView) {
		BitmapWorkerTask bitmapWorkerTask = BitmapWorkerTask.getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.imageUri;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(url)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}
	
	public void setOnClickListener(int id, OnClickListener onClickListener) {
		View actionView = findViewById(id);
		actionView.setOnClickListener(onClickListener);
	}
	
	public void setOnKeyListener(int id, OnKeyListener onKeyListener) {
		View actionView = findViewById(id);
		actionView.setOnKeyListener(onKeyListener);
	}
		
	public void setEditText(int id, String text) {
		EditText editText = (EditText) findViewById(id);
		editText.setText(text);
	}
	
	public void show(int resourceId) {
		findViewById(resourceId).setVisibility(View.VISIBLE);
	}
	
	public void hide(int resourceId) {
		findViewById(resourceId).setVisibility(View.GONE);
	}
	
	public boolean hasView(int id) {
		return findViewById(id) != null;
	}
	
	public void setTextColor(int id, int color) {
		TextView textView = (TextView)findViewById(id);
		textView.setTextColor(color);
	}
	
	public void setBackground(int id, int color) {
		View mainView = findViewById(id);
		mainView.setBackgroundColor(color);
	}
	
	public void disable()
	{
		view.setEnabled(false);
	}
	
	/**
	 * The cast is unchecked: a view of another type throws ClassCastException where the result is
	 * used, and an unknown id returns null, which hasView relies on.
	 */
	@SuppressWarnings("unchecked")
	public <TView extends View> TView findViewById(int id)
	{
		return (TView)view.findViewById(id);
	}
	
	public void setBitmapImage(int imageId, Bitmap image) {
		setBitmapImage((ImageView)findViewById(imageId), image);
	}
	
	public void setBitmapImage(ImageView imageView, Bitmap image) {
		imageView.setImageBitmap(image);
	}
	
	public void setDrawable(int imageId, Drawable drawable) {
		ImageView imageView = (ImageView)findViewById(imageId);
		imageView.setImageDrawable(drawable);
	}
	
	public String getEditText(int editTextId) {
		EditText editText = (EditText) findViewById(editTextId);
		return editText.getText().toString();
	}
	
	/**
	 * A custom URI takes priority. A bundled asset path is used only when it is non-null and
	 * non-empty; otherwise the no_image drawable is shown.
	 */
	public void setMushroomThumbImage(int imageId, MushroomViewModel mushroom) {
		if (mushroom.isCustomUrl) {
			setImageFromUriRotated(imageId, mushroom.imageThumbUrl, previewImageWidth, previewImageHeight);
		} else if (mushroom.imageThumbUrl != null && !"".equals(mushroom.imageThumbUrl)) {			
			setImageFromAssets(imageId, mushroom.imageThumbUrl);   	
		} else {
			setDrawable(imageId, view.getContext().getResources().getDrawable(R.drawable.no_image));
		}
	}
	
	public void setMushroomThumbImage(int imageId, Mushroom mushroom) {
		if (mushroom == null) {
			setDrawable(imageId, view.getContext().getResources().getDrawable(R.drawable.no_image));
		} else {
			setMushroomThumbImage(imageId, new MushroomViewModel(mushroom));
		}
	}
	
	/**
	 * Decision order: custom image URI first, then a bundled asset, then no_image, which is also
	 * used when mushroom is null.
	 */
	public void setMushroomImage(int imageId, Mushroom mushroom) {
        if (mushroom != null) {
        	if (mushroom.hasCustomImageUrl()) {
        		setImageFromUriRotated(imageId, mushroom.getCustomImageUrl(), previewImageWidth, previewImageHeight);
        	} else if (mushroom.hasImageUrl()) {
        		setImageFromAssets(imageId, mushroom.getImageUrl());
        	} else {
    			setDrawable(imageId, view.getContext().getResources().getDrawable(R.drawable.no_image));
        	}
        } else {
			setDrawable(imageId, view.getContext().getResources().getDrawable(R.drawable.no_image));
        }
	}
	
	public int getSelectedIndex(int spinnerId) {
		Spinner spinner = (Spinner) findViewById(spinnerId);
		return spinner.getSelectedItemPosition();
	}
	
	/**
	 * Only the free edition requests ads, and the emulator is registered as a test device. The
	 * view becomes visible once an ad loads and is hidden on failure. In other editions it is
	 * hidden at once.
	 */
	public void startAds(int viewId) {
		final AdView adView = (AdView) view.findViewById(viewId);

		if (Edition.isFree()) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();

			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
				}
			});
		} else {
			adView.setVisibility(View.GONE);
		}
	}
	
	public void setVisibility(int viewId, boolean visible) {
		if (visible) {
			show(viewId);
		} else {
			hide(viewId);
		}
	}
	
	/**
	 * A cache hit is set on the view directly, without starting a worker task. A miss passes the
	 * cache on to the worker task.
	 */
	public void setImageFromUriRotatedWithCache(LruCache<String, Bitmap> cache, ImageView imageView, String uri, int imageWidth, int imageHeight) {
		final Bitmap bitmap = cache.get(uri);
		if (bitmap == null) {
			setImageFromUriRotated(cache, imageView, uri, imageWidth, imageHeight);
		} else {
			setBitmapImage(imageView, bitmap);
		}
	}
	
	public void setVerticalOrientation(int layout) {
		((LinearLayout)findViewById(layout)).setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setHorizontalOrientation(int layout) {
		((LinearLayout)findViewById(layout)).setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Decodes on the calling thread at full size. If loading fails, the view keeps whatever it
	 * showed before.
	 */
	public void setImageFromExpansion(ImageView photoView, String fileName) {
		try {
			photoView.setImageBitmap(PictureHelper.loadImageFromExpansion(view.getContext(), fileName));
		} catch (IOException e) {}
	}
}
