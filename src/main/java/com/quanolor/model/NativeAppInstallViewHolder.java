/*
 * RecyclerView view holder that only wraps the given view; it has no fields or binding logic.
 */
package com.quanolor.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NativeAppInstallViewHolder extends RecyclerView.ViewHolder {


    public NativeAppInstallViewHolder(View view) {
        super(view);
    }
}
