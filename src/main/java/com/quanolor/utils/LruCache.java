/*
 * Eviction relies on LinkedHashMap's access order and on removeEldestEntry, which the map calls
 * after every put. With maxSize 2, the sequence put a, put b, get a, put c drops b.
 */
package com.quanolor.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries in access order: putting or getting an entry makes it
 * the newest, and the oldest one is dropped once the map is full. Serializable, so it can be kept
 * on disk.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public LruCache(int maxSize) {
        // 16 and 0.75 are LinkedHashMap's defaults; true switches to access order. Even get then
        // reorders entries, so calling get while iterating throws ConcurrentModificationException.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
