/*
 * Orders mushrooms by scientific name or by display name (custom or localized popular name),
 * chosen once at construction; the no-argument constructor uses the display name.
 */
package com.jalrevex.myco.model;

import java.util.Comparator;

public class MushroomNameComparator
        implements Comparator<Mushroom> {
    private boolean compareScientificName;

    public MushroomNameComparator() {
        compareScientificName = false;
    }

    public MushroomNameComparator(boolean compareScientificName) {
        this.compareScientificName = compareScientificName;
    }

    @Override
    public int compare(Mushroom mushroom1, Mushroom mushroom2) {
        // String.compareTo is case-sensitive and throws a NullPointerException when a compared
        // name is null.
        if (compareScientificName)
            return mushroom1.getScientificName().compareTo(mushroom2.getScientificName());
        else
            return mushroom1.getPopularName().compareTo(mushroom2.getPopularName());
    }
}
