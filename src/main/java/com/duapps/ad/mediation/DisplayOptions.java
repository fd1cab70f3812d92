package com.duapps.ad.mediation;

/**
 * Default display options of the image queue.
 */
public final class DisplayOptions {

    private DisplayOptions() {
    }

    public static final class Builder {

        /**
         * Each call returns a new options object; the builder holds no settings.
         */
        public DisplayOptions build() {
            return new DisplayOptions();
        }
    }
}
