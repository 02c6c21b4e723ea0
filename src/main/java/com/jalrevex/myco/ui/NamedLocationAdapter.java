/*
 * Fills list rows with the names of NamedLocation items. getView inflates the given layout only
 * when the list supplies no recycled row, then setupView writes the name through a
 * ViewAccessHelper. Subclasses can override setupView to bind further views.
 */
package com.jalrevex.myco.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrevex.myco.model.NamedLocation;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.List;

public class NamedLocationAdapter extends ArrayAdapter<NamedLocation> {
	private int viewResourceId;

	public NamedLocationAdapter(Context context, int layoutResourceId, List<NamedLocation> objects) {
		super(context, layoutResourceId, objects);
		viewResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; the name is overwritten below, so no stale text
		// remains unless the item is null.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewResourceId, null);
		}
		
		NamedLocation namedLocation = getItem(position);
		ViewAccessHelper accessHelper = new ViewAccessHelper(convertView);
		setupView(position, namedLocation, accessHelper);
		return convertView;
	}
	
	protected void setupView(int position, final NamedLocation namedLocation, ViewAccessHelper accessHelper)
	{
		// With a null item the row keeps whatever text it last showed.
		if (namedLocation != null) {
			accessHelper.setText(R.id.textName, namedLocation.getName());
		}
	}
}
