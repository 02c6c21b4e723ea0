// Stand-in for Google Play services maps (com.google.android.gms.maps.MapFragment): a framework Fragment whose
// view is a plain placeholder and whose getMap() gives its stand-in GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout placeholder = new FrameLayout(inflater.getContext());
		map.setView(placeholder);
		return placeholder;
	}

	/**
	 * Never null, unlike Play services before the view exists.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
