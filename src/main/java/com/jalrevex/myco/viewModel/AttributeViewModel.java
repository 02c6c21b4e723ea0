package com.jalrevex.myco.viewModel;

import android.graphics.Bitmap;

import com.jalrevex.myco.model.identification.Attribute;

import java.util.UUID;

/**
 * Represents an attribute used to identify a mushroom, either wrapping an identification
 * attribute or holding a plain id and name, together with an image.
 */
public class AttributeViewModel {

    private Attribute attribute;
    private UUID id;
    private String name;
    public Bitmap image;

    public AttributeViewModel(UUID id, String name, Bitmap image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public AttributeViewModel(Attribute attribute, Bitmap image) {
        this.attribute = attribute;
        this.image = image;
    }

    /**
     * The wrapped attribute takes precedence when present; the id field is used only when
     * constructed from a plain id and name.
     */
    public UUID getId() {
        if (attribute == null) {
            return id;
        }
        return attribute.getId();
    }

    public String getName() {
        if (attribute == null) {
            return name;
        }
        return attribute.getName();
    }

    @Override
    public String toString() {
        // Spinner adapters show each item's toString, so this is the label text.
        return getName(); // displayed in spinner dropdown
    }

    public Attribute getAttribute() {
        return attribute;
    }

}
