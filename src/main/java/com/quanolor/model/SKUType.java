/*
 * In-app product identifiers: each constant holds its SKU string, and getAll returns the set of
 * those strings.
 */
package com.quanolor.model;

import java.util.HashSet;
import java.util.Set;

public enum SKUType {

    ADS_FREE_FEATURE("ads_free_feature");

    private final String name;

    /**
     * Filled once in the static block; getAll returns this same set, not a copy.
     */
    private static Set<String> SKUS;

    static {
        SKUS = new HashSet<>();
        SKUS.add(ADS_FREE_FEATURE.toString());
    }

    private SKUType(String value) {
        name = value;
    }

    /**
     * Overloads equals to compare the SKU string instead of the constant:
     * ADS_FREE_FEATURE.equals("ads_free_feature") is true, and null returns false.
     */
    public boolean equals(String otherName) {
        return (otherName == null) ? false : name.equals(otherName);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static Set<String> getAll() {
        return SKUS;
    }

}
