/*
 * Holds one category as loaded from storage: its sort position, ten name texts (a long and a short
 * form in each of five languages), an unknownImageUrl text and its list of attributes. Names are
 * written through per-language setters but read only through the two culture-choosing getters, so
 * no single language can be read directly.
 */
package com.jalrevex.myco.model.identification;

import com.jalrevex.myco.model.Entity;
import com.jalrevex.myco.util.CurrentCulture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A trait category of the identification (e.g. cap shape) with its traits. Names are kept once
 * per language, in a long and a short form; the unsuffixed getters pick one by CurrentCulture as
 * Mushroom's getters do.
 */
public class Category extends Entity {

    /**
     * Only stored and returned here; nothing in this class orders by it.
     */
    private int sortIndex;
    private String nameDe;
    private String nameEn;
    private String nameFr;
    private String nameIt;
    private String nameEs;
    private String nameDeShort;
    private String nameEnShort;
    private String nameFrShort;
    private String nameItShort;
    private String nameEsShort;
    private String unknownImageUrl;
    /**
     * Starts as an empty list rather than null, so attributes can be added without a setter call;
     * setAttributes replaces the list reference with the one given.
     */
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public Category(UUID id) {
        super(id);
    }

    /**
     * Checks German, French, Italian and Spanish in that order and falls back to English for any
     * other culture; a language whose name was never set yields null.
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
     * Same order and English fallback as getName, but reads the short forms, which are set
     * separately, so a short name can be null while the long one is set.
     */
    public String getShortName() {
        if (CurrentCulture.isGerman()) {
            return nameDeShort;
        } else if (CurrentCulture.isFrench()) {
            return nameFrShort;
        } else if (CurrentCulture.isItalian()) {
            return nameItShort;
        } else if (CurrentCulture.isSpanish()) {
            return nameEsShort;
        } else {
            return nameEnShort;
        }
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

    public void setNameDeShort(String nameDeShort) {
        this.nameDeShort = nameDeShort;
    }

    public void setNameEnShort(String nameEnShort) {
        this.nameEnShort = nameEnShort;
    }

    public void setNameFrShort(String nameFrShort) {
        this.nameFrShort = nameFrShort;
    }

    public void setNameItShort(String nameItShort) {
        this.nameItShort = nameItShort;
    }

    public void setNameEsShort(String nameEsShort) {
        this.nameEsShort = nameEsShort;
    }

    public String getUnknownImageUrl() {
        return unknownImageUrl;
    }

    public void setUnknownImageUrl(String unknownImageUrl) {
        this.unknownImageUrl = unknownImageUrl;
    }

    /**
     * Returns the list itself, so a caller's changes to it change this category.
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }
}
