package app.ui.chips;

/**
 * A row of chips that inflates and wires its own chips. ChipGroupBase calls bindViews from its
 * constructor.
 */
public interface ChipSource {
    void bindViews();
}
