/*
 * Memberless type used as the single child of each FolderRecord.
 */
package com.quanolor.model;

public class FolderRecordInfoAndOptions {
}
