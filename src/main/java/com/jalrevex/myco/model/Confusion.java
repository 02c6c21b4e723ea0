/*
 * Records a directed pairing of two mushrooms by id, one marked as source and one as target.
 */
package com.jalrevex.myco.model;

import java.util.UUID;

public class Confusion extends Entity {

    private UUID sourceMushroomId;
    private UUID targetMushroomId;

    /**
     * Stores the id through setId after the implicit no-argument super call, and the full
     * constructor chains here, so both paths store the id the same way.
     */
    public Confusion(UUID id) {
        setId(id);
    }

    public Confusion(UUID id, UUID sourceMushroomId, UUID targetMushroomId) {
        this(id);
        this.sourceMushroomId = sourceMushroomId;
        this.targetMushroomId = targetMushroomId;
    }

    public UUID getSourceMushroomId() {
        return sourceMushroomId;
    }

    public void setSourceMushroomId(UUID sourceMushroomId) {
        this.sourceMushroomId = sourceMushroomId;
    }

    public UUID getTargetMushroomId() {
        return targetMushroomId;
    }

    public void setTargetMushroomId(UUID targetMushroomId) {
        this.targetMushroomId = targetMushroomId;
    }

}
