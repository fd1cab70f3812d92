/*
 * Computes decode sample sizes and display scale factors for fitting a source image into a target
 * size. FIT_INSIDE keeps the whole image within the target, while CROP makes it cover the target.
 * computeSampleSize and computeMinSampleSize give integer downsampling factors, and computeScale
 * gives the float factor to apply after decoding.
 */
package com.duapps.ad.mediation;

/**
 * Sample sizes and scales that fit an image to a target size, either wholly inside it
 * (FIT_INSIDE) or covering it (CROP).
 */
public final class BitmapScaler {
    public static final int FIT_INSIDE = 0;
    public static final int CROP = 1;
    private static final int MAX_BITMAP_DIMENSION = 2048;

    public static int computeSampleSize(Dimensions srcSize, Dimensions targetSize, int viewScaleType, boolean powerOf2) {
        int srcWidth = srcSize.width;
        int srcHeight = srcSize.height;
        // Clamping the target to at least 1 keeps an unmeasured target from causing division by
        // zero.
        int targetWidth = Math.max(1, targetSize.width);
        int targetHeight = Math.max(1, targetSize.height);
        int scale = 1;
        if (viewScaleType == CROP) {
            if (powerOf2) {
                // Halves while both halved sides still cover the target, e.g. 4000x3000 to 500x500
                // gives 2000x1500, then 1000x750; 500x375 would fall short in height, so scale is
                // 4.
                while (srcWidth / 2 >= targetWidth && srcHeight / 2 >= targetHeight) {
                    srcWidth /= 2;
                    srcHeight /= 2;
                    scale *= 2;
                }
            } else {
                scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
            }
        } else {
            if (powerOf2) {
                // Keeps halving while either side is still at least twice the target, so one side
                // may end smaller than the target; 4000x3000 to 500x500 reaches 500x375, scale 8.
                while (srcWidth / 2 >= targetWidth || srcHeight / 2 >= targetHeight) {
                    srcWidth /= 2;
                    srcHeight /= 2;
                    scale *= 2;
                }
            } else {
                scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
            }
        }
        // Integer division gives 0 when the source is smaller than the target; this keeps the
        // result at least 1.
        return Math.max(1, scale);
    }

    /**
     * The smallest sample size that keeps both sides within what a canvas can draw.
     */
    public static int computeMinSampleSize(Dimensions srcSize) {
        // For example, width 5000 gives 5000/2048 = 2.44, rounded up to 3.
        int widthScale = (int) Math.ceil((float) srcSize.width / MAX_BITMAP_DIMENSION);
        int heightScale = (int) Math.ceil((float) srcSize.height / MAX_BITMAP_DIMENSION);
        return Math.max(1, Math.max(widthScale, heightScale));
    }

    /**
     * The factor that brings srcSize to targetSize; 1 when it would enlarge and stretch is false.
     */
    public static float computeScale(Dimensions srcSize, Dimensions targetSize, int viewScaleType, boolean stretch) {
        float widthScale = (float) srcSize.width / targetSize.width;
        float heightScale = (float) srcSize.height / targetSize.height;
        int destWidth;
        int destHeight;
        // The deciding side is the one with the larger ratio for FIT_INSIDE and the smaller for
        // CROP; the other side follows to keep the aspect ratio.
        if ((viewScaleType == FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == CROP && widthScale < heightScale)) {
            destWidth = targetSize.width;
            destHeight = (int) (srcSize.height / widthScale);
        } else {
            destWidth = (int) (srcSize.width / heightScale);
            destHeight = targetSize.height;
        }
        // Without stretch only a shrink is applied; with stretch any change of both sides is. For
        // example, 1000x500 into 200x200 FIT_INSIDE has ratios 5 and 2.5, giving 200x100 and a
        // scale of 0.2.
        if ((!stretch && destWidth < srcSize.width && destHeight < srcSize.height)
                || (stretch && destWidth != srcSize.width && destHeight != srcSize.height)) {
            return (float) destWidth / srcSize.width;
        }
        return 1f;
    }
}
