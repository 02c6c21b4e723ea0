package com.jalrevex.myco.model;

import java.util.UUID;

/**
 * A name under which the user groups locations.
 */
public class NamedLocation extends Entity {

    private String name;

    /**
     * Gets a fresh id, since a new named location is inserted at once.
     */
    public NamedLocation() {
        super(UUID.randomUUID());
    }

    /**
     * Keeps the given id. The other constructor leaves the name null until setName is called.
     */
    public NamedLocation(UUID id, String name) {
        super(id);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
