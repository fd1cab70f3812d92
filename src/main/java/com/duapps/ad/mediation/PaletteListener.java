/*
 * Adapts a Palette result to `PaletteUtil.PaletteCallback`. It converts the vibrant, light
 * vibrant, muted and light muted swatches to `SwatchColors` and passes null for any swatch the
 * palette lacks.
 */
package com.duapps.ad.mediation;

import android.support.v7.graphics.Palette;

public final class PaletteListener implements Palette.PaletteAsyncListener {
    final PaletteUtil.PaletteCallback callback;

    public PaletteListener(PaletteUtil.PaletteCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onGenerated(Palette palette) {
        final Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        final Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
        final Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        final Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();

        callback.onPalette(vibrantSwatch == null ? null : new PaletteUtil.SwatchColors(vibrantSwatch),
                lightVibrantSwatch == null ? null : new PaletteUtil.SwatchColors(lightVibrantSwatch),
                mutedSwatch == null ? null : new PaletteUtil.SwatchColors(mutedSwatch),
                lightMutedSwatch == null ? null : new PaletteUtil.SwatchColors(lightMutedSwatch));
    }
}
