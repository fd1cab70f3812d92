/*
 * Checks that a PaletteListener passed to Palette's asynchronous generate hands on its four
 * swatches in the order vibrant, light vibrant, muted, light muted. Each swatch carries the rgb of
 * the matching bitmap colour, or is null when the palette has none for that slot. The bitmap is
 * built from three equal colour bands.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteListenerTest {

    @Test
    public void handsOnTheSwatchesOfTheBitmapsColoursAndNullForAMissingOne() throws Exception {
        int red = Color.rgb(230, 30, 30);
        int pink = Color.rgb(255, 170, 170);
        int grey = Color.rgb(120, 130, 125);
        // 300 pixels at width 30 give a 30x10 bitmap: pixels 0-99 are red, 100-199 pink and
        // 200-299 grey, so each colour fills a third.
        int[] pixels = new int[300];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i < 100 ? red : i < 200 ? pink : grey;
        }
        AtomicReference<PaletteUtil.SwatchColors[]> result = new AtomicReference<>();
        Palette.from(Bitmap.createBitmap(pixels, 30, 10, Bitmap.Config.ARGB_8888))
                .generate(new PaletteListener((vibrant, lightVibrant, muted, lightMuted) ->
                        result.set(new PaletteUtil.SwatchColors[]{vibrant, lightVibrant, muted, lightMuted})));
        // generate does its work off this thread, so the test polls, idling the main looper, until
        // the listener has set the array.
        TestSupport.await(() -> result.get() != null);

        assertEquals(red, result.get()[0].rgb);
        assertEquals(pink, result.get()[1].rgb);
        assertEquals(grey, result.get()[2].rgb);
        assertNull(result.get()[3]);
    }
}
