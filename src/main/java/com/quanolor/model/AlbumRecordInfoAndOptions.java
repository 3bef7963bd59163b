/*
 * Memberless type used as the single child of each AlbumRecord.
 */
package com.quanolor.model;

public class AlbumRecordInfoAndOptions {
}
