/*
 * Shows the stored locations on a map and centers it once on the device's current position.
 * onCreate builds a location client only when the Play services check passes, then loads every
 * location from the database and wraps the map fragment's map in a MapHelper; onResume reloads the
 * same data each time the screen returns. onStart and onStop connect and disconnect the client,
 * and each connection asks for one high-accuracy fix until the map has been centered. The
 * MapHelper reports moved locations back through positionChanged, which writes them to the
 * database.
 */
package com.jalrevex.myco.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.MapHelper;
import com.jalrevex.myco.util.PlayServiceHelper;
import com.jalrevex.myco.util.PositionChangeListener;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;

public class MapActivity extends Activity 
					implements
						GoogleApiClient.ConnectionCallbacks,
					    GoogleApiClient.OnConnectionFailedListener,
					    LocationListener,
					    PositionChangeListener
{
	/**
	 * Set once the map has been moved to a fix; after that a reconnect in onStart no longer asks
	 * for a location, so the user's own panning is kept.
	 */
	private boolean centered = false;
	private MapHelper mapHelper;
	/**
	 * Null when Play services are missing; every use either checks for null first or runs only
	 * from a callback of a connected client.
	 */
	private GoogleApiClient  locationClient;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		// Window features must be requested before setContentView adds content, so these two lines
		// cannot be swapped.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		
		if (PlayServiceHelper.checkForPlayServices(this))
		{
			// locationClient stays null when Play services are missing.
			if (locationClient == null)
				locationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}
		initializeMap();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add_location) {
			// Both menu items use the same factory call and differ only in the second argument:
			// empty here, the take-image action below.
			LocationFactory.getInstance().addNewLocation(this, "");
			return true;
		}
		else if (id == R.id.action_take_picture) {
			LocationFactory.getInstance().addNewLocation(this, IntentWrapper.ACTION_TAKE_IMAGE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initializeMap()
	{
		DatabaseContext context = new DatabaseContext(this);
		ArrayList<Location> locations = context.getLocationSource().loadAll();
		// The database is closed straight after loading; the returned list is kept and used
		// afterwards.
		context.close();

        CreateMapHelper(locations);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		DatabaseContext context = new DatabaseContext(this.getBaseContext());
		ArrayList<Location> locations = context.getLocationSource().loadAll();
		context.close();

        // On a normal start onCreate has already built the helper, so this takes the reload
        // branch; the create branch runs only if the map fragment was not found in onCreate.
        if (mapHelper == null)
            CreateMapHelper(locations);
        else
            mapHelper.reload(locations);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if (locationClient != null)
			locationClient.connect();
	}
	
	@Override
	protected void onStop()
	{
		// Disconnects before super.onStop, pairing with the connect in onStart.
		if (locationClient != null)
			locationClient.disconnect();
		super.onStop();
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Runs on every connect, that is, after each onStart, until a fix has centered the map.
		if (!centered)
			requestLocation();
	}

	/**
	 * On failure the client never connects, so positionMapAtCurrentLocation skips its body and the
	 * map keeps its initial camera.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

	@Override
	public void onConnectionSuspended(int cause) {}

    private void CreateMapHelper(ArrayList<Location> locations) {
        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        // With no fragment the helper stays null, and onResume will try again.
        if (fragment != null)
        {
            GoogleMap map = fragment.getMap();
            map.setOnMyLocationButtonClickListener(new MapLocationButtonClickListener());
            mapHelper = new MapHelper(map, this, locations);
            mapHelper.addListener(this);
        }
    }

	private void requestLocation()
	{
		LocationRequest request = new LocationRequest();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// One update only: the request ends after the first fix and delivers it to
		// onLocationChanged.
		request.setNumUpdates(1);
		
		LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, this);
	}
	
	@Override
	public void onLocationChanged(android.location.Location location)
	{
		// The delivered fix is not used; the method re-reads the client's last known location
		// instead.
		positionMapAtCurrentLocation();
	}
	
	private void positionMapAtCurrentLocation()
	{
		// Guards against a missing client and against calls from the My Location button before a
		// connection exists.
		if (locationClient != null && locationClient.isConnected())
		{
			android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
			if (location != null)
			{
				mapHelper.positionMapAtLocation(new LatLng(location.getLatitude(), location.getLongitude()));
				// Set only after an actual fix, so a null location leaves automatic centering
				// active.
				centered = true;
			}
			else
			{
				// No last location yet: another one-shot request calls back into this method
				// through onLocationChanged, repeating until a location is available.
				requestLocation();
			}	
		}
	}
	
	@Override
	public void positionChanged(Location location) {
		// Called by the MapHelper listener; every reported move opens its own database context and
		// writes that single entry.
		DatabaseContext context = new DatabaseContext(this.getBaseContext());
		context.getLocationSource().updateEntry(location);
		context.close();
	}

	private class MapLocationButtonClickListener implements GoogleMap.OnMyLocationButtonClickListener
	{
		@Override
		public boolean onMyLocationButtonClick()
		{
			positionMapAtCurrentLocation();
			// Returning true consumes the click, so the map's default My Location camera move does
			// not also run.
			return true;
		}
	}
}
