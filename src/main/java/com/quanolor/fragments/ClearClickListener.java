/*
 * Forwards a click on the clear button to the owning fragment's clearText, which empties the
 * search field.
 */
package com.quanolor.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener{
  final SearchFragment owner;

  ClearClickListener(SearchFragment owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.clearText();
  }
}
