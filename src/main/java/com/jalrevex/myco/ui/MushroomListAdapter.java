/*
 * Fills list rows from mushroom view models. getView inflates a row only when no recycled view is
 * supplied, wraps the row in a ViewAccessHelper and passes it to the overridable setupView, which
 * writes the names, an optional thumbnail and the edibility icon.
 */
package com.jalrevex.myco.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import java.util.List;

/**
 * Binds mushroom view models to rows built from the layout given as layoutResourceId.
 */
public class MushroomListAdapter extends ArrayAdapter<MushroomViewModel> {
	private int viewResourceId;

	public MushroomListAdapter(Context context, int layoutResourceId, List<MushroomViewModel> objects) {
		super(context, layoutResourceId, objects);
		viewResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list passes back rows that have scrolled away; reusing them means setupView must
		// overwrite every field, or old values would show.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout parameters on the layout's root element are
			// ignored.
			convertView = inflater.inflate(viewResourceId, null);
		}
		
		MushroomViewModel mushroom = getItem(position);
		ViewAccessHelper accessHelper = new ViewAccessHelper(convertView);
		setupView(position, mushroom, accessHelper);
		return convertView;
	}
	
	protected void setupView(int position, final MushroomViewModel mushroom, ViewAccessHelper accessHelper)
	{
		// A null item leaves the row untouched, so a recycled row would keep its previous
		// mushroom's content.
		if (mushroom != null) {
			accessHelper.setText(R.id.popular_name, mushroom.name);
			accessHelper.setText(R.id.scientific_name, mushroom.scientificName);

			// The icon is optional: layouts without R.id.icon skip the thumbnail, while the names
			// and edibility views are set unconditionally.
			if (accessHelper.hasView(R.id.icon))
				accessHelper.setMushroomThumbImage(R.id.icon, mushroom);
			
			accessHelper.setImageResource(R.id.imageEdibility, mushroom.edibilityResourceWhite);
		}
	}
}
