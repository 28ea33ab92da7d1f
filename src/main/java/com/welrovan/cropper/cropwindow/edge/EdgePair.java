package com.welrovan.cropper.cropwindow.edge;

/** The two edges a handle moves: the one that follows the touch, and the one kept in ratio. */
public class EdgePair {
    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
