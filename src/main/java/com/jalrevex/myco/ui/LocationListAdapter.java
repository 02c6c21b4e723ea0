/*
 * Binds LocationViewModel items to fragment_main_location_row rows, showing each location's
 * mushroom name and formatted date; LocationListFragment uses it for its list.
 */
package com.jalrevex.myco.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.mycofree.R;

import java.util.List;

public class LocationListAdapter extends ArrayAdapter<LocationViewModel> {

    public LocationListAdapter(Context context, int resource, List<LocationViewModel> locations) {
        super(context, resource, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Reuse the existing view if possible
        View view;

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; a recycled convertView is reused as is, since every row
            // has the same two text fields.
            view = inflater.inflate(R.layout.fragment_main_location_row, null);
        } else {
            view = convertView;
        }

        // Set the actual values in the view fields
        ViewAccessHelper viewAccessHandler = new ViewAccessHelper(view);
        LocationViewModel location = getItem(position);
        // Fields are set only for a non-null item.
        if(location != null) {
            viewAccessHandler.setText(R.id.textLocationName, location.mushroomName);
            viewAccessHandler.setText(R.id.textLocationDateTime, location.getFormattedDate());
        }

        return view;
    }
}
