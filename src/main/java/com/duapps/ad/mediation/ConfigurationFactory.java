/*
 * Builds the image queue's worker pool and its disk cache under the app cache directory.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default parts of the image queue.
 */
public final class ConfigurationFactory {
    public static final int FIFO = 0;
    public static final int LIFO = 1;

    public static Executor createExecutor(int poolSize, final int priority, int processingType) {
        // For LIFO, offer pushes to the front so the newest task runs next; ThreadPoolExecutor
        // queues tasks through offer, so this override alone reverses the order.
        LinkedBlockingDeque<Runnable> queue = processingType == LIFO ? new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return offerFirst(r);
            }
        } : new LinkedBlockingDeque<Runnable>();
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past poolSize and extra tasks wait in the queue.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "vsdk-img");
                t.setPriority(priority);
                return t;
            }
        });
    }

    /**
     * Null when the directory can't be made.
     */
    public static DiskCache createDiskCache(Context context, CacheFileNameGenerator generator, long maxSize, int fileCount) {
        try {
            DiskCache cache = DiskCache.open(new File(context.getCacheDir(), ".ducache" + File.separator + ".image"));
            // A maxSize of zero or less keeps DiskCache's default of 200 MB.
            if (maxSize > 0) {
                cache.maxSize = maxSize;
            }
            return cache;
        } catch (IOException e) {
            return null;
        }
    }
}
