/*
 * Parent row holder for the expandable list library. Its bind does nothing, so subclasses override
 * it to fill a parent row.
 */
package com.quanolor.adapter;

import android.view.View;

public class ItemViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(com.bignerdranch.expandablerecyclerview.Model.ParentListItem object, int position)
    {

    }
}
