/*
 * Defines the four-swatch callback and `SwatchColors`, which holds a swatch's RGB and title text
 * color. A null swatch gets fixed fallback colors; `PaletteListener` passes null instead of
 * constructing one.
 */
package com.duapps.ad.mediation;

import android.support.v7.graphics.Palette;

public final class PaletteUtil {
    public interface PaletteCallback {
        void onPalette(SwatchColors vibrant, SwatchColors lightVibrant, SwatchColors muted, SwatchColors lightMuted);
    }

    public static final class SwatchColors {
        public final int rgb, titleTextColor;

        public SwatchColors(Palette.Swatch swatch) {
            int rgb, titleTextColor;
            if (swatch != null) {
                rgb = swatch.getRgb();
                titleTextColor = swatch.getTitleTextColor();
            } else {
                rgb = 0xFF44DB5E;
                titleTextColor = 0xFFFFFFFF;
            }
            this.rgb = rgb;
            this.titleTextColor = titleTextColor;
        }
    }
}
