package com.quanolor.model;

import com.expandable.recyclerview.model.ListItem;

/**
 * Common base for the expandable parent rows; it adds nothing beyond ListItem.
 */
public abstract class ParentLineItemRecord implements ListItem {


}
