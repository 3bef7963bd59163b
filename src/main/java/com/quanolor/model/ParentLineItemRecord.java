package com.quanolor.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

/**
 * Common base for the expandable parent rows; it adds nothing beyond ParentListItem.
 */
public abstract class ParentLineItemRecord implements ParentListItem {


}
