/*
 * Forwards a click on the back button to the owning search fragment's goBack.
 */
package com.quanolor.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener{
  final SearchFragment owner;

  BackClickListener(SearchFragment owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.goBack();
  }
}
