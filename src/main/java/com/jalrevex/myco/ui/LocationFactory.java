package com.jalrevex.myco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.jalrevex.myco.Edition;
import com.jalrevex.myco.database.DatabaseContext;
import com.jalrevex.myco.database.LocationDataSource;
import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.PlayServiceHelper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LocationFactory implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static LocationFactory instance;
	private List<LocationCreatedListener> listeners;
	private GoogleApiClient locationClient;
	private volatile Location currentLocation;
	private NamedLocation namedLocation;
	
	public LocationFactory() {
		listeners = new ArrayList<LocationCreatedListener>();
	}

	public static LocationFactory getInstance() {
		if (instance == null) {
			instance = new LocationFactory();
		}

		return instance;
	}

	public void addListener(LocationCreatedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LocationCreatedListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public boolean addNewLocation(final Activity activity, UUID mushroomId) {
		return this.addNewLocation(activity, mushroomId, "");
	}

	public boolean addNewLocation(final Activity activity) {
		return this.addNewLocation(activity, null, "");
	}

	public boolean addNewLocation(final Activity activity, String action) {
		return this.addNewLocation(activity, null, action);
	}

	public boolean addNewLocation(final Activity activity, UUID mushroomId, String action) {
		boolean foundLocation = false;		

		if (canAddNewLocation(activity)){
			if (PlayServiceHelper.checkForPlayServices(activity)){
				if (SettingsWrapper.isGpsEnabled(activity)) {
					final ProgressDialog ringProgressDialog = 
						ProgressDialog.show(
								activity, 
								activity.getString(R.string.please_wait), 
								activity.getString(R.string.getting_position), 
								true);
					ringProgressDialog.setCancelable(true);
					
					ringProgressDialog.show();
					
					if (locationClient == null){
						locationClient = new GoogleApiClient.Builder(activity.getApplicationContext())
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.addApi(LocationServices.API)
							.build();
					}
					
					this.currentLocation = null;
					locationClient.connect();
					
					// Wait for a position until one arrives or the user cancels the dialog
					new Thread(new Runnable() {
						public void run() {
							while (currentLocation == null && ringProgressDialog.isShowing()){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
								}
							}
								
							activity.runOnUiThread(new Runnable() {
								public void run() {
									ringProgressDialog.dismiss();
									locationClient.disconnect();
									
									if (currentLocation == null){
										showNoGpsDialog(activity);
									} else {
										createNewLocation(activity, currentLocation, mushroomId, action);
									}
								}
							});
							
						}
					}).start();
					
					foundLocation = true;
				} else {
					showNoGpsDialog(activity);
				}
			} else {
				showNoGpsDialog(activity);
			}
		}
		
		return foundLocation;
	}
	
	private boolean canAddNewLocation(final Activity activity){
		DatabaseContext dbContext = new DatabaseContext(activity);
		int count = dbContext.getLocationSource().getCount();
		dbContext.close();
		
		if (count < Edition.maxLocations()){
			return true;
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.sorry);
			builder.setMessage(R.string.too_many_locations);
			builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.dismiss();
				   }
			       });
			builder.show();
			
			return false;
		}
	}

	private void createNewLocation(Activity activity, Location location, UUID mushroomId, String action){
		com.jalrevex.myco.model.Location myLocation = new com.jalrevex.myco.model.Location(
				UUID.randomUUID(), new Date(), location.getLongitude(),
				location.getLatitude(), "");
		
		if (mushroomId != null){
			myLocation.setMushroomId(mushroomId);
		}
		
		if (namedLocation != null){
			myLocation.setNamedLocationId(namedLocation.getId());
		}
		
		DatabaseContext dbContext = new DatabaseContext(activity);
		LocationDataSource locationSource = dbContext.getLocationSource();
		locationSource.insertEntry(myLocation);
		dbContext.close();
		notifyListeners(myLocation);

		new IntentWrapper(activity).showLocationForResult(myLocation.getId(), action);
	}
	
	private void notifyListeners(
			com.jalrevex.myco.model.Location myLocation) {
		for(LocationCreatedListener listener : listeners){
			listener.newLocationCreated(myLocation);
		}
	}

	private void showNoGpsDialog(final Activity activity) {
		AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle(activity.getString(R.string.sorry));
		alert.setMessage(activity.getString(R.string.no_gps));
		alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
		alert.show();
	}

	public void setNamedLocation(NamedLocation namedLocation) {
		this.namedLocation = namedLocation;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		this.currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
		// Without a cached fix, one is asked for; disconnecting ends the request.
		if (currentLocation == null) {
			LocationRequest request = new LocationRequest();
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			request.setNumUpdates(1);
			LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.currentLocation = location;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public void onConnectionSuspended(int reason) {

	}
}
