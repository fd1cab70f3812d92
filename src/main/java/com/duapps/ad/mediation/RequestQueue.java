/*
 * Holds the image loader's settings as an immutable set of final fields. A mutable Builder
 * collects the values, and the RequestQueue constructor copies some of them by reference, without
 * checks, so nulls pass straight through. The Builder also holds tuning values that the
 * constructor does not copy: pool size, priority, processing order, cache sizes and count, the
 * file name generator and the key comparator flag. Those values only matter to code that turns
 * them into the executor and cache objects before it constructs the queue.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The image queue's setup as VideoSdk.init builds it: executors, caches, downloader, decoder and
 * display options.
 */
public final class RequestQueue {
    public final Context context;
    public final Executor taskExecutor;
    public final Executor cachedTaskExecutor;
    /**
     * Taken from the builder as is; nothing here checks that it matches how taskExecutor was made.
     */
    public final boolean customExecutor;
    public final boolean customCachedExecutor;
    public final DiskCache diskCache;
    public final BoundedMemoryCache memoryCache;
    public final Downloader downloader;
    public final ImageDecoder decoder;
    public final DisplayOptions displayOptions;
    public final boolean logging;

    /**
     * Reads the builder's public fields directly, so later changes to the builder do not reach an
     * existing queue.
     */
    public RequestQueue(Builder builder) {
        context = builder.context;
        taskExecutor = builder.taskExecutor;
        cachedTaskExecutor = builder.cachedTaskExecutor;
        customExecutor = builder.customExecutor;
        customCachedExecutor = builder.customCachedExecutor;
        diskCache = builder.diskCache;
        memoryCache = builder.memoryCache;
        downloader = builder.downloader;
        decoder = builder.decoder;
        displayOptions = builder.displayOptions;
        logging = builder.logging;
    }

    public static final class Builder {
        public final Context context;
        /**
         * Default pool size of 3.
         */
        public int threadPoolSize = 3;
        /**
         * NORM_PRIORITY is 5, so the default is 3: below normal, so loading work yields to other
         * threads.
         */
        public int threadPriority = Thread.NORM_PRIORITY - 2;
        public int tasksProcessingType = ConfigurationFactory.FIFO;
        public Executor taskExecutor;
        public Executor cachedTaskExecutor;
        public boolean customExecutor;
        public boolean customCachedExecutor;
        public long diskCacheSize;
        public int diskCacheFileCount;
        public DiskCache diskCache;
        public CacheFileNameGenerator fileNameGenerator;
        public int memoryCacheSize;
        public BoundedMemoryCache memoryCache;
        public boolean useKeyComparator;
        public Downloader downloader;
        public ImageDecoder decoder;
        public DisplayOptions displayOptions;
        public boolean logging;

        public Builder(Context context) {
            // Keeps the application context rather than the caller's one, so the queue does not
            // pin an Activity; a null context throws here.
            this.context = context.getApplicationContext();
        }
    }
}
