/*
 * Child row holder for the expandable list library; its bind does nothing, so subclasses override
 * it to fill the row.
 */
package com.quanolor.adapter;

import android.view.View;

public class BindableViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object item, int position){

    }
}
