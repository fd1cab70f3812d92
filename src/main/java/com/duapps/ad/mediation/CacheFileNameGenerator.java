package com.duapps.ad.mediation;

/**
 * Names the image queue's cache files.
 */
public final class CacheFileNameGenerator {
}
