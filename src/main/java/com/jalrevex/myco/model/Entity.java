package com.jalrevex.myco.model;

import java.util.UUID;

/**
 * Base of every stored class: the global id that is the row's primary key.
 */
public class Entity {

    private UUID id;

    /**
     * Leaves the id null until setId is called.
     */
    public Entity() {
    }

    public Entity(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }
}
