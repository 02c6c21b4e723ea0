package com.jalrevex.myco.viewModel;

import android.widget.Spinner;

import com.jalrevex.myco.model.identification.Attribute;

import java.util.UUID;

/**
 * Holds state information for a spinner.  When an attribute is selected, it can be "locked."
 * If the spinner is reset, then the locked attribute is left selected.
 */
public class SpinnerViewModel {

    private Spinner spinner;
    private boolean locked;

    public SpinnerViewModel(Spinner spinner, boolean locked) {
        this.spinner = spinner;
        this.locked = locked;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public boolean getLocked() {
        return locked;
    }


    /**
     * Position 0 is the prompt row, so check hasSelection first when a real attribute id is
     * needed.
     */
    public UUID getSelectedAttributeId() {
        AttributeViewModel viewModel =
                (AttributeViewModel) spinner.getAdapter().getItem(spinner.getSelectedItemPosition());
        return viewModel.getId();
    }

    /**
     * Only a locked spinner holding a real attribute, not the prompt row, counts.
     */
    public boolean isLockedAndHasSelection() {
        return locked && hasSelection();
    }

    // - - - - - - - -
    // ACTIONS

    public void toggleLocked() {
        this.locked = !this.locked;
    }

    public void setSelection(int index) {
        spinner.setSelection(index);
    }

    /**
     * A locked spinner keeps its current selection across resets.
     */
    public void reset() {
        // if attribute is not locked, then reset to first = "select attr" option
        if (!locked) spinner.setSelection(0);
    }

    // - - - - - - - -
    // GETTERS FOR ADDING TEMPORARY ATTRIBUTES

    public boolean hasSelection() {
        // Also false when nothing is selected, since the position is then negative.
        return spinner.getSelectedItemPosition() > 0; // first item is "Select Attribute" text line
    }

    /**
     * Returns null when the selected item was built from a plain id and name rather than an
     * attribute.
     */
    public Attribute getSelectedAttribute() {
        AttributeViewModel model = (AttributeViewModel)spinner.getSelectedItem();
        return model.getAttribute(); // underlying model
    }

}
