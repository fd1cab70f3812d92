// Stand-in for the support library's Palette (android.support.v7.graphics.Palette): from(bitmap).generate(listener)
// groups the bitmap's own pixels into colour boxes off the main thread, then picks the vibrant, light vibrant,
// muted and light muted swatches by saturation and lightness bands (null where no colour fits, one colour serves
// one swatch only) and calls the listener on the main looper.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Palette {
    private static final int MAX_PIXELS = 112 * 112;
    // Per swatch: minimum, target and maximum saturation, then minimum, target and maximum lightness.
    private static final float[] LIGHT_VIBRANT = {0.35f, 1f, 1f, 0.55f, 0.74f, 1f};
    private static final float[] VIBRANT = {0.35f, 1f, 1f, 0.3f, 0.5f, 0.7f};
    private static final float[] LIGHT_MUTED = {0f, 0.3f, 0.4f, 0.55f, 0.74f, 1f};
    private static final float[] MUTED = {0f, 0.3f, 0.4f, 0.3f, 0.5f, 0.7f};

    private final Swatch vibrant;
    private final Swatch lightVibrant;
    private final Swatch muted;
    private final Swatch lightMuted;

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    private Palette(List<Swatch> swatches) {
        List<Swatch> used = new ArrayList<>();
        // Only four targets; the library's defaults also include dark vibrant and dark muted
        // swatches.
        vibrant = pick(swatches, VIBRANT, used);
        lightVibrant = pick(swatches, LIGHT_VIBRANT, used);
        muted = pick(swatches, MUTED, used);
        lightMuted = pick(swatches, LIGHT_MUTED, used);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public Swatch getVibrantSwatch() {
        return vibrant;
    }

    public Swatch getLightVibrantSwatch() {
        return lightVibrant;
    }

    public Swatch getMutedSwatch() {
        return muted;
    }

    public Swatch getLightMutedSwatch() {
        return lightMuted;
    }

    private static Swatch pick(List<Swatch> swatches, float[] target, List<Swatch> used) {
        int maxPopulation = 1;
        for (Swatch s : swatches) {
            maxPopulation = Math.max(maxPopulation, s.population);
        }
        Swatch best = null;
        float bestScore = -1f;
        for (Swatch s : swatches) {
            float sat = s.saturation;
            float light = s.lightness;
            if (used.contains(s) || sat < target[0] || sat > target[2] || light < target[3] || light > target[5]) {
                continue;
            }
            float score = 0.24f * (1f - Math.abs(sat - target[1]))
                    + 0.52f * (1f - Math.abs(light - target[4]))
                    + 0.24f * s.population / maxPopulation;
            if (score > bestScore) {
                bestScore = score;
                best = s;
            }
        }
        if (best != null) {
            used.add(best);
        }
        return best;
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void generate(final PaletteAsyncListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            // A plain thread here; the library's generate(listener) runs on an AsyncTask and
            // returns it, while this returns void.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Palette palette = generate();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGenerated(palette);
                        }
                    });
                }
            }, "Palette").start();
        }

        private Palette generate() {
            Bitmap b = bitmap;
            int area = b.getWidth() * b.getHeight();
            if (area > MAX_PIXELS) {
                double scale = Math.sqrt((double) MAX_PIXELS / area);
                b = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
                        Math.max(1, (int) (b.getHeight() * scale)), false);
            }
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            // Colour boxes of 5 bits a channel; each box keeps the sum of its pixels to give their mean colour.
            Map<Integer, long[]> boxes = new HashMap<>();
            for (int p : pixels) {
                if (Color.alpha(p) < 128) {
                    continue;
                }
                int key = (Color.red(p) >> 3) << 10 | (Color.green(p) >> 3) << 5 | (Color.blue(p) >> 3);
                long[] box = boxes.get(key);
                if (box == null) {
                    box = new long[4];
                    boxes.put(key, box);
                }
                box[0] += Color.red(p);
                box[1] += Color.green(p);
                box[2] += Color.blue(p);
                box[3]++;
            }
            // Every 5-bit box becomes its own swatch; the library's quantizer cuts the boxes down
            // to at most 16 colours and by default drops near-black, near-white and some
            // red-orange hues first.
            List<Swatch> swatches = new ArrayList<>();
            for (long[] box : boxes.values()) {
                int n = (int) box[3];
                swatches.add(new Swatch(Color.rgb((int) (box[0] / n), (int) (box[1] / n), (int) (box[2] / n)), n));
            }
            return new Palette(swatches);
        }
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;
        private final float saturation;
        private final float lightness;

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
            float r = Color.red(rgb) / 255f;
            float g = Color.green(rgb) / 255f;
            float b = Color.blue(rgb) / 255f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            lightness = (max + min) / 2f;
            saturation = max == min ? 0f : Math.min(1f, (max - min) / (1f - Math.abs(2f * lightness - 1f)));
        }

        public int getRgb() {
            return rgb;
        }

        public int getTitleTextColor() {
            // Chosen by lightness alone here; the library picks the title colour from its contrast
            // against white and black, possibly with reduced alpha.
            return lightness < 0.5f ? Color.WHITE : Color.BLACK;
        }
    }
}
