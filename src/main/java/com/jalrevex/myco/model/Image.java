/*
 * Plain data holder for one picture row: the inherited id, the id of the location it belongs to,
 * and the picture's URL text, each of which can be changed after construction.
 */
package com.jalrevex.myco.model;

import java.util.UUID;

/**
 * A picture taken or picked for a location.
 */
public class Image extends Entity {

    /**
     * Refers to its location by id only; no location object is held or checked here.
     */
    private UUID locationId;
    private String imageUrl;

    public Image(UUID id, UUID locationId, String imageUrl) {
        super(id);
        this.locationId = locationId;
        this.imageUrl = imageUrl;
    }

    public UUID getLocationId() {
        return locationId;
    }

    public void setLocationId(UUID locationId) {
        this.locationId = locationId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
