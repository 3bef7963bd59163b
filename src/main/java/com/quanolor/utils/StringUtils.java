/*
 * Emptiness checks for text, maps and collections that accept null: null and empty both give true.
 */
package com.quanolor.utils;

import java.util.Collection;
import java.util.Map;

public class StringUtils {

    /**
     * A bare null literal matches all three overloads and does not compile; a typed null picks the
     * overload by its static type.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
