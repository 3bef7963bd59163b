package com.quanolor.adapter;

import android.view.View;

public class ItemViewHolder extends com.a.a.b.b {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing by default; subclasses may override it to fill their views from object.
     */
    public void bind(com.a.a.a.a_2 object, int position)
    {

    }
}
