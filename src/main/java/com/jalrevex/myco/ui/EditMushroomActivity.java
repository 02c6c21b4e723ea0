/*
 * Edits one mushroom object held for the screen's lifetime. onCreate either makes a new one or
 * loads the given one and fills the fields, then restores the chosen image path and any pending
 * camera file after recreation; onSaveInstanceState stores exactly those two values. A tap on the
 * image starts CameraWrapper, and onActivityResult turns the resulting file into the custom image.
 * Save copies the fields into the object, inserts or updates the row and then brings MushroomCache
 * in line; delete asks first, detaches the mushroom's locations, removes the row and the cache
 * entry, and both end the activity with a result code.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.LocationDataSource;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.CameraWrapper;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.Date;
import java.util.UUID;

/**
 * Adds a mushroom of one's own (action ACTION_ADD_NEW) or edits the one given as MushroomId (Pro).
 * Save answers RESULT_SAVED, Delete answers RESULT_DELETED.
 */
public class EditMushroomActivity extends Activity
{
	/**
	 * Created or loaded in onCreate; save writes the fields into it, and the cache receives this
	 * same object.
	 */
	private Mushroom mushroom;
	/**
	 * Decided once from the intent action; it chooses insert or update, the empty-text defaults
	 * and whether Delete is enabled.
	 */
	private boolean isNew;
	/**
	 * Set on an image tap or on restore; its resultFileUri is the file a picture goes to, which
	 * onActivityResult reads.
	 */
	private CameraWrapper camWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_edit_mushroom);
		setTitle(R.string.edit_mushroom_title);

		ViewAccessHelper viewAccess = new ViewAccessHelper(findViewById(android.R.id.content));
		this.isNew = IntentWrapper.ACTION_ADD_NEW.equals(getIntent().getAction());
		if (this.isNew)
		{
			// A new mushroom gets its id here, before any save, and insertEntry uses it.
			this.mushroom = new Mushroom(UUID.randomUUID());
			this.mushroom.setIsManual(true);
		}
		else
		{
			DatabaseContext dbContext = new DatabaseContext(getBaseContext());
			// Expects the MushroomId extra to hold a UUID; the cast fails for any other type.
			this.mushroom = dbContext.getMushroomSource().getById((UUID)getIntent().getExtras().get("MushroomId"));
			dbContext.close();

			// Only an existing mushroom fills the fields; for a new one they start as the layout
			// defines them.
			viewAccess.setEditText(R.id.editName, this.mushroom.getOriginalName());
			viewAccess.setEditText(R.id.editScientificName, this.mushroom.getScientificName());
			viewAccess.setEditText(R.id.editClass, this.mushroom.getClassText());
			viewAccess.setEditText(R.id.editOrder, this.mushroom.getOrder());
			viewAccess.setEditText(R.id.editFamily, this.mushroom.getFamily());
			viewAccess.setEditText(R.id.editOtherInformation, this.mushroom.getOtherInformation());
			((Spinner)findViewById(R.id.spinnerEdibility)).setSelection(this.mushroom.getEdibilityType());
		}

		if (savedInstanceState != null)
		{
			// After recreation this overwrites the image path loaded from the database with the
			// one chosen before, which may be null.
			this.mushroom.setCustomImageUrl(savedInstanceState.getString("CustomImageUrl"));
			if (savedInstanceState.containsKey("CamWrapperUri"))
			{
				// A new wrapper gets the saved file URI back so that a camera result arriving
				// after recreation still finds its file.
				this.camWrapper = new CameraWrapper(this);
				this.camWrapper.setUri(savedInstanceState.getString("CamWrapperUri"));
			}
		}
		// Drawn after the restore so the picture shown matches the restored image path.
		viewAccess.setMushroomImage(R.id.imageMushroom, this.mushroom);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("CustomImageUrl", this.mushroom.getCustomImageUrl());
		// The URI is saved only while a result file is set, which lets the containsKey check in
		// onCreate decide whether to rebuild the wrapper.
		if (this.camWrapper != null && this.camWrapper.resultFileUri != null)
			outState.putString("CamWrapperUri", this.camWrapper.resultFileUri.toString());
	}

	public void onImageClick(View view)
	{
		this.camWrapper = new CameraWrapper(this);
		// The result is handled in onActivityResult, which needs this wrapper still set to find
		// the file.
		this.camWrapper.takePicture();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A picked picture is first copied into the app's picture folder, a taken one is there
		// already; either file becomes the custom image.
		if (requestCode == IntentWrapper.REQUEST_PICK_IMAGE && resultCode == RESULT_OK)
		{
			// A pick result can arrive with no wrapper, so one is made to receive it.
			if (this.camWrapper == null)
				this.camWrapper = new CameraWrapper(this);
			this.camWrapper.setResult(data);
		}
		// Both request codes share this step, and it needs a result file URI, so a cancelled
		// request or a result without a file leaves the image unchanged.
		if ((requestCode == IntentWrapper.REQUEST_PICK_IMAGE || requestCode == CameraWrapper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
				&& resultCode == RESULT_OK && this.camWrapper != null && this.camWrapper.resultFileUri != null)
		{
			// Only the file path of the URI is kept as the custom image.
			this.mushroom.setCustomImageUrl(this.camWrapper.resultFileUri.getPath());
			new ViewAccessHelper(findViewById(android.R.id.content)).setMushroomImage(R.id.imageMushroom, this.mushroom);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_mushroom, menu);
		// A mushroom not yet saved has nothing to delete.
		menu.findItem(R.id.action_delete).setEnabled(!this.isNew);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_save)
		{
			save();
			return true;
		}
		if (id == R.id.action_delete)
		{
			showConfirmationDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The name and the other information are kept in every language, so the mushroom reads the same
	 * whatever the language; every other text column is filled with an empty text.
	 */
	private void save()
	{
		ViewAccessHelper viewAccess = new ViewAccessHelper(findViewById(android.R.id.content));
		String name = viewAccess.getEditText(R.id.editName);
		String otherInformation = viewAccess.getEditText(R.id.editOtherInformation);

		mushroom.setPopularNameDe(name);
		mushroom.setPopularNameEn(name);
		mushroom.setPopularNameFr(name);
		mushroom.setPopularNameIt(name);
		mushroom.setPopularNameEs(name);
		mushroom.setScientificName(viewAccess.getEditText(R.id.editScientificName));
		mushroom.setClassText(viewAccess.getEditText(R.id.editClass));
		mushroom.setOrder(viewAccess.getEditText(R.id.editOrder));
		mushroom.setFamily(viewAccess.getEditText(R.id.editFamily));
		// The spinner position is stored as the edibility type, the same index onCreate selects,
		// so the spinner entries must stay in type order.
		mushroom.setEdibilityType(viewAccess.getSelectedIndex(R.id.spinnerEdibility));
		mushroom.setOtherInformationDe(otherInformation);
		mushroom.setOtherInformationEn(otherInformation);
		mushroom.setOtherInformationFr(otherInformation);
		mushroom.setOtherInformationIt(otherInformation);
		mushroom.setOtherInformationEs(otherInformation);
		// Every save is stamped, whether new or edited.
		mushroom.setLastUpdate(new Date());

		if (this.isNew)
		{
			// Only a new row gets these empty texts; an edited mushroom keeps the loaded values of
			// the fields this screen does not show.
			mushroom.setImageUrl("");
			mushroom.setImageSource("");
			mushroom.setScientificSynonyms("");
			mushroom.setPopularSynonymsDe("");
			mushroom.setPopularSynonymsEn("");
			mushroom.setPopularSynonymsFr("");
			mushroom.setPopularSynonymsIt("");
			mushroom.setPopularSynonymsEs("");
			mushroom.setOccurrenceDe("");
			mushroom.setOccurrenceEn("");
			mushroom.setOccurrenceFr("");
			mushroom.setOccurrenceIt("");
			mushroom.setOccurrenceEs("");
			mushroom.setCharacteristicsDe("");
			mushroom.setCharacteristicsEn("");
			mushroom.setCharacteristicsFr("");
			mushroom.setCharacteristicsIt("");
			mushroom.setCharacteristicsEs("");
			mushroom.setEdibilityDe("");
			mushroom.setEdibilityEn("");
			mushroom.setEdibilityFr("");
			mushroom.setEdibilityIt("");
			mushroom.setEdibilityEs("");
			mushroom.setConfusionDe("");
			mushroom.setConfusionEn("");
			mushroom.setConfusionFr("");
			mushroom.setConfusionIt("");
			mushroom.setConfusionEs("");
			mushroom.setSourceDe("");
			mushroom.setSourceEn("");
			mushroom.setSourceFr("");
			mushroom.setSourceIt("");
			mushroom.setSourceEs("");
			mushroom.setSourceLinkDe("");
			mushroom.setSourceLinkEn("");
			mushroom.setSourceLinkFr("");
			mushroom.setSourceLinkIt("");
			mushroom.setSourceLinkEs("");
		}

		DatabaseContext dbContext = new DatabaseContext(getBaseContext());
		MushroomDataSource source = dbContext.getMushroomSource();
		if (this.isNew)
			source.insertEntry(mushroom);
		else
		{
			// The mushroom page may have stored a new favorite flag after this screen loaded it.
			mushroom.setFavorite(source.getById(mushroom.getId()).isFavorite());
			source.updateEntry(mushroom);
		}
		// The context is closed before the cache is touched; the cache gets the same object that
		// was written.
		dbContext.close();

		// A cache not loaded yet reads the mushroom from the database when it is.
		if (MushroomCache.getInstance().isInitialized())
		{
			if (this.isNew)
				MushroomCache.getInstance().addMushroom(mushroom);
			else
				MushroomCache.getInstance().reloadMushroom(mushroom);
		}

		// The caller learns of the save through this code, which finish hands back.
		setResult(IntentWrapper.RESULT_SAVED);
		finish();
	}

	private void showConfirmationDialog()
	{
		final AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(this);
		confirmationDialog.setTitle(R.string.are_you_sure)
				.setMessage(R.string.edit_mushroom_delete_confirm)
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// No just closes the dialog; nothing is changed.
								dialog.cancel();
							}
						});

		confirmationDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Deletion runs only after Yes, and delete then finishes the activity.
				delete();
			}
		});

		confirmationDialog.create().show();
	}

	/**
	 * Its locations are kept, with no mushroom.
	 */
	private void delete()
	{
		DatabaseContext dbContext = new DatabaseContext(getBaseContext());
		LocationDataSource locationSource = dbContext.getLocationSource();
		// Locations are detached before the mushroom row is removed, so no stored location keeps
		// the removed id.
		for (Location location : locationSource.getLocationsForMushroom(mushroom.getId()))
		{
			location.setMushroomId(null);
			locationSource.updateEntry(location);
		}
		dbContext.getMushroomSource().remove(mushroom);
		dbContext.close();

		// Same rule as in save: a cache that is not loaded is left alone.
		if (MushroomCache.getInstance().isInitialized())
			MushroomCache.getInstance().removeMushroom(mushroom.getId());

		setResult(IntentWrapper.RESULT_DELETED);
		finish();
	}
}
