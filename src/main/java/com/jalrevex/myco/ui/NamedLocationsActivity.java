/*
 * An editing screen with one text row per named location. Each row's EditText carries its
 * NamedLocation as a tag, and that tag links view and model for saving and deleting. onPause
 * copies every row's text into its tagged object, writes each one to the database and then tells
 * the cache's listeners to refresh. The add item inserts a database entry under the "unknown"
 * string before adding its row and cache entry. Delete asks for confirmation, then detaches the
 * locations that point at the entry before removing the entry from the database, the view and the
 * cache.
 */
package com.jalrevex.myco.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.LocationDataSource;
import com.jalrevex.myco.database.NamedLocationDataSource;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

public class NamedLocationsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_named_locations);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		// Loads the cache here only if no other screen has done so yet.
		if (!NamedLocationCache.getInstance().isInitialized()) 
			NamedLocationCache.getInstance().initialize(this);

		// The rows are tagged with the cache's own objects, so renaming them in onPause also
		// updates the cache.
		for (NamedLocation namedLocation : NamedLocationCache.getInstance().getAll())
		{
			addRow(namedLocation);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		LinearLayout namedLocationsList = (LinearLayout)findViewById(R.id.listNamedLocations); 
		DatabaseContext context = new DatabaseContext(getBaseContext());
		NamedLocationDataSource source = context.getNamedLocationsSource();
		
		// Every row is written on each pause, changed or not.
		for (int index = 0; index < namedLocationsList.getChildCount(); index++)
		{
			View childView = namedLocationsList.getChildAt(index);
			EditText editText = (EditText) childView.findViewById(R.id.textName);
			NamedLocation namedLocation = (NamedLocation)editText.getTag();
			namedLocation.setName(editText.getText().toString());
			source.updateEntry(namedLocation);
		}
		
		context.close();
		// Listeners are notified only after the database context has been closed, so they see the
		// saved names.
		NamedLocationCache.getInstance().notifyListenersRefresh();
	}
	
	private void addRow( final NamedLocation namedLocation)
	{
		LinearLayout namedLocationsList = (LinearLayout)findViewById(R.id.listNamedLocations); 
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent, so the row layout's root layout parameters are ignored.
		View rowView = inflater.inflate(R.layout.named_location_edit_row, null);
		
		EditText editText = (EditText) rowView.findViewById(R.id.textName);
		editText.setText(namedLocation.getName());
		// The tag is how onPause and removeNamedLocationConfirmed find the model behind each row.
		editText.setTag(namedLocation);

		Button deleteButton = (Button)rowView.findViewById(R.id.buttonDelete); 
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				removeNamedLocation(namedLocation);
			}
		});
		namedLocationsList.addView(rowView);
	}

	private void removeNamedLocation(NamedLocation namedLocation)
	{
		showConfirmationDialog(namedLocation);
	}
	
    private void showConfirmationDialog( final NamedLocation namedLocation)
    {
       final AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(this);
       confirmationDialog.setTitle(R.string.are_you_sure)
               .setMessage(R.string.delete_named_location_confirm)
               .setNegativeButton(R.string.no, 
            		   new DialogInterface.OnClickListener() 
            		   {
	                        public void onClick(DialogInterface dialog, int id) 
	                        {
	                        	dialog.cancel();
	                        }
               });
   
       confirmationDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
       {
           public void onClick(DialogInterface dialog, int which)
           {
               // The dialog is dismissed before the deletion runs; the "no" button just cancels
               // and changes nothing.
               dialog.dismiss();
               removeNamedLocationConfirmed(namedLocation);
           }
       });
       
       confirmationDialog.create().show();
    }

	private void removeNamedLocationConfirmed(NamedLocation namedLocation)
	{
		DatabaseContext context = new DatabaseContext(getBaseContext());

		LinearLayout namedLocationsList = (LinearLayout)findViewById(R.id.listNamedLocations);
		for (int index = 0; index < namedLocationsList.getChildCount(); index++)
		{
			View childView = namedLocationsList.getChildAt(index);
			EditText editText = (EditText) childView.findViewById(R.id.textName);
			NamedLocation rowNamedLocation = (NamedLocation)editText.getTag();
			
			// Rows are matched by id, not by object identity.
			if (rowNamedLocation.getId().equals(namedLocation.getId()))
			{
				//Clear the foreign key relation in the locations table
				LocationDataSource locationsSource = context.getLocationSource();
				// Every location that references this entry has its link set to null first, so no
				// location keeps pointing at a removed id.
				for (Location location : locationsSource.getLocationsForNamedLocation(rowNamedLocation.getId()))
				{
					location.setNamedLocationId(null);
					locationsSource.updateEntry(location);
				}
		
				context.getNamedLocationsSource().remove(rowNamedLocation);
				// Removing the view shifts the later indexes, so the loop must end here with the
				// break below.
				namedLocationsList.removeViewAt(index);
				break;
			}
		}
		context.close();
		// Runs even when no row matched; the cache compares the given object through equals.
		NamedLocationCache.getInstance().removeNamedLocation(namedLocation);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.named_locations, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_add_location)
		{
			NamedLocation namedLocation = new NamedLocation();
			namedLocation.setName(getString(R.string.unknown));
			DatabaseContext context = new DatabaseContext(getBaseContext());
			// The entry goes into the database before its row and cache entry are added, so the
			// row's tag is the inserted object.
			context.getNamedLocationsSource().insertEntry(namedLocation);
			context.close();
			
			addRow(namedLocation);
			NamedLocationCache.getInstance().addNamedLocation(namedLocation);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
