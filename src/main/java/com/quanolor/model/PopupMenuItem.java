/*
 * Pairs an icon resource ID and a text resource ID for one popup menu entry.
 */
package com.quanolor.model;

  public class PopupMenuItem {
    public int iconResId;
    public int textResId;

    public PopupMenuItem(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }
}
