/*
 * Shows the full detail page for one mushroom whose id comes from the "MushroomId" intent extra.
 * loadMushroom reads the mushroom and its additional images from the database and fills every
 * view. For non-manual mushrooms it also adds language buttons, thumbnails and attribute
 * miniatures, the last through AttributeCache and, if the cache is empty, a background thread
 * guarded by stopLoading. Favorite toggles change the in-memory mushroom and MushroomCache at
 * once, and onStop writes the flag to the database. Menu actions hand off to IntentWrapper or
 * LocationFactory. A saved edit reloads the page, and a deletion closes it.
 */
package com.jalrevex.myco.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.myco.Edition;
import com.jalrevex.myco.dataImport.AttributeCache;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.AdditionalImage;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.identification.Attribute;
import com.jalrevex.myco.model.identification.Category;
import com.jalrevex.myco.util.ExpansionHelper;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LibraryActivity
extends Activity {
	
	/**
	 * Loaded in loadMushroom; onFavoriteClick changes its favorite flag in memory, and onStop
	 * writes it to the database.
	 */
	private Mushroom					mushroom;
	private List<AdditionalImage>		additionalImages;
	/**
	 * Set in onDestroy so the background attribute load never builds views for a destroyed
	 * activity.
	 */
	private boolean						 stopLoading;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		loadMushroom();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stopLoading = true;
	}


	/**
	 * Runs from onCreate and again after a saved edit (see onActivityResult).
	 */
	private void loadMushroom() {
		Context context;
		UUID mushroomId;
		
		context = getBaseContext();
		
		SettingsWrapper.setLanguageByPreference(context);
		
		DatabaseContext dbContext = new DatabaseContext(context);
		// getExtras() is null when the intent carries no extras, so MushroomId must always be
		// supplied.
		mushroomId = (UUID)getIntent().getExtras().get("MushroomId");
		this.mushroom = dbContext.getMushroomSource().getById(mushroomId);
		this.additionalImages = dbContext.getAdditionalImageDataSource().getImagesForMushroom(this.mushroom.getId());
		dbContext.close();
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(this.mushroom.getPopularName());
		}
		
		View view = getWindow().getDecorView().getRootView();
		final ViewAccessHelper viewAccess = new ViewAccessHelper(view);
		
		viewAccess.setText(R.id.textName, this.mushroom.getPopularName());
		viewAccess.setText(R.id.textScientificName, this.mushroom.getScientificName());
		viewAccess.setText(R.id.textEdibilityType, this.mushroom.getEdibilityText(getResources()));
		viewAccess.setText(R.id.textClass, this.mushroom.getClassText());
		viewAccess.setText(R.id.textOrder, this.mushroom.getOrder());
		viewAccess.setText(R.id.textFamily, this.mushroom.getFamily());
		viewAccess.setMushroomImage(R.id.imageView, this.mushroom);
		viewAccess.setImageResource(R.id.imageEdibility, this.mushroom.getEdibilityResource());
		setFavorite(viewAccess, this.mushroom.isFavorite());
		
		// Manual mushrooms show only the free-text block; additional images, language buttons and
		// attributes are loaded only for non-manual ones.
		if (this.mushroom.isManual()) {
			viewAccess.hide(R.id.layoutDetails);
			viewAccess.show(R.id.layoutDetailsManual);
			viewAccess.setText(R.id.textOtherInformationManual, R.id.textOtherInformationTitle, this.mushroom.getOtherInformation());
		}
		else {
			viewAccess.hide(R.id.layoutDetailsManual);
			viewAccess.show(R.id.layoutDetails);
			
			viewAccess.setText(R.id.textOccurrence, R.id.textOccurrenceTitle, this.mushroom.getOccurrence());
			viewAccess.setText(R.id.textCharacteristics, R.id.textCharacteristicsTitle, this.mushroom.getCharacteristics());
			viewAccess.setText(R.id.textEdibility, R.id.textEdibilityTitle, this.mushroom.getEdibility());
			viewAccess.setText(R.id.textConfusions, R.id.textConfusionsTitle, this.mushroom.getConfusion());
			viewAccess.setText(R.id.textOtherInformation, R.id.textOtherInformationTitle, this.mushroom.getOtherInformation());
			viewAccess.setText(R.id.textSource, this.mushroom.getSource());
			viewAccess.setText(R.id.textImageSource, this.mushroom.getImageSource());
			
			// When the mushroom has no text in the current language, a button for each language
			// that has data lets the user swap in that language's texts.
			if (!mushroom.hasText()) {
				viewAccess.setVisibility(R.id.buttonEnglish, this.mushroom.hasEnglishData());
				viewAccess.setVisibility(R.id.buttonGerman, this.mushroom.hasGermanData());
				viewAccess.setVisibility(R.id.buttonFrench, this.mushroom.hasFrenchData());
				viewAccess.setVisibility(R.id.buttonItalian, this.mushroom.hasItalianData());
				
				// Each language listener captures viewAccess and rewrites the same five fields
				// through setTexts, so the last button pressed decides what is shown.
				viewAccess.setOnClickListener(R.id.buttonEnglish, new OnClickListener() {
					@Override
					public void onClick(View view) {
						setTexts(viewAccess,
								mushroom.getOccurrenceEn(),
								mushroom.getCharacteristicsEn(),
								mushroom.getEdibilityEn(),
								mushroom.getConfusionEn(),
								mushroom.getOtherInformationEn());
					}
				});
				viewAccess.setOnClickListener(R.id.buttonGerman, new OnClickListener() {
					@Override
					public void onClick(View view) {
						setTexts(viewAccess,
								mushroom.getOccurrenceDe(),
								mushroom.getCharacteristicsDe(),
								mushroom.getEdibilityDe(),
								mushroom.getConfusionDe(),
								mushroom.getOtherInformationDe());
					}
				});
				viewAccess.setOnClickListener(R.id.buttonFrench, new OnClickListener() {
					@Override
					public void onClick(View view) {
						setTexts(viewAccess,
								mushroom.getOccurrenceFr(),
								mushroom.getCharacteristicsFr(),
								mushroom.getEdibilityFr(),
								mushroom.getConfusionFr(),
								mushroom.getOtherInformationFr());
					}
				});
				viewAccess.setOnClickListener(R.id.buttonItalian, new OnClickListener() {
					@Override
					public void onClick(View view) {
						setTexts(viewAccess,
								mushroom.getOccurrenceIt(),
								mushroom.getCharacteristicsIt(),
								mushroom.getEdibilityIt(),
								mushroom.getConfusionIt(),
								mushroom.getOtherInformationIt());
					}
				});
				viewAccess.show(R.id.layoutLanguageButtons);
			}
			else {
				viewAccess.hide(R.id.layoutLanguageButtons);
			}
			
			loadAdditionalImages(viewAccess);
			startLoadAttributes();
		}
		
		// Ads start on every load, manual or not.
		viewAccess.startAds(R.id.adView);
	}
	
	
	private void loadAdditionalImages(ViewAccessHelper viewAccess) {
		LinearLayout imageLayout = (LinearLayout)viewAccess.findViewById(R.id.layoutAdditionalImages);
		// Cleared first so a repeated loadMushroom never stacks thumbnails; in the expansion
		// edition, an undelivered expansion leaves the row empty.
		imageLayout.removeAllViews();
		
		if (Edition.loadAdditionalImagesFromExpansion() && !ExpansionHelper.expansionFilesDelivered(this)) {
			return;
		}
		
		// Thumbnails are 75% of the main image width, truncated: a width of 201 px gives
		// (int)150.75 = 150 px square.
		int imageSize = (int)(getResources().getDimensionPixelSize(R.dimen.mushroom_image_width) * 0.75);
		int margin = getResources().getDimensionPixelSize(R.dimen.small_margin);
		
		for (final AdditionalImage additionalImage : this.additionalImages) {
			final ImageView imageView;
			
            imageView = new ImageView(this);
            imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The image is read back from the tag set below, and its mushroom and image
					// ids open the viewer on that additional image.
					AdditionalImage additionalImage = (AdditionalImage)imageView.getTag();
					new IntentWrapper(LibraryActivity.this).showImage(additionalImage.getMushroomId(), additionalImage.getId());
				}
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            // Only top and right margins, which space the thumbnails along the row.
            layoutParams.setMargins(0, margin, margin, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(additionalImage);
            imageLayout.addView(imageView);
            
            // Thumbnails come from the same place as the full images in the viewer: the expansion
            // file or the assets.
            if (Edition.loadAdditionalImagesFromExpansion()) {
            	viewAccess.setImageFromExpansion(imageView, additionalImage.getImageThumbName());
            }
            else {
            	viewAccess.setImageFromAssets(imageView, additionalImage.getImageThumbUrl());
            }
		}
		
	}
	
	
	private static void setTexts(ViewAccessHelper viewAccess, String occurrence, String characteristics, String edibility, String confusions, String otherInformation) {
		viewAccess.setText(R.id.textOccurrence, R.id.textOccurrenceTitle, occurrence);
		viewAccess.setText(R.id.textCharacteristics, R.id.textCharacteristicsTitle, characteristics);
		viewAccess.setText(R.id.textEdibility, R.id.textEdibilityTitle, edibility);
		viewAccess.setText(R.id.textConfusions, R.id.textConfusionsTitle, confusions);
		viewAccess.setText(R.id.textOtherInformation, R.id.textOtherInformationTitle, otherInformation);
	}
	
	
	/**
	 * When AttributeCache already holds categories, filtering and view building run synchronously.
	 * Otherwise a new thread fetches and filters the categories, and only the view building is
	 * posted back to the UI thread.
	 */
	private void startLoadAttributes() {
		if (AttributeCache.categoriesLoaded()) {
			List<Attribute> attributes = filterAttributes(AttributeCache.getCategories(this));
			initializeCategories(this, attributes);
		}
		else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<Attribute> attributes = filterAttributes(AttributeCache.getCategories(LibraryActivity.this));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// onDestroy and this runnable both run on the UI thread, so a destroy
							// that happened while the thread worked is always seen here.
							if (stopLoading) {
								return;
							}
							initializeCategories(LibraryActivity.this, attributes);
						}
					});
				}
			}).start();
		}
	}
	
	
	/**
	 * Adds a miniature only for attributes whose showMiniature is true, then replaces the progress
	 * bar with the filled FlowLayout.
	 */
	private void initializeCategories(Activity activity, List<Attribute> attributes) {
		FlowLayout layoutAttributes = (FlowLayout)activity.findViewById(R.id.layoutAttributes);
		
		int imageWidth = getResources().getDimensionPixelSize(R.dimen.library_attribute_image_width);
		int imageHeight = getResources().getDimensionPixelSize(R.dimen.library_attribute_image_height);
		for (Attribute attribute : attributes) {
			if (attribute.showMiniature()) {
				ImageView imageView = createImageView(activity, attribute, imageWidth, imageHeight);
				layoutAttributes.addView(imageView);
			}
		}
		
		activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
		layoutAttributes.setVisibility(View.VISIBLE);
	}
	
	
	private ImageView createImageView(Activity activity, Attribute attribute, int width, int height) {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new FlowLayout.LayoutParams(0, 0, width, height));
		imageView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
		ViewAccessHelper viewAccess = new ViewAccessHelper(imageView);
		viewAccess.setImageFromAssets(imageView, attribute.getImageUrl());
		return (imageView);
	}
	
	
	/**
	 * Walks the categories in order and keeps each attribute whose mushroom list contains this
	 * mushroom; the break adds an attribute once even if the id repeats. Example: categories
	 * A{a1:[m,x], a2:[x]} and B{b1:[m,m]} give [a1, b1] for mushroom m.
	 */
	private List<Attribute> filterAttributes(List<Category> categories) {
		List<Attribute> filteredAttributes = new ArrayList<Attribute>();
		UUID mushroomId = this.mushroom.getId();
		for (Category category : categories) {
			List<Attribute> attributes = category.getAttributes();
			for (Attribute attribute : attributes) {
				for (UUID attributeMushroomId : attribute.getMushroomIds()) {
					if (attributeMushroomId.equals(mushroomId)) {
						filteredAttributes.add(attribute);
						break;
					}
				}
			}
		}
		return (filteredAttributes);
	}
	
	
	/**
	 * Same match as the list overload, but for a single category; the expanded view calls it once
	 * per category.
	 */
	private List<Attribute> filterAttributes(Category category) {
		List<Attribute> filteredAttributes = new ArrayList<Attribute>();
		
		UUID mushroomId = this.mushroom.getId();
		List<Attribute> attributes = category.getAttributes();
		for (Attribute attribute : attributes) {
			for (UUID attributeMushroomId : attribute.getMushroomIds()) {
				if (attributeMushroomId.equals(mushroomId)) {
					filteredAttributes.add(attribute);
					break;
				}
			}
		}
		
		return (filteredAttributes);
	}
	
	
	/**
	 * REQUEST_EDIT is the edit screen: RESULT_SAVED means edited and reloads, RESULT_DELETED means
	 * deleted and leaves.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload after an edit, leave when the mushroom is gone
		if (requestCode == IntentWrapper.REQUEST_EDIT) {
			if (resultCode == IntentWrapper.RESULT_SAVED) {
				loadMushroom();
			}
			else if (resultCode == IntentWrapper.RESULT_DELETED) {
				onBackPressed();
			}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Needs mushroom, so it relies on onCreate having run loadMushroom. Manual mushrooms
		// cannot show similar ones, and non-manual ones cannot be edited.
		getMenuInflater().inflate(R.menu.library, menu);
		if (this.mushroom.isManual()) {
			menu.findItem(R.id.action_show_similar).setEnabled(false);
		}
		else {
			menu.findItem(R.id.action_edit).setEnabled(false);
		}
		return (true);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_show_similar) {
			new IntentWrapper(this).showSimilar(this.mushroom.getId());
			return (true);
		}
		else if (id == R.id.action_edit) {
			new IntentWrapper(this).editMushroomForResult(this.mushroom.getId());
			return (true);
		}
		else if (id == R.id.action_show_locations) {
			new IntentWrapper(this).showLocationList(this.mushroom.getId());
			return (true);
		}
		else if (id == R.id.action_add_location) {
			LocationFactory.getInstance().addNewLocation(this, this.mushroom.getId());
			return (true);
		}
		return (super.onOptionsItemSelected(item));
	}
	
	
	@Override
	protected void onStop() {
		// Writes the favorite flag every time the activity stops, toggled or not; this is the only
		// place a toggle reaches the database.
		super.onStop();
		
		DatabaseContext dbContext = new DatabaseContext(getBaseContext());
		dbContext.getMushroomSource().updateIsFavorite(this.mushroom);
		dbContext.close();
	}
	
	
	public void onImageClick(View view) {
		// Opens the viewer only when the mushroom has an asset or custom image for it to load.
		if (this.mushroom.hasImageUrl() || this.mushroom.hasCustomImageUrl()) {
			new IntentWrapper(this).showImageForMushroom(this.mushroom.getId());
		}
	}
	
	
	/**
	 * Flips the flag in memory, refreshes the star and its label, and updates MushroomCache so
	 * lists reflect it before onStop persists it.
	 */
	public void onFavoriteClick(View view) {
		if (this.mushroom != null) {
			this.mushroom.setFavorite(!this.mushroom.isFavorite());
			View rootView = view.getRootView();
			if (rootView != null) {
				setFavorite(new ViewAccessHelper(rootView), this.mushroom.isFavorite());
			}
			updateFavoriteInCache(this.mushroom.getId(), this.mushroom.isFavorite());
		}
	}
	
	
	/**
	 * Keeps the favorite drawable and label in step with the flag.
	 */
	private void setFavorite(ViewAccessHelper viewAccess, Boolean isFavorite) {
		if (isFavorite) {
			viewAccess.setImageResource(R.id.imageFavorite, R.drawable.favorite);
			viewAccess.setTextResource(R.id.textFavorite, R.string.favorite);
		}
		else {
			viewAccess.setImageResource(R.id.imageFavorite, R.drawable.unfavorite);
			viewAccess.setTextResource(R.id.textFavorite, R.string.no_favorite);
		}
	}
	
	
	private void updateFavoriteInCache(UUID mushroomId, boolean isFavorite) {
		// Opened from Identify before any list loaded the cache, there is nothing to update yet.
		if (MushroomCache.getInstance().isInitialized()) {
			MushroomCache.getInstance().updateIsFavorite(mushroomId, isFavorite);
		}
	}
	
	
	public void onAttributesClick(View view) {
		// Acts only once AttributeCache has categories. A click on the compact layoutAttributes
		// hides it and shows the expanded view; a click on any other view collapses back to the
		// compact one.
		if (AttributeCache.categoriesLoaded()) {
			if (view.getId() == R.id.layoutAttributes) {
				findViewById(R.id.layoutAttributes).setVisibility(View.GONE);
				LinearLayout expandedLayoutAttributes = (LinearLayout)findViewById(R.id.layoutExpandedAttributes);
				// The expanded view is built on the first expand and reused afterwards; every
				// category gets a title even when none of its attributes match.
				if (expandedLayoutAttributes.getChildCount() == 0) {
					for (Category category : AttributeCache.getCategories(this)) {
						
						LinearLayout layoutCategory = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_library_category, null);
						FlowLayout layoutAttributes = (FlowLayout)layoutCategory.findViewById(R.id.layoutAttributes);
						
						TextView textName = (TextView)layoutCategory.findViewById(R.id.textTitle);
						textName.setText(category.getName());
						
						// Unlike the compact view, this includes attributes whose showMiniature is
						// false, each captioned with its name.
						List<Attribute> attributes = filterAttributes(category);
						for (Attribute attribute : attributes) {
							LinearLayout layoutAttribute = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_library_category_image, null);
							ImageView imageAttribute = (ImageView)layoutAttribute.findViewById(R.id.imageAttribute);
							ViewAccessHelper viewAccess = new ViewAccessHelper(imageAttribute);
							viewAccess.setImageFromAssets(imageAttribute, attribute.getImageUrl());

							TextView textCaption = (TextView)layoutAttribute.findViewById(R.id.textCaption);
							textCaption.setText(attribute.getName());
							
							layoutAttributes.addView(layoutAttribute);
						}
						
						expandedLayoutAttributes.addView(layoutCategory);
					}
				}
				expandedLayoutAttributes.setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.layoutExpandedAttributes).setVisibility(View.GONE);
				findViewById(R.id.layoutAttributes).setVisibility(View.VISIBLE);
			}
		}
	}
	
	
}
