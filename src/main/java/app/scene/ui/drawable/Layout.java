package app.scene.ui.drawable;

/** What a widget tells of its size to its parent's layout, and how its layout is refreshed. */
public interface Layout {
    float getMinWidth();

    float getMinHeight();

    float getPrefWidth();

    float getPrefHeight();

    float getMaxWidth();

    float getMaxHeight();

    /** Marks this layout and its parents' as to be laid out again. */
    void invalidateHierarchy();

    /** Lays out again when marked. */
    void validate();
}
