/*
 * Synchronises the app database with XML files bundled in the assets, and loads the identification
 * categories. Import shows a progress dialog and starts a background thread that imports mushrooms
 * with their additional images, then confusions, and records data version 18 when both succeed.
 * needsUpdate compares the stored version with 18 to decide whether that run is needed. Mushrooms
 * are only added or updated, while confusions, and the images of a refreshed mushroom, are also
 * removed when absent from the files. importAttributes parses the category file without touching
 * the database.
 */
package com.jalrevex.myco.dataImport;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jalrevex.myco.database.AdditionalImageDataSource;
import com.jalrevex.myco.database.ConfusionDataSource;
import com.jalrevex.myco.database.DataVersionDataSource;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.MushroomDataSource;
import com.jalrevex.myco.model.AdditionalImage;
import com.jalrevex.myco.model.Confusion;
import com.jalrevex.myco.model.DataVersion;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.model.identification.Category;
import com.jalrevex.mycofree.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class DataImporter {

	/**
	 * Dialog shown by Import; it is dismissed from the UI thread once the background import ends.
	 */
	private ProgressDialog progress;
	private final Activity activity;
	private final String CONFUSION_FILE = "data/confusion_data.xml";
	private final String MUSHROOM_FILE = "data/mushroom_data.xml";
	private final String IMAGE_FILE = "data/images_data.xml";
	private final String ATTRIBUTE_FILE = "data/attribute_data.xml";
	
	public DataImporter(Activity activity){
		this.activity = activity;
	}
	
	public void Import(){
		// The last argument makes the dialog indeterminate; Import returns as soon as the thread
		// is started, before any data is written.
		progress = ProgressDialog.show(activity, activity.getString(R.string.initializing_database),
				activity.getString(R.string.initializing_database_line2), true);
				
		loadData(progress);
	}
	
	private void loadData(final ProgressDialog progress){
		
		Runnable loadData = new Runnable(){
			public void run(){
				
				// Order is mushrooms, then confusions, then the version. The version is written
				// only when both imports succeeded, so a failed import runs again on the next start.
				DatabaseContext context = new DatabaseContext(activity);				
				// The single & evaluates both operands, so confusions are still imported when the
				// mushroom import failed.
				if(importMushrooms(context) & importConfusions(context))
					setDbVersion(context);
				context.close();
				
				// ProgressDialog is a view and must be touched on the UI thread, so its dismissal
				// is posted there rather than done on this worker thread.
				activity.runOnUiThread(new Runnable(){
		            public void run(){
		            	progress.dismiss();
		            }
		        });
			}
		};
		
		new Thread(loadData).start();
	} 
		
	private void setDbVersion(DatabaseContext context) {

		DataVersionDataSource dataSource = context.getDataVersionDataSource();
		List<DataVersion> dataversions = dataSource.loadAll();
		
		// Only the first version row is read or written: with no row one is inserted, otherwise
		// its value is overwritten.
		if(dataversions.size() == 0){
			dataSource.insertEntry(new DataVersion(18));
		}
		else{
			DataVersion version = dataversions.get(0);
			version.setVersion(18);
			dataSource.updateEntry(version); 
		}
	}

	private boolean importConfusions(DatabaseContext context){
		try {
			
			// open file
			InputStream stream = activity.getAssets().open(CONFUSION_FILE);
			
			// read existing data
			ConfusionDataSource dataSource = context.getConfusionDataSource();
			List<Confusion> confusions = dataSource.loadAll();
			
			// read data which should exist			
			ConfusionDataParser parser = new ConfusionDataParser();
			List<Confusion> newConfusions = parser.parse(stream); 
			stream.close();
			
			// insert new data			
			for (Confusion confusion : newConfusions) {
				// Confusions are matched by their source and target ids, not by their own id, so a
				// pair that already exists is not inserted again even if its id differs.
				if(!existsIn(confusions, confusion)){
					dataSource.insertEntry(confusion);
				} 				
			}		
			
			// delete old data			
			for (Confusion confusion : confusions) {
				if(!existsIn(newConfusions, confusion)){
					dataSource.remove(confusion);
				} 				
			}
			return true;
			
		} catch (IOException e) { e.printStackTrace();
		} catch (XmlPullParserException e) { e.printStackTrace(); }
		return false;
	}
	
	private boolean importMushrooms(DatabaseContext context){
		
		try {
			// open file with mushroom data and parse
			InputStream stream = activity.getAssets().open(MUSHROOM_FILE);
					
			MushroomDataSource dataSource = context.getMushroomSource();
			AdditionalImageDataSource imageDataSource = context.getAdditionalImageDataSource();
			
			// read existing data
			ArrayList<Mushroom> mushrooms = dataSource.loadAll();
			
			MushroomDataParser parser = new MushroomDataParser();
			List<Mushroom> newMushrooms = parser.parse(stream);
			stream.close();
			
			// open file with image data and parse
			stream = activity.getAssets().open(IMAGE_FILE);
			
			ImageDataParser imageParser = new ImageDataParser();
			List<AdditionalImage> newImages = imageParser.parse(stream);
			// Paths are converted before the images are inserted or compared with existing ones in
			// updateImages.
			for (AdditionalImage image : newImages){
				image.setImageUrl(makePathCompatible(image.getImageUrl()));
			}
			stream.close();
			
			// insert new data			
			for (Mushroom mushroom : newMushrooms) {
				
				mushroom.setImageUrl(makePathCompatible(mushroom.getImageUrl()));

				Mushroom existingMushroom = getById(mushrooms, mushroom.getId());
				
				// Stored mushrooms missing from the file are left in place; only new ones are
				// inserted and newer ones updated, and images are touched only in those two cases.
				if(existingMushroom == null){
					// does not exist at all => add
					dataSource.insertEntry(mushroom);		
					addImages(imageDataSource, mushroom, newImages);
				}
				else if(mushroom.isNewerThan(existingMushroom)){
					// does exist with an older version:
					// update the existing mushroom from the new data
					existingMushroom.Adapt(mushroom, false);
					dataSource.updateEntry(existingMushroom);
					updateImages(imageDataSource, existingMushroom, newImages);
				} 
			}
			return true;
			
		} catch (IOException e) { e.printStackTrace();
		} catch (XmlPullParserException e) { e.printStackTrace(); }
		return false;
	}
	
	private void updateImages(AdditionalImageDataSource imageDataSource,
			Mushroom mushroom, List<AdditionalImage> images) {
		
		List<AdditionalImage> existingImages = imageDataSource.getImagesForMushroom(mushroom.getId());
		
		for (AdditionalImage newImage : images) {
			
			// The images list holds images of all mushrooms, so each one is filtered to this
			// mushroom.
			if(!newImage.getMushroomId().equals(mushroom.getId())) continue;
			
			AdditionalImage existingImage = getImage(existingImages, mushroom.getId(), newImage.getImageUrl(), newImage.getId());
			if(existingImage == null){
				// image does not yet exist
				imageDataSource.insertEntry(newImage);
			}
			else{
				existingImage.setImageSource(newImage.getImageSource());
				existingImage.setImageUrl(newImage.getImageUrl());
				imageDataSource.updateEntry(existingImage);
			}
		}
		
		// Matched entries of existingImages were updated in place above, so an image matched by id
		// whose URL changed now carries the new URL and is not removed here.
		for (AdditionalImage oldImage : existingImages) {
			
			if(!existsImage(images, oldImage.getMushroomId(), oldImage.getImageUrl())){
				imageDataSource.remove(oldImage);
			}			
		}		
	}

	private AdditionalImage getImage(List<AdditionalImage> images, UUID mushroomId, String imageUrl, UUID imageId) {
		
		for (AdditionalImage image : images) {
			if(!image.getMushroomId().equals(mushroomId)) continue;
			// An image matches when either its id or its URL equals the new one's, within the same
			// mushroom.
			if(!image.getId().equals(imageId) && !imageUrl.equals(image.getImageUrl()))continue;
			
			return image;	
		}
		
		return null;			
	}

	private boolean existsImage(List<AdditionalImage> images, UUID mushroomId, String imageUrl) {
		
		for (AdditionalImage image : images) {
			if(!image.getMushroomId().equals(mushroomId)) continue;
			if(!imageUrl.equals(image.getImageUrl()))continue;
			
			return true;	
		}
		
		return false;		
	}

	private void addImages(AdditionalImageDataSource dataSource,
			Mushroom mushroom, List<AdditionalImage> newImages) {

		for (AdditionalImage image : newImages) {
			
			if(!image.getMushroomId().equals(mushroom.getId())) continue;
			
			dataSource.insertEntry(image);
		}
	}
	
	private String makePathCompatible(String path){
		// Only these two prefixes are converted, at every occurrence; e.g. "Images\Boletus.jpg"
		// becomes "images/Boletus.jpg", while any other backslash stays.
		path = path.replace("Images\\", "images/"); // make path compatible for android
		path = path.replace("Library\\", "library/"); // make path compatible for android
		return path;
	}
	
	private boolean existsIn(List<Confusion> confusions, Confusion confusion) {
		
		UUID source = confusion.getSourceMushroomId();
		UUID target = confusion.getTargetMushroomId();
		
		for (Confusion existing : confusions) {

			if(existing.getSourceMushroomId().equals(source)
					&& existing.getTargetMushroomId().equals(target)){
				// entry already exists					
				return true;
			}
		}
				
		return false;
	}
	
	private Mushroom getById(List<Mushroom> mushrooms, UUID id){
		
		for (Mushroom mushroom : mushrooms) {
			if(mushroom.getId().equals(id)) return mushroom;			
		}
		
		return null;
	}
	
	/**
	 * Returns null when the file cannot be opened or parsed, and builds a fresh list on each call.
	 */
	public List<Category> importAttributes(){
	
		List<Category> categories = null;
		
		try {
			// open file with attribute data and parse
			InputStream stream = activity.getAssets().open(ATTRIBUTE_FILE);
			CategoryDataParser parser = new CategoryDataParser();		
			categories = parser.parse(stream);
			stream.close();
			
		} catch (IOException e) { e.printStackTrace();
		} catch (XmlPullParserException e) { e.printStackTrace(); }
		
		return categories;
	}
	
	public boolean needsUpdate(){
		
		boolean needsUpdate = false;
		DatabaseContext dbContext = new DatabaseContext(activity);
		try{
			DataVersionDataSource dataSource = dbContext.getDataVersionDataSource();  
			
			List<DataVersion> dataversions = dataSource.loadAll();
			
			// An empty table or a stored version below 18 means the import must run; equal or
			// higher versions skip it.
			if(dataversions.size() == 0 || 18 > dataversions.get(0).getVersion()){
				needsUpdate = true;
			}
		}
		finally{
			// Closed in finally so the database is released even if loading the versions throws.
			dbContext.close();
		}
		
		return needsUpdate;
	}
}
