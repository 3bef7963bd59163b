/*
 * View holder for a folder record's child row; bind only casts the given object to
 * FolderRecordInfoAndOptions.
 */
package com.quanolor.model;

import android.view.View;

import com.quanolor.adapter.BindableViewHolder;

public class FolderRecordInfoAndOptionsViewHolder extends BindableViewHolder {


    public FolderRecordInfoAndOptionsViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(Object object, int position) {
        // Any other object type here throws ClassCastException.
        FolderRecordInfoAndOptions folderRecordInfoAndOptions = (FolderRecordInfoAndOptions) object;
    }
}
