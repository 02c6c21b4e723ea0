package com.jalrevex.myco.model;

import java.util.UUID;

/**
 * Version of the catalogue last imported into the database.
 */
public class DataVersion extends Entity {

    private int version;

    /**
     * A new row gets a fresh id.
     */
    public DataVersion(int version) {
        // Draws a random id.
        this(UUID.randomUUID(), version);
    }

    /**
     * Keeps the given id instead of drawing a new one.
     */
    public DataVersion(UUID id, int version) {
        super(id);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
