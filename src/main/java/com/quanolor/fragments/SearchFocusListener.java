/*
 * Hides the soft keyboard whenever the search field loses focus; gaining focus does nothing.
 */
package com.quanolor.fragments;

import android.view.View;

import com.quanolor.utils.AppUtils;

class SearchFocusListener implements View.OnFocusChangeListener{
  final SearchFragment owner;

  SearchFocusListener(SearchFragment owner) {
    this.owner = owner;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) AppUtils.hideKeyboard(owner.getActivity());
  }
}
