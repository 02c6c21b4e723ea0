package com.jalrevex.myco.model.identification;

import com.jalrevex.myco.model.Entity;
import com.jalrevex.myco.util.CurrentCulture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One trait of a category, with its picture and the ids of the mushrooms that show it. The name
 * getter picks the language by CurrentCulture as Mushroom's getters do.
 */
public class Attribute extends Entity {

    private int sortIndex;
    private String nameDe;
    private String nameEn;
    private String nameFr;
    private String nameIt;
    private String nameEs;
    private String imageUrl;
    /**
     * Starts empty rather than null. setMushroomIds replaces this list with whatever is passed.
     */
    private List<UUID> mushroomIds = new ArrayList<UUID>();

    public Attribute(UUID id) {
        super(id);
    }

    /**
     * Checked in this order. Any other language falls back to English, and a language without a
     * name set returns null.
     */
    public String getName() {
        if (CurrentCulture.isGerman()) {
            return nameDe;
        } else if (CurrentCulture.isFrench()) {
            return nameFr;
        } else if (CurrentCulture.isItalian()) {
            return nameIt;
        } else if (CurrentCulture.isSpanish()) {
            return nameEs;
        } else {
            return nameEn;
        }
    }

    /**
     * The library's collapsed strip shows a miniature only for a trait that has a picture.
     */
    public boolean showMiniature() {
        // A null and an empty URL both count as no picture.
        return imageUrl != null && imageUrl.length() > 0;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public void setNameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the list held by this attribute, so changes to it change the attribute.
     */
    public List<UUID> getMushroomIds() {
        return mushroomIds;
    }

    public void setMushroomIds(List<UUID> mushroomIds) {
        this.mushroomIds = mushroomIds;
    }
}
