/*
 * Records one observation: a timestamp, longitude and latitude as doubles, a free-text comment,
 * and optional links by id to a mushroom and to a named location.
 */
package com.jalrevex.myco.model;

import java.util.Date;
import java.util.UUID;

public class Location extends Entity {

    private UUID mushroomId;
    private UUID namedLocationId;

    private Date dateTime;
    /**
     * No range check is applied, so any double, NaN included, is stored as given.
     */
    private double longitude;
    private double latitude;
    private String comment;

    /**
     * Leaves mushroomId and namedLocationId null, so hasMushroom reports false until setMushroomId
     * is called.
     */
    public Location(UUID id, Date dateTime, double longitude, double latitude, String comment) {
        super(id);
        this.dateTime = dateTime;
        setLongitude(longitude);
        setLatitude(latitude);
        setComment(comment);
    }

    public Location(UUID id, UUID mushroomId, UUID namedLocationId, Date dateTime, double longitude, double latitude, String comment) {
        super(id);
        this.mushroomId = mushroomId;
        this.namedLocationId = namedLocationId;
        this.dateTime = dateTime;
        setLongitude(longitude);
        setLatitude(latitude);
        setComment(comment);
    }

    public UUID getMushroomId() {
        return mushroomId;
    }

    public void setMushroomId(UUID mushroomId) {
        this.mushroomId = mushroomId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Shows only the timestamp in Date.toString form; a null dateTime makes this throw
     * NullPointerException.
     */
    public String toString() {
        return dateTime.toString();
    }

    /**
     * True only while a mushroom id is present; setMushroomId(null) turns it back to false.
     */
    public boolean hasMushroom() {
        return mushroomId != null;
    }

    public UUID getNamedLocationId() {
        return namedLocationId;
    }

    public void setNamedLocationId(UUID namedLocationId) {
        this.namedLocationId = namedLocationId;
    }

}
