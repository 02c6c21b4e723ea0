/*
 * Drives RadarActivity through Robolectric's shadow services. A rotation-vector sensor is
 * registered and GPS enabled before launch, and the target is passed as longitude and latitude
 * extras. Then a GPS fix and one sensor event are fed in. After each step the distance text and
 * the arrow's rotation are checked.
 */
package com.jalrevex.myco.radar;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest
{
	@Test
	public void showsDistanceAndDirectionForPositionAndHeading()
	{
		Context context = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensor and the enabled GPS provider are in place before the activity is built, so
		// they exist when it starts.
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensorManager).addSensor(rotation);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// The location lies 500 m north of the position.
		Intent intent = new Intent(context, RadarActivity.class).putExtra("longitude", 8.0).putExtra("latitude", 47.0045);
		RadarActivity radar = Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
		// Runs the work posted during setup before the fix is sent.
		shadowOf(Looper.getMainLooper()).idle();
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(47.0);
		position.setLongitude(8.0);
		shadowOf(locationManager).simulateLocation(position);
		// Runs whatever the location update posted to the main looper, so the views show the new
		// distance.
		shadowOf(Looper.getMainLooper()).idle();

		// 0.0045 degrees of latitude at about 111.2 km per degree is about 500.4 m, which shows as
		// 500 m. Due north with the device unturned leaves the arrow at 0 degrees.
		assertEquals("500 m", ((TextView) radar.findViewById(R.id.textDistance)).getText().toString());
		assertEquals(0, radar.findViewById(R.id.imageArrow).getRotation(), 0.5);

		// Facing east (the device turned 90 degrees clockwise, lying flat), north is to the left.
		float half = (float) Math.toRadians(-45);
		// The rotation vector holds the axis times sin(angle/2), then cos(angle/2). With half at
		// -45 degrees that is about -0.707 on z and 0.707 as the scalar, a -90 degree turn about
		// the vertical axis.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
				new float[] { 0, 0, (float) Math.sin(half), (float) Math.cos(half) }).build());
		// -90 turns the arrow counterclockwise to point left; the tolerance is half a degree.
		assertEquals(-90, radar.findViewById(R.id.imageArrow).getRotation(), 0.5);
	}
}
