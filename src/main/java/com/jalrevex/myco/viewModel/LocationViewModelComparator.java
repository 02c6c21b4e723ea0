/*
 * Orders location view models newest first by comparing the second date against the first.
 */
package com.jalrevex.myco.viewModel;

import java.util.Comparator;

public class LocationViewModelComparator implements Comparator<LocationViewModel> {

    @Override
    public int compare(LocationViewModel vm1, LocationViewModel vm2) {
        // sort by date, descending order
        return vm2.date.compareTo(vm1.date);
    }

}
