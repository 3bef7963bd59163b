/*
 * Tells CacheManager whether a value is kept in the map only or also on disk.
 */
package com.cache;

/**
 * MEMORY values live only in this process; DISK values are also written to files and survive it.
 */
public enum CacheRegion {
    MEMORY, DISK
}
