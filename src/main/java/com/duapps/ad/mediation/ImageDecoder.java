package com.duapps.ad.mediation;

import android.graphics.Bitmap;

/**
 * Turns a decode request into a bitmap, or null when it cannot.
 */
public interface ImageDecoder {
    /**
     * Callers must check for null before using the result.
     */
    Bitmap decode(DecodeRequest req);
}
