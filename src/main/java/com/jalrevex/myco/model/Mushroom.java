/*
 * Holds one mushroom record whose description texts exist in German, English, French, Italian and
 * Spanish, and returns the one that matches the language reported by CurrentCulture. German is
 * checked first, then French, Italian and Spanish, and any other language gets English. The
 * display name is the custom name when it is non-empty, otherwise the popular name in the current
 * language, and toString returns it. Adapt overwrites this record's content with another record's
 * content, and isNewerThan compares the lastUpdate dates of two records. Edibility is an integer
 * code that is mapped to string and drawable resources.
 */
package com.jalrevex.myco.model;

import android.content.res.Resources;

import com.jalrevex.myco.util.CurrentCulture;
import com.jalrevex.mycofree.R;

import java.util.Date;
import java.util.UUID;

public class Mushroom
    extends Entity {
    /**
     * Base image address; getImageThumbUrl derives the thumbnail address from it, so it is
     * expected to contain ".jpg".
     */
    private String imageUrl;
    /**
     * When non-null and non-empty, this overrides the localized popular name in getPopularName and
     * toString.
     */
    private String customName;
    private String customImageUrl;
    private String scientificName;
    private String scientificSynonyms;
    private String classText;
    private String order;
    private String family;

    private String popularNameDe;
    private String popularNameEn;
    private String popularNameFr;
    private String popularNameIt;
    private String popularNameEs;
    private String popularSynonymsDe;
    private String popularSynonymsEn;
    private String popularSynonymsFr;
    private String popularSynonymsIt;
    private String popularSynonymsEs;
    private String occurrenceDe;
    private String occurrenceEn;
    private String occurrenceFr;
    private String occurrenceIt;
    private String occurrenceEs;

    private String characteristicsDe;
    private String characteristicsEn;
    private String characteristicsFr;
    private String characteristicsIt;
    private String characteristicsEs;

    private String edibilityDe;
    private String edibilityEn;
    private String edibilityFr;
    private String edibilityIt;
    private String edibilityEs;

    private String confusionDe;
    private String confusionEn;
    private String confusionFr;
    private String confusionIt;
    private String confusionEs;

    private String otherInformationDe;
    private String otherInformationEn;
    private String otherInformationFr;
    private String otherInformationIt;
    private String otherInformationEs;

    private String sourceDe;
    private String sourceEn;
    private String sourceFr;
    private String sourceIt;
    private String sourceEs;

    private String sourceLinkDe;
    private String sourceLinkEn;
    private String sourceLinkFr;
    private String sourceLinkIt;
    private String sourceLinkEs;
    private String imageSource;
    /**
     * Code read by the edibility methods: 0 to 4 map to choice, edible, inedible, poisonous and
     * lethal texts, and codes of 3 or more count as poisonous.
     */
    private int edibilityType;

    /**
     * Compared by isNewerThan and copied by Adapt; it stays null until setLastUpdate or Adapt
     * assigns it.
     */
    private Date lastUpdate;
    private boolean isManual;
    private boolean isFavorite;

    /**
     * Leaves every field null, false or 0, so a new record has edibility code 0 and shows the
     * "choice" text and the edible icon until setEdibilityType is called.
     */
    public Mushroom(UUID id) {
        super(id);
    }

    public String getScientificName() {
        return scientificName;
    }

    public void setScientificName(String scientificName) {
        this.scientificName = scientificName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Replaces every ".jpg" in the address, so "img/boletus.jpg" becomes "img/boletus_thumb.jpg".
     * An address without ".jpg" comes back unchanged, and a null imageUrl throws a
     * NullPointerException.
     */
    public String getImageThumbUrl() {
        return imageUrl.replace(".jpg", "_thumb.jpg");
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the display name, so any code that renders the object as plain text shows the custom
     * or localized name. It is null when neither name is set.
     */
    @Override
    public String toString() {
        return getPopularName();
    }

    public String getScientificSynonyms() {
        return scientificSynonyms;
    }

    public void setScientificSynonyms(String scientificSynonyms) {
        this.scientificSynonyms = scientificSynonyms;
    }

    public String getClassText() {
        return classText;
    }

    public void setClassText(String classText) {
        this.classText = classText;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * An empty custom name counts as unset. For example, with customName "" and a German culture,
     * this returns popularNameDe, which may itself be null.
     */
    public String getPopularName() {
        if (!isNullOrEmpty(customName))
            return customName;
        else
            return getOriginalName();
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getPopularNameDe() {
        return popularNameDe;
    }

    public void setPopularNameDe(String popularNameDe) {
        this.popularNameDe = popularNameDe;
    }

    public String getPopularNameEn() {
        return popularNameEn;
    }

    public void setPopularNameEn(String popularNameEn) {
        this.popularNameEn = popularNameEn;
    }

    public String getPopularNameFr() {
        return popularNameFr;
    }

    public void setPopularNameFr(String popularNameFr) {
        this.popularNameFr = popularNameFr;
    }

    public String getPopularNameIt() {
        return popularNameIt;
    }

    public void setPopularNameIt(String popularNameIt) {
        this.popularNameIt = popularNameIt;
    }

    public String getPopularNameEs() {
        return popularNameEs;
    }

    public void setPopularNameEs(String popularNameEs) {
        this.popularNameEs = popularNameEs;
    }

    /**
     * The first language check that returns true wins. A null or empty field for that language is
     * returned as is, with no fallback to English or any other language.
     */
    public String getPopularSynonyms() {
        if (CurrentCulture.isGerman()) {
            return getPopularSynonymsDe();
        } else if (CurrentCulture.isFrench()) {
            return getPopularSynonymsFr();
        } else if (CurrentCulture.isItalian()) {
            return getPopularSynonymsIt();
        } else if (CurrentCulture.isSpanish()) {
            return getPopularSynonymsEs();
        } else {
            return getPopularSynonymsEn();
        }
    }

    public String getPopularSynonymsDe() {
        return popularSynonymsDe;
    }

    public void setPopularSynonymsDe(String popularSynonymsDe) {
        this.popularSynonymsDe = popularSynonymsDe;
    }

    public String getPopularSynonymsEn() {
        return popularSynonymsEn;
    }

    public void setPopularSynonymsEn(String popularSynonymsEn) {
        this.popularSynonymsEn = popularSynonymsEn;
    }

    public String getPopularSynonymsFr() {
        return popularSynonymsFr;
    }

    public void setPopularSynonymsFr(String popularSynonymsFr) {
        this.popularSynonymsFr = popularSynonymsFr;
    }

    public String getPopularSynonymsIt() {
        return popularSynonymsIt;
    }

    public void setPopularSynonymsIt(String popularSynonymsIt) {
        this.popularSynonymsIt = popularSynonymsIt;
    }

    public String getPopularSynonymsEs() {
        return popularSynonymsEs;
    }

    public void setPopularSynonymsEs(String popularSynonymsEs) {
        this.popularSynonymsEs = popularSynonymsEs;
    }

    /**
     * Picks the occurrence text with the same language order as getPopularSynonyms; it may return
     * null when only other languages are filled.
     */
    public String getOccurrence() {
        if (CurrentCulture.isGerman()) {
            return getOccurrenceDe();
        } else if (CurrentCulture.isFrench()) {
            return getOccurrenceFr();
        } else if (CurrentCulture.isItalian()) {
            return getOccurrenceIt();
        } else if (CurrentCulture.isSpanish()) {
            return getOccurrenceEs();
        } else {
            return getOccurrenceEn();
        }
    }

    public String getOccurrenceDe() {
        return occurrenceDe;
    }

    public void setOccurrenceDe(String occurrenceDe) {
        this.occurrenceDe = occurrenceDe;
    }

    public String getOccurrenceEn() {
        return occurrenceEn;
    }

    public void setOccurrenceEn(String occurrenceEn) {
        this.occurrenceEn = occurrenceEn;
    }

    public String getOccurrenceFr() {
        return occurrenceFr;
    }

    public void setOccurrenceFr(String occurrenceFr) {
        this.occurrenceFr = occurrenceFr;
    }

    public String getOccurrenceIt() {
        return occurrenceIt;
    }

    public void setOccurrenceIt(String occurrenceIt) {
        this.occurrenceIt = occurrenceIt;
    }

    public String getOccurrenceEs() {
        return occurrenceEs;
    }

    public void setOccurrenceEs(String occurrenceEs) {
        this.occurrenceEs = occurrenceEs;
    }

    /**
     * Same language selection as getOccurrence, applied to the characteristics texts.
     */
    public String getCharacteristics() {
        if (CurrentCulture.isGerman()) {
            return getCharacteristicsDe();
        } else if (CurrentCulture.isFrench()) {
            return getCharacteristicsFr();
        } else if (CurrentCulture.isItalian()) {
            return getCharacteristicsIt();
        } else if (CurrentCulture.isSpanish()) {
            return getCharacteristicsEs();
        } else {
            return getCharacteristicsEn();
        }
    }

    public String getCharacteristicsDe() {
        return characteristicsDe;
    }

    public void setCharacteristicsDe(String characteristicsDe) {
        this.characteristicsDe = characteristicsDe;
    }

    public String getCharacteristicsEn() {
        return characteristicsEn;
    }

    public void setCharacteristicsEn(String characteristicsEn) {
        this.characteristicsEn = characteristicsEn;
    }

    public String getCharacteristicsFr() {
        return characteristicsFr;
    }

    public void setCharacteristicsFr(String characteristicsFr) {
        this.characteristicsFr = characteristicsFr;
    }

    public String getCharacteristicsIt() {
        return characteristicsIt;
    }

    public void setCharacteristicsIt(String characteristicsIt) {
        this.characteristicsIt = characteristicsIt;
    }

    public String getCharacteristicsEs() {
        return characteristicsEs;
    }

    public void setCharacteristicsEs(String characteristicsEs) {
        this.characteristicsEs = characteristicsEs;
    }

    /**
     * Returns the free-text edibility description in the current language; the coded edibility
     * used for icons and labels is edibilityType.
     */
    public String getEdibility() {
        if (CurrentCulture.isGerman()) {
            return getEdibilityDe();
        } else if (CurrentCulture.isFrench()) {
            return getEdibilityFr();
        } else if (CurrentCulture.isItalian()) {
            return getEdibilityIt();
        } else if (CurrentCulture.isSpanish()) {
            return getEdibilityEs();
        } else {
            return getEdibilityEn();
        }
    }

    public String getEdibilityDe() {
        return edibilityDe;
    }

    public void setEdibilityDe(String edibilityDe) {
        this.edibilityDe = edibilityDe;
    }

    public String getEdibilityEn() {
        return edibilityEn;
    }

    public void setEdibilityEn(String edibilityEn) {
        this.edibilityEn = edibilityEn;
    }

    public String getEdibilityFr() {
        return edibilityFr;
    }

    public void setEdibilityFr(String edibilityFr) {
        this.edibilityFr = edibilityFr;
    }

    public String getEdibilityIt() {
        return edibilityIt;
    }

    public void setEdibilityIt(String edibilityIt) {
        this.edibilityIt = edibilityIt;
    }

    public String getEdibilityEs() {
        return edibilityEs;
    }

    public void setEdibilityEs(String edibilityEs) {
        this.edibilityEs = edibilityEs;
    }

    /**
     * Same language selection, applied to the confusion texts.
     */
    public String getConfusion() {
        if (CurrentCulture.isGerman()) {
            return getConfusionDe();
        } else if (CurrentCulture.isFrench()) {
            return getConfusionFr();
        } else if (CurrentCulture.isItalian()) {
            return getConfusionIt();
        } else if (CurrentCulture.isSpanish()) {
            return getConfusionEs();
        } else {
            return getConfusionEn();
        }
    }

    public String getConfusionDe() {
        return confusionDe;
    }

    public void setConfusionDe(String confusionDe) {
        this.confusionDe = confusionDe;
    }

    public String getConfusionEn() {
        return confusionEn;
    }

    public void setConfusionEn(String confusionEn) {
        this.confusionEn = confusionEn;
    }

    public String getConfusionFr() {
        return confusionFr;
    }

    public void setConfusionFr(String confusionFr) {
        this.confusionFr = confusionFr;
    }

    public String getConfusionIt() {
        return confusionIt;
    }

    public void setConfusionIt(String confusionIt) {
        this.confusionIt = confusionIt;
    }

    public String getConfusionEs() {
        return confusionEs;
    }

    public void setConfusionEs(String confusionEs) {
        this.confusionEs = confusionEs;
    }

    /**
     * Same language selection, applied to the other-information texts.
     */
    public String getOtherInformation() {
        if (CurrentCulture.isGerman()) {
            return getOtherInformationDe();
        } else if (CurrentCulture.isFrench()) {
            return getOtherInformationFr();
        } else if (CurrentCulture.isItalian()) {
            return getOtherInformationIt();
        } else if (CurrentCulture.isSpanish()) {
            return getOtherInformationEs();
        } else {
            return getOtherInformationEn();
        }
    }

    public String getOtherInformationDe() {
        return otherInformationDe;
    }

    public void setOtherInformationDe(String otherInformationDe) {
        this.otherInformationDe = otherInformationDe;
    }

    public String getOtherInformationEn() {
        return otherInformationEn;
    }

    public void setOtherInformationEn(String otherInformationEn) {
        this.otherInformationEn = otherInformationEn;
    }

    public String getOtherInformationFr() {
        return otherInformationFr;
    }

    public void setOtherInformationFr(String otherInformationFr) {
        this.otherInformationFr = otherInformationFr;
    }

    public String getOtherInformationIt() {
        return otherInformationIt;
    }

    public void setOtherInformationIt(String otherInformationIt) {
        this.otherInformationIt = otherInformationIt;
    }

    public String getOtherInformationEs() {
        return otherInformationEs;
    }

    public void setOtherInformationEs(String otherInformationEs) {
        this.otherInformationEs = otherInformationEs;
    }

    /**
     * Same language selection, applied to the source texts; the source link fields are read only
     * through their per-language getters.
     */
    public String getSource() {
        if (CurrentCulture.isGerman()) {
            return getSourceDe();
        } else if (CurrentCulture.isFrench()) {
            return getSourceFr();
        } else if (CurrentCulture.isItalian()) {
            return getSourceIt();
        } else if (CurrentCulture.isSpanish()) {
            return getSourceEs();
        } else {
            return getSourceEn();
        }
    }

    public String getSourceDe() {
        return sourceDe;
    }

    public void setSourceDe(String sourceDe) {
        this.sourceDe = sourceDe;
    }

    public String getSourceEn() {
        return sourceEn;
    }

    public void setSourceEn(String sourceEn) {
        this.sourceEn = sourceEn;
    }

    public String getSourceFr() {
        return sourceFr;
    }

    public void setSourceFr(String sourceFr) {
        this.sourceFr = sourceFr;
    }

    public String getSourceIt() {
        return sourceIt;
    }

    public void setSourceIt(String sourceIt) {
        this.sourceIt = sourceIt;
    }

    public String getSourceEs() {
        return sourceEs;
    }

    public void setSourceEs(String sourceEs) {
        this.sourceEs = sourceEs;
    }

    public String getSourceLinkDe() {
        return sourceLinkDe;
    }

    public void setSourceLinkDe(String sourceLinkDe) {
        this.sourceLinkDe = sourceLinkDe;
    }

    public String getSourceLinkEn() {
        return sourceLinkEn;
    }

    public void setSourceLinkEn(String sourceLinkEn) {
        this.sourceLinkEn = sourceLinkEn;
    }

    public String getSourceLinkFr() {
        return sourceLinkFr;
    }

    public void setSourceLinkFr(String sourceLinkFr) {
        this.sourceLinkFr = sourceLinkFr;
    }

    public String getSourceLinkIt() {
        return sourceLinkIt;
    }

    public void setSourceLinkIt(String sourceLinkIt) {
        this.sourceLinkIt = sourceLinkIt;
    }

    public String getSourceLinkEs() {
        return sourceLinkEs;
    }

    public void setSourceLinkEs(String sourceLinkEs) {
        this.sourceLinkEs = sourceLinkEs;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getCustomImageUrl() {
        return customImageUrl;
    }

    public void setCustomImageUrl(String customImageUrl) {
        this.customImageUrl = customImageUrl;
    }

    public int getEdibilityType() {
        return edibilityType;
    }

    public void setEdibilityType(int edibilityType) {
        this.edibilityType = edibilityType;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Uses a strict after, so equal timestamps give false in both directions. Both records must
     * have a non-null lastUpdate, or Date.after throws a NullPointerException.
     */
    public boolean isNewerThan(Mushroom mushroom) {
        return lastUpdate.after(mushroom.lastUpdate);
    }

    /**
     * Copies every content field from the given record, including lastUpdate, so afterwards
     * neither record is newer than the other. The id held by Entity, isManual and isFavorite are
     * left unchanged, and customName is copied only when adaptCustomName is true. The same String
     * and Date instances end up referenced by both records, so mutating the shared Date later
     * affects both.
     */
    public void Adapt(Mushroom mushroom, boolean adaptCustomName) {
        scientificName = mushroom.scientificName;
        imageUrl = mushroom.imageUrl;
        customImageUrl = mushroom.customImageUrl;
        scientificSynonyms = mushroom.scientificSynonyms;
        classText = mushroom.classText;
        order = mushroom.order;
        family = mushroom.family;

        popularNameDe = mushroom.popularNameDe;
        popularNameEn = mushroom.popularNameEn;
        popularNameFr = mushroom.popularNameFr;
        popularNameIt = mushroom.popularNameIt;
        popularNameEs = mushroom.popularNameEs;
        // When false, a custom name already set on this record survives the copy, and
        // getPopularName keeps returning it instead of the incoming localized name.
        if (adaptCustomName)
            customName = mushroom.customName;
        popularSynonymsDe = mushroom.popularSynonymsDe;
        popularSynonymsEn = mushroom.popularSynonymsEn;
        popularSynonymsFr = mushroom.popularSynonymsFr;
        popularSynonymsIt = mushroom.popularSynonymsIt;
        popularSynonymsEs = mushroom.popularSynonymsEs;

        occurrenceDe = mushroom.occurrenceDe;
        occurrenceEn = mushroom.occurrenceEn;
        occurrenceFr = mushroom.occurrenceFr;
        occurrenceIt = mushroom.occurrenceIt;
        occurrenceEs = mushroom.occurrenceEs;

        characteristicsDe = mushroom.characteristicsDe;
        characteristicsEn = mushroom.characteristicsEn;
        characteristicsFr = mushroom.characteristicsFr;
        characteristicsIt = mushroom.characteristicsIt;
        characteristicsEs = mushroom.characteristicsEs;

        edibilityDe = mushroom.edibilityDe;
        edibilityEn = mushroom.edibilityEn;
        edibilityFr = mushroom.edibilityFr;
        edibilityIt = mushroom.edibilityIt;
        edibilityEs = mushroom.edibilityEs;

        confusionDe = mushroom.confusionDe;
        confusionEn = mushroom.confusionEn;
        confusionFr = mushroom.confusionFr;
        confusionIt = mushroom.confusionIt;
        confusionEs = mushroom.confusionEs;

        otherInformationDe = mushroom.otherInformationDe;
        otherInformationEn = mushroom.otherInformationEn;
        otherInformationFr = mushroom.otherInformationFr;
        otherInformationIt = mushroom.otherInformationIt;
        otherInformationEs = mushroom.otherInformationEs;

        sourceDe = mushroom.sourceDe;
        sourceEn = mushroom.sourceEn;
        sourceFr = mushroom.sourceFr;
        sourceIt = mushroom.sourceIt;
        sourceEs = mushroom.sourceEs;

        sourceLinkDe = mushroom.sourceLinkDe;
        sourceLinkEn = mushroom.sourceLinkEn;
        sourceLinkFr = mushroom.sourceLinkFr;
        sourceLinkIt = mushroom.sourceLinkIt;
        sourceLinkEs = mushroom.sourceLinkEs;

        imageSource = mushroom.imageSource;

        // Copying the code also changes the icon, the label and the isPoisonous result of this
        // record.
        edibilityType = mushroom.edibilityType;
        // Assigned last, so this record takes on the other record's timestamp rather than keeping
        // its own.
        lastUpdate = mushroom.lastUpdate;
    }

    /**
     * Turns the edibility code into a localized label. Any code outside 0 to 4, such as -1 or 7,
     * falls to the default branch and gets the poisonous label.
     */
    public String getEdibilityText(Resources resources) {
        switch (edibilityType) {
            case 0:
                return resources.getString(R.string.choice);
            case 1:
                return resources.getString(R.string.edible);
            case 2:
                return resources.getString(R.string.inedible);
            case 3:
                return resources.getString(R.string.poisonous);
            case 4:
                return resources.getString(R.string.lethal);
            default:
                return resources.getString(R.string.poisonous);
        }
    }

    /**
     * There are only three icons for five codes: 0 and 1 share the edible icon, 2 has its own
     * icon, and 3, 4 and any unknown code share the poisonous icon.
     */
    public int getEdibilityResource() {
        switch (edibilityType) {
            case 0:
            case 1:
                return R.drawable.edible;
            case 2:
                return R.drawable.inedible;
            case 3:
            case 4:
            default:
                return R.drawable.poisonous;
        }
    }

    /**
     * Keeps the same grouping as getEdibilityResource but returns the white variants. A change to
     * one mapping needs the same change in the other so that both icon sets agree.
     */
    public int getEdibilityResourceWhite() {
        switch (edibilityType) {
            case 0:
            case 1:
                return R.drawable.edible_white;
            case 2:
                return R.drawable.inedible_white;
            case 3:
            case 4:
            default:
                return R.drawable.poisonous_white;
        }
    }

    /**
     * True for codes 3 and 4 and any larger code. Codes below 3, including negative ones, give
     * false.
     */
    public boolean isPoisonous() {
        return edibilityType >= 3;
    }

    /**
     * Uses equals(""), so only null and the exact empty string count as absent; a value of spaces
     * counts as present.
     */
    public boolean hasCustomImageUrl() {
        return (customImageUrl != null && !customImageUrl.equals(""));
    }

    /**
     * Same test as hasCustomImageUrl, applied to the base image address.
     */
    public boolean hasImageUrl() {
        return (imageUrl != null && !imageUrl.equals(""));
    }

    /**
     * Looks only at the five description texts in the current language, not at names, synonyms or
     * sources. For example, a record whose only filled text is occurrenceEn gives false under a
     * German culture and true under an English one.
     */
    public boolean hasText() {
        return !isNullOrEmpty(getOccurrence())
                || !isNullOrEmpty(getCharacteristics())
                || !isNullOrEmpty(getEdibility())
                || !isNullOrEmpty(getConfusion())
                || !isNullOrEmpty(getOtherInformation());
    }

    /**
     * Independent of the current culture. It is true when at least one of the five German
     * description texts is non-empty.
     */
    public boolean hasGermanData() {
        return !isNullOrEmpty(getOccurrenceDe())
                || !isNullOrEmpty(getCharacteristicsDe())
                || !isNullOrEmpty(getEdibilityDe())
                || !isNullOrEmpty(getConfusionDe())
                || !isNullOrEmpty(getOtherInformationDe());
    }

    /**
     * Same check as hasGermanData over the French description texts.
     */
    public boolean hasFrenchData() {
        return !isNullOrEmpty(getOccurrenceFr())
                || !isNullOrEmpty(getCharacteristicsFr())
                || !isNullOrEmpty(getEdibilityFr())
                || !isNullOrEmpty(getConfusionFr())
                || !isNullOrEmpty(getOtherInformationFr());
    }

    /**
     * Same check over the English description texts. It is not affected by the English fallback in
     * the localized getters.
     */
    public boolean hasEnglishData() {
        return !isNullOrEmpty(getOccurrenceEn())
                || !isNullOrEmpty(getCharacteristicsEn())
                || !isNullOrEmpty(getEdibilityEn())
                || !isNullOrEmpty(getConfusionEn())
                || !isNullOrEmpty(getOtherInformationEn());
    }

    /**
     * Same check over the Italian description texts.
     */
    public boolean hasItalianData() {
        return !isNullOrEmpty(getOccurrenceIt())
                || !isNullOrEmpty(getCharacteristicsIt())
                || !isNullOrEmpty(getEdibilityIt())
                || !isNullOrEmpty(getConfusionIt())
                || !isNullOrEmpty(getOtherInformationIt());
    }

    /**
     * Same check over the Spanish description texts.
     */
    public boolean hasSpanishData() {
        return !isNullOrEmpty(getOccurrenceEs())
                || !isNullOrEmpty(getCharacteristicsEs())
                || !isNullOrEmpty(getEdibilityEs())
                || !isNullOrEmpty(getConfusionEs())
                || !isNullOrEmpty(getOtherInformationEs());
    }

    /**
     * Shared emptiness test for getPopularName and the has...Data and hasText checks. A
     * whitespace-only string is treated as filled.
     */
    private boolean isNullOrEmpty(String text) {
        return (text == null || text.equals(""));
    }

    /**
     * Localized popular name that ignores customName; getPopularName falls back to it. It can
     * return null or an empty string when the current language's name is not set.
     */
    public String getOriginalName() {
        if (CurrentCulture.isGerman()) {
            return getPopularNameDe();
        } else if (CurrentCulture.isFrench()) {
            return getPopularNameFr();
        } else if (CurrentCulture.isItalian()) {
            return getPopularNameIt();
        } else if (CurrentCulture.isSpanish()) {
            return getPopularNameEs();
        } else {
            return getPopularNameEn();
        }
    }
}
