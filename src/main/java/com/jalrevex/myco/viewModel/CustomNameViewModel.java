package com.jalrevex.myco.viewModel;

import java.util.UUID;

/**
 * Holds data for a mushroom custom name (allows a user to show their own mushroom name).
 */
public class CustomNameViewModel {

    public UUID id;
    public String lastCustomName;
    public String originalName;
    public String customName;
    public String scientificName;

    /**
     * Two nulls count as unchanged; clearing a previous name (customName null) counts as changed.
     */
    public boolean hasChanged() {
        if (customName == null && lastCustomName == null) return false; // has not changed
        if (lastCustomName == null) return true; // a name was set where there was none
        return !lastCustomName.equals(customName);
    }

    /**
     * Throws if originalName is null.
     */
    public boolean isOriginalName() {
        return originalName.equals(customName);
    }

}
