/*
 * Shows one mushroom picture full-screen in a WebView by wrapping the image in generated HTML. The
 * launching intent chooses the source: a "MushroomId" extra loads the mushroom, and optionally one
 * of its additional images, from the database and shows a caption, while a "Url" extra shows a
 * file directly. onCreate and onConfigurationChanged both go through loadPortrait or
 * loadLandscape, which rebuild the HTML so the image fills the width or the height. When an
 * "ImageId" is passed, a delete action asks for confirmation, removes the file and its database
 * row, and returns RESULT_DELETED.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.jalrevex.myco.Edition;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.AdditionalImage;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.FileHelper;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.PictureHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.io.IOException;
import java.util.UUID;

public class ImageViewerActivity
extends Activity {
	
	/**
	 * Set only on the "MushroomId" path; it supplies the caption name and, when additionalImage is
	 * null, the picture itself.
	 */
	private Mushroom		mushroom;
	private AdditionalImage	additionalImage;
	/**
	 * Non-null only on the "Url" path; when set, loadImage shows it instead of mushroom or
	 * additionalImage, and deletion removes the file it names.
	 */
	private Uri				imageUri;
	/**
	 * Non-null marks a deletable location image (see isShowingLocationImage); it stays null unless
	 * the "Url" path also carries an ImageId.
	 */
	private UUID			imageId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		
		// requestWindowFeature must run before setContentView; the title bar, and with it the
		// options menu, stays only when an ImageId is passed.
		if (!getIntent().hasExtra("ImageId")) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_image_viewer);
		
		// Must come before loading, because loadImage reads the fields this fills.
		initializeFromIntent(getIntent());
		WebView webView = initializeWebView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			loadLandscape(webView);
		else loadPortrait(webView);
	}
	
	
	private WebView initializeWebView() {
		WebView webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		// Alpha 1 of 255 gives an almost fully transparent black background.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		return webView;
	}
	
	
	private void initializeFromIntent(Intent intent) {
		if (intent.hasExtra("MushroomId")) {
			UUID mushroomId = (UUID)intent.getExtras().get("MushroomId");
			// The caption shows unless HideCaption is present and true.
			boolean showCaption = !intent.hasExtra("HideCaption") || !intent.getBooleanExtra("HideCaption", false);
			if (intent.hasExtra("AdditionalImageId")) {
				UUID additionalImageId = (UUID)intent.getExtras().get("AdditionalImageId");
				loadByAdditionalImageId(mushroomId, additionalImageId, showCaption);
			}
			else {
				loadByMushroom(mushroomId, showCaption);
			}
		}
		if (intent.hasExtra("Url")) {
			this.imageUri = (Uri)intent.getExtras().get("Url");
			this.imageUri = Uri.parse("file:///" + this.imageUri.toString());
			findViewById(R.id.layoutCaption).setVisibility(View.GONE);
			this.imageId = (UUID)intent.getExtras().get("ImageId");
		}
	}
	
	
	private void loadByAdditionalImageId(UUID mushroomId, UUID additionalImageId, boolean showCaption) {
		DatabaseContext dbContext = new DatabaseContext(getBaseContext());
		this.mushroom = dbContext.getMushroomSource().getById(mushroomId);
		this.additionalImage = dbContext.getAdditionalImageDataSource().getById(additionalImageId);
		// The database is closed before setTexts; only the loaded objects are kept.
		dbContext.close();
		setTexts(this.additionalImage.getImageSource(), showCaption);
	}
	
	
	private void loadByMushroom(UUID mushroomId, boolean showCaption) {
		DatabaseContext dbContext;
		dbContext = new DatabaseContext(getBaseContext());
		this.mushroom = dbContext.getMushroomSource().getById(mushroomId);
		dbContext.close();
		setTexts(this.mushroom.getImageSource(), showCaption);
	}
	
	
	private void setTexts(String imageSource, boolean showCaption) {
		View view = getWindow().getDecorView().getRootView();
		ViewAccessHelper viewAccessHelper = new ViewAccessHelper(view);
		if (showCaption) {
			viewAccessHelper.setText(R.id.viewer_textName, this.mushroom.getPopularName());
			viewAccessHelper.setText(R.id.viewer_textSource, imageSource);
		}
		else {
			viewAccessHelper.hide(R.id.layoutCaption);
		}
	}
	
	
	private void loadPortrait(WebView webView) {
		loadImage(webView, "width");
	}
	
	
	private void loadLandscape(WebView webView) {
		loadImage(webView, "height");
	}
	
	
	/**
	 * attribute becomes the img sizing attribute at 100%. Source priority is imageUri, then the
	 * mushroom's custom URL or bundled asset, then the additional image from the expansion file or
	 * assets. Only imageUri and custom URLs take a rotation from PictureHelper.rotationForImage;
	 * every other source uses 0 degrees.
	 */
	private void loadImage(WebView webView, String attribute) {
		String url;
		int deg;
		if (this.imageUri == null) {
			String imageUrl = "", link;
			if (this.additionalImage == null) {
				if (this.mushroom.hasCustomImageUrl()) {
					imageUrl = this.mushroom.getCustomImageUrl();
					deg = PictureHelper.rotationForImage(this, Uri.parse(imageUrl));
				}
				else {
					imageUrl = "android_asset/" + this.mushroom.getImageUrl();
					deg = 0;
				}
			}
			else {
				deg = 0;
				if (Edition.loadAdditionalImagesFromExpansion()) {
					try {
						byte[] image = PictureHelper.loadImageArrayFromExpansion(this, this.additionalImage.getImageName());
						// Expansion images are inlined as a base64 data URI, so no file path is
						// needed, and the early return skips showImageByUrl.
						link = Base64.encodeToString(image, Base64.DEFAULT);
						link = "data:image/png;base64," + link;
						link = htmlString(link, deg, attribute);
						webView.loadDataWithBaseURL(null, link, "text/html", "utf-8", "");
						return;
					}
					catch (IOException exception) {
						// Leave "imageUrl" empty
					}
				}
				else {
					imageUrl = "android_asset/" + this.additionalImage.getImageUrl();
				}
			}
			url = "file:///" + imageUrl;
		}
		else {
			url = this.imageUri.toString();
			deg = PictureHelper.rotationForImage(this, this.imageUri);
		}
		showImageByUrl(webView, url, deg, attribute);
	}
	
	
	private void showImageByUrl(WebView webView, String url, int deg, String attribute) {
		String htmlString = htmlString(url, deg, attribute);
		webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
	}
	
	
	/**
	 * For deg 90 and attribute "width", the img gets rotate(90deg) and width=100% inside a
	 * full-size table cell centered both ways.
	 */
	private String htmlString(String url, int deg, String attribute) {
		return ("<table style=\"height:100%; width:100%\">" +
				"<tr><td align=center style=\"vertical-align:middle;\"><img" +
				" style=\"-webkit-transform: rotate(" + deg + "deg); -moz-transform: rotate(" + deg + ");\"" +
				attribute + "=100%" +
				" src=\"" + url + "\" />" +
				"</td></tr>" +
				"</table>");
	}
	
	
	private boolean isShowingLocationImage() {
		return (this.imageId != null);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete menu is inflated only for location images.
		if (isShowingLocationImage()) {
			getMenuInflater().inflate(R.menu.image_viewer, menu);
		}
		return (true);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_delete) {
			deleteImageAndFile();
			return (true);
		}
		return (super.onOptionsItemSelected(item));
	}
	
	
	private void deleteImageAndFile() {
		showConfirmationDialog();
	}


	/**
	 * Deletes the file first, then the database row, then returns the ImageId to the caller with
	 * RESULT_DELETED and closes.
	 */
	private void deleteImageAndFileConfirmed() {
		FileHelper.delete(this.imageUri);
		
		DatabaseContext dbContext = new DatabaseContext(this);
		dbContext.getImageDataSource().removeById(this.imageId);
		dbContext.close();
		
		Intent intent = new Intent();
        intent.putExtra("ImageId", this.imageId);
        setResult(IntentWrapper.RESULT_DELETED, intent);
        finish();
	}
	
	
	private void showConfirmationDialog() {
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.are_you_sure)
			.setMessage(R.string.delete_picture_confirm)
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
	            public void onClick(DialogInterface dialog, int id) {
	                // Cancelling changes nothing.
	                dialog.cancel();
	            }
	        })
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
	            public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Runs only after the user confirms; the dialog is dismissed first, before
					// finish() ends the activity.
					deleteImageAndFileConfirmed();
				}
			});
		AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When called, rebuilds the HTML for the new orientation without recreating the activity;
		// orientations other than landscape or portrait keep the current page.
		super.onConfigurationChanged(newConfig);
		WebView webView = (WebView)findViewById(R.id.webView);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			loadLandscape(webView);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			loadPortrait(webView);
		}
	}
	
	
}
