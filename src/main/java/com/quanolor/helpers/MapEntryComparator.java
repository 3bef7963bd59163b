/*
 * Orders entries by key alone, so values never affect the sort and entries with equal keys keep
 * the order a stable sort gives them.
 */
package com.quanolor.helpers;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by key, ignoring case for string keys (artist names A to Z).
 */
class MapEntryComparator<K, V> implements Comparator<Map.Entry<K, V>> {

    @Override
    public int compare(Map.Entry<K, V> first, Map.Entry<K, V> second) {
        if (first.getKey() instanceof String && second.getKey() instanceof String) {
            return ((String) first.getKey()).compareToIgnoreCase((String) second.getKey());
        }
        // Keys that are not both strings must be mutually Comparable, otherwise this throws
        // ClassCastException.
        return ((Comparable<K>) first.getKey()).compareTo(second.getKey());
    }
}
