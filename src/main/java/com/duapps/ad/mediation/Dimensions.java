/*
 * Holds an immutable width and height. The three-argument constructor swaps them when rotation is
 * not a multiple of 180, e.g. 640x480 with rotation 90 becomes 480x640.
 */
package com.duapps.ad.mediation;

/**
 * A width and height; a rotation of 90 or 270 swaps them.
 */
public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Dimensions(int width, int height, int rotation) {
        boolean swap = rotation % 180 != 0;
        this.width = swap ? height : width;
        this.height = swap ? width : height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
