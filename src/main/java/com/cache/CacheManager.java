/*
 * Keeps one process-wide store of Serializable values keyed by CacheKey, and every public call
 * runs under the instance lock. get answers from the map first, falls back to readFromDisk for
 * DISK keys and then remembers the answer, null included. put updates the map and, for DISK keys,
 * writes or deletes the key's file through writeToDisk. init must run before DISK values reach
 * disk: while diskDir is null, fileFor yields null and both disk paths do nothing.
 */
package com.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton cache by CacheKey. Every value is kept in a map; DISK values are also serialised to a
 * file named after the key in the directory given to init, and read back from it when the map
 * does not hold them, so they survive a new process. Putting null removes the value.
 */
public class CacheManager {

    /**
     * Created lazily by getInstance under the class lock, then shared by every caller.
     */
    private static CacheManager instance;
    /**
     * Shared by all instances; set only by init, and null until then.
     */
    private static File diskDir;

    /**
     * A key mapped to null records a known absence, so a DISK key with no file is not read again.
     */
    private final Map<CacheKey, Serializable> values = new HashMap<CacheKey, Serializable>();

    /**
     * Sets the directory DISK values are written to, normally a folder in the app's files dir.
     */
    public static synchronized void init(File dir) {
        diskDir = dir;
        // mkdirs also creates missing parent folders; its boolean result is ignored.
        diskDir.mkdirs();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized Object get(CacheKey key) {
        // containsKey rather than a null check, so a stored null ends the lookup here.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        Serializable value = null;
        if (key.getRegion() == CacheRegion.DISK) {
            value = readFromDisk(key);
        }
        // Caching the result, null included, means an absent or failed disk read is not retried
        // until put replaces it.
        values.put(key, value);
        return value;
    }

    public synchronized void put(CacheKey key, Serializable value) {
        values.put(key, value);
        // The map is updated before the disk write, so this process sees the new value even if the
        // write fails.
        if (key.getRegion() == CacheRegion.DISK) {
            writeToDisk(key, value);
        }
    }

    private File fileFor(CacheKey key) {
        // The key's name is the file name, so DISK keys with equal names share one file.
        return diskDir == null ? null : new File(diskDir, key.getName());
    }

    private Serializable readFromDisk(CacheKey key) {
        File file = fileFor(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The cast expects an object written by writeToDisk; read or class errors are printed
            // and reported as absent.
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private void writeToDisk(CacheKey key, Serializable value) {
        File file = fileFor(key);
        if (file == null) {
            return;
        }
        if (value == null) {
            // A null value deletes the file, so a later process reads nothing for this key.
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when the stream constructor threw, in which case out is still null.
            closeQuietly(out);
        }
    }

    /**
     * Swallows close errors and accepts null, so finally blocks can call it whether or not a
     * stream was opened.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
