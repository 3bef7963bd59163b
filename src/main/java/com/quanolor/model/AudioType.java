/*
 * Kinds of audio source; the progress ticker updates only for INTERNAL_MEDIA.
 */
package com.quanolor.model;

public enum AudioType {
    INTERNAL_MEDIA, FMRADIO
}
