/*
 * A marker interface with no members, implemented by MusicCategoryFragment.
 */
package com.quanolor.activities;

public interface CategoryHost {
}
