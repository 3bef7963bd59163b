/*
 * Key equality covers both name and region, through Lombok's generated equals and hashCode.
 */
package com.cache;

import lombok.Data;

/**
 * Names a cached value and the region it is kept in. The name is also the file name on disk.
 */
@Data
public class CacheKey {
    private final String name;
    private final CacheRegion region;
}
