/*
 * Links an extra image to a mushroom id and derives a thumbnail URL and bare file names from its
 * URL, which must be non-null before those getters run.
 */
package com.jalrevex.myco.model;

import java.util.UUID;

public class AdditionalImage extends Entity {

    private UUID mushroomId;
    private String imageUrl;
    private String imageSource;

    public AdditionalImage(UUID id) {
        super(id);
    }

    public AdditionalImage(UUID id, UUID mushroomId, String imageUrl, String imageSource) {
        super(id);
        this.mushroomId = mushroomId;
        this.imageUrl = imageUrl;
        this.imageSource = imageSource;
    }

    public UUID getMushroomId() {
        return mushroomId;
    }

    public void setMushroomId(UUID mushroomId) {
        this.mushroomId = mushroomId;
    }

    /**
     * Replaces every ".jpg" in the URL, so "img/cep.jpg" gives "img/cep_thumb.jpg"; a URL without
     * ".jpg" comes back unchanged.
     */
    public String getImageThumbUrl() {
        return imageUrl.replace(".jpg", "_thumb.jpg");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageThumbName() {
        return reducePath(getImageThumbUrl());
    }

    public String getImageName() {
        return reducePath(getImageUrl());
    }

    /**
     * lastIndexOf gives -1 when there is no slash, so the substring starts at 0 and the whole
     * string is returned; "a/b/c.jpg" yields "c.jpg".
     */
    private String reducePath(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.length());
    }
}
