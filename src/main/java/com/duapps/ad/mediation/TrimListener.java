package com.duapps.ad.mediation;

/**
 * Called by DiskCache after it dropped files, so ads that pointed at them can be cleared.
 */
public interface TrimListener {
    /**
     * It runs after the files are dropped and is not told which files went.
     */
    void onTrimmed();
}
