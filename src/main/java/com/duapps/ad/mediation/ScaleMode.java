package com.duapps.ad.mediation;

/**
 * How a decoded image is fitted to its target size.
 */
public final class ScaleMode {
    /** Full size. */
    public static final int NONE = 0;
    /** Full size, but no larger than a bitmap the device can draw. */
    public static final int NONE_SAFE = 1;
    /** Sampled down by a power of two to about the target size. */
    public static final int POWER_OF_2 = 2;
    /** Sampled down, then scaled down to the target size. */
    public static final int EXACTLY = 3;
    /** Sampled down, then scaled down or up to the target size. */
    public static final int EXACTLY_STRETCHED = 4;
}
