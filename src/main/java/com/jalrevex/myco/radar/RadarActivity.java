/*
 * Combines two independent inputs: fused location updates set position, rotation-vector sensor
 * events set heading, and each input calls update to redraw the distance and arrow from both. The
 * location client is connected from onStart to onStop and the sensor listener is registered from
 * onResume to onPause, so each input stops with its matching lifecycle step. The target is fixed
 * once in onCreate from the intent extras, and a missing extra reads as 0.
 */
package com.jalrevex.myco.radar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

/**
 * Shows the distance from the current position to the location given by the extras "longitude"
 * and "latitude", and an arrow pointing towards it, turned by the compass heading.
 */
public class RadarActivity extends Activity
					implements
						GoogleApiClient.ConnectionCallbacks,
						GoogleApiClient.OnConnectionFailedListener,
						LocationListener,
						SensorEventListener
{
	private GoogleApiClient locationClient;
	private SensorManager sensorManager;
	private ViewAccessHelper viewAccess;
	private Location target;
	/**
	 * Stays null until the first fix, which is what update checks before drawing anything.
	 */
	private Location position;
	/**
	 * Degrees clockwise from north that the top of the device points to.
	 */
	private float heading = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_radar);
		viewAccess = new ViewAccessHelper(findViewById(R.id.layoutAll));

		// The provider name is left empty because this Location only carries coordinates for
		// distanceTo and bearingTo.
		target = new Location("");
		target.setLongitude(getIntent().getDoubleExtra("longitude", 0));
		target.setLatitude(getIntent().getDoubleExtra("latitude", 0));

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		locationClient.connect();
	}

	@Override
	protected void onStop()
	{
		locationClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		// On a device without a rotation vector sensor nothing is registered, so heading stays 0
		// and the arrow shows the bearing from north.
		if (rotation != null)
			sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause()
	{
		// Removes this listener from every sensor, so no heading changes arrive while paused.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// A cached fix, if there is one, is shown at once, before the first requested update
		// arrives.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);

		if (lastLocation != null)
			onLocationChanged(lastLocation);

		LocationRequest request = new LocationRequest();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {}

	@Override
	public void onLocationChanged(Location location)
	{
		position = location;
		update();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float[] rotationMatrix = new float[9];
		float[] orientation = new float[3];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
		SensorManager.getOrientation(rotationMatrix, orientation);
		// orientation[0] is the azimuth in radians from -π to π, so heading runs from -180 to 180
		// degrees.
		heading = (float) Math.toDegrees(orientation[0]);
		update();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Nothing is shown until the first position arrives; the arrow points to the bearing of the
	 * target as seen from the device's heading.
	 */
	private void update()
	{
		if (position == null)
			return;

		float distance = position.distanceTo(target);

		// Below 1000 m the meters are rounded to a whole number; from 1000 m on, the kilometre
		// string gets the unrounded value, e.g. 2345.6 m is passed as 2.3456.
		if (distance < 1000)
			viewAccess.setText(R.id.textDistance, getString(R.string.radar_distance_m, Math.round(distance)));
		else
			viewAccess.setText(R.id.textDistance, getString(R.string.radar_distance_km, distance / 1000));

		// bearingTo gives degrees east of true north, and subtracting the heading makes the angle
		// relative to the device's top, e.g. bearing 90 with heading 30 turns the arrow 60 degrees
		// clockwise.
		viewAccess.findViewById(R.id.imageArrow).setRotation(position.bearingTo(target) - heading);
		viewAccess.show(R.id.imageArrow);
	}
}
