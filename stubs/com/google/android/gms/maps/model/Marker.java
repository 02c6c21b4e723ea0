// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

	/**
	 * The map that owns the marker; it shows the marker's info window and takes it off.
	 */
	public interface Owner {
		void showInfoWindow(Marker marker);
		void remove(Marker marker);
	}

	private final Owner owner;
	private LatLng position;
	private final boolean draggable;

	public Marker(Owner owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.getPosition();
		this.draggable = options.isDraggable();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		owner.showInfoWindow(this);
	}

	public void remove() {
		owner.remove(this);
	}
}
