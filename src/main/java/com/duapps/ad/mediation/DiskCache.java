/*
 * Keeps a size-bounded file cache in one directory, indexed by an access-ordered LinkedHashMap so
 * iteration runs from least to most recently used. open rebuilds the index from the files on disk,
 * oldest first, and deletes leftover .tmp files. A writer takes an Editor from edit, writes
 * key.tmp through newOutputStream and finishes through complete, which on success renames the file
 * to key and adjusts size. size is checked against maxSize only in flush, which evicts from the
 * oldest end and then notifies listener outside the lock.
 */
package com.duapps.ad.mediation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Files in one directory, one per key, kept least recently used first. An editor writes
 * "key.tmp" and a commit renames it to "key"; flush drops the oldest files while the total is
 * over maxSize and then calls listener.
 */
public final class DiskCache {
    private final File directory;
    /**
     * 200 << 20 bytes is 200 MB; ConfigurationFactory can replace it.
     */
    long maxSize = 200L << 20;
    /**
     * Sum of the lengths of committed files; a .tmp file is counted only once its edit completes
     * successfully.
     */
    private long size;
    /**
     * With accessOrder true, get and put move an entry to the end, so the head is the least
     * recently used.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);
    public TrimListener listener;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static DiskCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskCache cache = new DiskCache(directory);
        File[] files = directory.listFiles();
        if (files != null) {
            // Sorting by modification time before inserting makes the oldest files the first
            // evicted, recreating an approximate recency order across restarts.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : files) {
                // A .tmp file is an unfinished edit, so it is deleted rather than indexed.
                if (f.getName().endsWith(".tmp")) {
                    f.delete();
                    continue;
                }
                // Entry is an inner class, so it is created through this cache instance to reach
                // its directory.
                Entry entry = cache.new Entry(f.getName());
                entry.readable = true;
                entry.length = f.length();
                cache.entries.put(entry.key, entry);
                cache.size += entry.length;
            }
        }
        return cache;
    }

    /**
     * Null while another editor is open on the key.
     */
    public synchronized Editor edit(String key) {
        // A new key gets an unreadable entry at once, which turns away a second editor until this
        // one completes.
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        entry.currentEditor = new Editor(entry);
        return entry.currentEditor;
    }

    public synchronized Snapshot get(String key) {
        Entry entry = entries.get(key);
        // An entry under its first edit is in the map but not readable, so it reads as a miss.
        if (entry == null || !entry.readable) {
            return null;
        }
        File file = entry.getCleanFile();
        // A file deleted outside the cache also reads as a miss, though its entry stays in the
        // index.
        if (!file.exists()) {
            return null;
        }
        return new Snapshot(key, new File[]{file});
    }

    synchronized void complete(Editor editor, boolean success) {
        Entry entry = editor.entry;
        // An editor that is no longer its entry's current editor, for instance one already
        // completed, changes nothing.
        if (entry.currentEditor != editor) {
            return;
        }
        File dirty = entry.getDirtyFile();
        if (success && dirty.exists()) {
            File clean = entry.getCleanFile();
            // The old file is deleted first because how renameTo treats an existing target differs
            // by platform.
            clean.delete();
            dirty.renameTo(clean);
            // size moves by the difference, e.g. replacing a 300-byte file with a 500-byte one
            // adds 200.
            size += clean.length() - entry.length;
            entry.length = clean.length();
            entry.readable = true;
        } else {
            dirty.delete();
            // A failed first edit removes the placeholder entry; a failed edit of an existing
            // entry leaves the old file readable.
            if (!entry.readable) {
                entries.remove(entry.key);
            }
        }
        entry.currentEditor = null;
    }

    public synchronized boolean remove(String key) {
        Entry entry = entries.get(key);
        // Refuses while an edit is open, so an entry is not removed from under its writer.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        entry.getCleanFile().delete();
        size -= entry.length;
        entries.remove(key);
        return true;
    }

    public void flush() {
        boolean trimmed = false;
        synchronized (this) {
            Iterator<Entry> it = entries.values().iterator();
            // Walks from the least recently used end; entries being edited are skipped, so the
            // loop can end with size still above maxSize.
            while (size > maxSize && it.hasNext()) {
                Entry entry = it.next();
                if (entry.currentEditor == null) {
                    entry.getCleanFile().delete();
                    size -= entry.length;
                    it.remove();
                    trimmed = true;
                }
            }
        }
        // listener runs after the lock is released, so it can call back into the cache without
        // holding the monitor.
        if (trimmed && listener != null) {
            listener.onTrimmed();
        }
    }

    public final class Entry {
        public final String key;
        /**
         * Bytes of the committed file, as counted in size.
         */
        long length;
        boolean readable;
        Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }

        File getCleanFile() {
            return new File(directory, key);
        }

        File getDirtyFile() {
            return new File(directory, key + ".tmp");
        }
    }

    public final class Editor {
        public final DiskCache owner = DiskCache.this;
        public final Entry entry;
        /**
         * Set by the stream's write, flush and close in place of throwing, for the caller to check
         * before completing the edit.
         */
        public boolean hasErrors;
        public boolean committed;

        Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * Write errors are kept in hasErrors instead of thrown.
         */
        public OutputStream newOutputStream() throws FileNotFoundException {
            // Each override records an IOException in hasErrors; opening the file can still throw
            // FileNotFoundException here.
            return new FilterOutputStream(new FileOutputStream(entry.getDirtyFile())) {
                @Override
                public void write(byte[] b, int off, int len) {
                    try {
                        out.write(b, off, len);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void flush() {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }

        public void abort() {
            // Deletes key.tmp and, if the entry was never committed, drops it from the index.
            owner.complete(this, false);
        }
    }

    public static final class Snapshot {
        public final String key;
        public final File[] files;

        Snapshot(String key, File[] files) {
            this.key = key;
            this.files = files;
        }
    }
}
