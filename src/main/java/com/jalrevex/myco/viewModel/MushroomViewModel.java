/*
 * Flattens a mushroom into the fields a list shows, and fromMushrooms maps each mushroom to a new
 * view model.
 */
package com.jalrevex.myco.viewModel;

import com.jalrevex.myco.model.Mushroom;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Represents a mushroom for display.
 */
public class MushroomViewModel {

    public UUID id;
    public String name;
    public String scientificName;
    public String imageThumbUrl;
    public int edibilityResourceWhite;

    // so UI knows the thumbnail url is a user-specific custom image url
    public boolean isCustomUrl;

    public MushroomViewModel(Mushroom mushroom) {
        id = mushroom.getId();
        name = mushroom.getPopularName();
        scientificName = mushroom.getScientificName();
        // When a custom image url is present, it replaces the stock thumbnail and sets
        // isCustomUrl; otherwise isCustomUrl keeps its default of false.
        if (mushroom.hasCustomImageUrl()) {
            this.isCustomUrl = true;
            this.imageThumbUrl = mushroom.getCustomImageUrl();
        } else {
            this.imageThumbUrl = mushroom.getImageThumbUrl();
        }
        edibilityResourceWhite = mushroom.getEdibilityResourceWhite();
    }

    // - - - - - - - -
    // UTILITIES

    public static List<MushroomViewModel> fromMushrooms(List<Mushroom> mushrooms) {
        // Returns a new list in the same order as the input, so an empty input gives an empty
        // list.
        List<MushroomViewModel> models = new ArrayList<>();
        for (Mushroom mushroom : mushrooms) {
            models.add(new MushroomViewModel(mushroom));
        }
        return models;
    }

}
